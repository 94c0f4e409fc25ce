/*
 * Runs the app's main screen: a four-page ViewPager with home feed, advise list, discover experts
 * and the user's profile page, plus a bottom tab bar, a title bar and an overlay for starting a
 * question or an interview. onCreate reads the logged-in user from the launching intent, then
 * builds data, views, listeners and pages in a fixed order. The home, discover and profile pages
 * load through JNConstants.mPostRequest callbacks that parse JSON into entity beans and refresh
 * adapters, while the advise list reloads itself through updateDraftData. A Timer polls per-page
 * "new content" signs every minute, and the red dots in the tab bar mirror them. Other screens
 * trigger reloads by sending the MAIN_UPDATE_USR_INFO broadcast with a marker extra, which the
 * inner receiver maps to requests.
 */
package com.ellerio.jnexpertapp.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellerio.jnexpertapp.JNApplication;
import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.api.JNPostRequestCallBack;
import com.ellerio.jnexpertapp.entity.DiscoverExperts;
import com.ellerio.jnexpertapp.entity.FrontPageNotice;
import com.ellerio.jnexpertapp.entity.FrontPageNoticeContainer;
import com.ellerio.jnexpertapp.entity.FrontPagePraiseBean;
import com.ellerio.jnexpertapp.entity.FrontPageQuestionBean;
import com.ellerio.jnexpertapp.entity.FrontPageReplyAgreeBean;
import com.ellerio.jnexpertapp.entity.ElleRioFrontPageSuperBean;
import com.ellerio.jnexpertapp.entity.JNProjectsInfo;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.entity.JNUserQuestion;
import com.ellerio.jnexpertapp.entity.MeInfo;
import com.ellerio.jnexpertapp.util.DateUtil;
import com.ellerio.jnexpertapp.util.DialogUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.SystemUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.widget.JNAdviseListView;
import com.ellerio.jnexpertapp.view.widget.JNMyListView;
import com.ellerio.jnexpertapp.view.widget.JNToast;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.ellerio.jnexpertapp.view.widget.XListView;
import com.ellerio.jnexpertapp.view.widget.adapter.JNDiscoverListAdapter;
import com.ellerio.jnexpertapp.view.widget.adapter.JNHomeAdapter;
import com.ellerio.jnexpertapp.view.widget.adapter.JNPageAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for most buttons and both item lists, and as the home adapter's
 * comment and reload listener. The flags, counters and lists below are shared between the request
 * callbacks, the page listener, the timer poll and the broadcast receiver, so each of them reads
 * state the others may have just changed.
 */
public class JNMainActivity extends JNMyActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        JNHomeAdapter.CommentListner,JNHomeAdapter.UpdateHomePageListener {

    /**
     * Extra key under which a MeInfo travels to JNMyInfoActivity and JNCompleteInfoActivity.
     */
    public static final String USER_INFO = "USER_INFO";
    /**
     * Static, so the value outlives this activity and other classes can read it; updateMeData sets
     * it to true when the VIP expiry is not earlier than the server time, and nothing in this
     * class sets it back to false.
     */
    public static boolean isVip = false;
    /**
     * Page indexes; they must match the order views are added to mViewList, the order of iconList,
     * textList and both icon resource arrays, and the entries of mainTitleValue, because
     * onPageSelected and changeButtonStyle index all of them with the same position.
     */
    private final int PAGE_HOME = 0;
    private final int PAGE_ADVISE = 1;
    private final int PAGE_DISCOVER = 2;
    private final int PAGE_ME = 3;
    private Dialog dialog;
    private MainBroadCastReceiver receiver;
    private ImageButton addButton;
    private ImageView closeCreateButton;
    private LinearLayout createQuestionPage;
    private ImageView createQuestionBtn;
    private ImageView createInterviewBtn;
    private ViewPager mViewPager;
    private JNPageAdapter pageAdapter;
    private List<View> mViewList;
    private TextView mainTitleText;
    private RelativeLayout layoutTitle;
    /**
     * Title strings read from a resource array in initData; onPageSelected indexes it by page, so
     * it needs at least four entries.
     */
    private String[] mainTitleValue;
    private RelativeLayout homeBtn;
    private RelativeLayout adviseBtn;
    private RelativeLayout meBtn;
    private RelativeLayout discoverBtn;
    private ImageView secretaryBtn;
    private ImageView homeIcon;
    private ImageView adviseIcon;
    private ImageView discoverIcon;
    private ImageView meIcon;
    private TextView homeText;
    private TextView adviseText;
    private TextView meText;
    private TextView discoverText;
    private ImageView ivFrontPageSign;
    private ImageView ivAdvisePageSign;
    private ImageView ivDiscoverPageSign;
    private ImageView ivMePageSign;
    private TextView tvSecretoryTip;
    /**
     * iconList, textList, iconResNor and iconRespress are parallel arrays indexed by page, home
     * first and profile last.
     */
    private ImageView[] iconList;
    private TextView[] textList;
    private int[] iconResNor;
    private int[] iconRespress;
    private View homeView;
    private View adviseView;
    private View discoverView;
    private View meUserView;
    private JNMyListView discoverListView;
    private JNDiscoverListAdapter discoverListAdapter;
    private ImageView ivDiscoverNoWifi;
    private JNAdviseListView adviseListView;
    private ImageView ivAdviseNoWifi;
    private ImageView ivHomeNoWifi;
    /**
     * True while a pull or load-more gesture drives the discover request; it hides the loading
     * dialog and is reset in endPost.
     */
    private boolean isDiscoverRefreshing = false;
    /**
     * Backing list handed to JNDiscoverListAdapter; updateDiscoverData clears and refills this
     * same instance, so reassigning the field would leave the adapter showing the old list.
     */
    private List<DiscoverExperts> discoverData = new ArrayList<DiscoverExperts>();

    private Toast mToast;
    /**
     * Time in ms of the last back press that only showed the exit toast; it starts at 0, so the
     * first back press always falls outside the 1500 ms window.
     */
    private long lastBackTime;
    private TextView mUsertvWallet;
    private int memberId;
    private List<JNTag> jngoodattags;
    private String company;
    private String position;
    private LinearLayout layoutMe;

    private FrameLayout layout_jin_secretary;
    private RelativeLayout meUserLayoutAsk;
    private LinearLayout meUserLayoutMinePage;
    private RelativeLayout meUserLayoutCollect;
    private RelativeLayout meUserLayoutDate;
    private RelativeLayout meUserLayoutFollow;
    private RelativeLayout meUserLayoutInvite;
    private RelativeLayout meUserLayoutSetting;
    private RelativeLayout meUserLayoutWallet;
    private JnCircularImage meUserIvHead;
    private ImageView meUserIvEdit;
    private ImageView meUserIvMinePage;
    private ImageView meUserTvRightArrow;
    private ImageView meUserIvLevel;
    private ImageView meUserIvVipIcon;
    private ImageView meUserIvErweima;
    private TextView meUsertvName;
    private TextView meUsertvAskCount;
    private TextView meUsertvDateCount;
    private TextView meUsertvCollectCount;
    private TextView meUsertvFollowCount;
    private Button meUserBtnUpdate;
    /**
     * Good-at tags from the last updateMeData success, passed to JNMyInfoActivity; it stays null
     * until a response with at least one tag arrives, and an empty tag array leaves the previous
     * list in place.
     */
    private ArrayList<JNTag> jnTags;
    /**
     * Profile of the signed-in user: first the MeInfo from the launching intent, then a fresh
     * MeInfo built by each updateMeData call, which also becomes JNConstants.user once its
     * response parses.
     */
    private MeInfo user;
    private int question_total;
    private int reply_total;
    private int fav_total;
    private LinearLayout layoutComplete;
    private LinearLayout layoutUpdateVip;
    private ImageView meIvClose;
    private Button vipUpdate;
    private TextView meTvVipDeadline;
    private int date_total;
    private LinearLayout layoutFirstCreate;

    /**
     * Per-page "new content" signs: -1 means the page has not been opened yet, 0 means seen, 1
     * means the server reported new content. getDataNews overwrites only a 0, so a 1 or -1 stays
     * until onPageSelected reloads that page and sets it back to 0.
     */
    private int question_page_sign = -1;
    private int expert_page_sign = -1;
    private int front_page_sign = -1;
    private XListView listHome;
    private JNHomeAdapter mAdapter;
    private FrontPageNoticeContainer noticeContainer;
    private ArrayList<FrontPageNotice> frontPageNotices;
    /**
     * Rows of the home list, shared with mAdapter: the notice container first, then projects, then
     * praise and question cards. Each change here is followed by notifyDataSetChanged so the
     * adapter matches the list.
     */
    private Vector<ElleRioFrontPageSuperBean> homeInfos;
    /**
     * Scratch list holding the cards of the page just loaded; cleared on each getLastDateNews
     * success before being appended to homeInfos.
     */
    private Vector<ElleRioFrontPageSuperBean> list;
    /**
     * Projects from the last getUnReadMsg response; its size also feeds the empty-page checks in
     * getLastDateNews and the no-network image decision.
     */
    private Vector<ElleRioFrontPageSuperBean> msgList;
    private boolean isHomePage = true;
    private ImageView ivNodata;
    private boolean isHomeNoWifi = false;
    /**
     * Set when a load failed for lack of network; onPageSelected then reloads that page on its
     * next visit even if its sign is 0.
     */
    private boolean isAdviseNoWifi = false;
    private boolean isDiscoverNoWifi = false;
    /**
     * isHomeRefrenshing and isHomeLoading tell the home callbacks which gesture is active, so they
     * can use the list's own indicators instead of the dialog.
     */
    private boolean isHomeRefrenshing;
    private TextView tvTime;
    private int msgClickCount = 1;
    private int collectionCount;
    private ImageView ivHistoryMsg;
    /**
     * 1-based page of home cards sent to getCommonDates; every full reload resets it to 1,
     * load-more raises it, and a failed load lowers it again.
     */
    private int page = 1;
    /**
     * Static counter shared by all instances in the process; it counts empty home loads while the
     * member's first-open preference is not 2, and the guide overlay appears only when it reaches
     * exactly 2.
     */
    private static int isFirst = 0;
    private boolean isHomeLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the login check, so the unregisterReceiver call in
        // onDestroy stays matched even when this activity finishes at once for lack of a user.
        super.onCreate(savedInstanceState);
        receiver = new MainBroadCastReceiver();
        IntentFilter filter = new IntentFilter("MAIN_UPDATE_USR_INFO");
        registerReceiver(receiver, filter);


