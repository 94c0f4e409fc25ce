/*
 * Shows a question's detail as one list. Row 0 is the question header, with the author's name,
 * intro, supplement and avatar, and each later row is a reply taken from data at position minus
 * one. getCount adds one row for the header. getView picks between the two layouts by position and
 * tells which layout a recycled view holds by the class of its tag, inflating afresh when the view
 * holds the other kind. Reply rows set the expert badge and the avatar tap action, show a VIP icon
 * by comparing against JNAdviseDetailedActivity.serverTime, and load avatars through Picasso,
 * tagged with the context.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.JNAdviseQuestion;
import com.ellerio.jnexpertapp.entity.JNAdviseReply;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.JNAdviseDetailedActivity;
import com.ellerio.jnexpertapp.view.ElleRioDetailActivity;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JNAdviseDetiledListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Header holder kept as a field: a header view that is reused without inflating is rebound
     * through the last holder created here, not through convertView's tag.
     */
    private QuestionInfoViewHolder mQuestionInfoViewHolder;

    private List<JNAdviseReply> data;

    private JNAdviseQuestion question;

    private Context context;

    public JNAdviseDetiledListAdapter(Context context, JNAdviseQuestion question,
                                      List<JNAdviseReply> data) {
        this.data = data;
        this.question = question;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One extra row for the question header; with an empty reply list the count is 1 and only
        // the header shows.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // A recycled reply row carries a ViewHolder tag and cannot act as the header, so the
            // header layout is inflated again.
            if (convertView == null || convertView.getTag() instanceof ViewHolder) {
                mQuestionInfoViewHolder = new QuestionInfoViewHolder();
                convertView = mInflater.inflate(R.layout.layout_advise_detiled_list_item_username, null);
                mQuestionInfoViewHolder.userName = (TextView) convertView.findViewById(R.id.advise_detiled_list_item_username_username);
                mQuestionInfoViewHolder.userTink = (TextView) convertView.findViewById(R.id.advise_detiled_list_item_username_userthink);
                mQuestionInfoViewHolder.questionTitle = (TextView) convertView.findViewById(R.id.advise_detiled_list_item_username_quesion_title);
                mQuestionInfoViewHolder.questionInfo = (TextView) convertView.findViewById(R.id.advise_detiled_list_item_username_quesion_info);
                mQuestionInfoViewHolder.userIcon = (JnCircularImage) convertView.findViewById(R.id.advise_detiled_list_item_username_userlogo);
                // This load runs only when the header is inflated; the same logo is loaded again
                // below on every bind, behind a check that also skips the literal text "null".
                if (!StringUtil.isEmpty(question.getUserLogo())) {
                    Picasso.with(context).load(question.getUserLogo())
                            .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(context).into(mQuestionInfoViewHolder.userIcon);
                }
                mQuestionInfoViewHolder.userLevelIcon = (ImageView) convertView.findViewById(R.id.advise_detiled_list_item_username_userlevel_icon);
            }
            mQuestionInfoViewHolder.userName.setText(question.getUserName());
            mQuestionInfoViewHolder.questionTitle.setText(question.getIntro());
            mQuestionInfoViewHolder.questionInfo.setText(question.getSupply());
            // Tagging here marks the view as a header, so the reply branch sees a
            // QuestionInfoViewHolder and will not reuse it.
            convertView.setTag(mQuestionInfoViewHolder);
            String userIcon = question.getUserLogo();
            if (userIcon != null && !userIcon.equals("") && !userIcon.equals("null")) {
                mQuestionInfoViewHolder.userIcon.setImageURI(Uri.parse(userIcon));
                Picasso.with(context).load(userIcon)
                        .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(context).into(mQuestionInfoViewHolder.userIcon);
            }
        } else {
            // Row 1 reads reply index 0, row 2 reads index 1 and so on; position 0 never reaches
            // this branch.
            final JNAdviseReply replyComment = data.get(position - 1);
            ViewHolder viewHolder;

            // A header view cannot hold a reply, so any view tagged with QuestionInfoViewHolder is
            // replaced by a newly inflated reply layout.
            if (convertView == null || convertView.getTag() instanceof QuestionInfoViewHolder) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_advise_detiled_list_item, null);
                viewHolder.replyUserName = (TextView) convertView.findViewById(R.id.advise_detiled_reply_item_user_name_text);
                viewHolder.replyUserJob = (TextView) convertView.findViewById(R.id.advise_detiled_reply_user_job_text);
                viewHolder.replyTime = (TextView) convertView.findViewById(R.id.advise_detiled_reply_item_time_text);
                viewHolder.replyContent = (TextView) convertView.findViewById(R.id.advise_detiled_item_reply_info_text);
                viewHolder.replyAgree = (TextView) convertView.findViewById(R.id.advise_detiled_item_replay_count_text);
                viewHolder.replyUserIcon = (JnCircularImage) convertView.findViewById(R.id.advise_detiled_item_reply_user_icon_iamgeview);
                viewHolder.replyUserType = (ImageView) convertView.findViewById(R.id.advise_detiled_item_replay_userlevel_icon);
                viewHolder.replyMemberVip =(ImageView)convertView.findViewById(R.id.advise_detailed_replay_item_vip_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only 0 marks a non-expert. The level icon is then INVISIBLE, which keeps its space,
            // and tapping the avatar shows a toast instead of opening a profile. Any other value
            // shows the icon and opens ElleRioDetailActivity with the reply's getCer() value as
            // MEMBER_ID.
            if (replyComment.getMember_is_Expert() == 0) {
                viewHolder.replyUserType.setVisibility(View.INVISIBLE);
                // Both branches set a new listener, so a recycled row never keeps the previous
                // reply's tap action.
                viewHolder.replyUserIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.toastShow(context, "非锦囊认证专家，个人信息不公开");
                    }
                });
            } else {
                viewHolder.replyUserType.setVisibility(View.VISIBLE);
                viewHolder.replyUserIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(context, ElleRioDetailActivity.class);
                        // Joining with an empty string turns the value into a String extra.
                        mIntent.putExtra(ElleRioDetailActivity.MEMBER_ID, "" + replyComment.getCer());
                        context.startActivity(mIntent);
                    }
                });
            }
            // The VIP icon is hidden only when the reply's VIP time is below
            // JNAdviseDetailedActivity.serverTime; an equal value shows it.
            if (replyComment.getUserVipTime() < JNAdviseDetailedActivity.serverTime) {
                viewHolder.replyMemberVip.setVisibility(View.GONE);
            } else {
                viewHolder.replyMemberVip.setVisibility(View.VISIBLE);
            }
            viewHolder.replyUserName.setText(replyComment.getUserName());
            // Company and job are joined with no separator.
            viewHolder.replyUserJob.setText(replyComment.getUserCompany() + replyComment.getUserJob());
            viewHolder.replyTime.setText(JNUtil.getShowDateStyle(replyComment.getCt()));
            viewHolder.replyContent.setText(replyComment.getReplyContent());
            // Appending an empty string turns the count into text; a bare int passed to setText
            // would be read as a string resource id.
            viewHolder.replyAgree.setText(replyComment.getReplayAgreeCount() + "");

            String replyIcon = replyComment.getUserLogo();
            // A logo that is null, empty or the literal text "null" counts as missing.
            if (replyIcon != null && !replyIcon.equals("") && !replyIcon.equals("null")) {
                Picasso.with(context).load(replyIcon)
                        .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(context).into(viewHolder.replyUserIcon);
            } else {
                // A recycled row drops the previous reply's load and picture.
                Picasso.with(context).cancelRequest(viewHolder.replyUserIcon);
                viewHolder.replyUserIcon.setImageDrawable(null);
            }
        }

        return convertView;
    }

    /**
     * Holder for reply rows; its class is what getView checks in a recycled view's tag to tell
     * reply rows from the header.
     */
    class ViewHolder {
        TextView replyUserName;
        ImageView replyUserType;
        TextView replyContent;
        TextView replyAgree;
        TextView replyTime;
        TextView replyUserJob;
        JnCircularImage replyUserIcon;
        ImageView replyMemberVip;
    }

    class QuestionInfoViewHolder {
        TextView questionTitle;
        TextView questionInfo;
        JnCircularImage userIcon;
        ImageView userLevelIcon;
        TextView userName;
        TextView userTink;
    }

}
