/*
 * Lays out a reply's detail as exactly two rows. Row 0 shows the text set through setReplyInfo,
 * and row 1 shows a strip of agreeing users' avatars built from iconlist, with the agree count.
 * Setter values are read only while a row's view is built, and a recycled view is always rebuilt.
 * Each avatar is a small LinearLayout holding a ring image and a circular image pulled back over
 * the ring by a negative margin. When isCreateQuestionMember is set, the first avatar gets a
 * distinct ring, and the flag is cleared as soon as it is used.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.SystemUtil;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class JNAdviseUserReplyListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Holders of the most recently built rows. getItem returns these rather than data objects: row
     * 0 gives the text holder, any other position gives the agree holder, and each is null until
     * its row has been built.
     */
    private ViewHolder mViewHolder;
    private ArgeeViewHolder mArgeeViewHolder;
    private String replyInfo;
    private Context context;
    /**
     * One instance of each is made here and reused for every avatar, rather than created per
     * avatar.
     */
    private LinearLayout.LayoutParams lpImg;
    private LinearLayout.LayoutParams lpCircle;
    private LinearLayout.LayoutParams lpCircleWhite;

    private int argeeCount;
    private ArrayList<String> iconlist;

    private boolean isCreateQuestionMember;

    public void setArgeeCount(int argeeCount) {
        this.argeeCount = argeeCount;
    }

    public void setIsCreateQuestionMember(boolean isCreateQuestionMember) {
        this.isCreateQuestionMember = isCreateQuestionMember;
    }

    public boolean getIsCreateQuestionMember() {
        return isCreateQuestionMember;
    }


    public JNAdviseUserReplyListAdapter(Context context, ArrayList<String> iconlist) {
        this.context = context;
        this.iconlist = iconlist;
        mInflater = LayoutInflater.from(context);
        lpImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sizes are converted from dp: 26 for the avatar and 30 for both rings, so a ring is 4 dp
        // larger than the avatar in width and height.
        lpImg.width = (int) SystemUtil.dip2px(context, 26);
        lpImg.height = (int) SystemUtil.dip2px(context, 26);
        lpCircle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpCircle.width = (int) SystemUtil.dip2px(context, 30);
        lpCircle.height = (int) SystemUtil.dip2px(context, 30);
        lpCircleWhite = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpCircleWhite.width = (int) SystemUtil.dip2px(context, 30);
        lpCircleWhite.height = (int) SystemUtil.dip2px(context, 30);
    }


    @Override
    public int getCount() {
        // The count is always 2, even when iconlist is null or empty; in that case row 1 shows an
        // empty strip.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return mViewHolder;
        } else {
            return mArgeeViewHolder;
        }
    }

    public String getReplyInfo() {
        return replyInfo;
    }

    public void setReplyInfo(String replyInfo) {
        this.replyInfo = replyInfo;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Content is bound when a view is inflated. A recycled view is built again (there are only
        // two rows), so later changes to replyInfo, iconlist or argeeCount are shown.
        if (convertView == null) {
            if (position == 0) {
                mViewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_user_replay_info_listview_item_replay_info, null);
                mViewHolder.textQuestionInfo = (TextView) convertView.findViewById(R.id.user_replay_info_list_item_replay_info_text);
                mViewHolder.textQuestionInfo.setText(replyInfo);
                convertView.setTag(mViewHolder);
            } else {
                mArgeeViewHolder = new ArgeeViewHolder();
                convertView = mInflater.inflate(R.layout.layout_user_replay_info_listview_item_argee_list, null);
                mArgeeViewHolder.argeeCount = (TextView) convertView.findViewById(R.id.user_replay_info_list_item_agree_count);
                mArgeeViewHolder.iconLiner = (LinearLayout) convertView.findViewById(R.id.user_replay_info_list_item_agree_icon_liner);
                mArgeeViewHolder.ivPraise = (ImageView) convertView.findViewById(R.id.user_replay_info_list_item_agree_icon);


                if (iconlist != null) {
                    for (String iconUrl : iconlist) {
                        // Each avatar gets its own container, so its ring and circular image
                        // overlap inside it.
                        LinearLayout ll = new LinearLayout(context);
                        JnCircularImage img = new JnCircularImage(context);
                        ImageView imgCircle = new ImageView(context);
                        ImageView imageViewW = new ImageView(context);
                        imgCircle.setBackgroundResource(R.drawable.imageview_shape);
                        imageViewW.setBackgroundResource(R.drawable.imageview_white_shape);
                        // This fixed icon stays when the URL is empty; otherwise Picasso's
                        // placeholder and then the download replace it.
                        img.setImageResource(R.drawable.secretary_icon);
                        if (!StringUtil.isEmpty(iconUrl)) {
                            Picasso.with(context).load(iconUrl)
                                    .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(context).into(img);
                        }
                        // only the first icon gets the highlighted ring for the question's creator
                        if (getIsCreateQuestionMember()) {
                            // With a 3 dp top margin the 30 dp ring spans 3 to 33 dp. The 26 dp
                            // avatar, at a 5 dp top margin, spans 5 to 31 dp. A -28 dp left margin
                            // starts it 2 dp into the ring, so it sits centered inside the ring.
                            lpImg.leftMargin = SystemUtil.dip2px2(context, -28);
                            lpImg.topMargin = SystemUtil.dip2px2(context, 5);
                            lpCircle.topMargin = SystemUtil.dip2px2(context, 3);
                            ll.addView(imgCircle, lpCircle);
                            ll.addView(img, lpImg);
                            mArgeeViewHolder.iconLiner.addView(ll);
                            // Clearing the flag makes later icons in this loop, and any rebuild,
                            // use the white ring unless the setter is called again.
                            setIsCreateQuestionMember(false);
                            mArgeeViewHolder.argeeCount.setText(argeeCount + "");

                        } else {
                            lpImg.leftMargin = SystemUtil.dip2px2(context, -28);
                            lpImg.topMargin = SystemUtil.dip2px2(context, 5);
                            ll.addView(imageViewW, lpCircleWhite);
                            ll.addView(img, lpImg);
                            mArgeeViewHolder.iconLiner.addView(ll);
                            mArgeeViewHolder.argeeCount.setText(argeeCount + "");
                        }
                    }

                    // A count of 6 or less hides the number but keeps its space; 7 or more shows
                    // it. These checks run only when iconlist is non-null.
                    if (argeeCount <= 6) {
                        mArgeeViewHolder.argeeCount.setVisibility(View.INVISIBLE);
                    }
                    if (argeeCount > 6) {
                        mArgeeViewHolder.argeeCount.setVisibility(View.VISIBLE);
                    }
                }
                convertView.setTag(mArgeeViewHolder);
            }
        } else {
            // A recycled view may hold old content, or be the other row's view.
            return getView(position, null, parent);
        }
        return convertView;
    }

    class ViewHolder {
        TextView textQuestionInfo;
    }

    class ArgeeViewHolder {
        TextView argeeCount;
        LinearLayout iconLiner;
        ImageView ivPraise;
    }
}
