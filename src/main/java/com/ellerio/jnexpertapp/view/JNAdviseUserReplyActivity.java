/*
 * Shows one reply to a question, first filling the author header from Intent extras and then
 * loading the full reply from the server to redraw the header, the agree and collect buttons, and
 * a list built from the reply text and up to six agreeing members' logos. Each agree or collect
 * tap posts a change, updates its button and then reloads the whole detail, so the server copy
 * held in adviseReply decides what is shown. fav_id comes from the detail load or the
 * add-collection response and is the id that cancelling a collection sends. A successful agree or
 * un-agree sets a flag so that finish() hands a refresh result back to the caller.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.FrontPageReplyAgreeBean;
import com.ellerio.jnexpertapp.entity.JNAdviseReply;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.ellerio.jnexpertapp.view.widget.adapter.JNAdviseUserReplyListAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户回复详情界面
 */

public class JNAdviseUserReplyActivity extends JNMyActivity implements View.OnClickListener {
    private ImageButton cancle;
    private ImageButton agreeButton;
    private ImageButton collectBtn;
    private JnCircularImage userIcon;
    private TextView userName;
    private TextView userJob;
    private TextView titleText;
    private ListView listView;
    private Button btnDate;
    private TextView tvAgree;
    private TextView tvCollection;
    private JNAdviseUserReplyListAdapter mAdapter;
    /**
     * Created empty in initData and filled by every detail load; the click handlers decide between
     * add and delete by reading its able_to_agree and able_to_fav flags.
     */
    private JNAdviseReply adviseReply;
    private ArrayList<FrontPageReplyAgreeBean> replyAgreeBeans;
    /**
     * Starts as the REGCOUNT extra and is replaced by the server's reply_agree_count in updateView
     * before being passed to the adapter.
     */
    private int regCount;
    /**
     * Reply id sent with the detail, agree, un-agree and add-collection requests.
     */
    private String replayId;
    /**
     * Set when an agreeing member has a non-zero is_question_cer, and also set or cleared after an
     * agree or un-agree succeeds; it is forwarded to the adapter.
     */
    private boolean isCreateQuestionMember = false;
    private ImageView userTypeIcon;
    private RelativeLayout layoutBottom;

    private String userNameValue;
    private String userJobValue;
    private String userIconValue;
    private String replayValue;
    /**
     * Starts as the ISMYSELF extra but is recomputed in updateView by comparing the reply author's
     * name with the logged-in user's name.
     */
    private boolean isMySelf;
    /**
     * Server flags use 0 for "already done" and 1 for "not yet", so able_to_fav 0 makes a collect
     * tap delete and able_to_fav 1 makes it add.
     */
    private static final int HAS_COLLECTED = 0;
    private static final int HAS_NOT_COLLECTED = 1;
    private static final int HAS_AGREED = 0;
    private static final int HAS_NOT_AGREED = 1;

    /**
     * Id of the user's collection entry; deleteCollection sends it, so it must come from a detail
     * load or a successful add first.
     */
    private int fav_id;
    /**
     * Set only by a successful agree or un-agree; finish() reads it.
     */
    private boolean needRefresh;

