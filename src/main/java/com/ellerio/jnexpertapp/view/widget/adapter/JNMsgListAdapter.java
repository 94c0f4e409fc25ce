/*
 * Binds notices to rows with content, display time, an unread dot and an icon, and reports read
 * status to the server while rows are bound. The dot shows when read is "0"; the icon is the sorry
 * face for type "date_sorry" and the default face for any other type. An unread expert notice
 * sends a special-read request with its id and is then flagged "1" locally; any other notice type
 * sends a regular-read request each time its row is bound. Every request callback is empty, so
 * results and failures are ignored.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.FrontPageNotice;
import com.ellerio.jnexpertapp.util.JNUtil;

import java.util.ArrayList;

public class JNMsgListAdapter extends BaseAdapter {

    /**
     * Held by reference; getView changes the read flag of items in it.
     */
    private ArrayList<FrontPageNotice> msgs;
    private Context mContext;

    public JNMsgListAdapter(Context context, ArrayList<FrontPageNotice> list) {
        mContext = context;
        msgs = list;
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_msg, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvMsg.setText(msgs.get(position).getContent());
        viewHolder.tvTime
                .setText(JNUtil.getShowDateStyle(msgs.get(position).getCt()));
        // getRead and getType must be non-null, since equals is called on them.
        if (msgs.get(position).getRead().equals("0")) {
            viewHolder.ivUnread.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivUnread.setVisibility(View.GONE);
        }
        if (msgs.get(position).getType().equals("date_sorry")) {
            viewHolder.ivHead.setImageResource(R.drawable.facetype_sorry);
        } else {
            viewHolder.ivHead.setImageResource(R.drawable.facetype_deflut);
        }
        // The dot is set before the flag changes, so an unread expert notice still shows its dot
        // on this bind and hides it on the next.
        if (msgs.get(position).getType()
                .equals("expert")) {
            if (msgs.get(position).getRead().equals("0")) {
                setSpecailMsgRead(msgs.get(position).getId());
                // Flagged locally right after sending, whatever the request's outcome, so later
                // binds send nothing.
                msgs.get(position).setRead("1");
            }

        } else {
            // No notice id is passed, and the request goes out on every bind of a non-expert row,
            // including when it scrolls back into view.
            JNConstants.mPostRequest.setRegularRead(new JNPostRequestCallBack() {

                @Override
                public void success(String respons) {

                }

                @Override
                public void startPost() {

                }

                @Override
                public void localFaild(int errCode) {

                }

                @Override
                public void endPost() {

                }

                @Override
                public void serviceFaild(int errCode, String msg) {

                }
            });
        }
        return convertView;
    }

    /**
     * Sends the special-read request for one notice id; every callback is empty.
     */
    private void setSpecailMsgRead(String notiseId) {
        JNConstants.mPostRequest.setSpecialRead(notiseId,
                new JNPostRequestCallBack() {

                    @Override
                    public void success(String respons) {

                    }

                    @Override
                    public void startPost() {

                    }

                    @Override
                    public void localFaild(int errCode) {

                    }

                    @Override
                    public void endPost() {

                    }

                    @Override
                    public void serviceFaild(int errCode, String msg) {

                    }
                });

    }

    /**
     * Icon, text, time and unread views of one notice row, found once at inflation.
     */
    class ViewHolder {
        ImageView ivHead;
        TextView tvMsg;
        TextView tvTime;
        ImageView ivUnread;

        public ViewHolder(View convertView) {
            ivHead = (ImageView) convertView.findViewById(R.id.msg_iv_head);
            tvMsg = (TextView) convertView.findViewById(R.id.msg_tv_intr);
            tvTime = (TextView) convertView.findViewById(R.id.msg_tv_time);
            ivUnread = (ImageView) convertView.findViewById(R.id.iv_unread);
        }
    }
}
