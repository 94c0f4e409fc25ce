/*
 * Shows the user's collection entries as a paged list with pull-to-refresh and load-more, and
 * removes an entry when the adapter asks for a delete. init binds the views and the adapter to the
 * shared myCollections list, then requests page 1. getCollectionList sends the current page
 * number. On success its callback clears the list for page 1, appends the parsed entries and
 * resets the loading flags. The refresh and load-more listeners and the callbacks all change the
 * static page counter, so it must still match the request in flight when the response arrives.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.MyCollection;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.XListView;
import com.ellerio.jnexpertapp.view.widget.adapter.JNMyCollectionAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNMyCollectionActivity extends JNMyActivity implements
		View.OnClickListener,JNMyCollectionAdapter.DeleteCollectionListner {
    
    private Dialog dialog;

    private ImageButton btnBack;
    private TextView tvTitle;
    private ImageView ivNodata;

    private XListView lvCollections;
    private ArrayList<MyCollection> myCollections;
    private JNMyCollectionAdapter mAdapter;
    
    private int collectionCount;
    /**
     * Static, so it is shared by every instance of this activity; init sets it back to 1 so a new
     * screen never continues an earlier screen's paging.
     */
    private static int page = 1;
    //防止同时加载
    private boolean isLoading = false;
    //防止同时刷新
    private boolean isRefreshing = false;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection_list);
		init();
	}

	private void init() {
		
		page = 1;
		dialog = DialogUtil.getLoadingDialog(this);
		btnBack = (ImageButton) findViewById(R.id.common_title_bar_cancle);
		tvTitle = (TextView) findViewById(R.id.common_title_bar_title);
		lvCollections = (XListView) findViewById(R.id.listview_my_collection);
        ivNodata = (ImageView)findViewById(R.id.ivNodata);
        
		tvTitle.setText("我的收藏");
		
		btnBack.setOnClickListener(this);
		
		// Requires the launching intent to carry extras, or getExtras() returns null here; a
		// non-empty FAV_TOTAL that is not an integer makes parseInt throw.
		String total=getIntent().getExtras().getString("FAV_TOTAL");
		if(!StringUtil.isEmpty(total)){
			collectionCount = Integer.parseInt(total);
		}
	
		myCollections =  new ArrayList<MyCollection>();
		// The activity passes itself as the delete listener, so delete requests from list rows
		// arrive in doDelete.
		mAdapter = new JNMyCollectionAdapter(this, myCollections,this);
		lvCollections.setAdapter(mAdapter);
		
		getCollectionList();
		
		lvCollections.setPullLoadEnable(true);
		lvCollections.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				isRefreshing = true;
				isLoading = false;
				// 刷新从第一页重新加载
				page = 1;
				getCollectionList();
			}
			
			@Override
			public void onLoadMore() {
				isRefreshing = false;
				isLoading = true;
				// Moves to the next page before the request, e.g. from 2 to 3; if the request
				// fails, serviceFaild steps it back to 2.
				page++;
				getCollectionList();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if(v == btnBack){
			this.onBackPressed();
		}
	}

	@Override
	public void doDelete(final int position, String fav_id) {
		// Only the success callback acts, so after a failed delete the row stays in the list and
		// no message is shown.
		JNConstants.mPostRequest.delCollection(fav_id, new JNPostRequestCallBack() {
			
			@Override
			public void startPost() {
				
			}
			
			@Override
			public void serviceFaild(int messageInt, String messageStr) {
				
			}
			
			@Override
			public void success(String messageStr) {
				ToastUtil.toastShow(JNMyCollectionActivity.this, "删除成功");
				// Removing by index shifts every later entry down by one.
				myCollections.remove(position);
				mAdapter.notifyDataSetInvalidated();
				// Once the list is empty, the no-data image takes the list's place.
				lvCollections.setEmptyView(ivNodata);
				mAdapter.notifyDataSetChanged();
				// Tells the main view to refresh the user info, including the collection count.
				JNUtil.sendBroadcastUpDateMainView(JNMyCollectionActivity.this, "MAIN_UPDATE_USR_INFO", "UPDATE_COLLECTION_COUNT");

			}
			
			@Override
			public void localFaild(int messageInt) {
				
			}
			
			@Override
			public void endPost() {
				
			}
		});
	}

	
	private void getCollectionList() {
		JNConstants.mPostRequest.getCollectionList(""+page, new JNPostRequestCallBack() {
			
			@Override
			public void startPost() {
				// The blocking dialog only appears for the first load; refresh and load-more have
				// the list's own indicators, which the callbacks end with stopRefresh and
				// stopLoadMore.
				if(!dialog.isShowing()){
					if(isRefreshing||isLoading){
						
					}else{
						dialog.show();
					}
				}
				Log.i(">>>>>", "page:"+page);
				Log.i(">>>>>", "个数："+myCollections.size());
				Log.i(">>>>>", "isLoading："+isLoading);
				Log.i(">>>>>", "isRefreshing："+isRefreshing);
				
			}
			
			@Override
			public void serviceFaild(int messageInt, String messageStr) {
				// A failed load-more asks for the same page next time; the indicators and flags
				// are reset as on success.
				if (isLoading && page > 1) {
					page--;
				}
				lvCollections.stopLoadMore();
				lvCollections.stopRefresh();
				isRefreshing = false;
				isLoading = false;
			}
			
			@Override
			public void success(String messageStr) {
				//加载截止恢复标志
				lvCollections.stopLoadMore();
				lvCollections.stopRefresh();
				
				// Page 1 replaces the whole list, as after a refresh, while later pages are
				// appended to it.
				if(1 == page){
					myCollections.clear();
				}
				
				// Both flags are reset before parsing.
				isRefreshing = false;
				isLoading = false;
					
				try {
					JSONObject jo = new JSONObject(messageStr);
					JSONObject jData = jo.getJSONObject("data");
					JSONArray ja = jData.getJSONArray("fav_list");
					
					// getString throws if any key is missing. The catch then ends parsing: entries
					// added before the bad one stay in the list, but notifyDataSetChanged is
					// skipped.
					for(int i=0;i<ja.length();i++){
						JSONObject jCollection = (JSONObject)ja.get(i);
						MyCollection tempCollection = new MyCollection();
						tempCollection.setFav_id(jCollection.getString("fav_id"));
						tempCollection.setFav_member_id(jCollection.getString("fav_member_id"));
						tempCollection.setFav_type(jCollection.getString("fav_type"));
						tempCollection.setIs_expert(jCollection.getString("is_expert"));
						tempCollection.setFav_target_id(jCollection.getString("fav_target_id"));
						tempCollection.setCt(jCollection.getString("ct"));
						tempCollection.setReply_id(jCollection.getString("reply_id"));
						tempCollection.setReply_question_id(jCollection.getString("reply_question_id"));
						tempCollection.setReply_content(jCollection.getString("reply_content"));
						tempCollection.setReply_ct(jCollection.getString("reply_ct"));
						tempCollection.setReply_cer(jCollection.getString("reply_cer"));
						tempCollection.setMember_name(jCollection.getString("member_name"));
						tempCollection.setMember_logo(jCollection.getString("member_logo"));
						tempCollection.setMember_job(jCollection.getString("member_job"));
						tempCollection.setMember_company(jCollection.getString("member_company"));
						myCollections.add(tempCollection);
					}
					lvCollections.setEmptyView(ivNodata);
					mAdapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			
			}
			
			@Override
			public void localFaild(int messageInt) {
				// A local failure takes the same path as a service failure, so the page rollback
				// and flag reset still happen; the message string is passed as null.
				serviceFaild(messageInt, null);
			}
			
			@Override
			public void endPost() {
				// Dismisses the dialog only if startPost showed it, which happens only for a load
				// that was neither a refresh nor a load-more.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
	
}
