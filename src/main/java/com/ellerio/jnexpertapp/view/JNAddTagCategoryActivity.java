/*
 * Shows a screen for picking a user's "good at" tags, grouped under five fixed categories, and
 * sends the chosen tag ids to the server. onCreate fixes the category ids, initView binds the
 * widgets and the search list, and initData then loads the categories, tags and any preselected
 * ids and builds one checkbox per tag. Every check change, whether tapped directly or made from a
 * search result, goes through gotoCreateQuestionPage, which keeps seletedIds and jnTags in step
 * and returns to the category view. Submit joins the ids and calls setGoodAt, which on success
 * mirrors the selection into the local database and closes the screen.
 */
package com.ellerio.jnexpertapp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.entity.JNTagCategory;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.SystemUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.FixGridLayout;
import com.ellerio.jnexpertapp.view.widget.JNRelativeLayout;
import com.ellerio.jnexpertapp.view.widget.adapter.JNAddTagFilterAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNAddTagCategoryActivity extends JNMyActivity implements View.OnClickListener {
	private TextView tvSubmit;
	private TextView tvCancle;
	private TextView tvTitle;
	private ImageButton btn_Back;
	private LinearLayout layoutTagContainer;
	
	/**
	 * Categories keyed by id, so lookups by id are direct and iteration runs in ascending id
	 * order.
	 */
	private TreeMap<Integer,JNTagCategory> categoryTreeMap;
	/**
	 * Every tag checkbox that initData creates, each carrying its JNTag as the view tag, so a
	 * search result can be mapped back to its checkbox.
	 */
	private ArrayList<CheckBox> checkBoxes;
	/**
	 * Selected tag ids, kept index-aligned with jnTags; setGoodAt's success loop reads jnTags by
	 * the same index.
	 */
	private ArrayList<Integer> seletedIds;
	private ArrayList<JNTag> jnTags;
	
	private ImageView ivNoSearchData; 
	private JNRelativeLayout layout_search_tag_up;
	private JNRelativeLayout layout_search_tag_down;
	private JNRelativeLayout layout_search_tag_foot;
	private EditText et_tag_Search;
	private ImageButton btn_tag_search_clear;
	private ListView searchListView;
	private InputMethodManager mInputMethodManager;
	/**
	 * Raw search matches, which may hold duplicates when a tag appears in several categories.
	 */
	private ArrayList<JNTag> searchTagData = new ArrayList<JNTag>();
	/**
	 * Deduplicated matches backing the search adapter; the adapter holds this same list, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private ArrayList<JNTag> searchTags = new ArrayList<JNTag>();
	private JNAddTagFilterAdapter mJnAddTagFilterAdapter;
	
	/**
	 * All categories with their tags, used both to build the sections and as the source for text
	 * search.
	 */
	private Set<JNTagCategory> myAllTagCategory = new HashSet<JNTagCategory>();
	private ArrayList<Integer> categoryIds =new ArrayList<Integer>();
	
	private boolean isSearch = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_create_date_add_tag);
		// These five ids decide which categories are shown and in what order; a category missing
		// from the database has no entry in the tree map.
		categoryIds.clear();

		categoryIds.add(13);
		categoryIds.add(14);
		categoryIds.add(15);
		categoryIds.add(16);
		categoryIds.add(17);
		// initView must run first because initData writes to tvSubmit, btn_Back and
		// layoutTagContainer.
		this.initView();
		this.initData();
	}
	
	private void initData() {
		Intent intent = this.getIntent();
		// The caller passes preselected tag ids under the "SELECTTAGIDS" extra.
		seletedIds = intent.getIntegerArrayListExtra("SELECTTAGIDS");
		if (seletedIds == null) {
			seletedIds = new ArrayList<Integer>(); // opened without a selection
		}
		jnTags = new ArrayList<JNTag>();
		//通过tags的id获取tag
		if (seletedIds != null && seletedIds.size() != 0) {
			for (int seleteId : seletedIds) {
				if (JNConstants.databaseDao != null) {
					
					// Resolves each preselected id to its tag entity so jnTags matches seletedIds
					// index by index.
					jnTags.add(JNConstants.databaseDao.findTagById(seleteId));
				}
			}
		}

		// With no preselection the submit text is grey and the back button is disabled; otherwise
		// both are active with the highlight colour.
		if (seletedIds.size() == 0) {
			tvSubmit.setTextColor(Color.parseColor("#9e9e9e"));
			tvSubmit.setEnabled(true);
			btn_Back.setEnabled(false);
		} else {
			tvSubmit.setTextColor(Color.parseColor("#f65435"));
			tvSubmit.setEnabled(true);
			btn_Back.setEnabled(true);
		}
		
		// Falls back to the empty set created with the field when the database is absent or
		// returns null.
		if (JNConstants.databaseDao != null && JNConstants.databaseDao.getAllTag() != null) {
			myAllTagCategory = JNConstants.databaseDao.getAllTag();
		}
		categoryTreeMap = new TreeMap<Integer,JNTagCategory>();
		//按照ID从小到大给二级标签排序
		for (Iterator<JNTagCategory> iterator = myAllTagCategory.iterator(); iterator.hasNext();) {
			JNTagCategory category = iterator.next();
			categoryTreeMap.put(category.getId(), category);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each category title gets a 10dp top margin, converted to pixels for this screen.
		lp.topMargin = SystemUtil.dip2px2(this, 10);
		checkBoxes = new ArrayList<CheckBox>();
		for (int i = 0; i < categoryIds.size(); i++) {
			TextView tvcategory = (TextView) LayoutInflater.from(this).inflate(
					R.layout.item_tag_category, null);
			// Sections follow the order of categoryIds, not the sorted order of the tree map.
			final JNTagCategory tagCategory = categoryTreeMap.get(categoryIds.get(i));
			//设置标签文字前面的icon
			
			if (tagCategory.getId()==13) {
				// Each of the five category ids gets its own left icon; other ids get none.
				tvcategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_zhanlvzixun,
								0, 0, 0);
			}else if (tagCategory.getId()==14) {
				tvcategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_it,
								0, 0, 0);
			}else if (tagCategory.getId()==15) {
				tvcategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_huliangwangchanpin,
								0, 0, 0);
			}else if (tagCategory.getId()==16) {
				tvcategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_jishuyafa,
								0, 0, 0);
			}else if (tagCategory.getId()==17) {
				tvcategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_gongsiyunying,
								0, 0, 0);
			}
			tvcategory.setCompoundDrawablePadding(2);
			tvcategory.setTextColor(Color.WHITE);
			tvcategory.setLayoutParams(lp);
			tvcategory.setText(tagCategory.getName());
			
			FixGridLayout gridLayout = new FixGridLayout(this);
			List<JNTag> tags = null;
			if (JNConstants.databaseDao != null) {
				tags =JNConstants.databaseDao.getTagsbyCategoryId(tagCategory.getId());
			}
			// Each category's tags are laid out in their own grid added right under the category
			// title.
			gridLayout.removeAllViews();
			for (final JNTag tag : tags) {
				CheckBox check_tag = (CheckBox) LayoutInflater.from(this).inflate(
						R.layout.item_tag, null);
				check_tag.setTag(tag);
				checkBoxes.add(check_tag);
				check_tag.setGravity(Gravity.CENTER);
				check_tag.setText(tag.getName());
				gridLayout.addView(check_tag);
				
				// Preselected tags start checked in red; the listener is attached afterwards so
				// these initial setChecked calls do not trigger gotoCreateQuestionPage.
				if (jnTags.contains(tag)) {
					check_tag.setChecked(true);
					check_tag.setTextColor(Color.RED);
				}else{
					check_tag.setChecked(false);
					check_tag.setTextColor(Color.GRAY);
				}
				check_tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							buttonView.setTextColor(Color.RED);
						} else {
							buttonView.setTextColor(Color.GRAY);
						}
						// Fires only on a real state change, and updates the selection lists
						// whether the change came from a tap or from the search list.
						gotoCreateQuestionPage(tag);
					}
				});
				
			}
			layoutTagContainer.addView(tvcategory);
			layoutTagContainer.addView(gridLayout);
		}
	}
	
	private void initView() {
		// The adapter is created with searchTags, so later changes to that list show up after
		// notifyDataSetChanged.
		mJnAddTagFilterAdapter = new JNAddTagFilterAdapter(this, searchTags);
		layoutTagContainer = (LinearLayout)this.findViewById(R.id.layout_tags_container);
		btn_Back = (ImageButton)this.findViewById(R.id.add_tag_title_bar_cancle);
		tvSubmit = (TextView)this.findViewById(R.id.add_tag_submit);
		tvTitle = (TextView)this.findViewById(R.id.add_tag_title_bar_title);
		
		layout_search_tag_up = (JNRelativeLayout)this.findViewById(R.id.add_tag_text_rel);
		layout_search_tag_down = (JNRelativeLayout)this.findViewById(R.id.add_tag_edittext_rel);
		layout_search_tag_foot = (JNRelativeLayout)this.findViewById(R.id.add_tag_text_index);
		et_tag_Search = (EditText)this.findViewById(R.id.add_tag_edittext);
		btn_tag_search_clear = (ImageButton)this.findViewById(R.id.add_tag_edittext_clear);
		searchListView = (ListView)this.findViewById(R.id.add_tag_listview_filter_tag);
		// Over-scroll glow is turned off for the search result list.
		searchListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		ivNoSearchData = (ImageView) this.findViewById(R.id.add_tag_listview_noresult_title);
		tvCancle = (TextView) this.findViewById(R.id.add_tag_cancle);
		
		tvSubmit.setOnClickListener(this);
		btn_Back.setOnClickListener(this);
		layout_search_tag_up.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		btn_tag_search_clear.setOnClickListener(this);
		et_tag_Search.addTextChangedListener(new addTagEditTextWatcher());
		searchListView.setAdapter(mJnAddTagFilterAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JNTag tag = searchTags.get(position);
				if (tag != null) {
					isSearch = true;
					for (CheckBox checkBox : checkBoxes) {
						// Finds the checkbox for the tapped result; flipping its checked state
						// fires its listener, which updates the selection and closes the search
						// panel.
						if (tag.equals(checkBox.getTag())) {
							// The new state is the opposite of current membership in jnTags, so
							// tapping a selected result deselects it.
							if (jnTags.contains(tag)) {
								checkBox.setChecked(false);
								checkBox.setTextColor(Color.GRAY);
							} else {
								checkBox.setChecked(true);
								checkBox.setTextColor(Color.RED);
							}
							break;
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btn_Back) {
			
			this.onBackPressed();
		}else if(tvSubmit == v){
			//发送请求到网络申请设置，若成功则更新本地显示。
			tvSubmit.setEnabled(false);
			StringBuilder sbids = new StringBuilder();
			// Joins the ids with commas, for example [3, 7, 12] becomes "3,7,12"; an empty
			// selection gives an empty string.
			for (int i=0;i<seletedIds.size();i++) {
				sbids.append(seletedIds.get(i));
				if (i!=seletedIds.size()-1) {
					sbids.append(",");
				}
			}
			setGoodAt("member_goodat_tags",sbids.toString());
		}else if(layout_search_tag_up == v){
			// Opening search swaps the category view for the result list and shows the keyboard on
			// the search field.
			layout_search_tag_up.setVisibility(View.INVISIBLE);
			layout_search_tag_down.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.VISIBLE);
			layoutTagContainer.setVisibility(View.GONE);
			this.softKeyBoradStat(true);
		}else if(btn_tag_search_clear == v || tvCancle == v){
			// Clearing or cancelling resets the text, which also clears the results, and restores
			// the category view.
			layout_search_tag_down.setVisibility(View.INVISIBLE);
			layout_search_tag_up.setVisibility(View.VISIBLE);
			et_tag_Search.setText("");
			searchListView.setVisibility(View.GONE);
			layoutTagContainer.setVisibility(View.VISIBLE);
			this.softKeyBoradStat(false);
		}
	}
	/**
	 * 
	 * @Title: softKeyBoradStat
	 * @Description:软键盘开起关闭的动作 
	 * @param isShow 是否显示软键盘 
	 */
	private void softKeyBoradStat(boolean isShow){
		if (mInputMethodManager == null) {
			// The input method manager is looked up on first use and cached.
			mInputMethodManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (isShow) {
			et_tag_Search.requestFocus();
			// Focus is requested first so the toggled keyboard types into the search field.
			mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}else {
			// Hiding uses the search field's window token, so it works whatever view currently has
			// focus.
			mInputMethodManager.hideSoftInputFromWindow(et_tag_Search.getWindowToken(), 0);
		}
	}
	private void gotoCreateQuestionPage(JNTag tag) {
		if (tag == null) {
			// A null tag closes the screen without touching the selection.
			this.finish();
		}else {
			// A tag already selected is removed from both lists; otherwise its id and entity are
			// appended together, keeping the lists aligned.
			if (seletedIds.contains(tag.getId())){
				for (int i = 0; i < jnTags.size(); i++) {
					if (seletedIds.get(i) == tag.getId()) {
						seletedIds.remove(i);
					}
					if (jnTags.get(i).getId() == tag.getId()) {
						if (JNConstants.databaseDao != null) {
							jnTags.remove(i);
						}
					}
				}
			} else {
				seletedIds.add(tag.getId());
				jnTags.add(tag);
				if (JNConstants.databaseDao != null) {
				}
			}
			
			// Submit and back are enabled only while at least one tag is selected.
			if (jnTags.size() == 0) {
				tvSubmit.setTextColor(Color.parseColor("#9e9e9e"));
				tvSubmit.setEnabled(false);
				btn_Back.setEnabled(false);
			} else {
				tvSubmit.setTextColor(Color.parseColor("#f65435"));
				tvSubmit.setEnabled(true);
				btn_Back.setEnabled(true);
			}

			if (isSearch) {
			}
			// Every selection change also leaves search mode, so picking a result returns the user
			// to the category grids.
			layout_search_tag_down.setVisibility(View.INVISIBLE);
			layout_search_tag_up.setVisibility(View.VISIBLE);
			et_tag_Search.setText("");
			searchListView.setVisibility(View.GONE);
			layoutTagContainer.setVisibility(View.VISIBLE);
			this.softKeyBoradStat(false);
		}
		
	}
	/**
	 * 设置擅长
	 * @param jsonKey
	 * @param jsonValue
	 */
	private void setGoodAt(String jsonKey ,final String jsonValue){
		// Sends the key and comma-joined ids to the user info update; local storage changes only
		// in the success callback.
		JNConstants.mPostRequest.updateUserInfo(jsonKey,jsonValue, new JNPostRequestCallBack() {
			@Override
			public void success(String respons) {
				try {
					// The response is parsed only as a JSON check; a parse failure is printed and
					// the success path continues.
					new JSONObject(respons);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (JNConstants.databaseDao != null) {
					for (int i = 0; i < seletedIds.size(); i++) {
						// Saves every selected tag as a good-at tag, reading jnTags by the same
						// index as seletedIds.
						JNConstants.databaseDao.saveUserGoodAtTag(jnTags.get(i));
					}
					
					// Then removes stored good-at tags whose ids are no longer selected, so the
					// local table ends up matching the submitted selection.
					ArrayList<JNTag> goodats = (ArrayList<JNTag>) JNConstants.databaseDao.getAllGoodAtTag();
					if (goodats != null) {
						for (JNTag tag : goodats) {
							if (!seletedIds.contains(tag.getId())) {
								JNConstants.databaseDao.delUserGoodAtTag(tag);
							}
						}
					}
				}
				ToastUtil.toastShow(JNAddTagCategoryActivity.this, "设置成功");
				// Tells other screens to refresh the user info after the update, before this
				// screen closes.
				JNUtil.sendBroadcastUpDateMainView(JNAddTagCategoryActivity.this, "MAIN_UPDATE_USR_INFO", "UPDATE_DRAFT");
				JNAddTagCategoryActivity.this.finish();
			}
			
			@Override
			public void startPost() {
			}
			
			@Override
			public void serviceFaild(int errorCode, String errorMsg) {
				// On a server error the screen stays open with the selection unchanged; endPost
				// still re-enables submit.
				ToastUtil.toastShow(JNAddTagCategoryActivity.this, "对不起,设置出现故障");
			}
			
			@Override
			public void localFaild(int errorCode) {
			}
			
			@Override
			public void endPost() {
				tvSubmit.setEnabled(true);
			}
		});
	}
	/**
	 * 获取所有分类及其标签
	 */
	private void getTags() {
		// Fetches every category with its tags, storing each in the database and in
		// myAllTagCategory as it is parsed.
		JNConstants.mPostRequest.getCategoryAndTag(new JNPostRequestCallBack() {
			@Override
			public void success(String respons) {
				try {
					JSONObject respJson = new JSONObject(respons);
					JSONObject data = respJson.getJSONObject("data");
					JSONArray categoryListJson = data.getJSONArray("category");
					// Each category object supplies category_id and category_name plus a "tag"
					// array of full tag records.
					for (int i = 0; i < categoryListJson.length(); i++) {
						JSONObject categoryJson = (JSONObject) categoryListJson.get(i);
						JNTagCategory jc = new JNTagCategory();
						jc.setId(categoryJson.getInt("category_id"));
						jc.setName(categoryJson.getString("category_name"));
						if (JNConstants.databaseDao != null) {
							JNConstants.databaseDao.saveCategory(jc);
						}
						
						JSONArray taglist = categoryJson.getJSONArray("tag");
						for (int j = 0; j < taglist.length(); j++) {
							JSONObject tag = (JSONObject) taglist.get(j);
							JNTag mTag = new JNTag();
							mTag.setId(tag.getInt("tag_id"));
							mTag.setLevel(tag.getInt("tag_level"));
							mTag.setParentId(tag.getInt("tag_parent_id"));
							mTag.setCategoryId(tag.getInt("tag_category_id"));
							mTag.setName(tag.getString("tag_name"));
							mTag.setOrder(tag.getInt("tag_order"));
							mTag.setCt(tag.getLong("ct"));
							mTag.setCer(tag.getInt("cer"));
							mTag.setUt(tag.getInt("ut"));
							mTag.setUer(tag.getInt("uer"));
							mTag.setDel(tag.getInt("del"));
							
							jc.addTag(mTag);
							if (JNConstants.databaseDao != null) {
								JNConstants.databaseDao.saveTag(mTag);
							}
						}
						// A category is added to the set only after all of its tags are parsed; a
						// JSONException stops parsing at that point, keeping the categories
						// already added.
						myAllTagCategory.add(jc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void startPost() {
				
			}
			
			@Override
			public void serviceFaild(int errorCode, String errorMsg) {
				
				if (JNConstants.databaseDao != null) {
					// On a server or local failure the set is reloaded from the database,
					// replacing anything parsed so far.
					myAllTagCategory = JNConstants.databaseDao.getAllTag();
				}
			}
			
			@Override
			public void localFaild(int errorCode) {
				
				if (JNConstants.databaseDao != null) {
					myAllTagCategory = JNConstants.databaseDao.getAllTag();
				}
				
			}
			
			@Override
			public void endPost() {
			}
		});
		
	}
			
	/**
	 * @ClassName: addTagEditTextWatcher
	 * @Description:文本输入变化记录监听 
	 */
	class addTagEditTextWatcher implements TextWatcher {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Matching is case-insensitive substring search, for example input "Ja" becomes "ja"
			// and matches a tag named "Java".
			String inputValue = et_tag_Search.getText().toString().toLowerCase();
			String name;
			int counts = et_tag_Search.getText().length();
			// Both lists are emptied on every change, so results always reflect the full current
			// text.
			searchTagData.clear();
			searchTags.clear();
			if (counts > 0) {
				for (JNTagCategory category : myAllTagCategory) {
					for (JNTag mTag :category.getTag()) {
						name = mTag.getName().toLowerCase();
						if (!StringUtil.isEmpty(name)&&name.contains(inputValue)) {
							searchTagData.add(mTag);
						}
					}
				}
				
				// Duplicates are removed before display, and tags in both the results and jnTags
				// are marked selected so the adapter can show them that way.
				searchTags.addAll(JNUtil.delRepeatElements(searchTagData));
				ArrayList<JNTag> tags =JNUtil.getIntersection(searchTags, jnTags);
				for (int i = 0; i < tags.size(); i++) {
					int index = searchTags.indexOf(tags.get(i));
					if (index >= 0) {
						searchTags.get(index).setIsSelected(1);
					}
				}
				mJnAddTagFilterAdapter.notifyDataSetChanged();
				
				// The no-result image depends on the raw match count, which is zero exactly when
				// the deduplicated list is empty.
				if (searchTagData.size() <= 0) {
					ivNoSearchData.setVisibility(View.VISIBLE);
				} else {
					ivNoSearchData.setVisibility(View.GONE);
				}
			} else {
				// With empty input the no-result image is hidden.
				ivNoSearchData.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
