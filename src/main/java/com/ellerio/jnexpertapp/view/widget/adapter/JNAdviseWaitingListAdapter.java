/*
 * Binds advice questions to list rows and handles deleting them after a confirm dialog. getView
 * fills each recycled row from the question at that position, then wires a tap to open the detail
 * screen and a long press to store the position in selectedPosition and show the dialog. The
 * dialog's buttons come back to onClick, which clears a draft's cache entry and hands the position
 * and an id to the listener passed in. The adapter never changes the data list itself, so the
 * listener must do any removal.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.JNAdviseQuestion;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.view.JNAdviseDetailedActivity;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JNAdviseWaitingListAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Held by reference and only read here, so edits made by the owner show after the owner
	 * notifies the adapter.
	 */
	private List<JNAdviseQuestion> data;
	private LayoutInflater mInflater;
	/**
	 * Holder for the row being bound; reassigned at each getView call, so it is only meaningful
	 * inside that call.
	 */
	private ViewHoder vh = null;
	private Context context;
	/**
	 * Rebuilt on every getView, so it holds the dialog made during the latest bind; a long press
	 * shows whichever dialog the field holds at that moment.
	 */
	private JNMyDialog tipDialog;
	/**
	 * Position of the row last long-pressed; onClick reads it when deletion is confirmed.
	 */
	private int selectedPosition;
	private UpDataDraftListner deleDraftListner;

	public JNAdviseWaitingListAdapter(Context context,
			List<JNAdviseQuestion> data, UpDataDraftListner listner) {
		super();
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		deleDraftListner = listner;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they shift when rows are removed.
		return position;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_cancle_btn:

			tipDialog.dismiss();
			break;

		case R.id.dialog_ok_btn:

			// For a draft, the draft cache entry keyed by the id as a string is updated first and
			// the listener gets id 0; other questions pass their real id.
			if (data.get(selectedPosition).isSketch()) {
				
				JNUtil.updateDraftCache(context, data.get(selectedPosition)
						.getId() + "");

				deleDraftListner.delete(selectedPosition, 0);
			} else {

				deleDraftListner.delete(selectedPosition, data.get(
						selectedPosition).getId());

			}

			// Dismissed on both paths, after the listener has returned.
			tipDialog.dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			vh = new ViewHoder();
			convertView = mInflater.inflate(
					R.layout.layout_advise_waiting_list_item, null);
			vh.delButton = (Button) convertView
					.findViewById(R.id.waiting_item_userinfo_del_button);
			vh.allRel = (RelativeLayout) convertView
					.findViewById(R.id.waiting_item_userinfo_all_rel);
			vh.userLogo = (JnCircularImage) convertView
					.findViewById(R.id.waiting_item_userinfo_logo);
			vh.userName = (TextView) convertView
					.findViewById(R.id.waiting_item_userinfo_username);
			vh.userThink = (TextView) convertView
					.findViewById(R.id.waiting_item_userinfo_think);
			vh.timeText = (TextView) convertView
					.findViewById(R.id.waiting_item_userinfo_time_text);
			vh.questionInfo = (TextView) convertView
					.findViewById(R.id.waiting_item_userinfo_question_text);
			vh.replyCount = (TextView) convertView
					.findViewById(R.id.waiting_item_userinfo_question_rply_count);
			vh.hulueButton = (Button) convertView
					.findViewById(R.id.waiting_item_userinfo_hulue);
			vh.memberType = (ImageView) convertView
					.findViewById(R.id.waiting_item_userinfo_uservipicon);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoder) convertView.getTag();
		}
		vh.userName.setText(data.get(position).getUserName());
		// Drafts get the red 草稿 label and their vip time; other questions get the teal label and
		// their creation time.
		if (data.get(position).isSketch()) {
			vh.userThink.setTextColor(Color.parseColor("#F65131"));
			vh.userThink.setText("草稿");
			vh.timeText.setText(JNUtil.getShowDateStyle(data.get(position)
					.getVipTime()));
		} else {
			vh.userThink.setTextColor(Color.parseColor("#0FC4C2"));
			vh.userThink.setText("邀您献计");
			vh.timeText.setText(JNUtil.getShowDateStyle(data.get(position)
					.getCt()));
		}
		vh.questionInfo.setText(data.get(position).getIntro());
		vh.replyCount.setText(data.get(position).getReplayCount() + "");
		// No load is started for an empty logo, and a recycled row drops the previous user's
		// load and picture.
		if (!StringUtil.isEmpty(data.get(position).getUserLogo())) {
			Picasso.with(context).load(data.get(position).getUserLogo()).fit()
					.tag(context).into(vh.userLogo);
		} else {
			Picasso.with(context).cancelRequest(vh.userLogo);
			vh.userLogo.setImageDrawable(null);
		}

		// The confirm_delete text is the message, and this adapter is passed as both listeners, so
		// the dialog's button clicks reach onClick above.
		tipDialog = new JNMyDialog(context);
		tipDialog = tipDialog.setClickListener(
				context.getResources().getString(R.string.confirm_delete),
				JNAdviseWaitingListAdapter.this, this);
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// position is the final value from this bind, so a recycled row reports the
				// position it was last bound to.
				selectedPosition = position;
				tipDialog.show();
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						JNAdviseDetailedActivity.class);
				// The id and both times are turned into strings; intro, user name and logo are
				// passed as they are.
				intent = JNUtil.jumpWithQuestionData(intent, data.get(position)
						.getId() + "", data.get(position).getIntro(), data
						.get(position).getUserName(), data.get(position)
						.getUserLogo(), data.get(position).getLastReplayTime()
						+ "", data.get(position).getVipTime() + "");
				context.startActivity(intent);

			}
		});

		return convertView;

	}

	/**
	 * Child views found once when a row is inflated, kept as the row's tag for reuse.
	 */
	class ViewHoder {
		Button delButton;
		RelativeLayout allRel;
		JnCircularImage userLogo;
		TextView userName;
		TextView userThink;
		TextView timeText;
		TextView questionInfo;
		TextView replyCount;
		Button hulueButton;
		ImageView memberType;
	}

	/**
	 * Gets a confirmed deletion: the list position, and the question id or 0 for a draft.
	 */
	public interface UpDataDraftListner {
		void delete(int position, int questionId);
	}
}
