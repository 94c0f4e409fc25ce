package com.ellerio.jnexpertapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ellerio.jnexpertapp.view.ElleRioDetailActivity;
import com.ellerio.jnexpertapp.view.JNAddTagCategoryActivity;
import com.ellerio.jnexpertapp.view.JNAdviseDetailedActivity;
import com.ellerio.jnexpertapp.view.JNAdviseUserReplyActivity;
import com.ellerio.jnexpertapp.view.JNAskVSAnswerActivity;
import com.ellerio.jnexpertapp.view.JNDiscoverExpertInfoActivity;
import com.ellerio.jnexpertapp.view.JNLoginActivity;
import com.ellerio.jnexpertapp.view.JNMainActivity;
import com.ellerio.jnexpertapp.view.JNMsgListActivity;
import com.ellerio.jnexpertapp.view.JNMyAppointmentDetailActivity;
import com.ellerio.jnexpertapp.view.JNMyAppointmentActivity;
import com.ellerio.jnexpertapp.view.JNMyCollectionActivity;
import com.ellerio.jnexpertapp.view.JNMyInfoActivity;
import com.ellerio.jnexpertapp.view.JNSecretaryActivity;
import com.ellerio.jnexpertapp.view.JNSettingActivity;
import com.ellerio.jnexpertapp.view.widget.XListView;
import com.ellerio.jnexpertapp.entity.JNProjectsInfo;
import com.ellerio.jnexpertapp.util.JNUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubserver.Member;
import stubserver.QuestionApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the main screen's jobs, each run from login. */
public class MainScreenJobsTest extends AppTestBase {

    private JNMainActivity main;
    private Member me;

    private JNMainActivity login() {
        me = registerMember("张三", "13800000001", "pw1234");
        main = loginThroughApp("13800000001", "pw1234");
        return main;
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        settle();
    }

    private Intent started(Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private int page() {
        return ((ViewPager) view(R.id.main_viewpager)).getCurrentItem();
    }

    @Test
    public void tabsSwitchByBarAndSwipe() {
        login();
        assertEquals("首页", text(R.id.main_title_text));
        click(R.id.main_discover_button_rel);
        assertEquals(2, page());
        assertEquals("发现", text(R.id.main_title_text));
        click(R.id.main_me_button_rel);
        assertEquals(3, page());
        ((ViewPager) view(R.id.main_viewpager)).setCurrentItem(1, true); // a swipe lands the pager the same way
        settle();
        assertEquals("咨询", text(R.id.main_title_text));
        click(R.id.main_home_button_rel);
        assertEquals("首页", text(R.id.main_title_text));

        // the 60 s poll: a new notice to me and a new featured expert raise the home and discover dots
        server.notice(me, null, "system", 0, "欢迎");
        Member expert = registerMember("李四", "13900000009", "pw1234");
        expert.expert = StubServer.obj("expert_id", server.nextId(), "expert_title", "新专家");
        poll();
        assertEquals(View.VISIBLE, view(R.id.home_front_page_sign).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.home_discover_page_sign).getVisibility());
        assertEquals(View.GONE, view(R.id.home_advise_page_sign).getVisibility());
        click(R.id.main_discover_button_rel); // seen: the dot goes, the next poll finds nothing new
        poll();
        assertEquals(View.GONE, view(R.id.home_discover_page_sign).getVisibility());
        assertEquals(4, ((ListView) view(R.id.discover_listview)).getAdapter().getCount() - 2);
    }

    private QuestionApi.Question ask(Member by, String intro) {
        return server.question.ask(by, intro, "", "", null);
    }

