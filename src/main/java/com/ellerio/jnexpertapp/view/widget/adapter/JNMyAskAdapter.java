/*
 * Binds the user's own questions to list rows and handles deleting them. getView fills each
 * recycled row through a ViewHolder. It wires a tap that opens the question detail screen, and a
 * long press that either refuses deletion or opens a confirm dialog. The long press stores the row
 * index in the shared position field before the dialog shows. The adapter's own onClick,
 * registered on that dialog, reads that index back when OK is pressed and calls the
 * DeletAskListner, so the listener must be set through setAskListner before a deletion is
 * confirmed.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.MyAskBean;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.JNAdviseDetailedActivity;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;

import java.util.ArrayList;

public class JNMyAskAdapter extends BaseAdapter implements OnClickListener {

	private ArrayList<MyAskBean> askBeans;
	private Context mContext;
	private LayoutParams lp;
	private JNMyDialog tipDialog;
	private DeletAskListner askListner;
	private boolean editable = false;
	/**
	 * Index of the row last long-pressed; the long-click handler writes it and onClick reads it
	 * when the dialog's OK button fires.
	 */
	private int position;

	public JNMyAskAdapter(Context context, ArrayList<MyAskBean> askBeans) {
		this.mContext = context;
		this.askBeans = askBeans;
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	public void setAskListner(DeletAskListner askListner) {
		this.askListner = askListner;
	}

	@Override
	public int getCount() {
		return askBeans.size();
	}

	@Override
	public Object getItem(int index) {
		return askBeans.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_ok_btn:
			askListner.delAsk(position, askBeans.get(position).getQuestion_id());
			tipDialog.dismiss();

			break;
		case R.id.dialog_cancle_btn:
			tipDialog.dismiss();
			break;

		}
	}

	/**
	 * Called with the row index and question id once deletion is confirmed; the adapter does not
	 * remove the entry from askBeans itself.
	 */
	public interface DeletAskListner {
		public void delAsk(int position, String question_id);
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_ask,
					null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvQuestion.setText(askBeans.get(index).getQuestion_intro());
		holder.tvViewCount.setText(""
				+ askBeans.get(index).getQuestion_reply_count());
		holder.tvTime
				.setText(JNUtil.getShowDateStyle(askBeans.get(index).getCt()));

		// A new dialog with this adapter as its button handler is built on each bind, and the
		// field holds the one from the most recent bind.
		tipDialog = new JNMyDialog(mContext);

		tipDialog = tipDialog.setClickListener(mContext.getResources()
				.getString(R.string.confirm_delete), this, this);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						JNAdviseDetailedActivity.class);
				intent.putExtra("QUESTIONID",
						"" + askBeans.get(index).getQuestion_id());
				intent.putExtra("QUESTIONINTRO",
						askBeans.get(index)
								.getQuestion_intro());
				mContext.startActivity(intent);
			}
		});
		// Listeners are set again on every bind because the row view is recycled and each closure
		// captures this row's index.
		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				position = index;// 将position设成全局变量
				// Questions with at least one reply cannot be deleted: a reply count of 3 shows
				// the toast, while a count of 0 opens the confirm dialog.
				if (askBeans.get(index).getQuestion_reply_count()>0) {
					ToastUtil.toastShow(mContext, "该问题已被献计，不能删除");
				} else {
					
					tipDialog.show();
				}

				// Returning true consumes the long press, so the row's plain click does not also
				// fire.
				return true;
			}
		});

		return view;
	}

	class ViewHolder {
		RelativeLayout layoutItem;
		TextView tvQuestion;
		TextView tvViewCount;
		TextView tvTime;
		Button btnDel;

		public ViewHolder(View view) {

			btnDel = (Button) view.findViewById(R.id.ask_item_del_button);
			tvQuestion = (TextView) view.findViewById(R.id.ask_tv_question);
			tvViewCount = (TextView) view.findViewById(R.id.ask_tv_view_count);
			tvTime = (TextView) view.findViewById(R.id.ask_tv_time);
			layoutItem = (RelativeLayout) view
					.findViewById(R.id.layout_ask_item);

		}
	}

}
