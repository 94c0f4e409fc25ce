/*
 * Binds the user's saved replies to list rows and handles removing them. For each row getView
 * shows the replier's name, company, time and reply text, and loads the avatar with Picasso. It
 * sets the avatar tap by the expert flag: a toast for non-experts, the member detail screen for
 * experts. A row tap opens the reply screen with the reply's fields as intent extras. A long press
 * records the row index in position and shows the confirm dialog, whose OK button reaches this
 * adapter's onClick and calls the DeleteCollectionListner given to the constructor.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.MyCollection;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.JNAdviseUserReplyActivity;
import com.ellerio.jnexpertapp.view.ElleRioDetailActivity;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;
import com.ellerio.jnexpertapp.view.widget.JNRelativeLayout;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class JNMyCollectionAdapter extends BaseAdapter implements
		OnClickListener {

	private ArrayList<MyCollection> myCollections;
	private DeleteCollectionListner listner;
	/**
	 * Row index from the latest long press; onClick reads it when OK is pressed, so the long press
	 * must come first.
	 */
	private int position;
	private LayoutParams lp;
	private JNMyDialog tipDialog;
	private Context mContext;
	private MyCollection collection;

	public JNMyCollectionAdapter(Context context,
			ArrayList<MyCollection> collections,
			DeleteCollectionListner listner) {
		this.mContext = context;
		this.myCollections = collections;
		this.listner = listner;
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return myCollections.size();
	}

	@Override
	public Object getItem(int position) {
		return myCollections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Receives the row index and favourite id of the entry to delete; the adapter does not remove
	 * the entry from its list itself.
	 */
	public interface DeleteCollectionListner {
		public void doDelete(int postion, String fav_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_ok_btn:
			listner.doDelete(position, myCollections.get(position).getFav_id());
			tipDialog.dismiss();

			break;
		case R.id.dialog_cancle_btn:
			tipDialog.dismiss();
			break;

		}
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_mycollection, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Only the exact string "0" counts as non-expert: it hides the badge and makes the avatar
		// tap show a toast, while any other value shows the badge and links the avatar to the
		// member page. Both branches set a new listener so a recycled avatar never keeps the other
		// branch's action.
		if (myCollections.get(index).getIs_expert().equals("0")) {
			holder.ivlogo.setVisibility(View.INVISIBLE);
			// 再给ivHead设置点击事件
			holder.ivHead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastUtil.toastShow(mContext, "非锦囊认证专家，个人信息不公开");
				}
			});

		} else {
			holder.ivlogo.setVisibility(View.VISIBLE);
			holder.ivHead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ElleRioDetailActivity.class);
					// The member id comes from the entry's reply_cer value, turned into a String
					// by concatenating it with an empty string.
					intent.putExtra(ElleRioDetailActivity.MEMBER_ID, ""
							+ myCollections.get(index).getReply_cer());
					mContext.startActivity(intent);
				}
			});
		}
		holder.tvName.setText(myCollections.get(index).getMember_name());
		holder.tvPosition.setText(myCollections.get(index).getMember_company());
		holder.tvTime.setText(JNUtil.getShowDateStyle(myCollections.get(index)
				.getCt()));
		holder.tvQuestion.setText(myCollections.get(index).getReply_content());
		// A non-empty logo URL is loaded fitted to the view, with the same drawable shown while
		// loading and on error; tagging with the context groups the request with this screen's
		// others for Picasso's pause, resume and cancel calls.
		if (!StringUtil
				.isEmpty(myCollections.get(index).getMember_logo())) {
			Picasso.with(mContext)
					.load(myCollections.get(index).getMember_logo())
					.placeholder(R.drawable.me_03)
					.error(R.drawable.me_03)
					.fit().tag(mContext).into(holder.ivHead);
		} else {
			// A recycled row drops the previous person's load and picture.
			Picasso.with(mContext).cancelRequest(holder.ivHead);
			holder.ivHead.setImageDrawable(null);
		}
		tipDialog = new JNMyDialog(mContext);

		tipDialog = tipDialog.setClickListener(mContext.getResources()
				.getString(R.string.confirm_delete), this, this);
		// Unlike the question list, every saved entry may be deleted: the long press always opens
		// the dialog and returns true so no tap follows.
		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				position = index;// 将position设成全局变量

				tipDialog.show();
				return true;
			}
		});
		// 点击事件，跳转到献计献策详情页
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						JNAdviseUserReplyActivity.class);
				intent.putExtra(
						"USERNAMEVALUE",
						myCollections.get(index)
								.getMember_name());
				intent.putExtra(
						"USERJOBVALUE",
						myCollections.get(index)
								.getMember_job());
				intent.putExtra(
						"USERICONVALUE",
						myCollections.get(index)
								.getMember_logo());
				intent.putExtra(
						"REPLAYVALUE",
						myCollections.get(index)
								.getReply_content());

				// The extras are read from myCollections when the tap happens, not when the row
				// was bound, so they reflect the list's contents at that moment; REPLAYID and
				// ISMYSELF pass reply_id and fav_type unchanged.
				intent.putExtra("REPLAYID", myCollections.get(index)
						.getReply_id());
				intent.putExtra("ISMYSELF", myCollections.get(index)
						.getFav_type());// 是否是自己
				mContext.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		JNRelativeLayout layoutItem;
		JnCircularImage ivHead;
		TextView tvName;
		TextView tvPosition;
		TextView tvQuestion;
		TextView tvTime;
		LinearLayout layoutStars;
		ImageView ivlogo;

		public ViewHolder(View view) {
			tvName = (TextView) view.findViewById(R.id.collection_tv_name);
			tvPosition = (TextView) view
					.findViewById(R.id.collection_tv_position);
			tvQuestion = (TextView) view
					.findViewById(R.id.collection_tv_question);
			layoutStars = (LinearLayout) view.findViewById(R.id.layout_stars);
			tvTime = (TextView) view.findViewById(R.id.collection_tv_time);
			ivHead = (JnCircularImage) view.findViewById(R.id.collection_iv_head);
			layoutItem = (JNRelativeLayout) view
					.findViewById(R.id.layout_collect_item);
			ivlogo = (ImageView) view.findViewById(R.id.collection_iv_logo);

		}
	}
}