    private BaseAdapter cards() {
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) view(R.id.list_home)).getAdapter()).getWrappedAdapter();
    }

    /** The home card at a position, as the list would show it. */
    private View card(int position) {
        return cards().getView(position, null, (ListView) view(R.id.list_home));
    }

    /** The home list's row showing the card at a position. */
    private View row(int position) {
        ListView list = (ListView) view(R.id.list_home);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** A finger drawn down the list from its top: the list takes over the touch after the first move. */
    private void pullToRefresh(View list) {
        drag(list, 100, 200);
    }

    /** A finger drawn over the list from y by steps of dy (three moves). */
    private void drag(View list, int y, int dy) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 100, y + i * dy, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, y + 3 * dy, 0));
        settle();
    }

    /** Runs the body of the activity's 60 s timer task now. */
    private void poll() {
        try {
            Method m = JNMainActivity.class.getDeclaredMethod("getDataNews");
            m.setAccessible(true);
            m.invoke(main);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    @Test
    public void emptyHomeFeedShowsNoDataAndSecretaryTip() {
        login();
        assertEquals(View.VISIBLE, view(R.id.ivNodata).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_jin_secretary).getVisibility());
        assertTrue(text(R.id.tv_jin_tip).startsWith("您好，我是您的秘书小锦"));
        click(R.id.tv_jin_tip);
        started(JNMyInfoActivity.class);
        assertEquals(View.GONE, view(R.id.layout_jin_secretary).getVisibility());
    }

    @Test
    public void adviseTabListsQuestionsPagesAndOpensThem() {
        me = server.memberByMobile("13900000001"); // an expert: questions asked of him are his invitations
        Member other = registerMember("李四", "13800000002", "pw1234");
        for (int i = 1; i <= 11; i++) {
            ask(other, "问题" + i);
        }
        QuestionApi.Question invitation = server.question.ask(other, "请王老师看看", "", "", me);
        main = loginThroughApp("13900000001", "123456");
        click(R.id.main_advise_button_rel);
        ListView list = (ListView) view(R.id.advise_listview);
        assertEquals(1 + 10, list.getAdapter().getCount() - 2); // the invitations' card, then page 1
        list.performItemClick(null, 1, 1);
        assertEquals(String.valueOf(invitation.id), started(JNAdviseDetailedActivity.class).getStringExtra("QUESTIONID"));
        list.performItemClick(null, 2, 2);
        Intent newest = started(JNAdviseDetailedActivity.class);
        assertEquals("问题11", newest.getStringExtra("QUESTIONINTRO"));

        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(300);
        }
        drag(list, 600, -200); // pulled up at the bottom: the next page
        assertEquals(1 + 11, list.getAdapter().getCount() - 2);
        click(R.id.iv_history_msg);
        started(JNAddTagCategoryActivity.class);
    }

    @Test
    public void discoverListsFeaturedExpertsAndOpensOne() {
        login();
        click(R.id.main_discover_button_rel);
        ListView list = (ListView) view(R.id.discover_listview);
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        Member expert = server.memberByMobile("13900000001");
        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        assertEquals(String.valueOf(expert.expert.optInt("expert_id")),
                started(JNDiscoverExpertInfoActivity.class).getStringExtra("DISCOVER_EXPERT_ID"));
    }

    @Test
    public void meTabShowsProfileOpensRowsAndAppliesForVip() {
        me = server.memberByMobile("13900000001"); // a featured expert: the row to his expert page shows
        server.question.reply(me, ask(me, "我的问题"), "我的回复");
        main = loginThroughApp("13900000001", "123456");
        click(R.id.main_me_button_rel);
        assertEquals("王立新", text(R.id.me_user_name));
        assertEquals("2", text(R.id.me_user_ask_count)); // one question and one reply
        click(R.id.me_user_layout_mine_page);
        assertEquals(String.valueOf(me.id), started(ElleRioDetailActivity.class).getStringExtra(ElleRioDetailActivity.MEMBER_ID));
        click(R.id.me_user_iv_head);
        started(JNMyInfoActivity.class);
        click(R.id.me_user_layout_ask_answer);
        started(JNAskVSAnswerActivity.class);
        click(R.id.me_user_layout_collect);
        started(JNMyCollectionActivity.class);
        click(R.id.me_user_layout_date);
        started(JNMyAppointmentActivity.class);
        click(R.id.me_user_layout_setting);
        started(JNSettingActivity.class);

        click(R.id.me_user_btn_follow);
        assertEquals(View.VISIBLE, view(R.id.layout_update_vip).getVisibility());
        click(R.id.vip_btn_update);
        assertEquals(1, me.applyingVip);
        assertEquals(View.GONE, view(R.id.layout_update_vip).getVisibility());
        click(R.id.me_user_btn_follow); // applying again before the page reloads: the server says already applying
        click(R.id.vip_btn_update);
        assertEquals("金锦囊已经在申请中,请耐心等待", ShadowToast.getTextOfLatestToast());
        assertEquals("审核中", ((Button) view(R.id.vip_btn_update)).getText().toString());
    }

    @Test
    public void updatePromptWhenServerVersionIsNewer() {
        server.appVersion = "1.0.3";
        server.updateInfo = "修复若干问题";
        login();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no update prompt", d);
        assertEquals("修复若干问题", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(JNConstants.UPDATE_URL, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceExits() {
        login();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void secretaryButtonOpensSecretary() {
        login();
        click(R.id.main_page_add);
        click(R.id.create_question_select_secretary_icon);
        started(JNSecretaryActivity.class);
    }

    @Test
    public void withoutUserStartsLogin() {
        launch();
        ActivityController<JNMainActivity> c = Robolectric.buildActivity(JNMainActivity.class, new Intent()).setup();
        main = c.get();
        settle();
        started(JNLoginActivity.class);
        assertTrue(main.isFinishing());
        c.destroy();
    }
}
