/*
 * Shows the user's own replies as a paged list and lets them delete one. Pages come from
 * mPostRequest.finadUserReply as JSON, where each entry of data.reply_list becomes a MyAnswerBean
 * in a list the adapter also holds. Pull-to-refresh goes back to page 1, load-more moves to the
 * next page, and a failed request steps the page back. When the adapter reports a delete, delReply
 * calls the server, removes the row, lowers the reply count shown by the host activity and sends a
 * broadcast.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.MyAnswerBean;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.view.widget.XListView;
import com.ellerio.jnexpertapp.view.widget.adapter.JNMyAnswerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNAnswerFragment extends Fragment implements JNMyAnswerAdapter.DeletAnswerListner{
	
	/**
	 * Inflated root kept across onCreateView calls, so the adapter and the rows already loaded
	 * survive when the fragment's view is rebuilt.
	 */
	private View view;
	private XListView lvAnswers;
	/**
	 * Backing list shared with mAdapter; getAnswerList fills it and delReply removes from it, and
	 * each then calls notifyDataSetChanged.
	 */
	private ArrayList<MyAnswerBean> myAnswerBeans;
	private JNMyAnswerAdapter mAdapter;
	/**
	 * Page sent with the next request: 1 after a refresh, raised by load-more and lowered again
	 * when that request fails.
	 */
	private int page = 1;  // 分页-页数
	private Dialog dialog;
	/**
	 * Set by the pull gestures so that startPost skips the loading dialog for the requests they
	 * start.
	 */
	private boolean isRefresshing = false;
	private boolean isLoading = false;
	/**
	 * Reply count for the host activity, taken from the ANSWER_COUNT argument and lowered by one
	 * for each confirmed delete.
	 */
	private int answerSize;
	

	/**
	 * args must be non-null because onCreateView calls getArguments().getInt; a missing
	 * ANSWER_COUNT reads as 0.
	 */
	public static JNAnswerFragment newInstance(Bundle args) {
		JNAnswerFragment fragment = new JNAnswerFragment();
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
		// Reset on every view creation; a reused view keeps its rows, so the next load-more asks
		// for page 2.
		page = 1;
		// Inflate and wire up only once; a reused view is first detached from its old parent,
		// since Android will not add a view that already has one.
		if (view == null) {
			view = (LayoutInflater.from(getActivity())).inflate(
					R.layout.fragment_answer_list, null);
			init();
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		answerSize = getArguments().getInt("ANSWER_COUNT");
		return view;
	}

	/**
	 * Must run after view is inflated because it looks up lv_myanswer in it; it also starts the
	 * first page load.
	 */
	private void init(){
		dialog = DialogUtil.getLoadingDialog(getActivity());
		lvAnswers = (XListView) view.findViewById(R.id.lv_myanswer);
		myAnswerBeans = new ArrayList<MyAnswerBean>();
		mAdapter = new JNMyAnswerAdapter(getActivity(), myAnswerBeans);
		// The adapter calls delReply on this fragment when a row's delete is chosen.
		mAdapter.setAskListner(this);
		lvAnswers.setAdapter(mAdapter);
		getAnswerList();
		lvAnswers.setPullLoadEnable(true);
		lvAnswers
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						isRefresshing = true;
						// a refresh reloads the list from the first page
						page = 1;
						getAnswerList();
					}

					@Override
					public void onLoadMore() {
						isLoading = true;
						page += 1;
						getAnswerList();
					}
				});
		
	}
	
	private void getAnswerList() {
		// The callback reads page when the response arrives, so clear-or-append and rollback use
		// the current field, not the page the request was sent with.
		JNConstants.mPostRequest.finadUserReply(page,
				new JNPostRequestCallBack() {

					@Override
					public void startPost() {
						if (!isLoading && !isRefresshing) {
							dialog.show();
						}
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
						lvAnswers.stopLoadMore();
						lvAnswers.stopRefresh();
					}

					@Override
					public void success(String respons) {
						// Page 1 replaces the list (first load or refresh); later pages append,
						// e.g. page 3 adds its rows after those of pages 1 and 2.
						if (page == 1) {
							myAnswerBeans.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(respons);
							JSONObject answerJson = jsonObject
									.getJSONObject("data");
							JSONArray jsonArray = answerJson
									.getJSONArray("reply_list");

							// Every field is read with getString, so an entry missing any of these
							// keys throws JSONException and parsing of the page stops.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject answer = (JSONObject) jsonArray
										.get(i);
								MyAnswerBean answerBean = new MyAnswerBean();
								answerBean.setReply_id(answer
										.getString("reply_id"));
								answerBean.setReply_question_id(answer
										.getString("reply_question_id"));
								answerBean.setReply_content(answer
										.getString("reply_content"));
								answerBean.setReply_agree_count(answer
										.getString("reply_agree_count"));
								answerBean.setReply_last_agree_time(answer
										.getString("reply_last_agree_time"));
								answerBean.setReply_view_count(answer
										.getString("reply_view_count"));
								answerBean.setReply_fav_count(answer
										.getString("reply_fav_count"));
								answerBean.setReply_real_cer(answer
										.getString("reply_real_cer"));
								answerBean.setCt(answer.getString("ct"));
								answerBean.setCer(answer.getString("cer"));
								answerBean.setUer(answer.getString("uer"));
								answerBean.setDel(answer.getString("del"));
								answerBean.setQuestion_intro(answer
										.getString("question_intro"));
								myAnswerBeans.add(answerBean);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void serviceFaild(int errorCode, String respons) {
						// Server errors get the same page rollback as local failures.
						localFaild(errorCode);
					}
				});
	}

	@Override
	public void delReply(final int position,String replyId,String replyQuestionId) {
		// position is the row index captured when delete was chosen; it is used to remove that row
		// once the server confirms.
		JNConstants.mPostRequest.deleteReply(replyId + "", replyQuestionId, new JNPostRequestCallBack() {
			
			@Override
			public void success(String response) {
				if (getActivity() == null) {
					return; // the screen was left before the answer came
				}
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				myAnswerBeans.remove(position);
				mAdapter.notifyDataSetChanged();
				// The host must be JNAskVSAnswerActivity, as the cast on the next line requires;
				// its count gets the lowered total, e.g. 5 becomes 4.
				answerSize -- ; 
				((JNAskVSAnswerActivity)getActivity()).setAnswerCount(answerSize);
				// Tells the main screen, by broadcast with these two strings, that the user's info
				// has changed.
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
