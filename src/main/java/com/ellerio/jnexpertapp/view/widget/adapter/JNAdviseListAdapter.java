/*
 * Builds the advice question list, with an optional card on top that sums up the titleQuestion
 * list and the data questions below it. When titleQuestion has entries, getCount adds one row and
 * getView shifts data indices down by one. The card shows the first title question, a background
 * chosen by how many title questions there are, and that count. Recycled views are told apart by
 * the holder class in their tag. serverTime stays 0 until setServerTime is called, and the VIP
 * icon on each question row is decided by comparing against it.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.JNAdviseQuestion;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JNAdviseListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<JNAdviseQuestion> data;
    private List<JNAdviseQuestion> titleQuestion;
    private Context mContext;
    /**
     * Card holder kept across calls; a reused card view gets this same holder set back as its tag.
     */
    private TitleViewHoder tvh;
    /**
     * Set again at the start of every getView call from titleQuestion, then read later in the same
     * call to offset data indices.
     */
    private boolean haveTitle;
    /**
     * Compared with each question's getVipTime() to decide the VIP icon; 0 until setServerTime is
     * called.
     */
    private long serverTime;

    public JNAdviseListAdapter(Context context, List<JNAdviseQuestion> titleQuestion, List<JNAdviseQuestion> data) {
        this.data = data;
        this.titleQuestion = titleQuestion;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public int getCount() {
        int count = 0;
        // An empty title list gives no card row, so the count is exactly data.size(); otherwise
        // one row is added for the card.
        if (titleQuestion.size() <= 0) {
            count = data.size();
        } else {
            count = data.size() + 1;
        }
        return count;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (titleQuestion == null || titleQuestion.size() <= 0) {
            haveTitle = false;
        } else {
            haveTitle = true;
        }
        if (position == 0 && haveTitle) {
            // A new card is inflated when no holder exists yet, when there is no view to reuse, or
            // when the recycled view is a question row.
            if (tvh == null || convertView == null || (convertView.getTag() instanceof ViewHoder)) {
                tvh = new TitleViewHoder();
                convertView = mLayoutInflater.inflate(R.layout.layout_advise_listview_item_title, null);
                tvh.userName = (TextView) convertView.findViewById(R.id.advise_item_title_username_text);
                tvh.type = (TextView) convertView.findViewById(R.id.advise_item_title_type_text);
                tvh.questionInfo = (TextView) convertView.findViewById(R.id.advise_item_title_info_text);
                tvh.userLogo = (JnCircularImage) convertView.findViewById(R.id.advise_item_title_userlogo_imageview);
                tvh.cardLayout = (RelativeLayout) convertView.findViewById(R.id.advise_title_card_rel);
                tvh.tvCount = (TextView) convertView.findViewById(R.id.tv_advise_count);
                convertView.setTag(tvh);
            } else {
                convertView.setTag(tvh);
            }
            haveTitle = true;
            JNAdviseQuestion jq = titleQuestion.get(0);
            // The background follows the number of title questions: 1 and 2 each have their own
            // drawable, and 3 or more share the third.
            if (titleQuestion.size() == 1) {
                tvh.cardLayout.setBackgroundResource(R.drawable.advise_wait_bg1);
            } else if (titleQuestion.size() == 2) {
                tvh.cardLayout.setBackgroundResource(R.drawable.advise_wait_bg2);
            } else if (titleQuestion.size() >= 3) {
                tvh.cardLayout.setBackgroundResource(R.drawable.advise_wait_bg3);
            }
            tvh.userName.setText(jq.getUserName());
            // A sketch question gets one label and color, any other question the second label and
            // color.
            if (jq.isSketch()) {
                tvh.type.setText("草稿");
                tvh.type.setTextColor(Color.parseColor("#F65131"));
            } else {
                tvh.type.setText("邀您献计");
                tvh.type.setTextColor(Color.parseColor("#0FC4C2"));
            }
            tvh.questionInfo.setText(jq.getIntro());
            String userlogo = jq.getUserLogo();
            if (!StringUtil.isEmpty(userlogo)) {
                Picasso.with(mContext).load(userlogo)
                        .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(mContext).into(tvh.userLogo);
            }

            // Appending an empty string turns the count into text rather than a resource id; for
            // example, 4 title questions show 4.
            tvh.tvCount.setText(titleQuestion.size() + "");
        } else {
            // With a card, position 1 reads data index 0; without one, positions map straight to
            // data indices.
            int realPosition = 0;
            if (haveTitle) {
                realPosition = position - 1;
            } else {
                realPosition = position;
            }
            final JNAdviseQuestion question = data.get(realPosition);
            ViewHoder vh;
            // A view tagged with TitleViewHoder holds the card layout and cannot hold a question,
            // so a new question row is inflated.
            if (convertView == null || (convertView.getTag() instanceof TitleViewHoder)) {
                vh = new ViewHoder();
                convertView = mLayoutInflater.inflate(R.layout.layout_advise_listview_item, null);
                vh.viewTop = convertView.findViewById(R.id.view_top);
                vh.userName = (TextView) convertView.findViewById(R.id.advise_item_user_name_text);
                vh.questionTime = (TextView) convertView.findViewById(R.id.advise_item_time_text);
                vh.questionInfo = (TextView) convertView.findViewById(R.id.advise_item_info_text);
                vh.replayInfo = (TextView) convertView.findViewById(R.id.advise_item_replay_count_text);
                vh.userLogo = (JnCircularImage) convertView.findViewById(R.id.advise_item_user_icon_iamgeview);
                vh.ivType = (ImageView) convertView.findViewById(R.id.advise_user_type_icon);
                vh.tvTag = (TextView) convertView.findViewById(R.id.advise_tv_tag);
                convertView.setTag(vh);
            } else {
                vh = (ViewHoder) convertView.getTag();
            }
            // The top spacer shows only at position 0, and in this branch that happens only when
            // there is no card.
            if (position == 0) {
                vh.viewTop.setVisibility(View.VISIBLE);
            } else {
                vh.viewTop.setVisibility(View.GONE);
            }
            vh.userName.setText(question.getUserName());
            vh.questionTime.setText(JNUtil.getShowDateStyle(question.getCt()));
            vh.questionInfo.setText(question.getIntro());
            vh.replayInfo.setText(question.getReplayCount() + "");

            // Tags show only while the feature flag is on; each comma in the tag id string becomes
            // a middle dot, so "3,7" shows as "3·7".
            if (JNConstants.IS_NEW_FEATURE_ADD) {
                vh.tvTag.setText(question.getTag_id().replace(",", "·"));
            }

            // The VIP icon shows only when the VIP time is strictly later than serverTime; an
            // equal or earlier time hides it with INVISIBLE, which keeps its space.
            if (question.getVipTime() > serverTime) {
                vh.ivType.setVisibility(View.VISIBLE);
            } else {
                vh.ivType.setVisibility(View.INVISIBLE);
            }
            String icon = question.getUserLogo();

            if (!StringUtil.isEmpty(icon)) {
                Picasso.with(mContext).load(icon)
                        .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(mContext).into(vh.userLogo);
            } else {
                // A recycled row drops the previous user's load and picture.
                Picasso.with(mContext).cancelRequest(vh.userLogo);
                vh.userLogo.setImageDrawable(null);
            }
        }

        return convertView;
    }

    class ViewHoder {
        View viewTop;
        TextView userName;
        TextView questionTime;
        TextView questionInfo;
        TextView replayInfo;
        JnCircularImage userLogo;
        ImageView ivType;
        TextView tvTag;
    }

    class TitleViewHoder {
        TextView userName;
        TextView type;
        TextView questionInfo;
        TextView tvCount;
        JnCircularImage userLogo;
        RelativeLayout cardLayout;
    }
}