        Intent intent = getIntent();
        // A missing USER extra leaves JNConstants.user null and sends the user to the login
        // screen; memberId falls back to 0 only on that path, which then stops before any draft
        // key is built.
        JNConstants.user = intent.getParcelableExtra("USER");
        user = JNConstants.user;
        memberId = JNConstants.user != null ? JNConstants.user.getMember_id() : 0;
        if (JNConstants.user == null) {
            startActivity(new Intent(this, JNLoginActivity.class));
            finish();
            return;
        }
        // The draft cache keys follow the member who opens the main screen.
        JNUtil.DRAFT_CACHE = memberId + "DRAFT_CACHE";
        JNUtil.DRAFT_IDS = memberId + "DRAFT_IDS";
        JNUtil.DRAFT_INTERVIEW_AUDIO_INFO = memberId + "DRAFT_INTERVIEW_AUDIO_INFO";

        setContentView(R.layout.activity_home);

        JNApplication.getInstance().addActivity(this);

        // Order matters: initData creates the timer and icon arrays, initView finds the views and
        // the loading dialog that initListener and the first requests use, and initViewPager
        // starts the timer poll and the first home request, so it must run last.
        initData();

        initView();

        initListener();

        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog avoids leaking its window if a request is still showing it;
        // cancelling the timer stops getDataNews polls once the screen is gone. Both are
        // null-checked because onCreate can return before creating them.
        unregisterReceiver(receiver);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Looks up the title bar, bottom bar and create-page views.
     */
    private void initView() {

        // A single loading dialog serves every request; each startPost shows it only when not
        // already showing, and each endPost dismisses it whenever it is showing, whichever request
        // opened it.
        dialog = DialogUtil.getLoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);

        addButton = (ImageButton) findViewById(R.id.main_page_add);
        closeCreateButton = (ImageView) findViewById(R.id.main_page_close_rel);
        createQuestionPage = (LinearLayout) findViewById(R.id.create_question_select_page);
        createQuestionBtn = (ImageView) findViewById(R.id.create_question_icon);
        createInterviewBtn = (ImageView) findViewById(R.id.create_interview_icon);

        mainTitleText = (TextView) findViewById(R.id.main_title_text);
        layoutTitle = (RelativeLayout) findViewById(R.id.main_title_bar);

        homeBtn = (RelativeLayout) findViewById(R.id.main_home_button_rel);
        adviseBtn = (RelativeLayout) findViewById(R.id.main_advise_button_rel);
        discoverBtn = (RelativeLayout) findViewById(R.id.main_discover_button_rel);
        meBtn = (RelativeLayout) findViewById(R.id.main_me_button_rel);
        secretaryBtn = (ImageView) findViewById(R.id.create_question_select_secretary_icon);

        homeIcon = (ImageView) findViewById(R.id.main_home_icon);
        adviseIcon = (ImageView) findViewById(R.id.main_advise_icon);
        discoverIcon = (ImageView) findViewById(R.id.main_discover_icon);
        meIcon = (ImageView) findViewById(R.id.main_me_icon);
        // Index order home, advise, discover, profile matches the PAGE_ constants and the two icon
        // resource arrays used by changeButtonStyle.
        iconList = new ImageView[]{homeIcon, adviseIcon, discoverIcon, meIcon};

        homeText = (TextView) findViewById(R.id.main_home_text);
        adviseText = (TextView) findViewById(R.id.main_advise_text);
        discoverText = (TextView) findViewById(R.id.main_discover_text);
        meText = (TextView) findViewById(R.id.main_me_text);
        textList = new TextView[]{homeText, adviseText, discoverText, meText};

