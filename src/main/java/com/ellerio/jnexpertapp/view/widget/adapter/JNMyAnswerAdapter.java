/*
 * Lists the user's own answers, one row per MyAnswerBean, showing the question intro, the reply
 * text, a formatted time and the favourite and agree counts. Tapping a row opens
 * JNAdviseUserReplyActivity for that reply. Long-pressing a row stores its index in the shared
 * position field and shows a confirm dialog whose buttons report back to this adapter's onClick.
 * Confirming passes the row index, reply id and question id to the DeletAnswerListner registered
 * through setAskListner, so that listener must be set before any deletion is confirmed.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.JNAdviseReply;
import com.ellerio.jnexpertapp.entity.MyAnswerBean;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.view.JNAdviseUserReplyActivity;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;

import java.util.ArrayList;

public class JNMyAnswerAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private ArrayList<MyAnswerBean> answerBeans;
    private DeletAnswerListner answerListner;

    /**
     * Replaced on every getView call, so a long-press shows the dialog built by the most recent
     * bind, whichever row that was.
     */
    private JNMyDialog tipDialog;

    private RelativeLayout.LayoutParams lp;

    private JNAdviseReply adviseReply;

    private boolean editable = false;

    /**
     * Index of the last long-pressed row, read by onClick when the dialog's OK button is pressed.
     */
    private int position;

    public JNMyAnswerAdapter(Context mContext, ArrayList<MyAnswerBean> answerBeans) {
        this.mContext = mContext;
        this.answerBeans = answerBeans;
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setAskListner(DeletAnswerListner listner) {
        this.answerListner = listner;
    }

    @Override
    public int getCount() {
        return this.answerBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return this.answerBeans.get(i);

    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    /**
     * Handles the dialog's OK and cancel buttons, because this adapter is passed to the dialog as
     * both listeners.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.dialog_ok_btn:
                // Reads the row chosen by the last long-press, so position must have been set
                // before the dialog was shown.
                answerListner.delReply(position, answerBeans.get(position).getReply_id(), answerBeans.get(position).getReply_question_id());
                tipDialog.dismiss();
                break;

            case R.id.dialog_cancle_btn:
                tipDialog.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {


        ViewHolder holder = null;
        // Only a fresh inflate builds a ViewHolder; a recycled view reuses the one stored in its
        // tag.
        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.item_answer, null);


            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvQuestion.setText(answerBeans.get(pos).getQuestion_intro());

        holder.tvAnswer.setText(answerBeans.get(pos).getReply_content());

        holder.tvTime.setText(JNUtil.getShowDateStyle(answerBeans.get(pos).getReply_last_agree_time()));
        //回答收藏数
        holder.tvCollectCount.setText(answerBeans.get(pos).getReply_fav_count());
        //回答点赞数量
        holder.tvFocusCount.setText(answerBeans.get(pos).getReply_agree_count());

        // A new dialog is built for each row bound, with this adapter handling both of its
        // buttons.
        tipDialog = new JNMyDialog(mContext);
        tipDialog = tipDialog.setClickListener(mContext.getResources().getString(R.string.confirm_delete), this, this);

        // The listener captures pos, which is final, so each row opens its own reply.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, JNAdviseUserReplyActivity.class);
                intent.putExtra("REPLAYID", answerBeans.get(pos).getReply_id());
                // An empty user name goes with ISMYSELF set to true.
                intent.putExtra("USERNAMEVALUE", "");
                intent.putExtra("ISMYSELF", true);
                mContext.startActivity(intent);
            }
        });


        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                    position = pos;
                    tipDialog.show();

                // Returning true consumes the long-press, so the plain click handler does not also
                // run.
                return true;
            }
        });
        return view;
    }

    /**
     * Implemented by the screen that owns the list, which receives the row index and ids on
     * confirmed deletion.
     */
    public interface DeletAnswerListner {
        public void delReply(int pos, String replyId, String qustionid);

    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        RelativeLayout layoutItem;
        TextView tvQuestion;
        TextView tvAnswer;
        TextView tvFocusCount;
        TextView tvCollectCount;
        TextView tvTime;
        Button btnDel;


        public ViewHolder(View view) {
            btnDel = (Button) view.findViewById(R.id.ask_item_del_button);
            tvQuestion = (TextView) view.findViewById(R.id.answer_tv_question);
            tvAnswer = (TextView) view.findViewById(R.id.answer_tv_answer);
            tvFocusCount = (TextView) view.findViewById(R.id.answer_tv_praise_count);
            tvCollectCount = (TextView) view.findViewById(R.id.answer_tv_collect_count);
            tvTime = (TextView) view.findViewById(R.id.answer_tv_time);
            layoutItem = (RelativeLayout) view.findViewById(R.id.layout_ask_item);
        }
    }
}