    private long serTime;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reply_info);
        JNApplication.getInstance().addActivity(this);
        initData();
        initView();
        initListener();
    }

    private void initView() {
        layoutBottom = (RelativeLayout) findViewById(R.id.user_reply_detailed_bottom_bar);
        cancle = (ImageButton) findViewById(R.id.user_reply_detailed_title_bar_cancle);
        userIcon = (JnCircularImage) findViewById(R.id.user_reply_username_userlogo);
        userTypeIcon = (ImageView) findViewById(R.id.user_reply_username_userlevel_icon);
        userName = (TextView) findViewById(R.id.user_reply_username_username);
        userJob = (TextView) findViewById(R.id.user_reply_username_position);
        titleText = (TextView) findViewById(R.id.user_reply_detailed_title_bar_title);
        agreeButton = (ImageButton) findViewById(R.id.user_reply_detiled_bottom_bar_agree);
        collectBtn = (ImageButton) findViewById(R.id.user_reply_detiled_bottom_bar_shoucang);
        listView = (ListView) findViewById(R.id.user_replay_questioninfo_listview);
        btnDate = (Button) findViewById(R.id.user_reply_date_expert);
        tvAgree = (TextView) findViewById(R.id.user_reply_detiled_bottom_bar_agree_text);
        tvCollection = (TextView) findViewById(R.id.user_reply_detiled_bottom_bar_collection_text);
        userName.setText(userNameValue);
        userJob.setText(userJobValue);
        // Title is the author name followed by the "suggestion" suffix; it becomes the expert-team
        // title when the server returns no name.
        titleText.setText(userNameValue + "的献计");
    }

    private void initListener() {
        cancle.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        btnDate.setOnClickListener(this);
        userIcon.setOnClickListener(this);

    }

    private void initData() {
       // The loading dialog has to exist before getReplyDetail is called, because that request's
       // startPost shows it.
       dialog = DialogUtil.getLoadingDialog(this);
        Intent data = getIntent();
        userNameValue = data.getStringExtra("USERNAMEVALUE");
        userJobValue = data.getStringExtra("USERJOBVALUE");
        userIconValue = data.getStringExtra("USERICONVALUE");
        replayValue = data.getStringExtra("REPLAYVALUE");
        // Defaults to 0 when the caller passes no count.
        regCount = data.getIntExtra("REGCOUNT", 0);
        replayId = data.getStringExtra("REPLAYID");
        isMySelf = data.getBooleanExtra("ISMYSELF", false);
        adviseReply = new JNAdviseReply();
        getReplyDetail();
    }

    @Override
    public void onClick(View view) {
        if (collectBtn == view) {
            // Example: a server able_to_fav of 0 (HAS_COLLECTED) means the reply is already
            // collected, so the tap cancels it; any other value adds it.
            if (adviseReply.getAble_to_fav() == HAS_COLLECTED) {
                deleteCollection();
            } else {
                addCollection();
            }
        } else if (btnDate == view) {
            if(adviseReply!=null){
                // Only a non-zero expert flag opens the meeting screen; the reply's cer value is
                // sent as a string through the "" + concatenation.
                if(adviseReply.getMember_is_Expert() != 0){
                    Intent intent = new Intent(this, JNCreateInterviewActivity.class);
                    intent.putExtra("EXPERT_ID", "" + adviseReply.getCer());
                    intent.putExtra("IS_ADVISE", true);
                    intent.putExtra("REPLAY_EXPERT_NAME", "" + adviseReply.getMemberName());
                    startActivity(intent);
                }
            }
        } else if (agreeButton == view) {
            // Same rule as collecting: able_to_agree 0 removes the agreement and any other value
            // adds one.
            if (adviseReply.getAble_to_agree() == HAS_AGREED) {
                deletePraise();
            } else {
                addPraise();
            }
        } else if (cancle == view) {
            this.onBackPressed();
        } else if (userIcon == view){
            // Experts open the member detail screen keyed by cer; everyone else gets a toast
            // saying the member is not a certified expert, so the profile is not public.
            if(adviseReply!=null && adviseReply.getMember_is_Expert() != 0){
                Intent intent = new Intent(this, ElleRioDetailActivity.class);
                intent.putExtra(ElleRioDetailActivity.MEMBER_ID, ""+adviseReply.getCer());
                startActivity(intent);
            }else {
                ToastUtil.toastShow(JNAdviseUserReplyActivity.this, "非锦囊认证专家，个人信息不公开");
            }
        }
    }

    /**
     * 重写finish()方法
     */
    @Override
    public void finish() {
        // The caller receives RESULT_REFRESH only when an agree state changed here; collection
        // changes alone leave the default result.
        if (needRefresh) {
            setResult(JNConstants.ActivityResult.RESULT_REFRESH, null);
        }
        super.finish();
    }

    //获取回复详情
    private void getReplyDetail() {
        // Called on start and again after every successful agree or collection change, so each
        // such change shows the loading dialog again and rebuilds the whole screen from the
        // server.
        JNConstants.mPostRequest.replyDetail(replayId, new JNPostRequestCallBack() {

            @Override
            public void startPost() {
                dialog.show();
            }

            @Override
            public void endPost() {
                dialog.dismiss();
            }

            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each getX call throws JSONException when its key is missing, which skips the
                    // rest of the try block and leaves later fields at their previous or default
                    // values.
                    serTime = jsonObject.getLong("server_time");
                    JSONObject json = jsonObject.getJSONObject("data");
                    JSONArray agreeJsonArray = json.getJSONArray("agree_list");
                    JSONObject applyJson = json.getJSONObject("reply_info");
                    // A fresh list on every load keeps a reload from appending the agree list a
                    // second time.
                    replyAgreeBeans = new ArrayList<FrontPageReplyAgreeBean>();

                    adviseReply.setReplyId(applyJson.getInt("reply_id"));
                    adviseReply.setReplyQuestionId(applyJson.getInt("reply_question_id"));
                    adviseReply.setReplyContent(applyJson.getString("reply_content"));
                    adviseReply.setReplayAgreeCount(applyJson.getInt("reply_agree_count"));
                    adviseReply.setReplyLastAgreeTime(applyJson.getString("reply_last_agree_time"));
                    adviseReply.setReplyViewCount(applyJson.getInt("reply_view_count"));
                    adviseReply.setReplyFavCount(applyJson.getInt("reply_fav_count"));
                    adviseReply.setReplyRealCer(applyJson.getInt("reply_real_cer"));
                    adviseReply.setCt(applyJson.getLong("ct"));
                    adviseReply.setCer(applyJson.getInt("cer"));
                    adviseReply.setUt(applyJson.getInt("ut"));
                    adviseReply.setUer(applyJson.getInt("uer"));
                    adviseReply.setDel(applyJson.getInt("del"));
                    adviseReply.setMemberName(applyJson.getString("member_name"));
                    adviseReply.setMemberLog(applyJson.getString("member_logo"));
                    adviseReply.setMemberCompany(applyJson.getString("member_company"));
                    adviseReply.setMemberJob(applyJson.getString("member_job"));
                    adviseReply.setMember_Vip_Time(applyJson.getLong("member_vip_time"));
                    adviseReply.setMember_is_Expert(applyJson.getInt("member_is_expert"));
                    // 赞同、收藏状态
                    adviseReply.setAble_to_agree(json.getInt("able_to_agree"));
                    adviseReply.setAble_to_fav(json.getInt("able_to_fav"));
                    adviseReply.setFav_id(json.getInt("fav_id"));
                    // Kept in the activity as well, so deleteCollection can send it without
                    // reading adviseReply.
                    fav_id = json.getInt("fav_id");
                    for (int i = 0; i < agreeJsonArray.length(); i++) {
                        JSONObject agreejson = (JSONObject) agreeJsonArray.get(i);
                        FrontPageReplyAgreeBean agreeBean = new FrontPageReplyAgreeBean();
                        agreeBean.setReply_id(agreejson.getString("reply_id"));
                        agreeBean.setReply_cer(agreejson.getString("reply_cer"));
                        agreeBean.setMember_id(agreejson.getInt("member_id"));
                        agreeBean.setIs_expert(agreejson.getInt("is_expert"));
                        agreeBean.setIs_question_cer(agreejson.getInt("is_question_cer"));
                        agreeBean.setCt(agreejson.getString("ct"));
                        //赞同者的用户信息
                        agreeBean.setMember_name(agreejson.getString("member_name"));
                        agreeBean.setMember_logo(agreejson.getString("member_logo"));
                        agreeBean.setMember_company(agreejson.getString("member_company"));
                        agreeBean.setMember_job(agreejson.getString("member_job"));
                        agreeBean.setMember_vip_time(agreejson.getString("member_vip_time"));
                        replyAgreeBeans.add(agreeBean);
                    }
                    adviseReply.setReplyAgreeBeans(replyAgreeBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the screen is redrawn even when parsing stopped
                // partway.
                updateView();
            }

            // Server and local failures change nothing on screen and do not call updateView, so
            // mAdapter stays null until a load succeeds.
            @Override
            public void serviceFaild(int statCode, String response) {
            }

            @Override
            public void localFaild(int errorCode) {

            }

        });
    }

    /**
     * Rebuilds everything from adviseReply, including a new adapter each time; the icon list is
     * filled only after the adapter is created, and the adapter is notified and attached at the
     * end.
     */
    private void updateView() {
        ArrayList<String> iconbeans = new ArrayList<String>();
        mAdapter = new JNAdviseUserReplyListAdapter(getApplicationContext(), iconbeans);

        // Only the value 1 (HAS_NOT_AGREED) shows the plain icon and "agree" text; 0 or any other
        // value shows the done state.
        if (adviseReply.getAble_to_agree() == HAS_NOT_AGREED) {
            agreeButton
                    .setImageResource(R.drawable.reply_agree_icon);
            tvAgree.setText("赞同");
        } else {
            agreeButton
                    .setImageResource(R.drawable.reply_agree_icon_ok);
            tvAgree.setText("已赞同");
        }
        if (adviseReply.getAble_to_fav() == HAS_NOT_COLLECTED) {
            collectBtn
                    .setImageResource(R.drawable.reply_collection_icon);
            tvCollection.setText("收藏");
        } else {
            collectBtn
                    .setImageResource(R.drawable.reply_collection_icon_ok);
            tvCollection.setText("已收藏");
        }
        // Company and job are joined with no separator.
        userJob.setText(adviseReply.getMemberCompany() + adviseReply.getMemberJob());
        userName.setText(adviseReply.getMemberName());

        regCount = adviseReply.getReplayAgreeCount();
        replayValue = adviseReply.getReplyContent();
        mAdapter.setReplyInfo(replayValue);
        // The avatar is loaded only for a non-empty logo URL, with the default face as placeholder
        // and on error; the request is tagged with this activity.
        if (!StringUtil.isEmpty(adviseReply.getMemberLog())) {
            Picasso.with(JNAdviseUserReplyActivity.this).load(adviseReply.getMemberLog()).placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(this).into(userIcon);
        }
        // With no author name the header falls back to the expert-team name, its title and the
        // default face icon.
        if (StringUtil.isEmpty(adviseReply.getMemberName())) {
            userName.setText("锦囊专家团");
            titleText.setText("锦囊专家团的献计");
            userIcon.setImageResource(R.drawable.facetype_deflut);
        } else {
            titleText.setText(adviseReply.getMemberName() + "的献计");
        }
        // The author check, the visibility settings and the list attachment below all run only
        // when the agree list was set.
        if (adviseReply.getReplyAgreeBeans() != null) {
            for (int i = 0; i < adviseReply.getReplyAgreeBeans().size(); i++) {
                FrontPageReplyAgreeBean agreeBean = adviseReply.getReplyAgreeBeans().get(i);

                // The list never holds more than six entries when an iteration starts, so this add
                // always happens. Example: with six logos a seventh is added and then removed
                // again at index 6.
                if (iconbeans.size() <= 6) {
                    iconbeans.add(agreeBean.getMember_logo());
                }

                // The question creator's logo is taken out by value, which removes the first equal
                // string, and put first; if it was the seventh entry it survives and the sixth
                // entry is trimmed instead.
                if (agreeBean.getIs_question_cer() != 0) {//判断是不是创建人点了赞同
                    isCreateQuestionMember = true;
                    iconbeans.remove(agreeBean.getMember_logo());
                    iconbeans.add(0, agreeBean.getMember_logo());
                    mAdapter.setIsCreateQuestionMember(isCreateQuestionMember);
                }

                if (iconbeans.size() > 6) {
                    iconbeans.remove(6);
                }

            }
            // The author is "myself" when a user is logged in and the author name equals that
            // user's member name.
            if(JNConstants.user!=null && adviseReply.getMemberName().equals(JNConstants.user.getMember_name())){
                isMySelf = true;
            }else {
                isMySelf=false;
            }
            //回复者是专家且不是自己，则显示约TA一聚
            if(adviseReply.getMember_is_Expert() != 0 && !isMySelf){
                btnDate.setVisibility(View.VISIBLE);
                userTypeIcon.setVisibility(View.VISIBLE);
            }else {
                btnDate.setVisibility(View.GONE);
                userTypeIcon.setVisibility(View.INVISIBLE);
            }
            //如果是利用自己的帐号，则底部布局隐藏
            if (isMySelf) {
                layoutBottom.setVisibility(View.INVISIBLE);
                if(adviseReply.getMember_is_Expert() != 0){
                    userTypeIcon.setVisibility(View.VISIBLE);
                }else {
                    userTypeIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                layoutBottom.setVisibility(View.VISIBLE);
                if(adviseReply.getMember_is_Expert() != 0){
                    userTypeIcon.setVisibility(View.VISIBLE);
                }else {
                    userTypeIcon.setVisibility(View.INVISIBLE);
                }
            }
            // setAdapter replaces whatever adapter the list had from an earlier load.
            mAdapter.setArgeeCount(regCount);
            mAdapter.notifyDataSetChanged();
            listView.setAdapter(mAdapter);
        }
    }

    // 删除赞同数据
    private void deletePraise() {
        // On success the flag is set to HAS_NOT_AGREED, so a second tap before the reload finishes
        // would add the agreement back.
        JNConstants.mPostRequest.deleteAgree(replayId, new JNPostRequestCallBack() {

            @Override
            public void startPost() {

            }

            @Override
            public void success(String response) {
                needRefresh = true;
                agreeButton
                        .setImageResource(R.drawable.reply_agree_icon);
                adviseReply.setAble_to_agree(HAS_NOT_AGREED);
                // The reload replaces the locally set flag and agree count with the server's
                // values.
                getReplyDetail();
                isCreateQuestionMember = false;
                if (mAdapter != null) { // none yet when the detail failed to load
                    mAdapter.setIsCreateQuestionMember(isCreateQuestionMember);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void serviceFaild(int errorCode, String respons) {
                // A server failure only logs the response; the button and flags stay unchanged.
                System.out.println("===dev===agree:" + respons);

            }

            @Override
            public void localFaild(int errorCode) {

            }

            @Override
            public void endPost() {

            }

        });
    }

    //增加赞同数据
    private void addPraise() {
        // Mirrors deletePraise, setting HAS_AGREED so the next tap removes the agreement.
        JNConstants.mPostRequest.agreeReply(replayId, new JNPostRequestCallBack() {

            @Override
            public void startPost() {

            }

            @Override
            public void success(String response) {
                needRefresh = true;
                agreeButton
                        .setImageResource(R.drawable.reply_agree_icon_ok);
                adviseReply.setAble_to_agree(HAS_AGREED);
                getReplyDetail();
                isCreateQuestionMember = true;
                if (mAdapter != null) { // none yet when the detail failed to load
                    mAdapter.setIsCreateQuestionMember(isCreateQuestionMember);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void serviceFaild(int errorCode, String respons) {
                System.out.println("===dev===agree:" + respons);

            }

            @Override
            public void localFaild(int errorCode) {

            }

            @Override
            public void endPost() {

            }

        });
    }

    //增加收藏
    private void addCollection() {
        // The leading 1 is passed as given together with the reply id.
        JNConstants.mPostRequest.addCollection(1, replayId, new JNPostRequestCallBack() {
            @Override
            public void startPost() {

            }

            @Override
            public void endPost() {

            }

            @Override
            public void success(String response) {
                collectBtn
                        .setImageResource(R.drawable.reply_collection_icon_ok);
                // Setting HAS_COLLECTED right away makes the next tap cancel even before the
                // reload returns.
                adviseReply.setAble_to_fav(HAS_COLLECTED);
                try {
                    // The new collection id is read from the response data; if that parsing fails,
                    // fav_id keeps its old value until the reload below sets it from the detail.
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    fav_id = data.getInt("fav_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getReplyDetail();
            }

            @Override
            public void serviceFaild(int statCode, String response) {
            }

            @Override
            public void localFaild(int errorCode) {

            }

        });
    }

    //取消收藏
    private void deleteCollection() {
        // The collection entry is identified by fav_id, not by the reply id.
        JNConstants.mPostRequest.delCollection("" + fav_id, new JNPostRequestCallBack() {
            @Override
            public void startPost() {

            }

            @Override
            public void endPost() {

            }

            @Override
            public void success(String response) {
                collectBtn
                        .setImageResource(R.drawable.reply_collection_icon);
                // HAS_NOT_COLLECTED makes the next tap add the collection again.
                adviseReply.setAble_to_fav(HAS_NOT_COLLECTED);
                getReplyDetail();
            }

            @Override
            public void serviceFaild(int statCode, String response) {
            }

            @Override
            public void localFaild(int errorCode) {

            }

        });
    }
}
