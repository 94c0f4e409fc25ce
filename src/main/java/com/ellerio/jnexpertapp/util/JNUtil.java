/*
 * Static helpers for the expert app's screens: bottom action sheets ask whether to keep or drop a
 * draft (an answer draft, an interview audio file, appointment text or a user question). Each
 * stores the choice in a file on external storage, in SharedPreferences, in JnCache entries or
 * through JNConstants.databaseDao, then broadcasts MAIN_UPDATE_USR_INFO with an extra naming the
 * draft kind. Other helpers start the camera or gallery picker, check the server version, build
 * tag lists, format relative times and sort arrays. The methods share static fields (preferences,
 * id, picture_taking_time, intent) and the draft keys, which require JNConstants.user to be set
 * before the class loads.
 */
package com.ellerio.jnexpertapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.AdviseDraft;
import com.ellerio.jnexpertapp.entity.AudioInfo;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.entity.JNTagCategory;
import com.ellerio.jnexpertapp.entity.JNUserQuestion;
import com.ellerio.jnexpertapp.view.JNCreateInterviewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JNUtil {
    public static final String DATE_CONTENT_DRAFT = "DATE_CONTENT_DRAFT";
    /** 保存预约内容*/
    public static final String CREATE_DATE_CONTENT = "CREATE_DATE_CONTENT";
    /**
     * Shared month-day formatter, used by both relative-time methods once a timestamp is 48 hours
     * or more in the past.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
    public static final String IS_FIRST_ENTER_VIEW = "IS_FIRST_ENTER_VIEW";
    
    public static final String IS_FIRST = "IS_FIRST";
    
    public static final int ENTER_COUNT = 100;
    
    /**
     * Written by saveAudioFile each time its sheet is built; the sheet listener reads its own
     * captured id parameter rather than this field.
     */
    private static String id;

    public static final String IS_FIRST_CLICK = "IS_FIRST_CLICK";

    public static final String IS_FIRST_SEE = "IS_FIRST_SEE";

    /** 保存界面 SharedPreferences */
    static SharedPreferences preferences;
    
    /**
     * Prefix of the SharedPreferences file name for an interview audio draft; the interview id is
     * appended to it, and to CREATE_DATE_FILE_PATH for the entry key.
     */
    public static final String DATE_AUDIO_DRAFT = "DATE_AUDIO_DRAFT";
    public static final String CREATE_DATE_FILE_PATH = "CREATE_DATE_FILE_PATH";
    
    /**
     * Holds the name stamp passed to the camera intent in uploadImage, so code running after the
     * camera returns can read it here.
     */
    public static String picture_taking_time;

    /**草稿缓存*/
    public static String DRAFT_CACHE = JNConstants.user.getMember_id()+"DRAFT_CACHE";
    /**
     * 草稿缓存的ids缓存
     */
    public static String DRAFT_IDS = JNConstants.user.getMember_id()+"DRAFT_IDS";
    /**
     * These keys start with the member id read from JNConstants.user when JNUtil is first loaded;
     * JNMainActivity sets them again for the member it opens with. A null JNConstants.user then
     * stops the class from initialising.
     */
    public static String DRAFT_INTERVIEW_AUDIO_INFO = JNConstants.user.getMember_id()+"DRAFT_INTERVIEW_AUDIO_INFO";
    
    public static void getRegisterInviteCode(final Context context){
        // Asynchronous request; only success does any work, and the start, end and failure
        // callbacks ignore their input.
        JNConstants.mPostRequest.getRegisterInviteCode(new JNPostRequestCallBack() {
            
            @Override
            public void startPost() {
                
                
            }
            
            @Override
            public void serviceFaild(int code, String error) {
                
                
            }
            
            //1.先获取强制更新   2.判断是否强制更新  3.取出最新的版本号  4、合成一个提示更新弹框 
            @Override
            public void success(String respons) {
                try {
                    JSONObject json = new JSONObject(respons);
                    JSONObject data = json.getJSONObject("data");
                    // The values of new_reg_code_require and is_update are discarded, but getInt
                    // still throws JSONException when either key is missing, which skips the
                    // update check.
                    data.getInt("new_reg_code_require");
                    int is_tough =data.getInt("is_tough");
                    data.getInt("is_update");
                    String app_version = data.getString("app_version");
                    // The version number is compared as an integer made by dropping the dots, e.g.
                    // "2.1.3" becomes "213" and then 213.
                    String version = app_version.replace(".", "");
                    
                    int versionint = Integer.parseInt(version);
                    String info = data.getString("info");
                    UpdateManager manager = new UpdateManager(context);
                    // UpdateManager receives the numeric version, the info text shown to the user
                    // and the is_tough flag.
                    manager.checkUpdate(versionint, info,is_tough);
                }catch (JSONException  e){
                    e.printStackTrace();
                }
             
            }
            
            @Override
            public void localFaild(int error) {
                
                
            }
            
            @Override
            public void endPost() {
                
                
            }
        });
        
    }
    
    public static void uploadImage(final FragmentActivity context) {
        // The sheet's style comes from the activity theme, so it is set before the builder is
        // created.
        context.setTheme(R.style.ActionSheetStyleIOS7);
        String[] items = new String[] { "拍照", "相册" };
        JnActionSheet.ActionBuilder builder = JnActionSheet.createBuilder(context, context.getSupportFragmentManager());
        builder.setCancelButtonTitle("取消").setOtherButtonTitles(items).setCancelableOnTouchOutside(true)
               .setListener(new JnActionSheet.ActionSheetListener() {

                   @Override
                   public void onDismiss(JnActionSheet actionSheet, boolean isCancel) {

                   }

                   @Override
                   public void onOtherButtonClick(JnActionSheet actionSheet, int index) {

                       // Index follows the order of items: 0 is the camera and 1 the album.
                       // Cancelling goes to onDismiss, which does nothing.
                       switch (index) {
                       case 0:
                           picture_taking_time = JnUploadImageUtil.getPicTakingTime();
                           Intent intent_photo_catcher =
                                           JnUploadImageUtil.getShootPhotoIntent(context, picture_taking_time);
                           // Request code 2 marks a camera result and 1 an album result; the
                           // caller's onActivityResult has to tell them apart by these codes.
                           context.startActivityForResult(intent_photo_catcher, 2);
                           break;

                       case 1:
                           Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                           intent.setType("image/*");
                           context.startActivityForResult(intent, 1);
                           break;
                       default:
                           break;
                       }
                   }

               }).show();
    }
    
    /**
     * draftids and drafts are the caller's own collections and are changed in place, so the caller
     * sees the added or removed draft afterwards.
     */
    public static void saveDraft(final FragmentActivity context,final String questionId,final String question_creator,final String question_image,final String questionIntro,final String content,final String questiontime,
                    final String questionvip,final Set<String> draftids,final Map<String, AdviseDraft> drafts) {
        context.setTheme(R.style.ActionSheetStyleIOS7);
        String[] items = new String[] { "保存", "不保存" };
        JnActionSheet.ActionBuilder builder = JnActionSheet.createBuilder(context, context.getSupportFragmentManager());
        builder.setCancelButtonTitle("取消").setOtherButtonTitles(items).setCancelableOnTouchOutside(true)
               .setListener(new JnActionSheet.ActionSheetListener() {
                   @Override
                   public void onDismiss(JnActionSheet actionSheet, boolean isCancel) {

                   }
                   @Override
                   public void onOtherButtonClick(JnActionSheet actionSheet, int index) {
                       switch (index) {
                       case 0:
                           // The draft is copied from the parameters and serialised with Gson to
                           // JSON for the file on external storage.
                           AdviseDraft draft = new AdviseDraft();
                           draft.setQuestionId(""+questionId);
                           draft.setQuestionCreator(question_creator);
                           draft.setQuestionImage(question_image);
                           draft.setQuestionIntr(questionIntro);
                           draft.setContent(content);
                           draft.setQuestionTime(questiontime);
                           draft.setQuestionVip(questionvip);
                           Gson gson = new Gson();
                           String draftjson = gson.toJson(draft);
                           // 判断SD Card是否存在
                           if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                               SdcardUtil.creatFile(context, "ellerio", "draft");
                               // The file sits under ellerio/draft and is named by member id
                               // followed by question id, the same name updateDraftCache deletes.
                               SdcardUtil.writeIntoSDcard(context, "ellerio", "draft", ""+JNConstants.user.getMember_id()+questionId, draftjson);
                           } else {
                               ToastUtil.toastShow(context, "SdCard不存在,退出锦囊不会保存草稿!");
                           }
                           // The in-memory caches are updated even without a mounted card, so the
                           // draft survives until the app exits but not a restart.
                           draftids.add(""+questionId);
                           drafts.put(questionId, draft);
                           // Both cache entries are rebuilt around the whole collections with a
                           // lifetime argument of 60*60*2 = 7200 and replace any earlier entry
                           // under the same key.
                           JnCache cache = new JnCache(JNUtil.DRAFT_CACHE, drafts, 60*60*2, false);
                           JnCache idcache = new JnCache(JNUtil.DRAFT_IDS, draftids, 60*60*2, false);
                           JnCacheManager.putCache(JNUtil.DRAFT_IDS, idcache);
                           JnCacheManager.putCache(JNUtil.DRAFT_CACHE, cache);
                           Intent intent = new Intent();
                           intent.setAction("MAIN_UPDATE_USR_INFO");
                           intent.putExtra("UPDATE_DRAFT", "UPDATE_DRAFT");
                           context.sendBroadcast(intent);
                           // The broadcast goes out before the activity finishes, so receivers
                           // learn of the new draft while the screen closes.
                           context.finish();
                           break;
                       case 1:
                           context.finish();
                           // Discarding removes the question from both collections and pushes them
                           // back into the existing cache entries; if the question had no draft,
                           // only the broadcast happens.
                           if(draftids.contains(questionId)){
                               draftids.remove(questionId);
                               drafts.remove(questionId);
                               JnCacheManager.getCache(JNUtil.DRAFT_IDS).setValue(draftids);
                               JnCacheManager.getCache(JNUtil.DRAFT_CACHE).setValue(drafts);
                           }
                           Intent intent1 = new Intent();
                           intent1.setAction("MAIN_UPDATE_USR_INFO");
                           intent1.putExtra("UPDATE_DRAFT", "UPDATE_DRAFT");
                           context.sendBroadcast(intent1);
                           break;
                       default:
                           break;
                       }
                   }

               }).show();
    }
    
    /**
     * Same draft bookkeeping as the save option of saveDraft, but with no dialog, no file on
     * external storage, no broadcast and no finish.
     */
    public static void saveCachDraft(final String questionId,final String question_creator,final String question_image,final String questionIntro,final String content,final String questiontime,
                    final String questionvip,final Set<String> draftids,final Map<String, AdviseDraft> drafts) {
        AdviseDraft draft = new AdviseDraft();
        draft.setQuestionId(""+questionId);
        draft.setQuestionCreator(question_creator);
        draft.setQuestionImage(question_image);
        draft.setQuestionIntr(questionIntro);
        draft.setContent(content);
        draft.setQuestionTime(questiontime);
        draft.setQuestionVip(questionvip);
        draftids.add(""+questionId);
        drafts.put(questionId, draft);
        JnCache cache = new JnCache(JNUtil.DRAFT_CACHE, drafts, 60*60*2, false);
        JnCache idcache = new JnCache(JNUtil.DRAFT_IDS, draftids, 60*60*2, false);
        JnCacheManager.putCache(JNUtil.DRAFT_IDS, idcache);
        JnCacheManager.putCache(JNUtil.DRAFT_CACHE, cache);
    }
    
    public static void updateDraftCache(Context context,String questionId) {
        // Removes one question from both draft caches; each half runs only if its cache entry
        // exists.
        JnCache idcache = JnCacheManager.getCache(DRAFT_IDS);
        if(idcache!=null){
            Set<String> draftIds = (Set<String>)idcache.getValue();
            draftIds.remove(questionId);
            idcache.setValue(draftIds);
            // The entry is cleared and the same cache object, now holding the reduced set, is put
            // back under the key.
            JnCacheManager.clearOnly(DRAFT_IDS);
            JnCacheManager.putCache(DRAFT_IDS, idcache);
        }
        JnCache draftcache = JnCacheManager.getCache(DRAFT_CACHE);
        if(draftcache!=null){
            Map<String, AdviseDraft> draftMap = (HashMap<String, AdviseDraft>)draftcache.getValue();
            draftMap.remove(questionId);
            // The draft file on external storage is deleted only in this branch, so it stays when
            // the draft map cache is missing.
            File file = SdcardUtil.getFile(context, "ellerio", "draft", "" + JNConstants.user.getMember_id() + questionId);
            SdcardUtil.deleteFoder(file);
            JnCacheManager.clearOnly(DRAFT_CACHE);
            JnCacheManager.putCache(DRAFT_CACHE, draftcache);
        }
    }
    
    
    public static void saveAudioFile(final FragmentActivity context,final String filePath,final AudioInfo audioInfo,final String id) {
        context.setTheme(R.style.ActionSheetStyleIOS7);
        String[] items = new String[] { "保存", "不保存" };
        // Records the id in the static field before the sheet appears.
        JNUtil.id = id;
        JnActionSheet.ActionBuilder builder = JnActionSheet.createBuilder(context, context.getSupportFragmentManager());
        builder.setCancelButtonTitle("取消").setOtherButtonTitles(items).setCancelableOnTouchOutside(true)
               .setListener(new JnActionSheet.ActionSheetListener() {

                   @Override
                   public void onDismiss(JnActionSheet actionSheet, boolean isCancel) {

                   }
                   @Override
                   public void onOtherButtonClick(JnActionSheet actionSheet, int index) {

                       switch (index) {
                       case 0:
                          // Saving keeps the audio file path in a preferences file and an entry
                          // whose names both end with the id, e.g. id 42 gives the file
                          // DATE_AUDIO_DRAFT42 and the key CREATE_DATE_FILE_PATH42.
                          preferences = context.getApplicationContext().getSharedPreferences(DATE_AUDIO_DRAFT+id, Context.MODE_PRIVATE);
                          preferences.edit().putString(CREATE_DATE_FILE_PATH+id, filePath).commit();
                          // The AudioInfo object is cached in memory under the id-suffixed key,
                          // which is the same entry clearDateDraft removes.
                          JnCache cache = new JnCache(DRAFT_INTERVIEW_AUDIO_INFO+id, audioInfo, 60*60*2, false);
                          JnCacheManager.putCache(DRAFT_INTERVIEW_AUDIO_INFO+id, cache);
                          Intent intentdate = new Intent();
                          intentdate.setAction("MAIN_UPDATE_USR_INFO");
                          intentdate.putExtra("UPDATE_APPOINTMENT", "UPDATE_APPOINTMENT");
                          intentdate.putExtra("IS_DATE_DRAFT", true);
                          context.sendBroadcast(intentdate);
                          // Saving leaves through onBackPressed, while discarding calls finish
                          // directly.
                          context.onBackPressed();
                           break;
                       case 1:
                           // Discarding wipes the whole preferences file for this id and the
                           // cached AudioInfo, then sends the IS_DATE_DRAFT=false broadcast.
                           clearDateDraft(context,DATE_AUDIO_DRAFT,id);
                           context.finish();
                           break;
                       default:
                           break;
                       }
                   }

               }).show();
    }
    
    /**
     * 
     * @Title: clearDateDraft 
     * @Description: 清除草稿
     */
    public static void clearDateDraft(final Context context,final String key,final String id){
        // The file name is key plus id, and clear() removes every entry in it, not only the one
        // the matching save wrote.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(key + id,
                                                                                             Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
        // The audio-info cache entry for the id is removed whatever key was passed, so a call from
        // saveDateContent also drops an audio draft cached under the same id.
        JnCacheManager.clearOnly(DRAFT_INTERVIEW_AUDIO_INFO+id);
        Intent intentdate2 = new Intent();
        intentdate2.setAction("MAIN_UPDATE_USR_INFO");
        intentdate2.putExtra("UPDATE_APPOINTMENT", "UPDATE_APPOINTMENT");
        // IS_DATE_DRAFT=false tells the receiver that no appointment draft remains, the reverse of
        // the true flag sent when saving.
        intentdate2.putExtra("IS_DATE_DRAFT", false);
        context.sendBroadcast(intentdate2);
    }
    
    public static void saveSharedPrefrence(final Context context,final String key,int content) {
        // The key names both the preferences file and the entry inside it, so each counter has a
        // file of its own.
        preferences = context.getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        preferences.edit().putInt(key, content).commit();
    }
    
    public static int getSharedPrefrence(final Context context,final String key){
        // Reads the file and entry written by saveSharedPrefrence; a missing key yields 0, so a
        // never-stored counter reads as zero.
        preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        int count = preferences.getInt(key, 0);
        return count;
    }
    
    /**
     * 
     * @Title: saveDateContent 
     * @Description: 保存预约
     */
    public static void saveDateContent(final FragmentActivity context,final String dateContent,final String userid) {
        context.setTheme(R.style.ActionSheetStyleIOS7);
        String[] items = new String[] { "保存", "不保存" };
        JnActionSheet.ActionBuilder builder = JnActionSheet.createBuilder(context, context.getSupportFragmentManager());
        builder.setCancelButtonTitle("取消").setOtherButtonTitles(items).setCancelableOnTouchOutside(true)
               .setListener(new JnActionSheet.ActionSheetListener() {

                   @Override
                   public void onDismiss(JnActionSheet actionSheet, boolean isCancel) {

                   }
                   @Override
                   public void onOtherButtonClick(JnActionSheet actionSheet, int index) {

                       switch (index) {
                       case 0:
                          // The text is stored in a file named DATE_CONTENT_DRAFT plus userid,
                          // under CREATE_DATE_CONTENT plus userid.
                          preferences = context.getApplicationContext().getSharedPreferences(DATE_CONTENT_DRAFT+userid, Context.MODE_PRIVATE);
                          preferences.edit().putString(CREATE_DATE_CONTENT+userid, dateContent).commit();
                          Intent intentdate = new Intent();
                          intentdate.setAction("MAIN_UPDATE_USR_INFO");
                          intentdate.putExtra("UPDATE_APPOINTMENT", "UPDATE_APPOINTMENT");
                          intentdate.putExtra("IS_DATE_DRAFT", true);
                          context.sendBroadcast(intentdate);
                          context.onBackPressed();
                          // Both options also finish the activity held in the static
                          // JNCreateInterviewActivity.interviewActivity, which must be set when
                          // this runs, so both screens close together.
                          JNCreateInterviewActivity.interviewActivity.finish();
                          break;
                       case 1:
                           // Goes through clearDateDraft, which also removes the cached interview
                           // audio info stored under the same id.
                           clearDateDraft(context,DATE_CONTENT_DRAFT,userid);
                           context.finish();
                           JNCreateInterviewActivity.interviewActivity.finish();
                           break;
                       default:
                           break;
                       }
                   }

               }).show();
    }
    
   
    /**
     *  保存问题草稿
     */
    public static void saveQuestionDraft(final FragmentActivity context,final JNUserQuestion question) {
        context.setTheme(R.style.ActionSheetStyleIOS7);
        String[] items = new String[] { "保存", "不保存" };
        JnActionSheet.ActionBuilder builder = JnActionSheet.createBuilder(context, context.getSupportFragmentManager());
        builder.setCancelButtonTitle("取消").setOtherButtonTitles(items).setCancelableOnTouchOutside(true)
               .setListener(new JnActionSheet.ActionSheetListener() {

                   @Override
                   public void onDismiss(JnActionSheet actionSheet, boolean isCancel) {

                   }
                   @Override
                   public void onOtherButtonClick(JnActionSheet actionSheet, int index) {

                       switch (index) {
                       case 0:
                           // Saving hands the whole question object to the database and flags the
                           // broadcast with IS_QUESTION_DRAFT=true.
                           JNConstants.databaseDao.saveJNUserQuestion(question);
                           Intent intentquestion = new Intent();
                           intentquestion.setAction("MAIN_UPDATE_USR_INFO");
                           intentquestion.putExtra("UPDATE_QUESTION", "UPDATE_QUESTION");
                           intentquestion.putExtra("IS_QUESTION_DRAFT", true);
                           context.sendBroadcast(intentquestion);
                           context.finish();
                           break;

                       case 1:
                           // Discarding deletes by the current member id, not by this question, so
                           // the stored question draft is tied to the member.
                           JNConstants.databaseDao.deleteJNUserQuestion(JNConstants.user.getMember_id());
                           Intent intentquestion2= new Intent();
                           intentquestion2.setAction("MAIN_UPDATE_USR_INFO");
                           intentquestion2.putExtra("UPDATE_QUESTION", "UPDATE_QUESTION");
                           intentquestion2.putExtra("IS_QUESTION_DRAFT", false);
                           context.sendBroadcast(intentquestion2);
                           context.finish();
                           break;
                       default:
                           break;
                       }
                   }

               }).show();
    }
    /**
     * Static Intent reused by sendBroadcastUpDateMainView; each call replaces it with a new
     * object.
     */
    static Intent intent;
    public static void sendBroadcastUpDateMainView(Context context,String Action,String ExtralInfo){
        intent = new Intent();
        intent.setAction(Action);
        // The extra uses the same string as name and value, e.g. "UPDATE_DRAFT" to "UPDATE_DRAFT",
        // the same pattern the dialogs above use.
        intent.putExtra(ExtralInfo, ExtralInfo);
        context.sendBroadcast(intent);
    }
    
    public static Intent jumpWithQuestionData(Intent intent,String questionId,String questionIntro,String questioncreator,String questionImage,String questiontime,String questionvip){
        // Fills the caller's intent in place and returns that same intent, so the call can be
        // chained into startActivity.
        intent.putExtra("QUESTIONID",questionId);
        intent.putExtra("QUESTIONINTRO", questionIntro);
        intent.putExtra("QUESTION_CREATOR", questioncreator);
        intent.putExtra("QUESTION_IMAGE",questionImage);
        intent.putExtra("QUESTION_TIME",questiontime);
        intent.putExtra("QUESTION_VIP",questionvip);
        return intent;
    }
    
    
    /**
     * 计算两个集合的交集
     *
     * @param list
     * @param other
     * @return
     */
    public static ArrayList<JNTag > getIntersection(ArrayList<JNTag> list, ArrayList<JNTag> other){
        // Clears the selected flag on every tag in list before matching, which changes the
        // caller's objects whether or not they match.
        ArrayList<JNTag> result = new ArrayList<JNTag>();
        for(int i=0;i<list.size();i++){
            list.get(i).setIsSelected(0);
        }

        // Matching uses JNTag.equals; a list element is added once per equal element of other, so
        // list [A] with other [A, A] gives [A, A].
        for(int i = 0;i < list.size(); i++){
            for(int j = 0; j< other.size() ; j++){
                if(list.get(i).equals(other.get(j))){
                    result.add(list.get(i));
                }
            }
        }
        return result;
    }

    /**
     * 一个数组中去除重复的数组
     * @param arr
     * @return
     */
    public static ArrayList<JNTag > delRepeatElements(ArrayList<JNTag> arr){
        // Keeps the first occurrence of each tag by equals and keeps the input order, e.g. [A, B,
        // A] becomes [A, B].
        ArrayList<JNTag> tmpArr = new ArrayList<JNTag >();
        for(int i=0;i<arr.size();i++){
            if(tmpArr.contains(arr.get(i))){
                continue;
            }else{
                tmpArr.add(arr.get(i));
            }
        }
        // Reassigning the parameter does not change the caller's list; only the returned list is
        // free of duplicates.
        arr = tmpArr;
        return arr;
    }

    /**
     * 获取分类 13~17 下的所有标签
     */
    public static ArrayList<JNTag> getAllTags(){
        // The category ids are fixed, and the result holds the tags of category 13 first, then 14,
        // and so on up to 17.
        ArrayList<JNTag> allTags = new ArrayList<JNTag>();
        ArrayList<Integer> categoryIds = new ArrayList<Integer>();
        categoryIds.add(13);
        categoryIds.add(14);
        categoryIds.add(15);
        categoryIds.add(16);
        categoryIds.add(17);
        Set<JNTagCategory> myAllTagCategory = new HashSet<JNTagCategory>();
        // With no DAO or no stored categories the set stays empty, every lookup below misses, and
        // an empty list is returned.
        if(JNConstants.databaseDao != null && JNConstants.databaseDao.getAllTag() != null){
            myAllTagCategory = JNConstants.databaseDao.getAllTag();
        }
        // Indexing by id turns each requested category into one map lookup instead of a scan of
        // the set.
        TreeMap<Integer, JNTagCategory> categoryTreeMap = new TreeMap<Integer, JNTagCategory>();
        Iterator<JNTagCategory> iterator = myAllTagCategory.iterator();
        while(iterator.hasNext()){
            JNTagCategory category = iterator.next();
            categoryTreeMap.put(category.getId(), category);
        }
        for(int i = 0; i < categoryIds.size(); i++){
            JNTagCategory tagCategory = categoryTreeMap.get(categoryIds.get(i));
            if (tagCategory == null) {
                continue; // a category not stored here adds no tags
            }
            List<JNTag> tags = null;
            if(JNConstants.databaseDao != null){
                tags = JNConstants.databaseDao.getTagsbyCategoryId(tagCategory.getId());
            }
            for(JNTag tag : tags){
                allTags.add(tag);
            }
        }
        return allTags;
    }

    /**
     * 计算微信的时间显示情况
     * @param ct
     * @return
     */
    public static String getShowDateStyle(long ct){
        // ct is in seconds, the same unit as JNConstants.nowServerTime; a positive difference is
        // past, a negative one future.
        String showDatStr = "";
        long time = JNConstants.nowServerTime - ct;
        // Future times count whole days, hours, minutes or seconds ahead, with integer division,
        // e.g. time = -90000 gives 1 and then "1天后".
        if (time <= -24*60 * 60) {
            showDatStr = (-time / (24*60 * 60) + "天后");
        } else if (time > -24*60 * 60 && time <= -60 * 60) {
            showDatStr = (-time  / (60 * 60) + "小时后");
        } else if (time >= -60 * 60 && time < -60) {
            showDatStr = (-time / (60) + "分钟后");
        } else if (time >= -60 && time < 0) {
            showDatStr = (-time  + "秒后");
        } else if (time < 60) {
            showDatStr = (time  + "秒前");
        } else if (time >= 60 && time < 60 * 60) {
            showDatStr = (time / (60)  + "分钟前");
        } else if (time >= 60 * 60 && time < 24*60 * 60) {
            showDatStr = (time / (60 * 60) + "小时前");
        } else if (time >= 24*60 * 60 && time < 48*60 * 60) {
            // 24 to 48 hours back always divides to 1, e.g. time = 100000 gives "1天前".
            showDatStr = (time / (24*60 * 60) + "天前");
        } else {
            // Multiplied by 1000 because Date takes milliseconds; older times show as a calendar
            // date such as "03月05日".
            showDatStr = sdf.format(new Date(ct*1000));
        }
        return showDatStr;
    }
    
    public static String getShowSecretaryDateStyle(long ct){
        String showDatStr = "";
        // Unlike getShowDateStyle, ct here is in milliseconds and the device clock is used; both
        // are cut to whole seconds before subtracting.
        long time = System.currentTimeMillis()/1000-ct/1000;
        // Under 2 seconds, including any future time, shows "刚刚" instead of a count.
        if (time < 2) {
            showDatStr = "刚刚";
        }else if ( time < 60) {
            showDatStr = (time  + "秒前");
        } else if (time >= 60 && time < 60 * 60) {
            showDatStr = (time / (60)  + "分钟前");
        } else if (time >= 60 * 60 && time < 24*60 * 60) {
            showDatStr = (time / (60 * 60) + "小时前");
        } else if (time >= 24*60 * 60 && time < 48*60 * 60) {
            showDatStr = (time / (24*60 * 60) + "天前");
        } else {
            // ct goes to Date unchanged because it is already in milliseconds.
            showDatStr = sdf.format(new Date(ct));
        }
        return showDatStr;
    }
    
    
    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str){
        // The literal text "null" counts as empty too, which is what Java string joining produces
        // from a null value, e.g. "" + null.
        if(str == null || str.equals("")||str.equals("null")){
            return true;
        }
        return false;
    }
    
    /**
     * 实现对上课时间的排序
     */
    public static int[] sortNums(int[] nums){
        // Works on a copy, so the caller's array is left unchanged.
        int[] nums2 = new int[nums.length];
        for (int i = 0;i < nums.length;i++){
            nums2[i] = nums[i];
        }
        // Bubble sort swapping when the left value is smaller, so the result is in descending
        // order, e.g. [3, 9, 5] becomes [9, 5, 3]; an empty or one-element array is returned as a
        // plain copy.
        for (int i=0; i < nums2.length-1; i++){
            for (int j= 0; j< nums2.length-i -1 ; j++){
                if (nums2[j]< nums2[j+1]){
                    int tmp = nums2[j] ;
                    nums2[j] = nums2[j+1] ;
                    nums2[j+1] = tmp ;
                }
            }
        }
        return nums2 ;
    }
    
}
