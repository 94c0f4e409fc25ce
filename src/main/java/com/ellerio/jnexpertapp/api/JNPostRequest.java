/*
 * Turns each app action into a form-encoded HTTP POST to the server address from JNConstants and
 * reports the outcome through a JNPostRequestCallBack. Every public method builds a JSON object
 * from its arguments and hands it to post. post adds the access token, puts the JSON text under
 * the params field and starts a JNPostAsyncTask on a snapshot of the shared field map. The task
 * sends the request off the main thread, reads the status code from the JSON reply and routes it
 * either to the callback or to a logout broadcast. Device registration alone skips post and runs a
 * plain thread with its own reply rules.
 */
package com.ellerio.jnexpertapp.api;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.util.MD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests share only the mValue map and the stored context. post changes mValue without any
 * locking, so calls that reach post are expected to come from one thread.
 */
public class JNPostRequest {

    /**
     * The context is used only to send the EXIT_USER broadcast when the server reports a missing
     * or stopped user.
     */
    private Context context;
    /**
     * Form fields reused by every post. access_token is rewritten on each call and params is
     * replaced or removed, so no other key is ever stored here.
     */
    private Map<String, String> mValue;

    /**
     * The map starts empty; nothing is sent until a request method calls post.
     */
    public JNPostRequest(Context context) {

        this.context = context;
        mValue = new HashMap<String, String>();
    }

    /**
     * Shared path of every request method except registerDevice. For example, userLogin leaves
     * mValue holding access_token plus params set to the JSON text with keys un and pw. The URL is
     * the server address with the api suffix appended directly, with no separator added. A null
     * callback still sends the request but drops the reply.
     */
    private void post(String api, JSONObject jsonObject, JNPostRequestCallBack mJnPostRequestCallBack) {
        // The token is read from JNConstants on every call, so a token that changes later is
        // picked up by the next request without rebuilding this object.
        mValue.put("access_token", JNConstants.ACCESS_TOKEN);
        if (jsonObject != null) {
            mValue.put("params", jsonObject.toString());
        } else {
            mValue.remove("params"); // a request without params sends none of the last one's
        }
        String apiUrl = JNConstants.getServerAddress() + api;
        // The task gets a copy of the map, so a later call that rewrites params before this task
        // runs cannot change what this request sends. A new task is made each time because an
        // AsyncTask instance can be executed only once.
        new JNPostAsyncTask(apiUrl, new HashMap<String, String>(mValue), mJnPostRequestCallBack).execute();
    }

    /**
     * Sends mValues exactly as given, with neither access_token nor params added. It runs on a
     * plain Thread, so startPost and endPost are never called and the callback methods run on that
     * background thread, not the main thread. start returns at once and the result arrives later.
     */
    public void registerDevice(Map<String, String> mValues, JNPostRequestCallBack mJnPostRequestCallBack) {
        String apiUrl = JNConstants.getServerAddress() + JNConstants.API_REGISTER_DEVICE;
        new RegisterDeviceThread(apiUrl, mValues, mJnPostRequestCallBack).start();
    }

    /**
     * As in every builder below, a null argument removes its key from the org.json object rather
     * than storing JSON null. A JSONException only stops the filling; the object is still posted
     * with the keys added before it.
     */
    public void getRgisterVerifyCode(String phoneNo, String type, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("member_mobile", phoneNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_GET_VERIFY_CODE, jsonObject, mJnPostRequestCallBack);
    }

    /**
     * The new password is sent as the lowercase MD5 hex digest, never as the typed text. The
     * mobile number and verification code fields are sent unchanged.
     */
    public void resetPassWord(String member_mobile, String code_id, String code, String newpsw, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("member_mobile", member_mobile);
            jsonObject.put("code_id", code_id);
            jsonObject.put("code", code);
            jsonObject.put("member_password", MD5.md5(newpsw).toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER__FIND_PSWD, jsonObject, mJnPostRequestCallBack);
    }

    /**
     * The password uses the same lowercase MD5 form as userLogin and resetPassWord, so a password
     * set here matches the value a later login sends.
     */
    public void registerUser(String username, String userPhone, String inviteCode, String code, String code_id, String password, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("member_name", username);
            jsonObject.put("member_mobile", userPhone);
            jsonObject.put("invite_code", inviteCode);
            jsonObject.put("code", code);
            jsonObject.put("code_id", code_id);
            jsonObject.put("member_password", MD5.md5(password).toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_REGISTER, jsonObject, mJnPostRequestCallBack);
    }

