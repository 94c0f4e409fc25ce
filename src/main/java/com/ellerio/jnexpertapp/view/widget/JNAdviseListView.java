/*
 * Pull-to-refresh list of advice questions that feeds one adapter from two lists: title rows,
 * which are saved drafts followed by the server's appointed questions, and the paged question
 * rows. A pull refresh calls updateDraftData, which loads drafts from the cache or rebuilds them
 * from SD-card files and then requests page 1; a load-more requests pageNo + 1. Every response
 * goes to the single MyPostCallBcak, where isUpLoad decides whether question rows are appended or
 * replace the list and whether pageNo advances. The position getters map list rows back to
 * questions, using the havaTile flag that haveTitle() sets.
 */
package com.ellerio.jnexpertapp.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.AdviseDraft;
import com.ellerio.jnexpertapp.entity.JNAdviseQuestion;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.JnCache;
import com.ellerio.jnexpertapp.util.JnCacheManager;
import com.ellerio.jnexpertapp.util.SdcardUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.view.JNAdviseEditActivity;
import com.ellerio.jnexpertapp.view.widget.adapter.JNAdviseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 类描述：首页下方顾问列表的实现类 <p>
 * 包含提问草稿箱箱列表实现
 */
public class JNAdviseListView extends JNMyListView{

    /**
     * Set by every constructor; the one- and two-argument ones delegate to the three-argument one,
     * so it is assigned more than once with the same value.
     */
    private Context context;
    // 是否为上拉加载
    private boolean isUpLoad = false;
    /**
     * Reset to 1 by updateDraftData; for example after pages 1 and 2 have loaded it is 2, so the
     * next load-more requests page 3.
     */
    private int pageNo = 1;
    /**
     * True only between a pull refresh and endPost; while set, startPost skips the loading dialog.
     */
    private boolean isRefreshing = false;
    // 顾问问题列表
    private List<JNAdviseQuestion> adviseListData;
    // 草稿箱及指定问题列表
    private List<JNAdviseQuestion> adviseTitleListData;
    /**
     * Built over adviseTitleListData and adviseListData; both lists are only cleared and refilled
     * in place, never reassigned after construction.
     */
    private JNAdviseListAdapter adviseListAdapter;
    /**
     * One callback instance serves every request, so how a response is handled depends on isUpLoad
     * and isRefreshing at the time it arrives.
     */
    private MyPostCallBcak myPostCallBcak;
    /**
     * Server clock from the last parsed response, forwarded to the adapter.
     */
    private long ServerTime;
    // 提问草稿箱缓存
    private JnCache cache;
    private JnCache idcache;
    /**
     * Drafts keyed by question id string; draftIds holds the same ids and sets the order in which
     * success adds draft rows.
     */
    private Map<String, AdviseDraft> drafts;
    private Set<String> draftIds;
    // 是否有草稿箱列表
    private boolean havaTile;
    /**
     * Raw appoint_question_list from the last successful parse; null until then, so getJson needs
     * one successful response first.
     */
    private JSONArray titleJsonArray;

    /**
     * Shown by startPost for requests other than pull refreshes and dismissed in endPost.
     */
    private Dialog dialog;

    public JNAdviseListView(Context context) {
        this(context, null);
        this.context = context;
    }

    public JNAdviseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public JNAdviseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        dialog = DialogUtil.getLoadingDialog(context);
        myPostCallBcak = new MyPostCallBcak();
        adviseListData = new ArrayList<JNAdviseQuestion>();
        adviseTitleListData = new ArrayList<JNAdviseQuestion>();
        adviseListAdapter = new JNAdviseListAdapter(context,adviseTitleListData,adviseListData);
        this.setAdapter(adviseListAdapter);

