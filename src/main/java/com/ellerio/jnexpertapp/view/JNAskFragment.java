/*
 * Shows the user's own questions as a paged list and lets them delete one. Pages come from
 * mPostRequest.findUserQuestion as JSON, where each entry of data.question_list becomes a
 * MyAskBean in a list the adapter also holds. Refresh, load-more and failure rollback move the
 * page number the same way as in the reply list. When the adapter reports a delete, delAsk calls
 * the server, removes the row, lowers the question count in the host activity and sends a
 * broadcast.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.MyAskBean;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.XListView;
import com.ellerio.jnexpertapp.view.widget.adapter.JNMyAskAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNAskFragment extends Fragment implements View.OnClickListener ,JNMyAskAdapter.DeletAskListner{

	/**
	 * Inflated root kept across onCreateView calls, so the adapter and the rows already loaded
	 * survive when the view is rebuilt.
	 */
	private View view;
	private XListView lvAsk;
	/**
	 * Backing list shared with mAdapter; getMyQuestions fills it and delAsk removes from it, each
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<MyAskBean> myAskBeans;
	private JNMyAskAdapter mAdapter;
	/**
	 * Page sent with the next request: 1 after a refresh, raised by load-more and lowered again
	 * when that request fails.
	 */
	private int page = 1; // 分页-页数
	private Dialog dialog;
	/**
	 * Set by the pull gestures so that startPost skips the loading dialog for the requests they
	 * start.
	 */
	private boolean isRefresshing = false;
	private boolean isLoading = false;
	/**
	 * Question count for the host activity, from the ASK_COUNT argument and lowered by one per
	 * confirmed delete.
	 */
	private int askCount;

	public static JNAskFragment newInstance(Bundle args) {
		JNAskFragment fragment = new JNAskFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read on every view creation before the cached-view check, so args must be non-null; a
		// missing key reads as 0.
		askCount = getArguments().getInt("ASK_COUNT");
		page = 1;
		// Inflate, wire up and fetch only once; a reused view is detached from its old parent,
		// since Android will not add a view that already has one.
		if (view == null) {
			view = (LayoutInflater.from(getActivity())).inflate(
					R.layout.fragment_ask_list, null);
			init();
			getMyQuestions();
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	/**
	 * Binds the list and listeners but does not fetch; onCreateView starts the first load right
	 * after this returns.
	 */
	private void init() {
		dialog = DialogUtil.getLoadingDialog(getActivity());
		lvAsk = (XListView) view.findViewById(R.id.lv_myasks);
		myAskBeans = new ArrayList<MyAskBean>();
		mAdapter = new JNMyAskAdapter(getActivity(), myAskBeans);
		// The adapter calls delAsk on this fragment when a row's delete is chosen.
		mAdapter.setAskListner(this);
		lvAsk.setAdapter(mAdapter);
		lvAsk.setPullLoadEnable(true);
		lvAsk.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				isRefresshing = true;
				// a refresh reloads the list from the first page
				page = 1;
				getMyQuestions();
			}

			@Override
			public void onLoadMore() {
				isLoading = true;
				page += 1;
				getMyQuestions();
			}
		});

	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 获取咨询列表
	 */
	private void getMyQuestions() {
		// The callback reads page when the response arrives, so clear-or-append and rollback use
		// the current field value.
		JNConstants.mPostRequest.findUserQuestion(page,
				new JNPostRequestCallBack() {

					@Override
					public void success(String respons) {
						try {
							JSONObject jsonObject = new JSONObject(respons);
							JSONObject data = jsonObject.getJSONObject("data");
							JSONArray list = data
									.getJSONArray("question_list");
							// The clear comes after data and question_list are found, so a
							// response without them leaves the current rows; page 0 counts as a
							// first page too.
							if (page == 0 || page == 1) {
								myAskBeans.clear();
							}
							for (int i = 0; i < list.length(); i++) {
								JSONObject model = (JSONObject) list.get(i);
								MyAskBean bean = new MyAskBean();
								bean.setQuestion_id(model
										.getString("question_id"));
								bean.setQuestion_intro(model
										.getString("question_intro"));
								bean.setQuestion_supply(model
										.getString("question_supply"));
								// Counts use getInt and times getLong, so a missing key or a value
								// that cannot be read as a number throws JSONException and stops
								// the page.
								bean.setQuestion_care_count(model
										.getInt("question_care_count"));
								bean.setQuestion_create_from(model
										.getString("question_create_from"));
								bean.setQuestion_create_from_expert_id(model
										.getString("question_create_from_expert_id"));
								bean.setQuestion_create_from_id(model
										.getString("question_create_from_id"));
								bean.setQuestion_create_type(model
										.getString("question_create_type"));
								bean.setQuestion_last_reply_time(model
										.getLong("question_last_reply_time"));
								bean.setQuestion_status(model
										.getString("question_status"));
								bean.setQuestion_reply_count(model
										.getInt("question_reply_count"));
								bean.setQuestion_view_count(model
										.getInt("question_view_count"));
								bean.setCer(model.getString("cer"));
								bean.setCt(model.getLong("ct"));
								bean.setDel(model.getString("del"));
								bean.setUt(model.getString("ut"));
								bean.setUer(model.getString("uer"));
								myAskBeans.add(bean);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void startPost() {
						if (!isRefresshing && !isLoading) {
							dialog.show();
						}
					}

					@Override
					public void serviceFaild(int errorCode, String respons) {
						// Server errors get the same page rollback as local failures.
						localFaild(errorCode);
					}

					@Override
					public void localFaild(int errorCode) {
						// A failed load-more asks for the same page next time.
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void endPost() {
						// Both indicators are stopped because the callback does not track which
						// gesture started the request.
						dialog.dismiss();
						lvAsk.stopLoadMore();
						lvAsk.stopRefresh();
					}
				});
	}

	@Override
	public void delAsk(final int position,String askId) {
		// position is the row index captured when delete was chosen; that row is removed once the
		// server confirms.
		JNConstants.mPostRequest.deleteQuestion(askId, new JNPostRequestCallBack() {
			
			@Override
			public void success(String response) {
				ToastUtil.toastShow(getActivity(), "删除成功");
				myAskBeans.remove(position);
				mAdapter.notifyDataSetChanged();
				// The host must be JNAskVSAnswerActivity, as the cast on the next line requires;
				// it gets the lowered total, e.g. 3 becomes 2.
				askCount -- ;
				((JNAskVSAnswerActivity)getActivity()).setAskCount(askCount);
				// Same broadcast strings as after a reply is deleted, telling the main screen the
				// user's info has changed.
				JNUtil.sendBroadcastUpDateMainView(getActivity(), "MAIN_UPDATE_USR_INFO", "UPDATE_ADVISE_QUESTION_COUNT");
			}
			
			// With these callbacks empty, a failed delete leaves the row in place and shows no
			// message or dialog.
			@Override
			public void startPost() {
				
			}
			
			@Override
			public void serviceFaild(int errorCode, String respons) {
				
			}
			
			@Override
			public void localFaild(int errorCode) {
				
			}
			
			@Override
			public void endPost() {
				
			}
		});
	}

}