    /**
     * Passing null to post removes any params left over from an earlier call, so this request
     * carries only the access token.
     */
    public void getRegisterInviteCode(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_COMMON_GET_REGISTER_INVITE_CODE_REQUIRE, null, mJnPostRequestCallBack);
    }


    /**
     * The short keys un and pw carry the name unchanged and the lowercase MD5 digest of the
     * password.
     */
    public void userLogin(String userNme, String passWord, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("un", userNme);
            jsonObject.put("pw", MD5.md5(passWord).toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_LOGIN, jsonObject, mJnPostRequestCallBack);
    }

    /**
     * With a null callback, the task skips startPost, endPost and all reply handling, including
     * the status check. So neither a logout broadcast nor an update of nowServerTime can come from
     * this request.
     */
    public void userLogout() {
        post(JNConstants.API_MEMBER_LOGOUT, null, null);
    }

    /**
     * page is stored as a JSON number, unlike getCollectionList, which sends its page as whatever
     * string it is given.
     */
    public void questionList(int page, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_QUESTION_QUESTION_LIST, jsonObject, mJnPostRequestCallBack);
    }

    /**
     * question_id is sent as a string and page as a number, so page 2 of question "15" becomes
     * {"question_id":"15","page":2}.
     */
    public void questionDetail(String questionId, int page, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("question_id", questionId);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_QUESTION_QUESTION_DETAIL, jsonObject, mJnPostRequestCallBack);
    }

    public void replyDetail(String replyId, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reply_id", replyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_QUESTION_REPLY_DETAIL, jsonObject, mJnPostRequestCallBack);
    }

    public void getCategoryAndTag(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_QUESTION_GET_CATEGORY_AND_TAG, null, mJnPostRequestCallBack);
    }

    /**
     * All six strings are sent as given. Any null among them is left out of params rather than
     * sent as JSON null.
     */
    public void createQuestion(String questionIntro, String questionSupply, String tagId, String question_create_from, String question_create_from_id, String question_create_from_expert_id, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("question_intro", questionIntro);
            jsonObject.put("question_supply", questionSupply);
            jsonObject.put("tag_id", tagId);
            jsonObject.put("question_create_from", question_create_from);
            jsonObject.put("question_create_from_id", question_create_from_id);
            jsonObject.put("question_create_from_expert_id",question_create_from_expert_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_QUESTION_CREATE_QUESTION, jsonObject, mJnPostRequestCallBack);
    }

    /**
     * For example, {3, 7} is sent as params {"question_id":[3,7]}, and an empty array sends an
     * empty list.
     */
    public void ignoreQuestion(int[] quesionId, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray ids = new JSONArray(); // a JSON list, not the array's object string
            for (int id : quesionId) {
                ids.put(id);
            }
            jsonObject.put("question_id", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_QUESTION_IGNORE_QUESTION, jsonObject, mJnPostRequestCallBack);
    }

    public void agreeReply(String replyId, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reply_id", replyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_QUESTION_AGREE_REPLY, jsonObject, mJnPostRequestCallBack);
    }

    /**
     * type is a JSON number and id a string, so addCollection(1, "42", cb) sends
     * {"type":1,"id":"42"}.
     */
    public void addCollection(int type, String replyId, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("id", replyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_QUESTION_ADD_COLLECTION, jsonObject, mJnPostRequestCallBack);
    }

    public void createReply(String questionId, String replayCotent, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("question_id", questionId);
            jsonObject.put("reply_content", replayCotent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_QUESTION_CREATE_REPLY, jsonObject, mJnPostRequestCallBack);
    }

    public void getUserInfo(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_GET_MEMBER_INFO, null, mJnPostRequestCallBack);
    }

    public void requestVip(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_VIP_REUQEST, null, mJnPostRequestCallBack);
    }

    /**
     * Posts to the same endpoint as uploadImage; the two differ only in which member fields the
     * params object carries.
     */
    public void completeUserInfo(String company, String job, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("member_company", company);
            json.put("member_job", job);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_COMPLETE_INFO, json, mJnPostRequestCallBack);
    }

    /**
     * member_logo is sent as the given string; no image data is read or encoded here.
     */
    public void uploadImage(String member_logo, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("member_logo", member_logo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_COMPLETE_INFO, json, mJnPostRequestCallBack);
    }

    public void getIndustries(JNPostRequestCallBack mJnPostRequestCallBack) {

        post(JNConstants.API_GET_INDUSTRY_LIST, null, mJnPostRequestCallBack);
    }

    /**
     * For example, updateUserInfo("t", new String[]{"a","b"}, cb) sends data as the list
     * ["a","b"]. The overload below sends a single string under the same data key to the same
     * endpoint.
     */
    public void updateUserInfo(String type, String[] data, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            JSONArray list = new JSONArray(); // a JSON list, not the array's object string
            for (String item : data) {
                list.put(item);
            }
            json.put("data", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_UPDATE_MEMBER_INFO, json, mJnPostRequestCallBack);
    }

    /**
     * Here data is a plain JSON string, so the server tells the two overloads apart only by the
     * JSON type of data.
     */
    public void updateUserInfo(String type, String data, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_UPDATE_MEMBER_INFO, json, mJnPostRequestCallBack);
    }

    public void getMyDateTypeCount(JNPostRequestCallBack mJnPostRequestCallBack) {

        post(JNConstants.API_DATE_HOME, null, mJnPostRequestCallBack);
    }

    public void getMyDateList(String status, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_DATE_LIST, json, mJnPostRequestCallBack);
    }

    /**
     * All three values are sent as the strings passed in; no time or length format is checked
     * here.
     */
    public void endDate(String project_id, String project_real_stime, String project_real_length, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("project_id", project_id);
            json.put("project_real_stime", project_real_stime);
            json.put("project_real_length", project_real_length);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_DATE_END_PROJECT, json, mJnPostRequestCallBack);
    }

    /**
     * project_member_point is passed as a string, so the server receives text such as "5" rather
     * than the number 5.
     */
    public void commentDate(String project_id, String project_member_point, String project_member_judge, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("project_id", project_id);
            json.put("project_member_point", project_member_point);
            json.put("project_member_judge", project_member_judge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.AOI_DATE_JUDGE_DATE, json, mJnPostRequestCallBack);
    }

    /**
     * ct is placed under the page key as a string, so "2" arrives as JSON text rather than the
     * number 2 that questionList would send.
     */
    public void getCollectionList(String ct, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", ct);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MY_COLLECTION, jsonObject, mJnPostRequestCallBack);
    }

    public void delCollection(String favId, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fav_id", favId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_DELET_COLLECTION, jsonObject, mJnPostRequestCallBack);
    }

    public void findUserQuestion(int page, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_GET_MEMBER_QUESTION, jsonObject, mJnPostRequestCallBack);
    }

    public void finadUserReply(int page, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_GET_MEMBER_REPLY, jsonObject, mJnPostRequestCallBack);
    }

    public void getUserQuestionAndReplyCount(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_GET_MEMBER_QUESTION_REPLY_TOTAL, null, mJnPostRequestCallBack);
    }

    /**
     * isAdvise picks the key that carries expertId: true stores it as date_member_id and false as
     * date_from_expert, so only one of the two is ever present. date_voice is always included with
     * a constant value.
     */
    public void createAppointment(String contenttype, String content, String expertId, boolean isAdvise, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", contenttype);
            jsonObject.put("date_content", content);
            jsonObject.put("date_voice", "");
            if (isAdvise) {
                jsonObject.put("date_member_id", expertId);
            } else {
                jsonObject.put("date_from_expert", expertId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_CREATE_DATE, jsonObject, mJnPostRequestCallBack);
    }

    public void getCollectionCount(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_GET_COLLECTION_TOTAL, null, mJnPostRequestCallBack);
    }

    /**
     * dateId is sent as a JSON number, for example {"date_id":12}.
     */
    public void deleteAppointment(int dateId, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date_id", dateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_DELETE_DATE, jsonObject, mJnPostRequestCallBack);
    }

    public void discoverHome(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_DISCOVER, null, mJnPostRequestCallBack);
    }

    public void expertInfo(String expertId, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("expert_id", expertId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_EXPERT, jsonObject, mJnPostRequestCallBack);
    }

    public void getMsgs(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_COMMON, null, mJnPostRequestCallBack);
    }

    /**
     * page is a JSON number, as in the other paged lists that take an int.
     */
    public void getHistoryMsg(int page, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_COMMON_NOTICE, jsonObject, mJnPostRequestCallBack);
    }

    public void setRegularRead(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_COMMON_REGULAR_NOTICE, null, mJnPostRequestCallBack);
    }

    public void setSpecialRead(String noticeId, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("notice_id", noticeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_COMMOM_SPECIAL_NOTICE, jsonObject, mJnPostRequestCallBack);
    }

    public void getCommonDates(int page, JNPostRequestCallBack mJnPostRequestCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_COMMON_FRONT_PAGE, json, mJnPostRequestCallBack);
    }

    /**
     * Only the MD5 digest is sent. The parameter is overwritten, so the typed password is not used
     * after this point.
     */
    public void modifyPassword(String member_password, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            member_password = MD5.md5(member_password);
            json.put("member_password", member_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_UPDATE_PASSWORD, json, mJnPostRequestCallBack);
    }

    /**
     * Unlike the password calls, nothing here is hashed; the number and both code fields go out as
     * given.
     */
    public void modifyMobile(String member_mobile, String code_id, String code, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("member_mobile", member_mobile);
            json.put("code_id", code_id);
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_UPDATE_MOBILE, json, mJnPostRequestCallBack);
    }

    /**
     * type and action are passed through as strings; their allowed values are not checked here.
     */
    public void setMsgPush(String type, String action, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_UPDATE_PUSH_SETTING, json, mJnPostRequestCallBack);
    }

    public void sendAdviseBack(String advisestr, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("content", advisestr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_COMMON_QNA, json, mJnPostRequestCallBack);
    }

    public void deleteQuestion(String question_id, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("question_id", question_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_DELETE_QUESTION, json, mJnPostRequestCallBack);
    }

    public void ingnorQuestion(String question_id, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("question_id", question_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_INGNORE_QUESTION, json, mJnPostRequestCallBack);
    }

    public void deleteReply(String reply_id, String reply_question_id, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {

            json.put("reply_id", reply_id);
            json.put("reply_question_id", reply_question_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_DELETE_REPLY, json, mJnPostRequestCallBack);
    }

    public void deleteAgree(String reply_id, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("reply_id", reply_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_DELETE_AGREE, json, mJnPostRequestCallBack);
    }

    public void getRequestSign(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_GET_REQUEST, null, mJnPostRequestCallBack);
    }

    public void getAppVersion(JNPostRequestCallBack mJnPostRequestCallBack) {
        post(JNConstants.API_GET_APP_VERSION, null, mJnPostRequestCallBack);
    }

    public void getExpertInfo(String member_id, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("member_id", member_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_PAGE, json, mJnPostRequestCallBack);
    }

    /**
     * solving_id and solving_at are sent as JSON numbers here, while addGoodAtList and
     * editGoodAtList send the same keys as strings.
     */
    public void getGoodAtList(String member_id, int solving_id, int solving_at, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("member_id", member_id);
            json.put("solving_id", solving_id);
            json.put("solving_at", solving_at);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_GET_GOOD_AT, json, mJnPostRequestCallBack);
    }

    public void updateGoodAtList(String member_id, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("member_id", member_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_UPDATE_GOOD_AT, json, mJnPostRequestCallBack);
    }

    public void addGoodAtList(String member_id, String solving_id, String solving_at, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("member_id", member_id);
            json.put("solving_id", solving_id);
            json.put("solving_at", solving_at);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_ADD_GOOD_AT, json, mJnPostRequestCallBack);
    }

    public void editGoodAtList(String solving_id, String solving_at, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("solving_id", solving_id);
            json.put("solving_at", solving_at);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_EDIT_GOOD_AT, json, mJnPostRequestCallBack);
    }

    /**
     * solving_id is a JSON number, matching getGoodAtList rather than the string form used by the
     * add and edit calls.
     */
    public void delGoodAtList(String member_id, int solving_id, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("member_id", member_id);
            json.put("solving_id", solving_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_DEL_GOOD_AT, json, mJnPostRequestCallBack);
    }

    public void editExpertInfo(String member_id, String about_text, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("member_id", member_id);
            json.put("about_text", about_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_EDIT_EXPERT_INFO, json, mJnPostRequestCallBack);
    }

    /**
     * member_id is a string and page a number, for example {"member_id":"9","page":1}.
     */
    public void getExpertCommentList(String member_id, int page, JNPostRequestCallBack mJnPostRequestCallBack) {

        JSONObject json = new JSONObject();
        try {
            json.put("member_id", member_id);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(JNConstants.API_MEMBER_COMMENT_LIST, json, mJnPostRequestCallBack);
    }

    /**
     * Carries one request from the main thread into the background and back. onPreExecute signals
     * the start, doInBackground performs the POST and returns the body or null, and onPostExecute
     * sorts the outcome. errorCode is how the background step tells the final step why the body is
     * null.
     */
    private class JNPostAsyncTask extends AsyncTask<Void, Void, String> {

        private String apiUrl;
        private Map<String, String> mValues;
        /**
         * Written in doInBackground and read in onPostExecute only when the result is null. It
         * keeps its starting value if no branch below assigns it.
         */
        private int errorCode = 123;
        private JNPostRequestCallBack mJnPostRequestCallBack;

        public JNPostAsyncTask(String apiUrl, Map<String, String> mValues, JNPostRequestCallBack mJnPostRequestCallBack) {

            this.apiUrl = apiUrl;
            this.mValues = mValues;
            this.mJnPostRequestCallBack = mJnPostRequestCallBack;
        }

        /**
         * Runs on the main thread before the background work. startPost is paired with the endPost
         * in onPostExecute unless the task is cancelled, since a cancelled AsyncTask calls
         * onCancelled instead.
         */
        @Override
        protected void onPreExecute() {
            if (mJnPostRequestCallBack != null) {
                mJnPostRequestCallBack.startPost();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Each map entry becomes one form field, so the body is access_token and params
            // URL-encoded as UTF-8. The JSON travels as the text of the params field, not as a
            // JSON request body.
            HttpPost mHttpPost = new HttpPost(apiUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : mValues.entrySet()) {
                nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            try {
                // Only HTTP 200 returns the body. Any other status falls through to the null
                // return with the connect-service error code, and that reply's body is never read.
                mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                // 创建请求客户端
                DefaultHttpClient mHttpClient = new DefaultHttpClient();
                // 执行请求
                HttpResponse httpResponse = mHttpClient.execute(mHttpPost);
                // 判断请求是否成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // 返回响应数据
                    return EntityUtils.toString(httpResponse.getEntity());
                } else {
                    errorCode = JNConstants.ErrorCode.ERROR_LOCAL_CONNECT_SERVICE_ERROR;
                }
            } catch (UnsupportedEncodingException e) {
                // Failures in encoding, sending or reading map to distinct local codes.
                // IOException also covers network errors such as no connection or a timeout.
                errorCode = JNConstants.ErrorCode.ERROR_LOCAL_UNSUPPORTEDENCODINGEXCEPTION;
            } catch (ParseException e) {
                errorCode = JNConstants.ErrorCode.ERROR_LOCAL_PARSEEXCEPTION;
            } catch (IOException e) {
                errorCode = JNConstants.ErrorCode.ERROR_LOCAL_IOEXCEPTION;
            }
            // null marks a local failure; onPostExecute then reads errorCode instead of a body.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The body is handed on only after its status field is checked. The callback always
            // receives the raw JSON string, never a parsed object.
            if (result != null) {
                if (mJnPostRequestCallBack != null) {
                    // Parsing happens only when a callback exists, so with a null callback
                    // nowServerTime is not updated and no logout broadcast is sent.
                    int code = getReslutCode(result);
                    // A reply whose status equals ERROR_API_OK goes to success. A reply that is
                    // not JSON, such as an HTML page, yields the local JSON check code and ends in
                    // serviceFaild with that page as the result.
                    if (code == JNConstants.ErrorCode.ERROR_API_OK) {
                        mJnPostRequestCallBack.success(result);
                    } else if (code == JNConstants.ErrorCode.ERROR_API_NO_HAVE_USER_INFO) {
                        // Missing user info and a stopped user both broadcast EXIT_USER on the
                        // stored context instead of calling success or serviceFaild. For such a
                        // reply the callback hears only endPost.
                        context.sendBroadcast(new Intent(JNConstants.MyIntent.EXIT_USER));
                    } else if (code == JNConstants.ErrorCode.ERROR_API_USER_STOP_USE) {
                        context.sendBroadcast(new Intent(JNConstants.MyIntent.EXIT_USER));
                    } else {
                        // Any other status, including the JSON check code from getReslutCode, goes
                        // to serviceFaild together with the raw body, so the caller can still read
                        // the server's own fields.
                        mJnPostRequestCallBack.serviceFaild(code, result);
                    }
                }
            } else {
                if (mJnPostRequestCallBack != null) {
                    // Local failures report only the code, since there is no body.
                    mJnPostRequestCallBack.localFaild(errorCode);
                }
            }
            // endPost follows every outcome above, including the logout branches, so a caller can
            // end its progress state in one place.
            if (mJnPostRequestCallBack != null) {
                mJnPostRequestCallBack.endPost();
            }
            super.onPostExecute(result);
        }

        /**
         * 解析返回数据中的状态码，并记录服务器时间
         *
         * @param str 返回的JSON字符串
         * @return 状态码，解析失败时为本地JSON校验错误码
         */
        private int getReslutCode(String str) {
            // This local variable shadows the task's errorCode field, so parsing a reply never
            // changes the code kept for local failures.
            int errorCode;
            try {
                JSONObject jsonObject = new JSONObject(str);
                // status is read before server_time. If server_time is missing or not an integer,
                // the JSONException discards the status just read and the method returns the JSON
                // check code. A reply with only a status field is therefore treated as a failure.
                errorCode = jsonObject.getInt("status");
                // nowServerTime is static and shared by all requests, so it holds the value from
                // the most recently parsed reply. getInt also accepts a numeric string, through
                // org.json coercion.
                JNConstants.nowServerTime = jsonObject.getInt("server_time");
            } catch (JSONException e) {
                errorCode = JNConstants.ErrorCode.ERROR_LOCAL_JSON_CHACK_ERROR;
            }
            return errorCode;
        }
    }

    /**
     * 用于注册设备的线程
     */
    private class RegisterDeviceThread extends Thread {

        /**
         * The map is used as given, not copied, so the caller must not change it before run has
         * built the form fields.
         */
        private String apiUrl;
        private Map<String, String> mValues;
        private JNPostRequestCallBack mJnPostRequestCallBack;

        public RegisterDeviceThread(String apiUrl, Map<String, String> mValues, JNPostRequestCallBack mJnPostRequestCallBack) {

            this.apiUrl = apiUrl;
            this.mValues = mValues;
            this.mJnPostRequestCallBack = mJnPostRequestCallBack;
        }

        /**
         * Same POST steps as JNPostAsyncTask.doInBackground, but the outcome is judged by the
         * length of the reply, not by a JSON status. Nothing here touches nowServerTime or sends a
         * logout broadcast.
         */
        @Override
        public void run() {
            String result = null;
            // Local to each run; it reaches localFaild only when result stays null.
            int errorCode = 123;

            HttpPost mHttpPost = new HttpPost(apiUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : mValues.entrySet()) {
                nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            try {
                mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                // 创建请求客户端
                DefaultHttpClient mHttpClient = new DefaultHttpClient();
                // 执行请求
                HttpResponse httpResponse = mHttpClient.execute(mHttpPost);
                // 判断请求是否成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // 读取响应数据
                    result = EntityUtils.toString(httpResponse.getEntity());

                } else {
                    errorCode = JNConstants.ErrorCode.ERROR_LOCAL_CONNECT_SERVICE_ERROR;
                }
            } catch (UnsupportedEncodingException e) {
                errorCode = JNConstants.ErrorCode.ERROR_LOCAL_UNSUPPORTEDENCODINGEXCEPTION;
            } catch (ParseException e) {
                errorCode = JNConstants.ErrorCode.ERROR_LOCAL_PARSEEXCEPTION;
            } catch (IOException e) {
                errorCode = JNConstants.ErrorCode.ERROR_LOCAL_IOEXCEPTION;
            }

            // 32位的返回值视为注册成功，否则返回值为错误码
            if (result != null) {
                // For example, a 32-character body goes to success unchanged. A shorter body such
                // as "12" is parsed to the number 12 and passed to serviceFaild together with the
                // same text.
                if (result.length() == 32) {
                    mJnPostRequestCallBack.success(result);
                } else {
                    mJnPostRequestCallBack.serviceFaild(Integer.parseInt(result), result);
                }
            } else {
                // Covers replies with a status other than 200 and the three caught exceptions,
                // each with its own code.
                mJnPostRequestCallBack.localFaild(errorCode);
            }
        }

    }
}