		/**
         * 根据JNMyListView控件中的定义的方法，此处是下拉刷新，获取网络最新数据
		 */
        this.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing isUpLoad makes the page-1 response replace the question rows;
                // isRefreshing keeps the loading dialog hidden.
                isUpLoad = false;
                isRefreshing = true;
                // Passing false keeps isUpLoad cleared inside updateDraftData.
                updateDraftData(false);
            }
        });
		/**
		 * 上拉的时候提交服务器新的页面，追加到现在的list集合里，修改pageNO
		 */
        this.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad() {
                // Load more asks for the page after pageNo, the last page loaded. pageNo only grows
                // when a load-more response reaches success.
                isUpLoad = true;
                // Clears any refresh flag so startPost shows the loading dialog for the load-more
                // request.
                isRefreshing = false;
               updateData(pageNo + 1);
            }
        });

    }

	/**
	 * 从缓存或sd卡读取提问草稿，并重新请求第一页数据
	 */
    public void updateDraftData(boolean isRefresh){

        cache = JnCacheManager.getCache(JNUtil.DRAFT_CACHE);
        idcache = JnCacheManager.getCache(JNUtil.DRAFT_IDS);
        // pageNo goes back to 1 before the request so a following load-more asks for page 2.
        pageNo = 1;
        // isRefresh becomes isUpLoad: false makes the page-1 response replace the list; true
        // appends it and the success handler then raises pageNo from 1 to 2.
        setIsUpload(isRefresh);

        // With both caches present, their stored map and set are used as they are, through
        // unchecked casts.
        if(idcache != null && cache != null){
            drafts = (HashMap<String, AdviseDraft>) cache.getValue();
            draftIds = (Set<String>) idcache.getValue();
        }
        // If either cache is missing, both collections are rebuilt from SD-card files, one lookup
        // per question currently in adviseListData; before any page has loaded that list is empty
        // and no drafts are found.
        if(idcache == null || cache == null){
            drafts = new HashMap<String, AdviseDraft>();
            draftIds = new HashSet<String>();
            Gson gson = new Gson();
            for (int i = 0; i < adviseListData.size(); i++) {
                String json;
                // The key joins the member id and question id with no separator, e.g. member 12
                // and question 345 give "12345".
                json = SdcardUtil.readFromSdCard(context, "ellerio", "draft",
                        JNConstants.user.getMember_id()+""+ adviseListData.get(i).getId() + "");
                // Empty or missing content is skipped, and so is content that parses to null.
                if (!StringUtil.isEmpty(json)) {
                    AdviseDraft draft = gson.fromJson(json, AdviseDraft.class);
                    if (draft != null) {
                        drafts.put(draft.getQuestionId(), draft);
                        draftIds.add(draft.getQuestionId());
                        // Each recovered draft is stored again through JNUtil.saveCachDraft
                        // together with the collections built so far.
                        JNUtil.saveCachDraft(draft.getQuestionId(), draft.getQuestionCreator(),
                                draft.getQuestionImage(), draft.getQuestionIntr(),
                                draft.getContent(), draft.getQuestionTime(), draft.getQuestionVip(),
                                draftIds,drafts);
                    }
                }
            }

            // Publishes the rebuilt map and set as the edit activity's statics, so both classes
            // hold the same instances.
            JNAdviseEditActivity.draftids = draftIds;
            JNAdviseEditActivity.drafts = drafts;
        }

        // Always requests page 1, whatever pageNo held before.
        updateData(1);
    }

    public void setIsUpload(boolean isUpload){
        this.isUpLoad = isUpload;
    }

    /**
     * Also refreshes havaTile, which the position getters read; call it after data changes and
     * before those getters, or they use the earlier value.
     */
    public boolean haveTitle(){
        this.havaTile = adviseTitleListData.size() > 0;
        return havaTile;
    }

    /**
     * Counts draft rows plus appointed-question rows, since both go into adviseTitleListData.
     */
    public int getDraftCount(){
        return this.adviseTitleListData.size();
    }

    /**
     * Returns the first title row: the first draft in draftIds order if any exist, otherwise the
     * first appointed question; throws IndexOutOfBoundsException when getDraftCount() is 0.
     */
    public JNAdviseQuestion getDraft(){

        return adviseTitleListData.get(0);
    }

    /**
     * Maps a list row to a question id: one leading row is skipped, or two when havaTile is set;
     * e.g. with havaTile true, row 5 is index 3. Rows past the end return -1; the getters below
     * use the same mapping and return null or 0 instead.
     */
    public int getQuestionId(int position){

        if(havaTile){
            position = position - 2;
            if(position >= adviseListData.size()){

                return -1;
            }
        }else{
            position = position - 1;
            if(position >= adviseListData.size()){

                return -1;
            }
        }



        return adviseListData.get(position).getId();
    }

    public String getQuestionIntro(int position){

        if(havaTile){
            position = position - 2;
            if(position >= adviseListData.size()){

                return null;
            }
        }else{
            position = position - 1;
            if(position >= adviseListData.size()){

                return null;
            }
        }

        return adviseListData.get(position).getIntro();
    }

    public String getQuestionCreator(int position){

        if(havaTile){
            position = position - 2;
            if(position >= adviseListData.size()){

                return null;
            }
        }else{
            position = position - 1;
            if(position >= adviseListData.size()){

                return null;
            }
        }

        return adviseListData.get(position).getUserName();
    }

    public String getQuestionImage(int position){

        if(havaTile){
            position = position - 2;
            if(position >= adviseListData.size()){

                return null;
            }
        }else{
            position = position - 1;
            if(position >= adviseListData.size()){

                return null;
            }
        }

        return adviseListData.get(position).getUserLogo();
    }

    /**
     * Returns question_last_reply_time of the mapped row, or 0 past the end.
     */
    public long getQuestionTime(int position){

        if(havaTile){
            position = position - 2;
            if(position >= adviseListData.size()){

                return 0;
            }
        }else{
            position = position - 1;
            if(position >= adviseListData.size()){

                return 0;
            }
        }

        return adviseListData.get(position).getLastReplayTime();
    }

    public long getQuestionVipTime(int position){

        if(havaTile){
            position = position - 2;
            if(position >= adviseListData.size()){

                return 0;
            }
        }else{
            position = position - 1;
            if(position >= adviseListData.size()){

                return 0;
            }
        }

        return adviseListData.get(position).getVipTime();
    }
    // Service请求
    public void updateData(int pageNum){

        // The result arrives in myPostCallBcak, where isUpLoad at that moment, not pageNum,
        // decides whether rows are appended or replaced.
        JNConstants.mPostRequest.questionList(pageNum,myPostCallBcak);
    }

    /**
     * Serializes the appointed-question array fresh on each call.
     */
    public String getJson(){

        return titleJsonArray.toString();
    }
	//验证是否有重复的自增Id项
    private boolean isRepet(JNAdviseQuestion question){
        // Besides testing, overwrites every entry with the same id by the new question, so a
        // repeated question is refreshed in place instead of added again; e.g. a load-more
        // returning id 7, already on page 1, replaces that row.
        int matchCount = 0;
        for (int i = 0; i < adviseListData.size(); i++) {
            if (adviseListData.get(i).getId() == question.getId()) {
                matchCount++;
                adviseListData.set(i, question);
            }
        }

        return matchCount > 0;
    }

    // 接口网络请求回调函数
    class MyPostCallBcak implements JNPostRequestCallBack{

        @Override
        public void success(String data) {
            // pageNo advances before parsing, so a load-more whose body then fails to parse still
            // counts as loaded.
            if(isUpLoad) pageNo ++;
                // Title rows are rebuilt from scratch on every response, drafts first, then
                // appointed questions.
                if (adviseTitleListData != null)
                    adviseTitleListData.clear();

                // The broadcast goes out before parsing, so it fires even when the body later
                // fails to parse.
                JNUtil.sendBroadcastUpDateMainView(JNAdviseListView.this.getContext(),
                        "MAIN_UPDATE_USR_INFO", "ADVISE_BOTTOM_RED");

                // Draft rows come from drafts and draftIds as left by updateDraftData; each
                // becomes a question carrying only id, intro, creator and logo, marked by
                // setSketch(true).
                if(drafts != null){

                    for(String id : draftIds){
                        AdviseDraft draft = drafts.get(id);
                        JNAdviseQuestion question = new JNAdviseQuestion();
                        // Draft ids are stored as strings and parsed back to int here; a
                        // non-numeric id throws NumberFormatException, which the JSONException
                        // handler below does not catch.
                        question.setId(Integer.parseInt(draft.getQuestionId()));
                        question.setIntro(draft.getQuestionIntr());
                        question.setUserName(draft.getQuestionCreator());
                        question.setUserLogo(draft.getQuestionImage());
                        question.setSketch(true);
                        adviseTitleListData.add(question);
                    }
                }
            try {

                JSONObject jsons = new JSONObject(data);
                // server_time is read first, so a response lacking it fails before any server rows
                // are parsed.
                ServerTime = jsons.getLong("server_time");
                adviseListAdapter.setServerTime(ServerTime);

                // 解析数据
                jsons = jsons.getJSONObject("data");
                // per from the data object sets the parent list's page size.
                setPageSize(jsons.getInt("per"));

                // 解析指定的问题
                titleJsonArray = jsons.getJSONArray("appoint_question_list");
                // Appointed questions are appended after the draft rows; every field is required,
                // and a missing one throws JSONException, leaving the rows added so far in place.
                for (int i = 0; i < titleJsonArray.length(); i++) {

                    JSONObject jsond = (JSONObject) titleJsonArray.get(i);
                    JNAdviseQuestion question = new JNAdviseQuestion();
                    question.setCareCont(jsond.getInt("question_care_count"));
                    question.setCer(jsond.getInt("cer"));
                    question.setCreateFormExpertId(jsond
                            .getInt("question_create_from_expert_id"));
                    question.setCreateFrom(jsond.getString("question_create_from"));
                    question.setCreateFromId(jsond.getInt("question_create_from_id"));
                    question.setCreateType(jsond.getInt("question_create_type"));
                    question.setCt(jsond.getLong("ct"));
                    question.setDel(jsond.getInt("del"));
                    question.setId(jsond.getInt("question_id"));
                    question.setIntro(jsond.getString("question_intro"));
                    question.setLastReplayTime(jsond
                            .getLong("question_last_reply_time"));
                    question.setReplayCount(jsond.getInt("question_reply_count"));
                    question.setStatus(jsond.getInt("question_status"));
                    question.setSupply(jsond.getString("question_supply"));
                    question.setUer(jsond.getInt("uer"));
                    question.setUserCompany(jsond.getString("member_company"));
                    question.setUserJob(jsond.getString("member_job"));
                    question.setUserLogo(jsond.getString("member_logo"));
                    question.setUserName(jsond.getString("member_name"));
                    question.setUt(jsond.getLong("ut"));
                    question.setViewCount(jsond.getInt("question_view_count"));
                    question.setVipTime(jsond.getLong("member_vip_time"));
                    adviseTitleListData.add(question);
                }
                // Next insertion index for rows added during a refresh.
                int oder = 0;
                JSONArray jsonArray = jsons.getJSONArray("question_list");
                // A refresh empties the question rows; a load-more keeps them and appends.
                if(!isUpLoad)
                    adviseListData.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json = (JSONObject) jsonArray.get(i);
                    JNAdviseQuestion question = new JNAdviseQuestion();
                    question.setCareCont(json.getInt("question_care_count"));
                    question.setCer(json.getInt("cer"));
                    question.setCreateFormExpertId(json
                            .getInt("question_create_from_expert_id"));
                    question.setCreateFrom(json.getString("question_create_from"));
                    question.setCreateFromId(json.getInt("question_create_from_id"));
                    question.setCreateType(json.getInt("question_create_type"));
                    question.setCt(json.getLong("ct"));
                    question.setDel(json.getInt("del"));
                    question.setId(json.getInt("question_id"));
                    question.setIntro(json.getString("question_intro"));
                    question.setLastReplayTime(json
                            .getLong("question_last_reply_time"));
                    question.setReplayCount(json.getInt("question_reply_count"));
                    question.setStatus(json.getInt("question_status"));
                    question.setSupply(json.getString("question_supply"));
                    question.setUer(json.getInt("uer"));
                    question.setUserCompany(json.getString("member_company"));
                    question.setUserJob(json.getString("member_job"));
                    question.setUserLogo(json.getString("member_logo"));
                    question.setUserName(json.getString("member_name"));
                    question.setUt(json.getLong("ut"));
                    question.setViewCount(json.getInt("question_view_count"));

                    // Read as a string. An empty or null value leaves the vip time unset instead
                    // of failing Long.parseLong.
                    String str_vip_time = json.getString("member_vip_time");

                    // tag_id is read only when this flag is on, so responses without it parse
                    // while the flag is off.
                    if(JNConstants.IS_NEW_FEATURE_ADD){
                        question.setTag_id(json.getString("tag_id"));
                    }

                    // isNull guards a JSON null, which getString turns into non-empty text that
                    // Long.parseLong would reject.
                    if (!StringUtil.isEmpty(str_vip_time) && !json.isNull("member_vip_time"))
                        question.setVipTime(Long.parseLong(str_vip_time));

                    // Duplicates were already overwritten in place by isRepet and are not added
                    // again.
                    if(isRepet(question)){

                    }else{

                        if(isUpLoad){
                            adviseListData.add(question);
                        }else{
                            // 刷新时新数据按顺序插入到列表前部
                            adviseListData.add(null);
                            // Appends a slot, shifts rows from oder onward right by one and writes
                            // the question at oder. Since the list was cleared for this refresh,
                            // oder always equals the new last index; e.g. with [A, B] and oder 2
                            // the list becomes [A, B, null] and j = 2 writes the question there,
                            // so order matches the response.
                            for (int j = adviseListData.size() - 1; j >= oder; j--) {
                                if (j > oder) {
                                    adviseListData.set(j,adviseListData.get(j - 1));
                                } else if (j == oder) {
                                    adviseListData.set(j,question);
                                }
                            }
                            oder++;
                        }
                    }
                }
                // 提示更新数据
                adviseListAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // On a parse error the rows built so far stay and notifyDataSetChanged is skipped.
                e.printStackTrace();
            }
        }

        @Override
        public void startPost() {

            // A pull refresh shows its own header, so the loading dialog is skipped then.
            if(!isRefreshing){
                dialog.show();
            }
        }

        @Override
        public void serviceFaild(int errorCode, String result) {


        }

        @Override
        public void localFaild(int errorCode) {
            // Local failures log the code and ask the main view, by broadcast, to update the
            // advise list.
            System.out.println("===dev===data:" + errorCode);
            JNUtil.sendBroadcastUpDateMainView(JNAdviseListView.this.getContext(),
                    "MAIN_UPDATE_USR_INFO", "UPDATE_ADVISE_LIST");
        }

        @Override
        public void endPost() {
            // 刷新视图
            JNAdviseListView.this.onRefreshComplete();
            // Both pull and load indicators are closed whatever the request kind, and isRefreshing
            // resets so later requests show the dialog again.
            JNAdviseListView.this.onLoadComplete();
            isRefreshing = false;

            // Dismissed only if shown, since pull refreshes never show it.
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
    };
}
