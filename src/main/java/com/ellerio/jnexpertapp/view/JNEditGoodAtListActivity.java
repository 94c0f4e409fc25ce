/*
 * Edits the list of "good at" entries for one member. The starting list comes from a parcelable
 * extra. Adding opens JNAddEditGoodAtDetailActivity in add mode, and tapping a row opens the same
 * screen in edit mode. A long press stores the row index and shows a confirm dialog whose buttons
 * call back into this activity's onClick; OK deletes that entry on the server. Both a successful
 * delete and any other sender of the UPDATE_GOOD_AT_LIST broadcast make the receiver refetch the
 * whole list from the server and redraw it.
 */
package com.ellerio.jnexpertapp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.ElleRioGoodat;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNEditGoodAtListActivity extends JNMyActivity {
	/**
	 * Intent extra key holding the starting ArrayList of entries.
	 */
	public static final String GOOD_AT_LIST = "GOOD_AT_LIST";

	private ListView lvGoodAtList;
	private Button btnAdd;
	private TextView tvRight;
	private TextView tvTitle;
	private ImageButton ivBack;
	private JNMyDialog dialog;

	private String member_id;
	/**
	 * Shared by the adapter, the add limit, delete and reload. It is never null after onCreate.
	 */
	private ArrayList<ElleRioGoodat> goodatList;
	private GoodAtAdapter mAdapter;
	/**
	 * Set by a row's long press and read later by delGoodAt and by its success callback.
	 */
	private int currentposition;
	private UpDateExpertInfoReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_good_at);
		// Registered here and unregistered in onDestroy. The two calls must stay paired or Android
		// reports a leaked receiver.
		receiver = new UpDateExpertInfoReceiver();
		IntentFilter filter = new IntentFilter("UPDATE_GOOD_AT_LIST");
		registerReceiver(receiver, filter);

		btnAdd = (Button) findViewById(R.id.expert_btn_add);
		ivBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvRight = (TextView) findViewById(R.id.common_title_bar_right);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		lvGoodAtList = (ListView) findViewById(R.id.expert_edit_good_at);

		ivBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);

		tvTitle.setText("我擅长解决");

		goodatList = getIntent().getParcelableArrayListExtra(GOOD_AT_LIST);
		member_id = getIntent().getStringExtra(
				JNAddEditGoodAtDetailActivity.MEMBER_ID);
		// Falls back to an empty list, so the adapter and the size check never see null.
		if (goodatList == null) {
			goodatList = new ArrayList<ElleRioGoodat>();
		}
		if (goodatList != null) {
			// The adapter constructor also creates the delete dialog. dialog is therefore only
			// usable once this line has run.
			mAdapter = new GoodAtAdapter();
			lvGoodAtList.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnAdd) {
			// The limit is five entries. With five already listed, the toast shows and the detail
			// screen is not opened.
			if(goodatList.size() >= 5){
				ToastUtil.toastShow(this, "亲，最多添加5条擅长解决!");
				return;
			}
			Intent intent = new Intent(JNEditGoodAtListActivity.this,
					JNAddEditGoodAtDetailActivity.class);
			intent.putExtra("from", JNAddEditGoodAtDetailActivity.FROM_ADD);
			intent.putExtra(JNAddEditGoodAtDetailActivity.MEMBER_ID, member_id
					+ "");
			// Add mode passes empty id and text, because no entry exists yet.
			intent.putExtra(JNAddEditGoodAtDetailActivity.SOLVING_ID, "");
			intent.putExtra(JNAddEditGoodAtDetailActivity.SOLING_AT, "");
			startActivity(intent);
		} else if (v == ivBack) {
			this.onBackPressed();
		}
		// The dialog was given this activity as listener for both of its buttons, so they arrive
		// here by view id.
		switch (v.getId()) {
		case R.id.dialog_ok_btn:
			// Only starts the request. The item is removed later, when the server reply arrives.
			delGoodAt();
			dialog.dismiss();
			break;
		case R.id.dialog_cancle_btn:

			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void delGoodAt() {
		// The id is stored as a string and parsed here. A non-numeric id throws
		// NumberFormatException before any request is sent.
		int solving_id = Integer.parseInt(goodatList.get(currentposition)
				.getSolving_id());
		JNConstants.mPostRequest.delGoodAtList(member_id, solving_id,
				new JNPostRequestCallBack() {

					@Override
					public void startPost() {
						return;
					}

					@Override
					public void endPost() {
						return;
					}

					@Override
					public void success(String response) {
						ToastUtil.toastShow(JNEditGoodAtListActivity.this,
								"删除成功!");
						// currentposition is an int, so this removes by index rather than by
						// object. The index is read when the reply arrives.
						goodatList.remove(currentposition);
						mAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setAction("UPDATE_GOOD_AT_LIST");
						// This activity's own receiver also catches this broadcast, so a delete is
						// followed by a full reload from the server.
						JNEditGoodAtListActivity.this.sendBroadcast(intent);
					}

					@Override
					public void localFaild(int errorCode) {
						return;
					}

					@Override
					public void serviceFaild(int errorCode, String respons) {
						return;
					}
				});
	}

	/**
	 * Fetches data.solving_info and replaces the list's contents in place, so the adapter keeps
	 * the same list object. If an element fails to parse partway through, the list keeps only the
	 * entries read before it.
	 */
	private void updateGoodAtList() {
		JNConstants.mPostRequest.updateGoodAtList(member_id,
				new JNPostRequestCallBack() {

					@Override
					public void startPost() {
						return;
					}

					@Override
					public void endPost() {
					}

					@Override
					public void success(String respons) {
						try {
							JSONObject jsonObject = new JSONObject(respons);
							jsonObject = jsonObject.getJSONObject("data");
							JSONArray goodatarray = jsonObject
									.getJSONArray("solving_info");
							goodatList.clear();
							for (int i = 0; i < goodatarray.length(); i++) {
								JSONObject json = (JSONObject) goodatarray
										.get(i);
								ElleRioGoodat goodat = new ElleRioGoodat();
								goodat.setSolving_id(json
										.getString("solving_id"));
								goodat.setSolving_at(json
										.getString("solving_at"));
								goodatList.add(goodat);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void localFaild(int errorCode) {

					}

					@Override
					public void serviceFaild(int errorCode, String respons) {

					}
				});
	}

	class GoodAtAdapter extends BaseAdapter {
		public GoodAtAdapter() {
			// The activity is passed twice, as the dialog's OK listener and as its cancel
			// listener.
			dialog = new JNMyDialog(JNEditGoodAtListActivity.this);
			dialog.setClickListener("您确定要删除?",
					JNEditGoodAtListActivity.this,
					JNEditGoodAtListActivity.this);
		}

		@Override
		public int getCount() {
			return goodatList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodatList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so ids are not stable across deletes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row reuses its ViewHolder and skips the inflate and the lookup.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						JNEditGoodAtListActivity.this).inflate(
						R.layout.item_good_at, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(goodatList.get(position).getSolving_at());
			// Listeners are set again on every bind, because a recycled row may now show a
			// different position. Each handler captures the final position for that bind.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(
							JNEditGoodAtListActivity.this,
							JNAddEditGoodAtDetailActivity.class);
					intent.putExtra(JNAddEditGoodAtDetailActivity.MEMBER_ID,
							member_id + "");
					intent.putExtra(JNAddEditGoodAtDetailActivity.SOLVING_ID,
							goodatList.get(position).getSolving_id() + "");
					intent.putExtra(JNAddEditGoodAtDetailActivity.SOLING_AT,
							goodatList.get(position).getSolving_at());
					intent.putExtra("from",
							JNAddEditGoodAtDetailActivity.FROM_EDIT);
					startActivity(intent);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					currentposition = position;
					dialog.show();
					// Returning true consumes the long press, so the row's plain click does not
					// also fire.
					return true;
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView textView;

			public ViewHolder(View view) {
				this.textView = (TextView) view
						.findViewById(R.id.tv_good_at_item);
			}
		}
	}

	/**
	 * Any UPDATE_GOOD_AT_LIST broadcast, including the one sent after a delete, triggers a full
	 * reload.
	 */
	class UpDateExpertInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateGoodAtList();
		}

	}
}
