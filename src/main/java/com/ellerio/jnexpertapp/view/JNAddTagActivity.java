/*
 * Lets the user pick tags from categories and either hands the chosen tags back to the calling
 * screen or sends their IDs to the server. onCreate runs initData, which reads the intent extras
 * and the selected tags, then initView, which binds views, loads stored categories and starts the
 * bundled tag page in a WebView, then initListener. Once the page loads, the categories and
 * selected IDs are passed to it through JavaScript calls, and the page reports each tap back
 * through a confirm dialog. Taps in the page and in the search result list both go through
 * gotoCreateQuestionPage, which toggles a tag in the shared selection state and updates the
 * database and buttons. Submitting either returns the tag list as the activity result or posts the
 * comma-joined IDs.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.entity.JNTagCategory;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JNRelativeLayout;
import com.ellerio.jnexpertapp.view.widget.adapter.JNAddTagFilterAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNAddTagActivity extends JNMyActivity implements View.OnClickListener {


    /**
     * Intent value that, like the my-info value, shows the footer and title and makes submit post
     * the selection to the server instead of returning it.
     */
    public static final String FROM_ADVISE_PAGE_FORCE_ADD_TAG = "FROM_ADVISE_PAGE_FORCE_ADD_TAG";

    private WebView mWebView;
	/**
	 * Single preselected tag ID from the "SELECTTAGID" extra, -1 when absent; it is passed to the
	 * search adapter's updataView.
	 */
	private int		selectTagId;


    /**
     * IDs of the selected tags, sent to the page on load and joined for the server on submit; kept
     * in step with jnTags by gotoCreateQuestionPage.
     */
    private ArrayList<Integer> seletedIds;
    /**
     * Tag objects for the selection; its size decides whether submit and back are enabled, and it
     * is the list returned as the activity result.
     */
    private ArrayList<JNTag>   jnTags;

    private JNAddTagFilterAdapter mJnAddTagFilterAdapter;

    /**
     * Categories with their tags, from the database or the server; the search watcher scans it and
     * changeArrayDateToJson turns it into showTagJson.
     */
    private Set<JNTagCategory> myAllTagCategory = new HashSet<JNTagCategory>();
    /**
     * JSON passed to the page's loadData; stays null until a category set has been converted,
     * which getTags uses to tell that nothing was stored.
     */
    private String showTagJson;


    /**
     * Decides the submit behaviour; compared against the my-info value and
     * FROM_ADVISE_PAGE_FORCE_ADD_TAG, and any other value returns the tags as the activity result.
     */
    private String from = "1";


    private JNRelativeLayout      layout_search_tag_up;
    private JNRelativeLayout      layout_search_tag_down;
    private JNRelativeLayout      layout_search_tag_foot;
    private EditText 	      tag_et_Search;
    /**
     * Every tag whose name matched the search text, before duplicates are removed.
     */
    private ArrayList<JNTag>     searchTagData = new ArrayList<JNTag>();
    private ImageButton           btn_tag_search_clear;
    private ListView                 searchListView;
    private TextView                 tvSubmit;
    private TextView                 tvCancle;
    private ImageButton              btn_Back;
    private ImageView                ivNoSearchData;
    private Handler mHandler;
    private InputMethodManager 	  mInputMethodManager;
    private Dialog dialog;

    private TextView	tvTitle;

    /**
     * Deduplicated matches shown in the list; the adapter was built on this list, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<JNTag>     searchTags = new ArrayList<JNTag>();
    /**
     * True when the last toggle came from the search list, so gotoCreateQuestionPage reloads the
     * page to show the change.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the application object.
        JNApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_add_tag);
        // initData must run first because initView reads from and seletedIds, and initListener
        // needs the views that initView binds.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        dialog = DialogUtil.getLoadingDialog(this);
        Intent   intent  = getIntent();
        selectTagId      = intent.getIntExtra("SELECTTAGID",-1);
        // May be null or empty; both are replaced by a new empty list below, so later code can use
        // seletedIds without a null check.
        seletedIds       = intent.getIntegerArrayListExtra("SELECTTAGIDS");
        from            = intent.getStringExtra("FROM＿MYINFO_ACTIVITY");
        if (from == null)
            from ="1";

        jnTags = new ArrayList<JNTag>();
        if (seletedIds == null || seletedIds.size() == 0) {
            seletedIds = new ArrayList<Integer>();
        } else {
            for (int seleteId : seletedIds) {
                // Without a database jnTags stays empty even when IDs were passed, so submit and
                // back start disabled in gotoCreateQuestionPage's terms.
                if(JNConstants.databaseDao!=null)
                    jnTags.add( JNConstants.databaseDao.findTagById(seleteId));
            }
        }

    }


    /**
     * On success the tags are stored in myAllTagCategory and the database. The page is rebuilt
     * from them only when initView found none stored; otherwise it keeps the data built from the
     * database in initView. On either failure the categories are read back from the database and
     * the page is reloaded.
     */
    private void getTags() {

        JNConstants.mPostRequest.getCategoryAndTag(new JNPostRequestCallBack() {

            @Override
            public void startPost() {

            }

            @Override
            public void success(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Expected shape: data.category is an array of objects with category_id,
                    // category_name and a tag array.
                    json = json.getJSONObject("data");

                    JSONArray categoryListJson = json.getJSONArray("category");

                    for (int i = 0; i < categoryListJson.length(); i++) {

                        JSONObject categoryJson = (JSONObject) categoryListJson.get(i);
                        JNTagCategory jc = new JNTagCategory();
                        jc.setId(categoryJson.getInt("category_id"));
                        jc.setName(categoryJson.getString("category_name"));

                        // Each category is saved before its tags are parsed, so a JSONException
                        // partway through leaves earlier categories and tags saved and added to
                        // myAllTagCategory.
                        if(JNConstants.databaseDao!=null)
                            JNConstants.databaseDao.saveCategory(jc);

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
                            // Missing keys make the getters throw, ending the whole parse in the
                            // catch below.
                            mTag.setDel(tag.getInt("del"));

                            jc.addTag(mTag);
                            if(JNConstants.databaseDao!=null)
                                JNConstants.databaseDao.saveTag(mTag);

                        }
                        myAllTagCategory.add(jc);
                    }
                    // With nothing stored before, the page was loaded empty: show these tags now.
                    if (showTagJson == null) {
                        showTagJson = changeArrayDateToJson(myAllTagCategory);
                        initWebViews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void serviceFaild(int errCode, String error) {
                if(JNConstants.databaseDao!=null){
                    // getAllTag may return null, in which case showTagJson keeps its previous
                    // value and the page is reloaded with it.
                    myAllTagCategory = JNConstants.databaseDao.getAllTag();
                }

                if (myAllTagCategory != null)
                    showTagJson = changeArrayDateToJson(myAllTagCategory);

                // The page is reloaded even when showTagJson is still null; toJsString then passes
                // the text "null" to loadData.
                initWebViews();
            }

            @Override
            public void localFaild(int code) {
                if(JNConstants.databaseDao!=null)
                    myAllTagCategory = JNConstants.databaseDao.getAllTag();
                if (myAllTagCategory != null)
                    showTagJson = changeArrayDateToJson(myAllTagCategory);
                initWebViews();
            }

            @Override
            public void endPost() {

            }
        });
    }
    /**
     * Builds an array with one object per category, each with a title and a data array of id and
     * text pairs. For example a category "A" holding tag 3 named "x" gives
     * [{"title":"A","data":[{"id":3,"text":"x"}]}]; an empty set gives "[]", and a JSONException
     * makes it return null. Category order follows the set's iterator.
     */
    public static String changeArrayDateToJson(Set<JNTagCategory> set) {
        String json = null;
        try {
        JSONArray array = new JSONArray();
        JSONObject categoryJson;
        for (Iterator<JNTagCategory> iterators = set.iterator(); iterators
                .hasNext();) {
            JNTagCategory category = iterators.next();
            String title = category.getName();
            ArrayList<JNTag> jnt = category.getTag();
            JSONArray jsarray = new JSONArray();
            JSONObject tagJson;
            for (int j = 0; j < jnt.size(); j++) {
                int id = jnt.get(j).getId();
                String text = jnt.get(j).getName();
                tagJson = new JSONObject();
                tagJson.put("id", id);
                tagJson.put("text", text);
                jsarray.put(tagJson);
            }
                categoryJson = new JSONObject();
                categoryJson.put("title", title);
                categoryJson.put("data", jsarray);
                array.put(categoryJson);
        }
            json = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void initListener() {

        // The handler created here is the one onJsConfirm posts to, so the page's confirm calls
        // rely on initListener having run.
        mHandler = new Handler();
        layout_search_tag_up.setOnClickListener(this);
        btn_tag_search_clear.setOnClickListener(this);
        tag_et_Search.addTextChangedListener(new addTagEditTextWatcher());
        btn_Back.setOnClickListener(this);
        tvCancle.setOnClickListener(this);

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes searchTags, the same list the adapter displays.
                JNTag mTag = searchTags.get(position);
                if (mTag != null){
                    // Marks the toggle as coming from the list, so the page is reloaded afterwards
                    // to show the new selection.
                    isSearch = true;
                    gotoCreateQuestionPage(mTag);
                }
            }
        });
    }

    /**
     * Toggles a tag in the selection: if its ID is already selected it is removed from seletedIds,
     * jnTags and the user's saved tags, otherwise it is added to all three. A null tag just
     * finishes the activity, which is how the back button leaves. Afterwards submit and back are
     * enabled only when jnTags is non-empty, and the search UI is reset to show the page.
     */
    private void gotoCreateQuestionPage(JNTag tag) {

        if (tag == null){
            finish();
        }else{
            if (seletedIds.contains(tag.getId())) {
                for (int i = 0; i < seletedIds.size(); i++) {
                    // Both sides are compared as int because getId's value unboxes the Integer
                    // from the list.
                    if (seletedIds.get(i) == tag.getId())
                        seletedIds.remove(i);
                }
                // jnTags may be shorter than seletedIds, or hold null for a tag not found.
                for (int i = 0; i < jnTags.size(); i++) {
                    if (jnTags.get(i) != null && jnTags.get(i).getId() == tag.getId())
                    {
                        if (JNConstants.databaseDao != null)
                            JNConstants.databaseDao.delUserGoodAtTag(jnTags.get(i));
                        // The entry is removed from the database before it leaves jnTags.
                        jnTags.remove(i);
                    }
                }
            } else {
                seletedIds.add(tag.getId());
                // The tag passed in is stored as is; from the page it only carries an id and a
                // name.
                jnTags.add(tag);
                if(JNConstants.databaseDao!=null){
                    JNConstants.databaseDao.saveUserGoodAtTag(tag);
                }
            }

            if(jnTags.size() == 0 ){
                tvSubmit.setTextColor(Color.parseColor("#9e9e9e"));
                tvSubmit.setEnabled(false);
                btn_Back.setEnabled(false);
            }else{
                tvSubmit.setTextColor(Color.parseColor("#f65435"));
                tvSubmit.setEnabled(true);
                btn_Back.setEnabled(true);
            }

            // Taps inside the page do not reload it; only list selections do.
            if (isSearch)
                initWebViews();
            // Closes the search: the search bar and text field swap back, the text is cleared, and
            // the page replaces the list.
            layout_search_tag_down.setVisibility(View.INVISIBLE);
            layout_search_tag_up.setVisibility(View.VISIBLE);
            tag_et_Search.setText("");
            mWebView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);

            softKeyBoradStat(false);
        }

    }

    private void initView() {

        tvSubmit = (TextView) findViewById(R.id.add_tag_submit);
        tvTitle  = (TextView) findViewById(R.id.add_tag_title_bar_title);
        mWebView = (WebView) findViewById(R.id.add_tag_webview_choice_tag);
        layout_search_tag_up    = (JNRelativeLayout) findViewById(R.id.add_tag_text_rel);
        layout_search_tag_down  = (JNRelativeLayout) findViewById(R.id.add_tag_edittext_rel);
        layout_search_tag_foot  = (JNRelativeLayout) findViewById(R.id.add_tag_text_index);
        tag_et_Search        = (EditText) findViewById(R.id.add_tag_edittext);
        btn_tag_search_clear = (ImageButton) findViewById(R.id.add_tag_edittext_clear);
        searchListView      = (ListView) findViewById(R.id.add_tag_listview_filter_tag);
        // Disables the overscroll effect on the result list.
        searchListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ivNoSearchData       = (ImageView) findViewById(R.id.add_tag_listview_noresult_title);
        btn_Back            = (ImageButton) findViewById(R.id.add_tag_title_bar_cancle);
        tvCancle            = (TextView) findViewById(R.id.add_tag_cancle);

        mJnAddTagFilterAdapter   = new JNAddTagFilterAdapter(this, searchTags);
        searchListView.setAdapter(mJnAddTagFilterAdapter);
        // Passes the preselected tag ID to the adapter.
        mJnAddTagFilterAdapter.updataView(selectTagId);

        tvSubmit.setOnClickListener(this);

        // Both these sources show the footer, set the title to "选择标签" and show the back button;
        // any other source hides the footer.
        if (from.equals("FROM＿MYINFO_ACTIVITY") || from.equals(FROM_ADVISE_PAGE_FORCE_ADD_TAG)){
            tvSubmit.setVisibility(View.VISIBLE);
            layout_search_tag_foot.setVisibility(View.VISIBLE);
            tvTitle.setText("选择标签");
            btn_Back.setVisibility(View.VISIBLE);
        }else{
            tvSubmit.setVisibility(View.VISIBLE);
            layout_search_tag_foot.setVisibility(View.GONE);
        }
        // Submit starts enabled only when IDs were passed in; gotoCreateQuestionPage updates it
        // after that.
        if (seletedIds != null && seletedIds.size() > 0) {
            tvSubmit.setEnabled(true);
        } else {
            tvSubmit.setEnabled(false);
        }
        if(JNConstants.databaseDao!=null){
            // Stored categories are shown at once; getTags then refreshes from the server and
            // rebuilds the page only if this left showTagJson null.
            if (JNConstants.databaseDao.getAllTag()!=null){
                myAllTagCategory = JNConstants.databaseDao.getAllTag();
                showTagJson = changeArrayDateToJson(myAllTagCategory);
            }
        }

        initWebViews();
        getTags();
    }

    private void initWebViews() {
        // Each call reloads the page, which fires onPageFinished and sends the current data again.
        mWebView.loadUrl("file:///android_asset/html/ellerio-tabList.html");
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed for the loadData and selectItem calls and for the page's confirm
        // messages.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Handler handler = new Handler();
            // The calls are posted to run after the callback returns. loadData gets the categories
            // and the ID list as text such as "[3, 7]"; each ID is then marked with selectItem,
            // for example selectItem('3','0').
            handler.post(new Runnable() {
                public void run() {
                    mWebView.loadUrl("javascript:loadData("+toJsString(showTagJson)+",'"+seletedIds.toString()+"')");
                    for (Integer id : seletedIds)
                        mWebView.loadUrl("javascript:selectItem('"+id+"','"+0 + "')");
                }
            });
        }
    }

    /**
     * Turns a value into a quoted, escaped JavaScript string literal, with null becoming "null".
     * The percent sign is escaped because a javascript: URL is percent-decoded before it runs, and
     * U+2028 and U+2029 because older JavaScript treats them as line breaks inside strings.
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * The page reports a tag tap through confirm(), and the message carries the tag as JSON.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            // Handling is posted 100 ms later on the main handler, so the dialog is confirmed at
            // once and the selection changes outside the WebView callback.
            mHandler.postDelayed(new GotoThread(message), 100);
            result.confirm();
            // Returning true tells the WebView the confirm was handled, so no dialog is shown.
            return true;
        }
    }

    /**
     * Parses a page message of the form {"id":..., "text":...} into a tag holding only that id and
     * name and toggles it; a message that is not that JSON is logged and ignored.
     */
    class GotoThread implements Runnable {

        String message;

        public GotoThread(String msg) {
            message = msg;
        }

        @Override
        public void run() {

            try {
                JSONObject choiceTagJson = new JSONObject(message);
                JNTag mJnTag = new JNTag();
                mJnTag.setId(choiceTagJson.getInt("id"));
                mJnTag.setName(choiceTagJson.getString("text"));
                // Set to false so the page, which sent the tap, is not reloaded.
                isSearch = false;
                gotoCreateQuestionPage(mJnTag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onClick(View v) {
        if(tvSubmit == v){

            // Any caller other than the my-info and advise sources gets the tag objects back under
            // "JNTAGOBJECT" with RESULT_OK.
            if (!from.equals("FROM＿MYINFO_ACTIVITY") && !from.equals(FROM_ADVISE_PAGE_FORCE_ADD_TAG)){
                // Sends the current data and selectTagId to the page before the activity closes.
                mWebView.loadUrl("javascript:loadData("+toJsString(showTagJson)+",'"+selectTagId+"')");

                Intent i = new Intent();
                i.putParcelableArrayListExtra("JNTAGOBJECT", jnTags);
                setResult(RESULT_OK, i);
                finish();


            }else{
                // Joins the IDs with commas, for example [3, 7] gives "3,7"; an empty list gives
                // "".
                StringBuilder sbids = new StringBuilder();
                for (int i = 0; i < seletedIds.size(); i++) {
                    sbids.append(seletedIds.get(i));
                    if (i != seletedIds.size() - 1) {
                        sbids.append(",");
                    }
                }

                setGoodAt("member_goodat_tags",sbids.toString());
            }

        }else if(tvCancle == v){

            onBackPressed();

        }else if(layout_search_tag_up == v){

            // Opens search: the text field replaces the search bar, the result list replaces the
            // page, and the keyboard is shown.
            layout_search_tag_up.setVisibility(View.INVISIBLE);
            layout_search_tag_down.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            softKeyBoradStat(true);


        }else if(btn_tag_search_clear == v){

            layout_search_tag_down.setVisibility(View.INVISIBLE);
            layout_search_tag_up.setVisibility(View.VISIBLE);
            tag_et_Search.setText("");
            mWebView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);

            softKeyBoradStat(false);

        }else if(btn_Back == v){

            // A null tag makes gotoCreateQuestionPage finish the activity.
            gotoCreateQuestionPage(null);
        }

        // This switch runs after the if chain for every click.
        switch (v.getId()) {

            case R.id.add_tag_text_rel:
                layout_search_tag_up.setVisibility(View.INVISIBLE);
                layout_search_tag_down.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
                softKeyBoradStat(true);
                break;

            default:
                break;
        }
    }

    /**
     * Shows or hides the keyboard for the search field; the input method service is looked up once
     * and cached.
     */
    private void softKeyBoradStat(boolean isShow) {
        if(mInputMethodManager==null)
            mInputMethodManager = ((InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE));

        if(isShow){
            tag_et_Search.requestFocus();
            // toggleSoftInput shows the keyboard when it is hidden; focus is requested first so
            // the keyboard goes to the search field.
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else{
            mInputMethodManager.hideSoftInputFromWindow(tag_et_Search.getWindowToken(), 0);
        }
    }


    class addTagEditTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Matching ignores case: both the input and each tag name are lowercased, and a tag
            // matches when its name contains the input, so "ja" matches a tag named "Java".
            String inputValue = tag_et_Search.getText().toString().toLowerCase();
            int counts = tag_et_Search.getText().length();

            // Both lists are cleared on every change, so clearing the text empties the results.
            searchTagData.clear();
            searchTags.clear();
            if (counts > 0 ) {

                for (JNTagCategory category : myAllTagCategory ) {
                    for (JNTag mTag : category.getTag()) {
                        String name = mTag.getName().toLowerCase();
                        if (!StringUtil.isEmpty(name) && name.contains(inputValue)) {
                            searchTagData.add(mTag);
                        }
                    }
                }

                // The same tag can appear in more than one category, so duplicates are dropped
                // before display.
                searchTags.addAll(delRepeatElements(searchTagData));

                mJnAddTagFilterAdapter.notifyDataSetChanged();

                // searchTagData is empty exactly when the deduplicated list is, so either one
                // decides whether the no-results image is shown.
                if(searchTagData.size() <= 0){
                    ivNoSearchData.setVisibility(View.VISIBLE);
                }else{
                    ivNoSearchData.setVisibility(View.GONE);
                }

            }else {
                ivNoSearchData.setVisibility(View.GONE);
            }

            mJnAddTagFilterAdapter.updataView(selectTagId);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        /**
         * Keeps the first occurrence of each tag in order, using JNTag's equals through contains;
         * the cost is quadratic in the number of matches.
         */
        private ArrayList<JNTag> delRepeatElements(ArrayList<JNTag> arry){
            ArrayList<JNTag> tmpArr = new ArrayList<JNTag>();
            for(int i = 0; i < arry.size(); i++){
                if(!tmpArr.contains(arry.get(i))){
                    tmpArr.add(arry.get(i));
                }
            }
            return tmpArr;
        }

    }


    /**
     * Sends the user's good-at tags as a field type and value. On success each non-null tag in
     * jnTags is saved, a confirmation toast is shown, the "MAIN_UPDATE_USR_INFO" broadcast is sent
     * so other screens can refresh, and the activity closes. A server failure shows an error toast
     * and keeps the screen open.
     */
    private void setGoodAt(String type ,String data) {
        JNConstants.mPostRequest.updateUserInfo(type, data, new JNPostRequestCallBack() {

            @Override
            public void startPost() {
            }

            @Override
            public void success(String response) {
                try {
                    // The response is only parsed to check that it is JSON; a parse error is
                    // logged and success handling continues anyway.
                    new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The database check is part of the loop condition, so without a database nothing
                // is saved.
                for (int i =0 ; i<jnTags.size() && JNConstants.databaseDao != null; i++){
                    if (jnTags.get(i) != null)
                        JNConstants.databaseDao.saveUserGoodAtTag(jnTags.get(i));
                }

                ToastUtil.toastShow(JNAddTagActivity.this, "设置成功");

                Intent  intent = new Intent();
                intent.setAction("MAIN_UPDATE_USR_INFO");
                sendBroadcast(intent);

                finish();
            }

            @Override
            public void serviceFaild(int errCode, String error) {
                ToastUtil.toastShow(JNAddTagActivity.this, "对不起,设置出现故障");
            }

            @Override
            public void localFaild(int code) {
            }

            @Override
            public void endPost() {

            }
        });

    }
}
