/*
 * Lets the user pick up to three tags for a new question and returns the chosen tags to the
 * calling activity. Tag ids preselected by the caller arrive in the SELECTTAGIDS extra and are
 * resolved through JNConstants.databaseDao into tag objects, and categories 13 to 17 are then
 * drawn as headed grids of check boxes. A tag can be toggled in a grid, or by typing in the search
 * box and tapping a match, which toggles the same grid check box. Accepted toggles go through
 * gotoCreateQuestionPage, which keeps seletedIds and jnTags in step and returns the screen to grid
 * mode. Submitting hands jnTags back under JNTAGOBJECT with RESULT_OK.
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
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, submit, search-open, search-clear and cancel controls;
 * onClick forwards to the base class before checking which one was hit.
 */
public class JNAddTagCreateQuestionActivity extends JNMyActivity implements
        View.OnClickListener {
    /**
     * Filled in initData from databaseDao.getAllTag(), and used by the search watcher as the full
     * set of tags to match against.
     */
    private Set<JNTagCategory> myAllTagCategory;// 所有类别及其数据
    private TreeMap<Integer, JNTagCategory> categoryTreeMap;
    private LinearLayout layoutTagContainer;
    private ImageButton btn_Back, btn_tag_search_clear;
    private TextView tvSubmit, tvTitle;
    /**
     * Ids of the selected tags, kept parallel to jnTags: gotoCreateQuestionPage adds to and
     * removes from both together, and the removal loops index both lists with the same i.
     */
    private ArrayList<Integer> seletedIds;
    /**
     * Selected tag objects; their count drives every three-tag limit check, and this list is what
     * submit returns.
     */
    private ArrayList<JNTag> jnTags;
    private JNRelativeLayout layout_search_tag_up, layout_search_tag_down,
            layout_search_tag_foot;
    private EditText et_tag_Search;
    private ListView searchListView;
    private JNAddTagFilterAdapter mJnAddTagFilterAdapter;
    /**
     * Raw matches for the current search text before JNUtil.delRepeatElements runs; its size
     * decides whether the no-result image shows.
     */
    private ArrayList<JNTag> searchTagData = new ArrayList<JNTag>();
    /**
     * The list the filter adapter was built with, so the watcher refills this same instance and
     * then notifies the adapter; click positions index into it.
     */
    private ArrayList<JNTag> searchTags = new ArrayList<JNTag>();
    private ImageView ivNoSearchData;
    private TextView tvCancle;
    private InputMethodManager mInputMethodManager;
    /**
     * Set to true by any search-result tap that finds a tag; nothing in this class sets it back to
     * false.
     */
    private boolean isSearch = false;
    /**
     * Fixed display order of the category sections; initData draws one header and one grid per
     * entry, in this order.
     */
    private ArrayList<Integer> categoryIds = new ArrayList<Integer>();
    /**
     * Every tag check box built by initData, across all categories, so a search result can find
     * its box by comparing the JNTag stored with setTag.
     */
    private ArrayList<CheckBox> checkBoxes;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_question_add_tag);
        // Clearing before adding keeps the list at exactly these five ids.
        categoryIds.clear();
        categoryIds.add(13);
        categoryIds.add(14);
        categoryIds.add(15);
        categoryIds.add(16);
        categoryIds.add(17);
        // initView must run first, because initData writes to tvSubmit and adds views to
        // layoutTagContainer, both looked up there.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // May be null when the caller passes no extra; that case and an empty list both fall to
        // the else branch, which swaps in a fresh list so later add and contains calls have
        // something to work on.
        seletedIds = intent.getIntegerArrayListExtra("SELECTTAGIDS");
        jnTags = new ArrayList<JNTag>();
        if (seletedIds != null && seletedIds.size() != 0) {
            // 遍历选中的ids
            for (int seleteId : seletedIds) {
                // Each id is turned into a tag through the database; with no database the ids are
                // kept but jnTags stays empty.
                if (JNConstants.databaseDao != null)
                    jnTags.add(JNConstants.databaseDao.findTagById(seleteId));
            }
        } else
            seletedIds = new ArrayList<Integer>();

        // Submit is greyed and disabled until at least one tag is selected; gotoCreateQuestionPage
        // repeats this check after every change.
        if (seletedIds.size() == 0) {
            tvSubmit.setTextColor(Color.parseColor("#9e9e9e"));
            tvSubmit.setEnabled(false);
        } else {
            tvSubmit.setTextColor(Color.parseColor("#f65435"));
            tvSubmit.setEnabled(true);
        }

        if (JNConstants.databaseDao != null
                && JNConstants.databaseDao.getAllTag() != null)
            myAllTagCategory = JNConstants.databaseDao.getAllTag();
        // Keyed by category id so each section can be looked up by the ids in categoryIds.
        categoryTreeMap = new TreeMap<Integer, JNTagCategory>();
        for (JNTagCategory tc : myAllTagCategory) {
            categoryTreeMap.put(tc.getId(),tc);
        }
        // One LayoutParams instance with a top margin is shared by every category header.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = SystemUtil.dip2px2(this, 10);

        checkBoxes = new ArrayList<>();
        for (int i = 0; i < categoryIds.size(); i++) {
            // 初始化大分类的显示
            TextView tvcategory = (TextView) LayoutInflater.from(this).inflate(
                    R.layout.item_tag_category, null);
            // Every id in categoryIds must exist in the map. get() returns null for a missing id,
            // and the next line dereferences the result.
            JNTagCategory tagCategory = categoryTreeMap.get(categoryIds.get(i));
            // The icon is picked by category id; the five branches match the five ids in
            // categoryIds.
            if (tagCategory.getId() == 13) {
                tvcategory.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.tag_zhanlvzixun, 0, 0, 0);
            } else if (tagCategory.getId() == 14) {
                tvcategory.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.tag_it, 0, 0, 0);
            } else if (tagCategory.getId() == 15) {
                tvcategory.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.tag_huliangwangchanpin, 0, 0, 0);
            } else if (tagCategory.getId() == 16) {
                tvcategory.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.tag_jishuyafa, 0, 0, 0);
            } else if (tagCategory.getId() == 17) {
                tvcategory.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.tag_gongsiyunying, 0, 0, 0);
            }
            tvcategory.setCompoundDrawablePadding(2);
            tvcategory.setGravity(Gravity.CENTER);
            tvcategory.setTextColor(Color.WHITE);
            tvcategory.setLayoutParams(lp);
            tvcategory.setText(tagCategory.getName());

            // 初始化小分类的数据
            FixGridLayout gridLayout = new FixGridLayout(this);
            List<JNTag> tags = null;
            if (JNConstants.databaseDao != null) {
                tags = JNConstants.databaseDao
                        .getTagsbyCategoryId(tagCategory.getId());
            }
            gridLayout.removeAllViews();
            for (final JNTag tag : tags) {
                // Each tag gets its own check box carrying the JNTag as its view tag, which the
                // search click handler later matches with equals.
                final CheckBox check_tag = (CheckBox) LayoutInflater.from(this)
                        .inflate(R.layout.item_tag, null);
                check_tag.setTag(tag);
                checkBoxes.add(check_tag);
                check_tag.setGravity(Gravity.CENTER);
                check_tag.setText(tag.getName());
                gridLayout.addView(check_tag);
                // The initial state follows membership in jnTags, which uses JNTag equality. It is
                // set before the listener is attached, so preselected boxes do not call
                // gotoCreateQuestionPage.
                if (jnTags.contains(tag)) {
                    check_tag.setChecked(true);
                    check_tag.setTextColor(Color.RED);
                } else {
                    check_tag.setChecked(false);
                    check_tag.setTextColor(Color.GRAY);
                }
                check_tag
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView, boolean isChecked) {
                                // The size is read before this change is recorded. With fewer than
                                // three selected, any toggle is accepted and
                                // gotoCreateQuestionPage adds or removes the tag. Example: with
                                // two selected, checking a third comes here and jnTags grows to
                                // three.
                                if (jnTags.size() <= 3) {
                                    if (jnTags.size() != 3) {
                                        if (isChecked) {
                                            buttonView
                                                    .setTextColor(Color.RED);
                                        } else {
                                            buttonView
                                                    .setTextColor(Color.GRAY);
                                        }
                                        gotoCreateQuestionPage(tag);
                                    } else if (jnTags.size() == 3) {

                                        // At exactly three, checking a new box is undone with a
                                        // toast. Unchecking a selected box removes it from both
                                        // lists right here, without gotoCreateQuestionPage, so the
                                        // submit button and search view are left untouched.
                                        if (isChecked) {
                                            ToastUtil.toastShow(
                                                    JNAddTagCreateQuestionActivity.this,
                                                    "最多选择三个!");
                                            buttonView.setTextColor(Color.GRAY);
                                            // Changing the state fires this listener again with
                                            // isChecked false, which enters the removal branch
                                            // below; the refused tag was never added, so it is not
                                            // found there.
                                            buttonView.setChecked(false);
                                        } else {
                                            // Walks both lists with one index, relying on
                                            // seletedIds and jnTags holding the same ids in the
                                            // same order.
                                            for (int i = 0; i < jnTags.size(); i++) {
                                                if (seletedIds.get(i) == tag.getId()) {
                                                    seletedIds.remove(i);
                                                }
                                                if (jnTags.get(i).getId() == tag
                                                        .getId()) {
                                                    jnTags.remove(i);
                                                }
                                            }
                                            buttonView.setTextColor(Color.GRAY);
                                            buttonView.setChecked(false);
                                        }

                                    }
                                } else {
                                    // More than three selected: the change is reverted and the
                                    // limit toast is shown.
                                    buttonView.setChecked(false);
                                    ToastUtil.toastShow(JNAddTagCreateQuestionActivity.this, "最多选择三个!");
                                    buttonView.setTextColor(Color.GRAY);
                                }
                            }
                        });
            }
            layoutTagContainer.addView(tvcategory);
            layoutTagContainer.addView(gridLayout);
        }
    }

    private void initView() {
        // The adapter is given searchTags itself, not a copy, so the watcher's in-place edits
        // appear after notifyDataSetChanged.
        mJnAddTagFilterAdapter = new JNAddTagFilterAdapter(this, searchTags);
        layoutTagContainer = (LinearLayout) findViewById(R.id.layout_tags_container);
        btn_Back = (ImageButton) findViewById(R.id.add_tag_title_bar_cancle);
        tvSubmit = (TextView) findViewById(R.id.add_tag_submit);
        tvTitle = (TextView) findViewById(R.id.add_tag_title_bar_title);

        layout_search_tag_up = (JNRelativeLayout) findViewById(R.id.add_tag_text_rel);
        layout_search_tag_down = (JNRelativeLayout) findViewById(R.id.add_tag_edittext_rel);
        layout_search_tag_foot = (JNRelativeLayout) findViewById(R.id.add_tag_text_index);
        et_tag_Search = (EditText) findViewById(R.id.add_tag_edittext);
        btn_tag_search_clear = (ImageButton) findViewById(R.id.add_tag_edittext_clear);
        searchListView = (ListView) findViewById(R.id.add_tag_listview_filter_tag);
        searchListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        ivNoSearchData = (ImageView) findViewById(R.id.add_tag_listview_noresult_title);
        tvCancle = (TextView) findViewById(R.id.add_tag_cancle);

        tvSubmit.setOnClickListener(this);
        btn_Back.setOnClickListener(this);
        layout_search_tag_up.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        btn_tag_search_clear.setOnClickListener(this);
        // Every edit of the search box rebuilds the result list through addTagEditTextWatcher.
        et_tag_Search.addTextChangedListener(new addTagEditTextWatcher());
        searchListView.setAdapter(mJnAddTagFilterAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes searchTags, the list the adapter shows.
                final JNTag tag = searchTags.get(position);
                if (tag == null) {
                    return;
                }else{
                    isSearch = true;
                    // The tag is matched to its grid check box by equals. Toggling that box fires
                    // the box's own listener, which records the change and leaves search mode.
                    for (final CheckBox check_tag : checkBoxes) {
                        if (tag.equals(check_tag.getTag())) {
                            if(jnTags.size() > 3) {
                                ToastUtil.toastShow(JNAddTagCreateQuestionActivity.this, "最多选择三个!");
                                return;
                            }
                            // Below three, a tap unchecks a selected tag or checks an unselected
                            // one. At exactly three, even a selected tag gets the limit toast, so
                            // deselecting at the limit has to be done in the grid.
                            if (jnTags.size() != 3) {
                                if (jnTags.contains(tag)) {
                                    tag.setIsSelected(0);
                                    check_tag.setChecked(false);
                                    check_tag.setTextColor(Color.GRAY);
                                } else {
                                    tag.setIsSelected(1);
                                    check_tag.setChecked(true);
                                    check_tag.setTextColor(Color.RED);
                                }
                                return;
                            } else if (jnTags.size() == 3) {
                                ToastUtil.toastShow(JNAddTagCreateQuestionActivity.this, "最多选择三个!");
                                return;
                            }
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
            onBackPressed();
        } else if (tvSubmit == v) {
            Intent i = new Intent();
            // The selected JNTag objects go back as a parcelable list under JNTAGOBJECT; the ids
            // in seletedIds are not returned.
            i.putParcelableArrayListExtra("JNTAGOBJECT", jnTags);
            setResult(RESULT_OK, i);
            finish();
        } else if (layout_search_tag_up == v) {

            // Search mode and grid mode exclude each other: this branch and the next swap the same
            // four views in opposite directions.
            layout_search_tag_up.setVisibility(View.INVISIBLE);
            layout_search_tag_down.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.VISIBLE);
            layoutTagContainer.setVisibility(View.GONE);
            softKeyBoradStat(true);
        } else if (btn_tag_search_clear == v || tvCancle == v) {
            layout_search_tag_down.setVisibility(View.INVISIBLE);
            layout_search_tag_up.setVisibility(View.VISIBLE);
            // Clearing the text fires the watcher, which empties both search lists for zero-length
            // input.
            et_tag_Search.setText("");
            searchListView.setVisibility(View.GONE);
            layoutTagContainer.setVisibility(View.VISIBLE);
            softKeyBoradStat(false);
        }

    }

    /**
     * Shows or hides the soft keyboard for the search box; the InputMethodManager is fetched on
     * first use and cached in the field.
     */
    private void softKeyBoradStat(boolean isShow) {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getBaseContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (isShow) {
            // Focus moves to the search box first so the forced keyboard types into it.
            et_tag_Search.requestFocus();
            mInputMethodManager.toggleSoftInput(0,
                    InputMethodManager.SHOW_FORCED);
        } else
            mInputMethodManager.hideSoftInputFromWindow(
                    et_tag_Search.getWindowToken(), 0);
    }

    /**
     * Toggles tag in the selection: a selected id is removed from both seletedIds and jnTags and
     * the tag's isSelected flag cleared, otherwise the tag is appended to both. It then updates
     * submit and back and returns to grid mode with the keyboard hidden. A null tag closes the
     * activity with no result set here.
     */
    private void gotoCreateQuestionPage(JNTag tag) {
        if (tag == null) {
            finish();
            return;
        }
        // Whether the tag is selected is decided by its id in seletedIds, and removal from jnTags
        // also compares ids, so a different JNTag instance with the same id is still removed.
        if (seletedIds.contains(tag.getId())) {

            for (int i = 0; i < jnTags.size(); i++) {
                if (seletedIds.get(i) == tag.getId()) {
                    seletedIds.remove(i);
                }
                if (jnTags.get(i).getId() == tag.getId()) {
                    jnTags.remove(i);
                    tag.setIsSelected(0);
                }
            }
        } else {
            seletedIds.add(tag.getId());
            jnTags.add(tag);
        }
        // With nothing selected, both submit and the title-bar back button are disabled; the first
        // selection enables them again.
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
        // Same view swap as the cancel branch of onClick. It runs after every accepted toggle, so
        // a selection made from search results lands back on the grid.
        layout_search_tag_down.setVisibility(View.INVISIBLE);
        layout_search_tag_up.setVisibility(View.VISIBLE);
        et_tag_Search.setText("");
        searchListView.setVisibility(View.GONE);
        layoutTagContainer.setVisibility(View.VISIBLE);
        softKeyBoradStat(false);
    }

    /**
     * 获取标签列表
     **/
    private void getTags() {
        // Asks the server for categories and their tags. The body must hold data.category, an
        // array of objects each with category_id, category_name and a tag array whose fields are
        // copied into a JNTag. Each category and tag is saved through databaseDao when it exists,
        // and each parsed category is added to myAllTagCategory.
        JNConstants.mPostRequest.getCategoryAndTag(new JNPostRequestCallBack() {

            @Override
            public void success(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    json = json.getJSONObject("data");
                    JSONArray categoryListJson = json.getJSONArray("category");
                    for (int i = 0; i < categoryListJson.length(); i++) {
                        JSONObject categoryJson = (JSONObject) categoryListJson
                                .get(i);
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
                        myAllTagCategory.add(jc);
                    }
                } catch (JSONException e) {
                    // A JSON error stops parsing at that point; categories already added stay in
                    // myAllTagCategory, and rows already saved stay in the database.
                    e.printStackTrace();
                }
            }

            @Override
            public void startPost() {
            }

            @Override
            public void serviceFaild(int errorCode, String msg) {
                // On a server or local failure, the in-memory set is replaced with the database
                // copy.
                if (JNConstants.databaseDao != null) {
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
     * Recomputes the search results on every text change; beforeTextChanged and afterTextChanged
     * do nothing.
     */
    class addTagEditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the whole box rather than s and lowercases it so matching ignores case.
            // Example: typing Java gives java, which matches a tag named JavaScript because
            // javascript contains java.
            String inputValue = et_tag_Search.getText().toString()
                    .toLowerCase();
            int counts = et_tag_Search.getText().length();
            searchTagData.clear();
            searchTags.clear();
            // Empty input leaves both lists cleared and hides the no-result image.
            if (counts > 0) {
                for (JNTagCategory category : myAllTagCategory) {
                    for (JNTag mTag : category.getTag()) {
                        String name = mTag.getName().toLowerCase();
                        if (!StringUtil.isEmpty(name) && name.contains(inputValue)) {
                            searchTagData.add(mTag);
                        }
                    }
                }
                searchTags.addAll(JNUtil.delRepeatElements(searchTagData));
                // Results that are also in jnTags, as JNUtil.getIntersection returns them, get
                // isSelected set to 1 on the matching instance in searchTags, found with indexOf.
                ArrayList<JNTag> tags = JNUtil.getIntersection(searchTags, jnTags);
                for (int i = 0; i < tags.size(); i++) {
                    if(searchTags.contains(tags.get(i))) {
                        searchTags.get(searchTags.indexOf(tags.get(i))).setIsSelected(1);
                    }
                }
                mJnAddTagFilterAdapter.notifyDataSetChanged();
                // The no-result image depends on searchTagData, the list before delRepeatElements
                // runs.
                if (searchTagData.size() <= 0) {
                    ivNoSearchData.setVisibility(View.VISIBLE);
                } else {
                    ivNoSearchData.setVisibility(View.GONE);
                }
            } else {
                ivNoSearchData.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