        ivFrontPageSign = (ImageView) findViewById(R.id.home_front_page_sign);
        ivAdvisePageSign = (ImageView) findViewById(R.id.home_advise_page_sign);
        ivDiscoverPageSign = (ImageView) findViewById(R.id.home_discover_page_sign);
        ivMePageSign = (ImageView) findViewById(R.id.home_me_page_sign);
    }

    private void initViewPager() {
        // Inflates the four pages and wires each page's list, then starts the timer poll and the
        // first home request; it relies on initView having created the dialog and initData the
        // timer.
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mViewList = new ArrayList<View>();
        LayoutInflater mLayoutInflater = getLayoutInflater();
        homeView = mLayoutInflater.inflate(R.layout.main_viewpage_home, null);
        meUserView = mLayoutInflater.inflate(R.layout.main_viewpage_me_user, null);
        adviseView = mLayoutInflater.inflate(R.layout.main_viewpage_advise, null);
        discoverView = mLayoutInflater.inflate(R.layout.main_viewpage_discover, null);

        ivDiscoverNoWifi = (ImageView) discoverView.findViewById(R.id.iv_no_wifi);
        ivAdviseNoWifi = (ImageView) adviseView.findViewById(R.id.iv_no_wifi);
        ivHomeNoWifi = (ImageView) homeView.findViewById(R.id.iv_no_wifi);

        // Added in page order rather than inflation order, so each list index equals its PAGE_
        // constant even though meUserView was inflated second.
        mViewList.add(homeView);
        mViewList.add(adviseView);
        mViewList.add(discoverView);
        mViewList.add(meUserView);

        // The listener is set before the adapter so tab highlighting and page loads follow every
        // later page change.
        mViewPager.setOnPageChangeListener(new JNPageChangeListener());
        pageAdapter = new JNPageAdapter(mViewList);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.setCurrentItem(PAGE_HOME);

        discoverListView = (JNMyListView) discoverView.findViewById(R.id.discover_listview);
        discoverListAdapter = new JNDiscoverListAdapter(getApplicationContext(), discoverData);
        discoverListView.setAdapter(discoverListAdapter);
        discoverListView.setOnItemClickListener(this);

        adviseListView = (JNAdviseListView) adviseView.findViewById(R.id.advise_listview);
        adviseListView.setOnItemClickListener(this);
        // Highlights the home tab at start; later tab changes go through onPageSelected.
        changeButtonStyle(PAGE_HOME);

        // Pull-to-refresh and load-more both fetch the whole discover list again rather than a
        // next page; the flag keeps the dialog hidden during these gestures.
        discoverListView.setOnRefreshListener(new JNMyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDiscoverRefreshing = true;
                updateDiscoverData();
            }
        });
        discoverListView.setOnLoadListener(new JNMyListView.OnLoadListener() {
            @Override
            public void onLoad() {
                isDiscoverRefreshing = true;
                updateDiscoverData();
            }
        });
        // Home page list
        listHome = (XListView) homeView.findViewById(R.id.list_home);
        layout_jin_secretary = (FrameLayout) homeView.findViewById(R.id.layout_jin_secretary);
        tvSecretoryTip = (TextView) homeView.findViewById(R.id.tv_jin_tip);
        tvTime = (TextView) homeView.findViewById(R.id.tv_secretary_time);
        homeInfos = new Vector<>();
        list = new Vector<>();
        msgList = new Vector<>();
        frontPageNotices = new ArrayList<>();
        noticeContainer = new FrontPageNoticeContainer();
        ivNodata = (ImageView) homeView.findViewById(R.id.ivNodata);
        ivHistoryMsg = (ImageView) findViewById(R.id.iv_history_msg);
        ivHistoryMsg.setOnClickListener(this);
        // The adapter gets this activity twice, once as the comment listener and once as the home
        // reload listener, and reads homeInfos directly.
        mAdapter = new JNHomeAdapter(this, homeInfos, this,this);
        listHome.setAdapter(mAdapter);
        listHome.setPullLoadEnable(true);
        listHome.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down restarts from page 1 and reloads notices and projects; getUnReadMsg
                // then chains into getLastDateNews, and its success handler clears homeInfos
                // because page is 1.
                page = 1;
                isHomeRefrenshing = true;
                isHomeLoading = false;
                getUnReadMsg();
                setBottomMsgTip();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks only for the next card page; notices and projects are not fetched
                // again, and the new cards are appended after the existing rows. isHomeLoading
                // also keeps the empty-page guide from appearing.
                page++;
                isHomeLoading = true;
                isHomeRefrenshing = false;
                setBottomMsgTip();
                getLastDateNews();
            }
        });
        listHome.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the soft keyboard and drops focus from the list.
                SystemUtil.hideKeyboard(listHome, JNMainActivity.this);
                listHome.clearFocus();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        homeInfos.clear();
        // Needs the timer created in initData; the first poll runs at once, on the Timer's own
        // thread rather than the main thread.
        startScheduleRefresh();
        if (JNConstants.UPDATE_DB) {
            JNUtil.getRegisterInviteCode(this);
        }
        // First home load; it shows the loading dialog because isHomeRefrenshing is still false.
        getUnReadMsg();
        // "Me" page
        layoutMe = (LinearLayout) meUserView.findViewById(R.id.me_bg);
        meUserLayoutAsk = (RelativeLayout) meUserView.findViewById(R.id.me_user_layout_ask_answer);
        meUserLayoutMinePage = (LinearLayout) meUserView.findViewById(R.id.me_user_layout_mine_page);
        meUserLayoutCollect = (RelativeLayout) meUserView.findViewById(R.id.me_user_layout_collect);
        meUserLayoutDate = (RelativeLayout) meUserView.findViewById(R.id.me_user_layout_date);
        meUserLayoutFollow = (RelativeLayout) meUserView.findViewById(R.id.me_user_layout_follow);
        meUserLayoutInvite = (RelativeLayout) meUserView.findViewById(R.id.me_user_layout_invite);
        meUserLayoutSetting = (RelativeLayout) meUserView.findViewById(R.id.me_user_layout_setting);
        meUserLayoutWallet = (RelativeLayout) meUserView.findViewById(R.id.me_user_layout_wallet);
        meTvVipDeadline = (TextView) meUserView.findViewById(R.id.me_tv_vip_deadline);
        meUserIvMinePage = (ImageView) meUserView.findViewById(R.id.me_user_iv_ming_page);
        meUserIvHead = (JnCircularImage) meUserView.findViewById(R.id.me_user_iv_head);
        meUserIvLevel = (ImageView) meUserView.findViewById(R.id.me_iv_logo_level);
        meUserIvLevel.setVisibility(View.GONE);
        meUserIvVipIcon = (ImageView) meUserView.findViewById(R.id.me_user_vip_icon);
        meUserTvRightArrow = (ImageView) meUserView.findViewById(R.id.me_user_right_arrow);
        meUserIvErweima = (ImageView) meUserView.findViewById(R.id.me_user_invite_erweima);
        meUsertvName = (TextView) meUserView.findViewById(R.id.me_user_name);
        meUsertvAskCount = (TextView) meUserView.findViewById(R.id.me_user_ask_count);
        meUsertvDateCount = (TextView) meUserView.findViewById(R.id.me_user_date_count);
        meUsertvCollectCount = (TextView) meUserView.findViewById(R.id.me_user_tv_collect_count);
        meUsertvFollowCount = (TextView) meUserView.findViewById(R.id.me_user_follow_count);
        meUserBtnUpdate = (Button) meUserView.findViewById(R.id.me_user_btn_follow);
        // updateMeData replaces this listener with its own when the VIP expiry has passed.
        meUserBtnUpdate.setOnClickListener(this);
        meUserIvHead.setOnClickListener(this);
        meUserTvRightArrow.setOnClickListener(this);

        meUserLayoutAsk.setOnClickListener(this);
        meUserLayoutMinePage.setOnClickListener(this);
        meUserLayoutCollect.setOnClickListener(this);
        meUserLayoutDate.setOnClickListener(this);
        meUserLayoutFollow.setOnClickListener(this);
        meUserLayoutInvite.setOnClickListener(this);
        meUserLayoutSetting.setOnClickListener(this);
        meUserLayoutWallet.setOnClickListener(this);

        layoutComplete = (LinearLayout) findViewById(R.id.layout_complete_uerinfo);
        layoutUpdateVip = (LinearLayout) findViewById(R.id.layout_update_vip);
        meIvClose = (ImageView) findViewById(R.id.update_vip_iv_close);
        vipUpdate = (Button) findViewById(R.id.vip_btn_update);
        layoutFirstCreate = (LinearLayout) findViewById(R.id.layout_first_create);
        meIvClose.setOnClickListener(this);
        vipUpdate.setOnClickListener(this);
    }

    /**
     * Timer for the periodic refresh of the page signs.
     */
    private Timer timer;


    /**
     * Prepares non-view state that initView and initViewPager depend on: the timer, titles, exit
     * toast, stored tags and tab icons.
     */
    private void initData() {
        timer = new Timer();
        mainTitleValue = getResources().getStringArray(R.array.main_title_name_list);

        // One toast instance is kept so onKeyDown can cancel it on the second back press.
        mToast = JNToast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa", Toast.LENGTH_SHORT);

        // Without a database the tag list stays null; the advise-page branch of onClick reloads it
        // before use.
        if (JNConstants.databaseDao != null) {
            jngoodattags = JNConstants.databaseDao.getAllGoodAtTag();
        }
        // Bottom bar icons: normal and pressed state
        iconResNor = new int[]{R.drawable.main_bottom_bar_home_nor, R.drawable.main_bottom_bar_advise_nor,
                R.drawable.main_bottom_bar_discover_nor, R.drawable.main_bottom_bar_me_nor};

        iconRespress = new int[]{R.drawable.main_bottom_bar_home_press, R.drawable.main_bottom_bar_advise_press,
                R.drawable.main_bottom_bar_discover_press, R.drawable.main_bottom_bar_me_press};
    }

    /**
     * Every listener here is this activity; onClick tells the views apart by reference and by id.
     */
    private void initListener() {
        addButton.setOnClickListener(this);
        closeCreateButton.setOnClickListener(this);
        createQuestionBtn.setOnClickListener(this);
        createQuestionPage.setOnClickListener(this);
        createInterviewBtn.setOnClickListener(this);
        secretaryBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        adviseBtn.setOnClickListener(this);
        discoverBtn.setOnClickListener(this);
        meBtn.setOnClickListener(this);
    }

    /**
     * Polls the page signs once a minute.
     */
    private void startScheduleRefresh() {
        // First run after 0 ms, then every 60 000 ms, until onDestroy cancels the timer.
        timer.schedule(new TimerTask() {
            public void run() {
                // Skips the poll while no user is set.
                if (JNConstants.user != null) {
                    getDataNews();
                }
            }

        }, 0, 60 * 1000);
    }

    @Override
    public void onClick(View view) {
        // Two stages run for every click: this if-chain matches views by reference, then the
        // switch below matches by id; the views handled in one stage are not handled in the other.
        if (view == meUserLayoutSetting) {
            Intent intent = new Intent(this, JNSettingActivity.class);
            startActivity(intent);
        } else if (view == meUserLayoutMinePage) {
            Intent intent = new Intent(this, ElleRioDetailActivity.class);
            // The member id goes out as a string extra.
            intent.putExtra(ElleRioDetailActivity.MEMBER_ID, user.getMember_id() + "");
            startActivity(intent);
        } else if (view == meUserLayoutCollect) {
            Intent intent = new Intent(this, JNMyCollectionActivity.class);
            // collectionCount stays 0 until getCollectionCount succeeds, which happens only after
            // the profile page is shown or a collection-count broadcast arrives.
            intent.putExtra("FAV_TOTAL", collectionCount + "");
            startActivity(intent);
        } else if (view == meUserLayoutAsk) {
            Intent intent = new Intent(this, JNAskVSAnswerActivity.class);
            intent.putExtra("QUESTION_COUNT", question_total + "");
            intent.putExtra("REPLY_COUNT", reply_total + "");
            startActivity(intent);
        } else if (view == meUserLayoutDate) {
            Intent intent = new Intent(this, JNMyAppointmentActivity.class);
            intent.putExtra("FROME_TAG", "1");
            // date is the appointment count from getDateTypeCount, sent as text; it is 0 until
            // that request succeeds.
            intent.putExtra("DATA", date + "");
            startActivity(intent);
        } else if (view == meUserLayoutFollow) {
            // The follow, invite and wallet rows show the same fixed toast and open nothing.
            ToastUtil.toastShow(this, "\u8fd8\u672a\u5f00\u542f\u6b64\u529f\u80fd");
        } else if (view == meUserLayoutInvite) {
            ToastUtil.toastShow(this, "\u8fd8\u672a\u5f00\u542f\u6b64\u529f\u80fd");
        } else if (view == meUserLayoutWallet) {
            ToastUtil.toastShow(this, "\u8fd8\u672a\u5f00\u542f\u6b64\u529f\u80fd");
        } else if (view == meUserIvHead) {
            Intent intent = new Intent(this, JNMyInfoActivity.class);
            intent.putExtra(USER_INFO, JNConstants.user);
            intent.putExtra("USER_GOOD_AT_TAGS", jnTags);
            startActivity(intent);
        } else if (view == meUserIvEdit) {
            Intent intent = new Intent(this, JNMyInfoActivity.class);
            intent.putExtra(USER_INFO, user);
            intent.putExtra("USER_GOOD_AT_TAGS", jnTags);
            startActivity(intent);
        } else if (view == meUserTvRightArrow) {
            Intent intent = new Intent(this, JNMyInfoActivity.class);
            intent.putExtra(USER_INFO, user);
            intent.putExtra("USER_GOOD_AT_TAGS", jnTags);
            startActivity(intent);
        } else if (meIvClose == view) {
            layoutUpdateVip.setVisibility(View.GONE);
        } else if (vipUpdate == view) {
            requestVip();
        } else if (ivHistoryMsg == view) {
            // One title-bar icon serves two pages: on home it opens the message list, elsewhere it
            // opens tag selection; onPageSelected shows it only on home and advise and swaps its
            // image to match.
            if (isHomePage) {
                Intent intent = new Intent(this, JNMsgListActivity.class);
                startActivity(intent);
            } else {
                if (JNConstants.databaseDao != null) {
                    jngoodattags = JNConstants.databaseDao.getAllGoodAtTag();
                }
                Intent intent = new Intent(this, JNAddTagCategoryActivity.class);
                ArrayList<Integer> selectedIds = new ArrayList<Integer>();
                // Preselects the stored good-at tags; when there are none, every tag from
                // JNUtil.getAllTags is preselected instead.
                if (jngoodattags != null && jngoodattags.size() > 0) {
                    for (int i = 0; i < jngoodattags.size(); i++) {
                        selectedIds.add(jngoodattags.get(i).getId());
                    }
                } else {
                    ArrayList<JNTag> allTags = JNUtil.getAllTags();
                    for (JNTag tag : allTags) {
                        selectedIds.add(tag.getId());
                    }
                }

                intent.putExtra("SELECTTAGIDS", selectedIds);
                intent.putExtra("FROM\uff3fMYINFO_ACTIVITY", "FROM_ADVISE_PAGE_FORCE_ADD_TAG");
                startActivity(intent);
            }
        }

        switch (view.getId()) {
            case R.id.main_home_button_rel:
                mViewPager.setCurrentItem(PAGE_HOME);
                break;

            case R.id.main_advise_button_rel:
                mViewPager.setCurrentItem(PAGE_ADVISE);
                break;
            case R.id.main_discover_button_rel:
                mViewPager.setCurrentItem(PAGE_DISCOVER);
                break;
            case R.id.main_me_button_rel:
                mViewPager.setCurrentItem(PAGE_ME);
                break;
            case R.id.main_page_add:
                // Before the overlay shows, each button's icon reflects whether a draft exists for
                // this member: an interview draft counts if either the saved audio path or the
                // saved text in the member-specific preference files is non-empty, and a question
                // draft if the database holds a JNUserQuestion for memberId.
                if (JNConstants.user != null) {
                    JNUserQuestion jq = JNConstants.databaseDao.getJNUserQuestion(memberId);
                    SharedPreferences preferencesAudio = getApplicationContext().getSharedPreferences(
                            "DATE_AUDIO_DRAFT" + memberId, Context.MODE_PRIVATE);
                    String draftaudio = preferencesAudio.getString("CREATE_DATE_FILE_PATH" + memberId, "");
                    SharedPreferences preferencesContent = getApplicationContext().getSharedPreferences(
                            "DATE_CONTENT_DRAFT" + memberId, Context.MODE_PRIVATE);
                    String draftContent = preferencesContent.getString("CREATE_DATE_CONTENT" + memberId, "");
                    if (StringUtil.isEmpty(draftaudio) && StringUtil.isEmpty(draftContent)) {
                        createInterviewBtn.setImageResource(R.drawable.interview_icon);
                    } else {
                        createInterviewBtn.setImageResource(R.drawable.interview_sketch_icon);
                    }
                    if (jq == null) {
                        createQuestionBtn.setImageResource(R.drawable.create_question_icon);
                    } else {
                        createQuestionBtn.setImageResource(R.drawable.create_question_sketch_icon);
                    }


                }

                // The overlay is shown even with no user set; only the draft icons are skipped
                // then.
                createQuestionPage.setVisibility(View.VISIBLE);
                break;
            case R.id.create_question_icon:
                // Started for a result so onActivityResult can switch to the advise page after a
                // question is created.
                startActivityForResult(new Intent(this, JNCreateQuestionActivity.class),
                        JNConstants.ActivityRequest.REQUEST_CODE_MAIN);
                break;

            case R.id.create_interview_icon:
                Intent intent = new Intent(this, JNCreateInterviewActivity.class);
                intent.putExtra("EXPERT_ID", "");
                // Passes the user's pending-VIP flag as a string extra.
                intent.putExtra("USER_VIP_STATE", JNConstants.user.getIs_apply_vip_ing() + "");
                startActivity(intent);
                break;
            case R.id.create_question_select_secretary_icon:
                startActivity(new Intent(this, JNSecretaryActivity.class));
                break;

            // Closing the overlay also hides the first-use guide and re-enables the tabs and
            // secretary tip that the guide disabled in getLastDateNews.
            case R.id.main_page_close_rel:
                createQuestionPage.setVisibility(View.GONE);
                layoutFirstCreate.setVisibility(View.GONE);
                meBtn.setEnabled(true);
                homeBtn.setEnabled(true);
                discoverBtn.setEnabled(true);
                adviseBtn.setEnabled(true);
                layout_jin_secretary.setEnabled(true);
                tvSecretoryTip.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights one tab. Example: position 2 gives the discover icon its pressed drawable and
     * text color #F65131, and the other three their normal drawable and #9C9999. A value outside
     * 0..3 leaves all four in normal style.
     */
    private void changeButtonStyle(int position) {
        for (int i = 0; i < iconList.length; i++) {
            if (position == i) {
                iconList[i].setImageResource(iconRespress[i]);
                textList[i].setTextColor(Color.parseColor("#F65131"));
            } else {
                iconList[i].setImageResource(iconResNor[i]);
                textList[i].setTextColor(Color.parseColor("#9C9999"));
            }
        }
    }

    /**
     * Each page change resets the title, tab styles and enabled controls, then loads the new
     * page's data only when its sign or no-network flag calls for it; the profile page reloads on
     * every visit.
     */
    class JNPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            mainTitleText.setText(mainTitleValue[position]);
            changeButtonStyle(position);
            // Re-enables the controls the first-use guide disables.
            meBtn.setEnabled(true);
            adviseBtn.setEnabled(true);
            discoverBtn.setEnabled(true);
            homeBtn.setEnabled(true);
            layout_jin_secretary.setEnabled(true);
            tvSecretoryTip.setEnabled(true);
            SystemUtil.hideKeyboard(listHome, JNMainActivity.this);
            if (position == PAGE_ADVISE) {
                layoutTitle.setVisibility(View.VISIBLE);
                ivHistoryMsg.setVisibility(View.VISIBLE);
                ivHistoryMsg.setImageResource(R.drawable.icon_add_tag);
                layoutFirstCreate.setVisibility(View.GONE);
                // Reloads the advise list when the poll reported new questions (1), on the first
                // visit (-1), or after a failed load, then marks the page seen so later polls can
                // raise the sign again.
                if (question_page_sign == 1 || question_page_sign == -1 || isAdviseNoWifi) {
                    adviseListView.updateDraftData(false);
                    question_page_sign = 0;

                }
                isHomePage = false;
            } else if (position == PAGE_DISCOVER) {
                layoutTitle.setVisibility(View.VISIBLE);
                ivHistoryMsg.setVisibility(View.INVISIBLE);
                layoutFirstCreate.setVisibility(View.GONE);
                // Same rule as the advise page, using the expert sign and the discover no-network
                // flag.
                if (expert_page_sign == 1 || expert_page_sign == -1 || isDiscoverNoWifi) {
                    updateDiscoverData();
                    expert_page_sign = 0;
                }
                isHomePage = false;
            } else if (position == PAGE_ME) {
                layoutTitle.setVisibility(View.GONE);
                ivHistoryMsg.setVisibility(View.INVISIBLE);
                layoutFirstCreate.setVisibility(View.GONE);

                // The profile page starts four requests one after another: the profile with its
                // totals, appointment counts, question and reply totals, and the collection count.
                updateMeData();
                getDateTypeCount();
                getQuestionReplyTotal();
                getCollectionCount();
                isHomePage = false;
            } else if (position == PAGE_HOME) {
                layoutTitle.setVisibility(View.VISIBLE);
                ivHistoryMsg.setVisibility(View.VISIBLE);
                ivHistoryMsg.setImageResource(R.drawable.front_page_msg);
                isHomePage = true;
                // Home reloads only if its list is empty; with rows present the sign is just
                // cleared, so new content waits for a pull-down.
                if (front_page_sign == 1 || front_page_sign == -1 || isHomeNoWifi) {
                    if (homeInfos.size() == 0) {
                        getUnReadMsg();
                    }
                    front_page_sign = 0;
                }
            }
            // Redraws the red dots after a sign above may have been reset to 0.
            setBottomMsgTip();
        }
    }

    /**
     * Loads notices and appointment projects for the home page, then the common dates.
     */
    private void getUnReadMsg() {
        // Fills the top of the home list: on success with page 1 it clears homeInfos, adds the
        // notices as one container row, appends the projects, then calls getLastDateNews for the
        // card page. A JSONException stops this chain, so no cards load on that attempt.
        JNConstants.mPostRequest.getMsgs(new JNPostRequestCallBack() {

            @Override
            public void startPost() {
                // Pull-down refreshes rely on the list's own indicator instead of the dialog.
                if (!dialog.isShowing() && !isHomeRefrenshing) {
                    dialog.show();
                }
            }

            @Override
            public void endPost() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void success(String respons) {
                ivHomeNoWifi.setVisibility(View.GONE);
                isHomeNoWifi = false;
                if (page == 1) {
                    homeInfos.clear();
                }
                try {
                    JSONObject json = new JSONObject(respons);
                    json = json.getJSONObject("data");
                    JSONArray notices = json.getJSONArray("notice");
                    JSONArray projects = json.getJSONArray("project");
                    // frontPageNotices and noticeContainer are reused across loads, so the
                    // container row always holds the latest notice list.
                    frontPageNotices.clear();
                    for (int i = 0; i < notices.length(); i++) {
                        JSONObject jsonNotice = (JSONObject) notices.get(i);
                        FrontPageNotice pageNotice = new FrontPageNotice();
                        pageNotice.setCt(jsonNotice.getLong("ct"));
                        pageNotice.setCer(jsonNotice.getString("cer"));
                        pageNotice.setContent(jsonNotice.getString("content"));
                        pageNotice.setReceiver(jsonNotice.getString("receiver"));
                        pageNotice.setRead(jsonNotice.getString("read"));
                        pageNotice.setTarget_id(jsonNotice.getString("target_id"));
                        pageNotice.setId(jsonNotice.getString("id"));
                        pageNotice.setType(jsonNotice.getString("type"));
                        frontPageNotices.add(pageNotice);
                    }
                    // The container is added only when at least one notice exists; any notice or
                    // project hides the secretary tip.
                    if (frontPageNotices.size() > 0) {
                        noticeContainer.setFrontPageNotices(frontPageNotices);
                        noticeContainer.setType_tag(JNConstants.TYPE_TAG_NOTICE);
                        homeInfos.add(noticeContainer);
                        layout_jin_secretary.setVisibility(View.GONE);
                    }
                    msgList.clear();
                    for (int j = 0; j < projects.length(); j++) {
                        JSONObject infoJson = (JSONObject) projects.get(j);
                        JNProjectsInfo prjectInfo = new JNProjectsInfo();
                        prjectInfo.setCt(infoJson.getString("ct"));
                        prjectInfo.setCer(infoJson.getString("cer"));
                        prjectInfo.setUer(infoJson.getString("uer"));
                        prjectInfo.setUt(infoJson.getString("ut"));
                        prjectInfo.setDel(infoJson.getString("del"));
                        prjectInfo.setDate_cer(infoJson.getString("date_cer"));
                        prjectInfo.setDate_cer_member_company(infoJson.getString("date_cer_member_company"));
                        prjectInfo.setDate_cer_member_job(infoJson.getString("date_cer_member_job"));
                        prjectInfo.setDate_cer_member_logo(infoJson.getString("date_cer_member_logo"));
                        prjectInfo.setDate_cer_member_name(infoJson.getString("date_cer_member_name"));
                        prjectInfo.setExpert_member_company(infoJson.getString("expert_member_company"));
                        prjectInfo.setExpert_member_job(infoJson.getString("expert_member_job"));
                        prjectInfo.setExpert_member_logo(infoJson.getString("expert_member_logo"));
                        prjectInfo.setExpert_member_name(infoJson.getString("expert_member_name"));
                        prjectInfo.setProject_address(infoJson.getString("project_address"));
                        prjectInfo.setProject_date_id(infoJson.getString("project_date_id"));
                        prjectInfo.setProject_expert_id(infoJson.getString("project_expert_id"));
                        prjectInfo.setProject_length(infoJson.getLong("project_length"));
                        prjectInfo.setProject_member_judge(infoJson.getString("project_member_judge"));
                        prjectInfo.setProject_member_judge_ct(infoJson.getString("project_member_judge_ct"));
                        prjectInfo.setProject_member_point(infoJson.getString("project_member_point"));
                        prjectInfo.setProject_name(infoJson.getString("project_name"));
                        prjectInfo.setProject_real_length(infoJson.getLong("project_real_length"));
                        prjectInfo.setProject_real_stime(infoJson.getString("project_real_stime"));
                        prjectInfo.setProject_real_time_cer(infoJson.getString("project_real_time_cer"));
                        prjectInfo.setProject_type(infoJson.getString("project_type"));
                        prjectInfo.setProject_id(infoJson.getString("project_id"));
                        prjectInfo.setProject_stime(infoJson.getString("project_stime"));
                        prjectInfo.setStatus(infoJson.getString("status"));
                        prjectInfo.setType(infoJson.getString("type"));//creater/member
                        // Maps status to the card layout: 1 and 2 both show as ongoing; 3 shows
                        // the ended card, the creator version when type is "creater" and the
                        // expert version otherwise. Any other status leaves type_tag at its
                        // default.
                        if (prjectInfo.getStatus().equals("1")) {
                            prjectInfo.setType_tag(JNConstants.TYPE_TAG_PROJECT_DOING);
                        } else if (prjectInfo.getStatus().equals("2")) {
                            prjectInfo.setType_tag(JNConstants.TYPE_TAG_PROJECT_DOING);
                        } else if (prjectInfo.getStatus().equals("3")) {
                            if (prjectInfo.getType().equals("creater")) {
                                prjectInfo.setType_tag(JNConstants.TYPE_TAG_PROJECT_END_CREATOR);
                            } else {
                                prjectInfo.setType_tag(JNConstants.TYPE_TAG_PROJECT_END_EXPERT);
                            }
                        }
                        msgList.add(prjectInfo);
                    }
                    if (msgList.size() > 0) {
                        layout_jin_secretary.setVisibility(View.GONE);
                    }
                    homeInfos.addAll(msgList);
                    mAdapter.notifyDataSetChanged();
                    // Chains into the card request; on a pull-down page is 1 here, so the first
                    // card page follows the projects.
                    getLastDateNews();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void localFaild(int errorCode) {
                // The no-network image appears only when no projects are on screen; the flag makes
                // the next home-tab visit reload.
                ivHomeNoWifi.setImageResource(R.drawable.icon_no_wifi);
                if (msgList.size() == 0) {
                    ivHomeNoWifi.setVisibility(View.VISIBLE);
                }
                isHomeNoWifi = true;
                listHome.stopRefresh();
            }

            @Override
            public void serviceFaild(int errorCode, String respons) {
                // Server errors only stop the pull indicator; the list keeps its rows.
                listHome.stopRefresh();
            }
        });
    }

    /**
     * Loads the number of collected items.
     */
    private void getCollectionCount() {
        // Stores fav_total for the collection screen's extra; no view changes here.
        JNConstants.mPostRequest.getCollectionCount(new JNPostRequestCallBack() {
            @Override
            public void startPost() {

            }

            @Override
            public void endPost() {

            }

            @Override
            public void success(String respons) {
                try {
                    JSONObject jsonObject = new JSONObject(respons);
                    jsonObject = jsonObject.getJSONObject("data");
                    collectionCount = jsonObject.getInt("fav_total");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void localFaild(int errorCode) {

            }

            @Override
            public void serviceFaild(int errorCode, String respons) {

            }
        });
    }

    /**
     * Loads one page of praise and question cards for the home page.
     */
    private void getLastDateNews() {
        // Appends one page of cards to homeInfos and decides what the home page shows when every
        // source is empty. It hides the no-network image before sending the request.
        ivHomeNoWifi.setVisibility(View.GONE);
        JNConstants.mPostRequest.getCommonDates(page, new JNPostRequestCallBack() {

            @Override
            public void startPost() {
                // Load-more relies on the list footer instead of the dialog.
                if (!dialog.isShowing() && !isHomeLoading) {
                    dialog.show();
                }
            }

            @Override
            public void endPost() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void success(String respons) {
                // Both indicators stop, because this call serves the refresh chain and load-more
                // alike.
                listHome.stopLoadMore();
                listHome.stopRefresh();
                list.clear();
                try {
                    JSONObject jsonObject = new JSONObject(respons);
                    JSONObject json = jsonObject.getJSONObject("data");
                    json.getInt("page");
                    JSONArray listArray = json.getJSONArray("list");
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject cardjson = (JSONObject) listArray.get(i);
                        String type = cardjson.getString("type");
                        JSONObject jsonData = cardjson.getJSONObject("data");
                        // Only "reply" entries, which become praise cards with their agree list,
                        // and "question" entries are kept; entries of any other type are skipped.
                        if (type.equals("reply")) {
                            FrontPagePraiseBean praiseBean = new FrontPagePraiseBean();
                            praiseBean.setReply_id(jsonData.getString("reply_id"));
                            praiseBean.setQuestionIntro(jsonData.getString("question_intro"));
                            praiseBean.setCt(jsonData.getLong("ct"));
                            // Each agreeing member becomes one FrontPageReplyAgreeBean; an empty
                            // agree_list gives an empty list, not null.
                            JSONArray agreeArray = jsonData.getJSONArray("agree_list");
                            ArrayList<FrontPageReplyAgreeBean> agreeBeans = new ArrayList<FrontPageReplyAgreeBean>();
                            for (int j = 0; j < agreeArray.length(); j++) {
                                JSONObject object = (JSONObject) agreeArray.get(j);
                                FrontPageReplyAgreeBean agreeBean = new FrontPageReplyAgreeBean();
                                agreeBean.setQuestion_id(object.getString("question_id"));
                                agreeBean.setReply_id(object.getString("reply_id"));
                                agreeBean.setReply_cer(object.getString("reply_cer"));
                                agreeBean.setMember_id(object.getInt("member_id"));
                                agreeBean.setIs_expert(object.getInt("is_expert"));
                                agreeBean.setIs_question_cer(object.getInt("is_question_cer"));
                                agreeBean.setCt(object.getString("ct"));
                                agreeBean.setMember_logo(object.getString("member_logo"));
                                agreeBean.setMember_name(object.getString("member_name"));
                                agreeBean.setQuestion_intro(object.getString("question_intro"));
                                agreeBeans.add(agreeBean);
                            }
                            praiseBean.setAgreeBeans(agreeBeans);
                            praiseBean.setType_tag(JNConstants.TYPE_TAG_PRAISE);
                            list.add(praiseBean);
                        } else if (type.equals("question")) {
                            FrontPageQuestionBean questionBean = new FrontPageQuestionBean();
                            questionBean.setReply_id(jsonData.getString("reply_id"));
                            questionBean.setQuestion_id(jsonData.getString("reply_question_id"));
                            questionBean.setReply_content(jsonData.getString("reply_content"));
                            questionBean.setReply_agree_count(jsonData.getInt("reply_agree_count"));
                            questionBean.setReply_last_agree_time(jsonData.getLong("reply_last_agree_time"));
                            questionBean.setReply_view_count(jsonData.getInt("reply_view_count"));
                            questionBean.setReply_fav_count(jsonData.getInt("reply_fav_count"));
                            questionBean.setReply_real_cer(jsonData.getInt("reply_real_cer") + "");
                            questionBean.setCt(jsonData.getString("ct"));
                            questionBean.setReply_cer(jsonData.getString("cer"));
                            questionBean.setUt(jsonData.getString("ut"));
                            questionBean.setUer(jsonData.getString("uer"));
                            questionBean.setDel(jsonData.getString("del"));
                            questionBean.setMember_name(jsonData.getString("member_name"));
                            questionBean.setMember_logo(jsonData.getString("member_logo"));
                            questionBean.setMember_id(jsonData.getString("member_id"));
                            questionBean.setMember_company(jsonData.getString("member_company"));
                            questionBean.setMember_job(jsonData.getString("member_job"));
                            questionBean.setQuestion_intro(jsonData.getString("question_intro"));
                            questionBean.setType_tag(JNConstants.TYPE_TAG_QUESTION);
                            list.add(questionBean);
                        }
                    }
                    homeInfos.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    // The guide path needs every source empty: no cards, no projects, no notices,
                    // msgClickCount at 1 and not a load-more. For example, an empty page 2 during
                    // load-more never shows it.
                    if (list.size() == 0 && msgList.size() == 0 && frontPageNotices.size() == 0
                            && msgClickCount == 1 && !isHomeLoading) {
                        // Empty home page: show the first-use guide and the secretary tip
                        ivNodata.setVisibility(View.VISIBLE);
                        // Two preferences per member steer the empty state: IS_FIRST at 2 retires
                        // the guide overlay, and IS_FIRST_CLICK at 2 keeps the secretary tip
                        // hidden after it was tapped. Example: the first empty load raises isFirst
                        // to 1 and shows no guide; the second raises it to 2, shows the guide,
                        // stores 2 and disables the tabs until the overlay is closed.
                        int isFirstOpen = JNUtil.getSharedPrefrence(JNMainActivity.this,
                                "IS_FIRST" + JNConstants.user.getMember_id());
                        if (isFirstOpen != 2) {
                            isFirst++;
                            if (isFirst == 2) {
                                layoutFirstCreate.setVisibility(View.VISIBLE);
                                JNUtil.saveSharedPrefrence(JNMainActivity.this,
                                                "IS_FIRST" + JNConstants.user.getMember_id(), 2);
                                layout_jin_secretary.setEnabled(false);
                                mViewPager.setEnabled(false);
                                homeBtn.setEnabled(false);
                                tvSecretoryTip.setEnabled(false);
                                meBtn.setEnabled(false);
                                adviseBtn.setEnabled(false);
                                discoverBtn.setEnabled(false);
                            }
                        } else {
                            layoutFirstCreate.setVisibility(View.GONE);
                            mViewPager.setEnabled(true);
                            homeBtn.setEnabled(true);
                            meBtn.setEnabled(true);
                            tvSecretoryTip.setEnabled(true);
                            adviseBtn.setEnabled(true);
                            discoverBtn.setEnabled(true);
                            layout_jin_secretary.setEnabled(true);
                        }

                        int firstClick = JNUtil.getSharedPrefrence(JNMainActivity.this,
                                "IS_FIRST_CLICK" + JNConstants.user.getMember_id());
                        if (firstClick == 2) {
                            layout_jin_secretary.setVisibility(View.INVISIBLE);
                        } else {
                            layout_jin_secretary.setVisibility(View.VISIBLE);
                        }

                        SpannableString sp = new SpannableString(
                                "\u60a8\u597d\uff0c\u6211\u662f\u60a8\u7684\u79d8\u4e66\u5c0f\u9526:)\u4e09\u5934\u516d\u81c2\u5904\u7406\u4efb\u52a1\uff0c\u7ec6\u5fc3\u8d34\u5fc3\u6709\u8010\u5fc3\uff0c\u4ee5\u540e\u6709\u4efb\u4f55\u95ee\u9898\u6216\u9700\u6c42\uff0c\u8bf7\u4ea4\u7ed9\u6211\uff5e\u73b0\u5728\u70b9\u51fb\u8fd9\u91cc\u5b8c\u5584\u4e0b\u4e2a\u4eba\u8d44\u6599\uff0c\u8ba9\u6211\u4eec\u8fdb\u4e00\u6b65\u4e86\u89e3\u60a8\u5427!");
                        // Colors characters 48 to 51 of the tip red; the end index 52 is
                        // exclusive, and SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after
                        // that range take the color as well.
                        sp.setSpan(new ForegroundColorSpan(Color.RED), 48, 52,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvSecretoryTip.setText(sp);
                        // substring(5) drops the four-digit year and the character that follows it
                        // in the pattern, leaving the month and day part.
                        tvTime.setText(DateUtil.getCurrentDate("yyyy\u5e74MM\u6708dd\u65e5").substring(5));
                        // Tapping the tip opens the profile editor, records the tap so later empty
                        // loads keep the tip hidden, and hides it at once.
                        tvSecretoryTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(JNMainActivity.this, JNMyInfoActivity.class);
                                intent.putExtra(USER_INFO, JNConstants.user);
                                startActivity(intent);
                                JNUtil.saveSharedPrefrence(JNMainActivity.this,
                                        "IS_FIRST_CLICK" + JNConstants.user.getMember_id(), 2);
                                layout_jin_secretary.setVisibility(View.GONE);
                            }
                        });
                    } else if (list.size() == 0 && msgList.size() == 0
                            && msgClickCount == 1 && !isHomeLoading) {
                        // Reached when notices exist but there are no cards or projects: only the
                        // no-data image shows, and the guide and tip keep their current state.
                        ivNodata.setVisibility(View.VISIBLE);
                    } else {
                        // Any content hides the no-data image, the guide overlay and the tip. A
                        // load-more that returns no cards also lands here, because isHomeLoading
                        // is true.
                        ivNodata.setVisibility(View.GONE);
                        layoutFirstCreate.setVisibility(View.GONE);
                        layout_jin_secretary.setVisibility(View.GONE);
                    }
                    setBottomMsgTip();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void localFaild(int errorCode) {
                // Network failures share the server-failure path, with no response body.
                serviceFaild(errorCode, null);
            }

            @Override
            public void serviceFaild(int errorCode, String respons) {
                // A failed load-more asks for the same page next time; both indicators stop.
                if (page > 1) {
                    page--;
                }
                listHome.stopLoadMore();
                listHome.stopRefresh();
            }
        });
    }

    /**
     * Appointment counts by type.
     */
    private int date, project, judge;

    /**
     * Stores the date, project and judge counts from the response; date feeds the appointment
     * screen's extra, and no view is updated here. Failures leave the previous counts.
     */
    private void getDateTypeCount() {
        JNConstants.mPostRequest.getMyDateTypeCount(new JNPostRequestCallBack() {

            @Override
            public void startPost() {
                // Shows the shared dialog on every call, including calls from the broadcast
                // receiver.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void endPost() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void success(String respons) {
                try {
                    JSONObject json = new JSONObject(respons);
                    json = json.getJSONObject("data");
                    date = json.getInt("date");
                    project = json.getInt("project");
                    judge = json.getInt("judge");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void localFaild(int errorCode) {

            }

            @Override
            public void serviceFaild(int errorCode, String respons) {

            }
        });
    }

    /**
     * Sends a VIP upgrade request.
     */
    private void requestVip() {
        JNConstants.mPostRequest.requestVip(new JNPostRequestCallBack() {
            @Override
            public void startPost() {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void endPost() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void success(String respons) {
                ToastUtil.toastShow(JNMainActivity.this, "\u6536\u5230~\u6211\u4eec\u4f1a\u57288\u4e2a\u5c0f\u65f6\u5185\u4e0e\u60a8\u8054\u7cfb\uff0c\u5b8c\u6210\u652f\u4ed8\u548c\u8d26\u53f7\u5347\u7ea7\uff0c\u8bf7\u4e0d\u8981\u9519\u8fc7\u5c0f\u9526\u7684\u7535\u8bdd\uff01");
                vipUpdate.setText("\u5ba1\u6838\u4e2d");
                layoutUpdateVip.setVisibility(View.GONE);
            }

            @Override
            public void localFaild(int errorCode) {

            }

            @Override
            public void serviceFaild(int errorCode, String respons) {
                try {
                    JSONObject jsonObject = new JSONObject(respons);
                    int status = jsonObject.getInt("status");
                    // -46: a VIP request is already pending
                    if (status == -46) {
                        Toast toast = Toast.makeText(JNMainActivity.this, "\u91d1\u9526\u56ca\u5df2\u7ecf\u5728\u7533\u8bf7\u4e2d,\u8bf7\u8010\u5fc3\u7b49\u5f85", Toast.LENGTH_SHORT);
                        vipUpdate.setText("\u5ba1\u6838\u4e2d");
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Loads the user's profile and counters for the "Me" page.
     */
    private void updateMeData() {
        // user is replaced before the request, so until the response parses it is an empty MeInfo
        // apart from its login state.
        user = new MeInfo();
        user.setIsLogin(JNConstants.UserStat.ON_LINE); // becomes JNConstants.user, which other screens save back
        JNConstants.mPostRequest.getUserInfo(new JNPostRequestCallBack() {
            @Override
            public void startPost() {

            }

            @Override
            public void endPost() {

            }

            @Override
            public void success(String respons) {
                try {
                    JSONObject json = new JSONObject(respons);
                    // Response nesting: the top level holds status and server time, data holds the
                    // totals, data.member holds both tag arrays, and data.member.member_passport
                    // holds the profile fields.
                    user.STATUS = json.getInt("status");
                    user.SERVER_TIME = json.getLong("server_time");
                    json = json.getJSONObject("data");
                    question_total = json.getInt("question_total");
                    reply_total = json.getInt("reply_total");
                    fav_total = json.getInt("fav_total");
                    date_total = json.getInt("date");
                    json = json.getJSONObject("member");
                    JSONArray expertTagsJsonArray = json.getJSONArray("member_expertin_tags");
                    JSONArray goodatTagsArray = json.getJSONArray("member_goodat_tags");
                    json = json.getJSONObject("member_passport");
                    user.setMember_id(json.getInt("member_id"));
                    user.setMember_name(json.getString("member_name"));
                    user.setMember_register_type(json.getInt("member_register_type"));
                    user.setMember_logo(json.getString("member_logo"));
                    user.setMember_company(json.getString("member_company"));
                    user.setMember_job(json.getString("member_job"));
                    user.setMember_mail(json.getString("member_mail"));
                    user.setMember_mobile_area(json.getString("member_mobile_area"));
                    user.setMember_mobile(json.getString("member_mobile"));
                    user.setMember_industry(json.getString("member_industry"));
                    user.setMember_vip_time(json.getLong("member_vip_time"));
                    user.setMember_password(json.getString("member_password"));
                    user.setMember_login_count(json.getString("member_login_count"));
                    user.setMember_last_login(json.getLong("member_last_login"));
                    user.setValid(json.getInt("valid"));
                    user.setPreview(json.getInt("preview"));
                    user.setIs_apply_vip_ing(json.getInt("is_apply_vip_ing"));

                    // Counters on screen come from this response; the values from
                    // getQuestionReplyTotal and getCollectionCount only feed intent extras.
                    meUsertvDateCount.setText(date_total + "");
                    // The ask count adds questions and replies: 3 questions and 5 replies show 8.
                    int askCount = question_total + reply_total;
                    meUsertvAskCount.setText(askCount + "");
                    meUsertvCollectCount.setText(fav_total + "");
                    
                    // member_abode is read only when the IS_NEW_FEATURE_ADD switch is on;
                    // otherwise the address stays unset.
                    if(JNConstants.IS_NEW_FEATURE_ADD){
                    	user.setMember_address(json.getString("member_abode"));
                    }
                    

                    ArrayList<JNTag> jngoodattags = new ArrayList<JNTag>();
                    // jnTags is rebuilt only when the response has tags; with an empty array the
                    // previous list, or null, is kept while the user's own tag list comes out
                    // empty.
                    if (goodatTagsArray.length() > 0) {
                        jnTags = new ArrayList<JNTag>();
                    }

                    for (int j = 0; j < goodatTagsArray.length(); j++) {
                        JSONObject goodAtTagJson = (JSONObject) goodatTagsArray.get(j);
                        if (JNConstants.databaseDao != null) {
                            // Tag ids are resolved against the local database; ids it does not
                            // know are dropped, and each found tag is also saved as a good-at tag.
                            // Without a database no tag is kept.
                            JNTag tag = JNConstants.databaseDao.findTagById(goodAtTagJson.getInt("tag_id"));
                            if (tag != null) {
                                jngoodattags.add(tag);
                                jnTags.add(tag);
                                JNConstants.databaseDao.saveUserGoodAtTag(tag);
                            }
                        }
                    }
                    user.setGoodAtTagses(jngoodattags);
                    // Published to JNConstants only after every field parsed; a JSONException
                    // earlier leaves JNConstants.user as it was.
                    JNConstants.user = user;
                    // Picasso tags the load with this activity; an empty logo keeps whatever image
                    // the view already had.
                    if (!StringUtil.isEmpty(user.getMember_logo())) {
                        Picasso.with(JNMainActivity.this).load(user.getMember_logo())
                                .placeholder(R.drawable.me_03).error(R.drawable.me_03)
                                .fit().tag(JNMainActivity.this).into(meUserIvHead);
                    }

                    meUsertvName.setText(user.getMember_name());
                    // The mine-page row shows only for members with at least one expert tag.
                    if (expertTagsJsonArray.length() == 0) {
                        meUserLayoutMinePage.setVisibility(View.GONE);
                    } else {
                        meUserLayoutMinePage.setVisibility(View.VISIBLE);
                    }
                    company = user.getMember_company();
                    position = user.getMember_job();


                    // The complete-info prompt appears once per member: only when both company and
                    // job are empty and the IS_FIRST_SEE preference is not yet 1, which this
                    // branch then sets.
                    if ((JNUtil.isEmpty(company) && JNUtil.isEmpty(position)) && JNUtil.getSharedPrefrence(JNMainActivity.this,
                            "IS_FIRST_SEE" + JNConstants.user.getMember_id()) != 1) {
                        meTvVipDeadline.setVisibility(View.GONE);
                        layoutComplete.setVisibility(View.VISIBLE);
                        JNUtil.saveSharedPrefrence(JNMainActivity.this,
                                "IS_FIRST_SEE" + JNConstants.user.getMember_id(), 1);
                    } else {
                        layoutComplete.setVisibility(View.GONE);
                        meTvVipDeadline.setVisibility(View.GONE);
                    }

                    // Compares the VIP expiry with the server time from the same response, so the
                    // device clock plays no part; an expiry earlier than server time offers the
                    // upgrade.
                    if (user.getMember_vip_time() < user.SERVER_TIME) {
                        meUserBtnUpdate.setText("\u5347\u7ea7\u6210\u91d1\u9526\u56ca\u4f1a\u5458");
                        meUserBtnUpdate.setVisibility(View.VISIBLE);
                        meUserIvVipIcon.setVisibility(View.GONE);
                        meUserBtnUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                layoutUpdateVip.setVisibility(View.VISIBLE);
                                meTvVipDeadline.setVisibility(View.GONE);
                                // A pending request (is_apply_vip_ing 1) shows the panel with its
                                // button relabelled and disabled.
                                if (user.getIs_apply_vip_ing() == 1) {
                                    vipUpdate.setText("\u5ba1\u6838\u4e2d");
                                    vipUpdate.setEnabled(false);
                                }
                            }
                        });
                    } else {
                        // An unexpired VIP hides the upgrade button and shows the expiry date and
                        // VIP icon instead.
                        meUserBtnUpdate.setVisibility(View.GONE);
                        meTvVipDeadline.setVisibility(View.VISIBLE);
                        JNMainActivity.isVip = true;
                        String vipTime = DateUtil.longToString(user.getMember_vip_time(), "yyyy\u5e74MM\u6708dd\u65e5");
                        meTvVipDeadline.setText("\u91d1\u9526\u56ca\u6709\u6548\u671f: " + vipTime);
                        meUserIvVipIcon.setVisibility(View.VISIBLE);
                    }
                    // company and position are taken from this response and read again when the
                    // panel is tapped.
                    layoutComplete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A missing company or job sends the user to complete them first.
                            // With both filled, the panel offers the VIP upgrade.
                            if (JNUtil.isEmpty(company) || JNUtil.isEmpty(position)) {
                                Intent intent = new Intent(JNMainActivity.this, JNCompleteInfoActivity.class);
                                intent.putExtra(USER_INFO, JNConstants.user);
                                startActivity(intent);
                                layoutComplete.setVisibility(View.GONE);
                            } else {
                                layoutUpdateVip.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void localFaild(int errorCode) {

            }

            @Override
            public void serviceFaild(int status, String respons) {
                // Builds an error message from the "un" and "pw" fields of data; if "pw" is
                // missing the "un" text read so far is still shown, and with neither nothing
                // appears.
                String errorInfo = "";
                try {
                    JSONObject json = new JSONObject(respons);
                    json = json.getJSONObject("data");
                    errorInfo += json.getString("un");
                    errorInfo += json.getString("pw");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (errorInfo.length() > 0) {
                    ToastUtil.toastShow(JNMainActivity.this, errorInfo);
                }
            }
        });
    }

    /**
     * Replaces the whole discover list with the "expert" entries of the response; other entry
     * types are dropped. A network failure sets the no-network image as the list's empty view and
     * flags the page for reload on its next visit; server errors change nothing.
     */
    private void updateDiscoverData() {
        JNConstants.mPostRequest.discoverHome(new JNPostRequestCallBack() {

            @Override
            public void startPost() {
                // The dialog appears only for loads not started by a list gesture.
                if (!isDiscoverRefreshing) {
                    dialog.show();
                }
            }

            @Override
            public void endPost() {
                // Both list indicators stop whichever gesture started the request.
                discoverListView.onRefreshComplete();
                discoverListView.onLoadComplete();
                isDiscoverRefreshing = false;
                if (dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void success(String respons) {
                // Cleared before parsing, so a JSONException partway leaves only the experts
                // parsed so far, and the adapter is not notified.
                discoverData.clear();
                isDiscoverNoWifi = false;
                try {
                    JSONObject json = new JSONObject(respons);
                    JSONArray jsonAllData = json.getJSONArray("data");
                    for (int i = 0; i < jsonAllData.length(); i++) {
                        JSONObject jsonObj = (JSONObject) jsonAllData.get(i);
                        String type = jsonObj.getString("type");
                        if (type.equals("expert")) {
                            JSONObject expertData = jsonObj.getJSONObject("data");
                            DiscoverExperts de = new DiscoverExperts();
                            de.setId(expertData.getInt("expert_id"));
                            de.setUserId(expertData.getInt("expert_member_id"));
                            de.setCover(expertData.getString("expert_cover"));
                            de.setIntro(expertData.getString("expert_intro"));
                            de.setContent(expertData.getString("expert_content"));
                            de.setViewCount(expertData.getInt("expert_view_count"));
                            de.setDateCount(expertData.getInt("expert_date_count"));
                            de.setAskCount(expertData.getInt("expert_ask_count"));
                            de.setPublics(expertData.getInt("expert_public"));
                            de.setExpert_title(expertData.getString("expert_title"));
                            de.setCt(expertData.getLong("ct"));
                            de.setCer(expertData.getInt("cer"));
                            de.setUt(expertData.getLong("ut"));
                            de.setUer(expertData.getInt("uer"));
                            de.setDel(expertData.getInt("del"));
                            de.setUserName(expertData.getString("member_name"));
                            de.setUserCompany(expertData.getString("member_company"));
                            de.setUserJob(expertData.getString("member_job"));
                            discoverData.add(de);
                        }
                    }
                    ivDiscoverNoWifi.setVisibility(View.GONE);
                    discoverListAdapter.notifyDataSetChanged();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void localFaild(int errorCode) {
                ivDiscoverNoWifi.setImageResource(R.drawable.icon_no_wifi);
                discoverListView.setEmptyView(ivDiscoverNoWifi);
                isDiscoverNoWifi = true;
            }

            @Override
            public void serviceFaild(int status, String respons) {

            }
        });
    }

    /**
     * Fetches the "new content" signs for the bottom bar pages.
     */
    private void getDataNews() {
        // Reads the three signs; each is taken only when its page currently marks it as seen (0),
        // and then the dots are redrawn.
        JNConstants.mPostRequest.getRequestSign(new JNPostRequestCallBack() {
            @Override
            public void startPost() {
            }

            @Override
            public void endPost() {
            }

            @Override
            public void success(String respons) {
                try {
                    JSONObject jsonObject = new JSONObject(respons);
                    jsonObject = jsonObject.getJSONObject("data");
                    if (question_page_sign == 0) {
                        question_page_sign = jsonObject.getInt("question_page_sign");
                    }
                    if (expert_page_sign == 0) {
                        expert_page_sign = jsonObject.getInt("expert_page_sign");
                    }
                    if (front_page_sign == 0) {
                        front_page_sign = jsonObject.getInt("front_page_sign");
                    }
                    setBottomMsgTip();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void localFaild(int i) {

            }

            @Override
            public void serviceFaild(int i, String s) {

            }
        });
    }

    /**
     * Refreshes question and reply totals for the ask screen's extras; the on-screen ask count
     * comes from updateMeData.
     */
    private void getQuestionReplyTotal() {
        JNConstants.mPostRequest.getUserQuestionAndReplyCount(new JNPostRequestCallBack() {
            @Override
            public void startPost() {

            }

            @Override
            public void endPost() {

            }

            @Override
            public void success(String respons) {
                try {
                    JSONObject jsonObject = new JSONObject(respons);
                    jsonObject = jsonObject.getJSONObject("data");
                    question_total = jsonObject.getInt("question_total");
                    reply_total = jsonObject.getInt("reply_total");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void localFaild(int i) {

            }

            @Override
            public void serviceFaild(int i, String s) {

            }
        });
    }

    /**
     * Shows a red dot for each page whose sign is exactly 1; -1 and 0 both hide it. The profile
     * tab's dot is not touched here.
     */
    private void setBottomMsgTip() {
        if (question_page_sign == 1) {
            ivAdvisePageSign.setVisibility(View.VISIBLE);
        } else {
            ivAdvisePageSign.setVisibility(View.GONE);
        }
        if (expert_page_sign == 1) {
            ivDiscoverPageSign.setVisibility(View.VISIBLE);
        } else {
            ivDiscoverPageSign.setVisibility(View.GONE);
        }
        if (front_page_sign == 1) {
            ivFrontPageSign.setVisibility(View.VISIBLE);
        } else {
            ivFrontPageSign.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the create page on back, otherwise press back twice to exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the create overlay open, back only closes it and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK && createQuestionPage.getVisibility() == View.VISIBLE) {
            createQuestionPage.setVisibility(View.GONE);
            return false;
        }
        // Keys other than back return at once and never reach the exit logic.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            // Double press to exit: presses more than 1500 ms apart only show the toast. Example:
            // presses at 0 ms and 1200 ms exit; at 0 ms and 2000 ms the second just shows the
            // toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackTime > 1500) {
                mToast.show();
                lastBackTime = System.currentTimeMillis();
                return false;
            } else {
                mToast.cancel();
                // Asks JNApplication to exit; this activity registered itself there in onCreate.
                JNApplication.getInstance().exit();
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        switch (adapterView.getId()) {
            case R.id.discover_listview:
                // The list position is one ahead of discoverData, so position 1 opens the first
                // expert.
                int discover_expert_id = discoverData.get(position - 1).getId();
                Intent intent = new Intent(this, JNDiscoverExpertInfoActivity.class);
                intent.putExtra("DISCOVER_EXPERT_ID", discover_expert_id + "");
                startActivity(intent);
                break;
            case R.id.advise_listview:
                // Position 0 is never acted on. Position 1 counts as the waiting row only when
                // haveTitle() is true; otherwise it is handled as an ordinary question row.
                if (position == 0) {
                    break;
                } else if (position == 1
                        && adviseListView.haveTitle()) {
                    // One waiting question opens it directly, otherwise the waiting list
                    if (adviseListView.getDraftCount() == 1) {
                        Intent intent1 = new Intent(this, JNAdviseDetailedActivity.class);
                        intent1.putExtra("QUESTIONID", adviseListView.getDraft().getId() + "");
                        intent1.putExtra("QUESTIONINTRO", adviseListView.getDraft().getIntro());
                        intent1.putExtra("QUESTION_CREATOR", adviseListView.getDraft().getUserName());
                        intent1.putExtra("QUESTION_IMAGE", adviseListView.getDraft().getUserLogo());

                        // The extras set above are passed to JNUtil.jumpWithQuestionData, and the
                        // intent it returns is the one started.
                        intent1 = JNUtil.jumpWithQuestionData(intent1,
                                adviseListView.getDraft().getId() + "",
                                adviseListView.getDraft().getIntro(),
                                adviseListView.getDraft().getUserName(),
                                adviseListView.getDraft().getUserLogo(),
                                adviseListView.getDraft().getLastReplayTime() + "",
                                adviseListView.getDraft().getVipTime() + "");
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, JNWaitingForAdviseActivity.class);
                        intent1.putExtra("JSON", adviseListView.getJson());
                        startActivity(intent1);
                    }
                } else {
                    adviseListView.haveTitle();
                    // Rows without a positive question id open nothing.
                    int questionId = adviseListView.getQuestionId(position);
                    if (questionId > 0) {
                        Intent intent1 = new Intent(this, JNAdviseDetailedActivity.class);
                        intent1.putExtra("QUESTIONID", questionId + "");
                        intent1.putExtra("QUESTIONINTRO", adviseListView.getQuestionIntro(position));
                        intent1.putExtra("QUESTION_CREATOR", adviseListView.getQuestionCreator(position));
                        intent1.putExtra("QUESTION_IMAGE", adviseListView.getQuestionImage(position));
                        intent1.putExtra("QUESTION_TIME", adviseListView.getQuestionTime(position) + "");
                        intent1.putExtra("QUESTION_VIP", adviseListView.getQuestionVipTime(position) + "");
                        startActivity(intent1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the advise page after a question was created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_MAIN with RESULT_REFRESH switches pages; the switch runs
        // onPageSelected, which reloads the advise list when its sign or no-network flag allows.
        if (requestCode == JNConstants.ActivityRequest.REQUEST_CODE_MAIN
                && resultCode == JNConstants.ActivityResult.RESULT_REFRESH) {
            mViewPager.setCurrentItem(PAGE_ADVISE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void commentSubmit(final int position, final String projectId, float stars, String content) {
        // A rating below one star is rejected with a toast and no request is sent.
        if (stars < 1) {
            ToastUtil.toastShow(this, "\u4eb2\uff0c\u8bf7\u8bc4\u4ef7\u6b64\u6b21\u7ea6\u8c08");
        } else {
            JNConstants.mPostRequest.commentDate(projectId, stars + "", content, new JNPostRequestCallBack() {
                @Override
                public void startPost() {
                }

                @Override
                public void endPost() {

                }

                @Override
                public void success(String respons) {
                    ToastUtil.toastShow(JNMainActivity.this, "\u8bc4\u4ef7\u6210\u529f");
                    // Removes the rated project row by the position given at submit time, then
                    // redraws the list.
                    homeInfos.remove(position);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void localFaild(int errorCode) {

                }

                @Override
                public void serviceFaild(int errorCode, String respons) {
                    ToastUtil.toastShow(JNMainActivity.this, "\u8bc4\u8bba\u51fa\u9519!");
                }
            });
        }
    }

    /**
     * Called by mAdapter, which received this activity as its UpdateHomePageListener in
     * initViewPager.
     */
    @Override
    public void updateHomePage() {
        // Clearing first means the reload starts from an empty home list, from page 1.
        page = 1;
        homeInfos.clear();
        getUnReadMsg();
    }


    /**
     * Reacts to update broadcasts from other screens.
     */
    class MainBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each marker extra is compared with its own name. The else-if chain acts on the first
            // marker found in order; the two checks after it run independently, so one broadcast
            // can also trigger a full home reload.
            if (intent.getAction().equals("MAIN_UPDATE_USR_INFO")) {
            	// Another screen changed drafts; the advise list reloads them.
            	if (!StringUtil.isEmpty(intent.getStringExtra("UPDATE_DRAFT"))
                        && intent.getStringExtra("UPDATE_DRAFT").equals("UPDATE_DRAFT")) {
                    adviseListView.updateDraftData(false);
                } else if (!StringUtil.isEmpty(intent.getStringExtra("APP_COUNT"))
                        && intent.getStringExtra("APP_COUNT").equals("APP_COUNT")) {
                    getDateTypeCount();
                    updateMeData();

                } else if (!StringUtil.isEmpty(intent.getStringExtra("UPDATE_ADVISE_QUESTION_COUNT"))
                        && intent.getStringExtra("UPDATE_ADVISE_QUESTION_COUNT").equals("UPDATE_ADVISE_QUESTION_COUNT")) {
                    getQuestionReplyTotal();
                    updateMeData();
                } else if (!StringUtil.isEmpty(intent.getStringExtra("UPDATE_COLLECTION_COUNT"))
                        && intent.getStringExtra("UPDATE_COLLECTION_COUNT").equals("UPDATE_COLLECTION_COUNT")) {
                    getCollectionCount();
                    updateMeData();
                } else if (!StringUtil.isEmpty(intent.getStringExtra("UPDATE_APPOINTMENT"))
                        && intent.getStringExtra("UPDATE_APPOINTMENT").equals("UPDATE_APPOINTMENT")) {
                    // Sets the interview button's draft icon from the IS_DATE_DRAFT flag.
                    if (intent.getBooleanExtra("IS_DATE_DRAFT", false)) {
                        createInterviewBtn.setImageResource(R.drawable.interview_sketch_icon);
                    } else {
                        createInterviewBtn.setImageResource(R.drawable.interview_icon);
                    }
                } else if (!StringUtil.isEmpty(intent.getStringExtra("UPDATE_QUESTION"))
                        && intent.getStringExtra("UPDATE_QUESTION").equals("UPDATE_QUESTION")) {
                    // When no question draft remains, the advise list reloads as well.
                    if (intent.getBooleanExtra("IS_QUESTION_DRAFT", false)) {
                        createQuestionBtn.setImageResource(R.drawable.create_question_sketch_icon);
                    } else {
                        createQuestionBtn.setImageResource(R.drawable.create_question_icon);
                        adviseListView.updateDraftData(false);
                    }

                } else if (!StringUtil.isEmpty(intent.getStringExtra("UPDATE_ADVISE_LIST"))
                        && intent.getStringExtra("UPDATE_ADVISE_LIST").equals("UPDATE_ADVISE_LIST")) {
                    // A failed advise load, reported by broadcast, shows the no-network image as
                    // the list's empty view and forces a reload on the next advise visit.
                    ivAdviseNoWifi.setImageResource(R.drawable.icon_no_wifi);
                    adviseListView.setEmptyView(ivAdviseNoWifi);
                    isAdviseNoWifi = true;
                } else if (!StringUtil.isEmpty(intent.getStringExtra("UPDATE_ADVISE_LIST_SUCCESS"))
                        && intent.getStringExtra("UPDATE_ADVISE_LIST_SUCCESS").equals("UPDATE_ADVISE_LIST_SUCCESS")) {
                    isAdviseNoWifi = false;
                } else if (!StringUtil.isEmpty(intent.getStringExtra("ADVISE_BOTTOM_RED"))
                        && intent.getStringExtra("ADVISE_BOTTOM_RED").equals("ADVISE_BOTTOM_RED")) {
                    // Clears the advise sign and its dot at once, without waiting for a page
                    // change.
                    question_page_sign = 0;
                    ivAdvisePageSign.setVisibility(View.GONE);
                }
                // Reloads the counts, the profile and the whole home list from page 1.
                if (!StringUtil.isEmpty(intent.getStringExtra("UPDATE_APPOINTMENT_LIST"))
                        && intent.getStringExtra("UPDATE_APPOINTMENT_LIST").equals("UPDATE_APPOINTMENT_LIST")) {
                    getDateTypeCount();
                    updateMeData();
                    page = 1;
                    homeInfos.clear();
                    getUnReadMsg();
                }
                // Reloads the whole home list from page 1, as a pull-down would.
                if (!StringUtil.isEmpty(intent.getStringExtra("UPDATE_UNREAD_MSG_LIST"))
                        && intent.getStringExtra("UPDATE_UNREAD_MSG_LIST").equals("UPDATE_UNREAD_MSG_LIST")) {
                    page = 1;
                    homeInfos.clear();
                    getUnReadMsg();
                }
            }
        }
    }
}
