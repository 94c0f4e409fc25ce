/*
 * Binds member comments to rows showing the comment text, member logo, member name and a date.
 * getView takes the comment at the position, reuses the holder from a recycled row's tag or
 * inflates a new row with one, then fills each view. The date comes from a string field parsed as
 * a long and formatted by DateUtil with a year-month-day pattern.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.ElleRioComment;
import com.ellerio.jnexpertapp.util.DateUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JNLookCommentDetailListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; the adapter only reads it.
     */
    private List<ElleRioComment> commentInfoList;

    public JNLookCommentDetailListAdapter(Context context,
            List<ElleRioComment> commentInfoList) {
        this.context = context;
        this.commentInfoList = commentInfoList;
    }

    @Override
    public int getCount() {
        return commentInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched before the row is obtained so every field below comes from the same comment.
        ElleRioComment commentInfo = commentInfoList.get(position);
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_expert_comment_detail, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.etCommentText.setText(commentInfo.getProject_member_judge());
        if (!StringUtil.isEmpty(commentInfo.getMember_logo())) {
            // The placeholder shows while the logo loads. An empty logo starts no load, and a
            // recycled row drops the previous member's load and picture.
            Picasso.with(context).load(commentInfo.getMember_logo())
                    .placeholder(R.drawable.me_03).fit().tag(context)
                    .into(viewHolder.ivHead);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.ivHead);
            viewHolder.ivHead.setImageDrawable(null);
        }
        viewHolder.tvName.setText(commentInfo.getMember_name());

        // The stored time must be a decimal number string; null or any other text makes
        // Long.parseLong throw NumberFormatException, and the row fails to bind.
        long timeLong = Long.parseLong(commentInfo.getProject_member_judge_ct());

        viewHolder.tvTime.setText(DateUtil.longToString(timeLong, "yyyy年MM月dd日"));

        return convertView;
    }

    /**
     * Child views of one comment row, found once at inflation.
     */
    class ViewHolder {
        TextView etCommentText;
        JnCircularImage ivHead;
        TextView tvName;
        TextView tvTime;

        public ViewHolder(View convertView) {
            etCommentText = (TextView) convertView
                    .findViewById(R.id.edit_comment_text);
            ivHead = (JnCircularImage) convertView
                    .findViewById(R.id.date_comment_member_logo);
            tvName = (TextView) convertView
                    .findViewById(R.id.date_comment_member_name);
            tvTime = (TextView) convertView
                    .findViewById(R.id.date_comment_tv_time);
        }
    }
}
