/*
 * Robolectric tests that drive the main activity against a stub server. Each test seeds the server
 * with members, questions, replies or appointments, logs in, then clicks, drags or presses keys.
 * It then checks tab titles, dot visibility, list counts, toasts and the intents of the screens
 * started. The shared fields main, me and server come from the base class: me must be set before
 * loginThroughApp, and main must be set before any helper here runs. The helpers bind the
 * base-class helpers to main, reach the home list's wrapped adapter and its rows, fake touch
 * gestures, and run the poll task by reflection.
 */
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

import com.ellerio.jnexpertapp.entity.JNProjectsInfo;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.view.ElleRioDetailActivity;
import com.ellerio.jnexpertapp.view.JNAddTagCategoryActivity;
import com.ellerio.jnexpertapp.view.JNAdviseDetailedActivity;
import com.ellerio.jnexpertapp.view.JNAdviseUserReplyActivity;
import com.ellerio.jnexpertapp.view.JNAskVSAnswerActivity;
import com.ellerio.jnexpertapp.view.JNDiscoverExpertInfoActivity;
import com.ellerio.jnexpertapp.view.JNLoginActivity;
import com.ellerio.jnexpertapp.view.JNMainActivity;
import com.ellerio.jnexpertapp.view.JNMsgListActivity;
import com.ellerio.jnexpertapp.view.JNMyAppointmentActivity;
import com.ellerio.jnexpertapp.view.JNMyAppointmentDetailActivity;
import com.ellerio.jnexpertapp.view.JNMyCollectionActivity;
import com.ellerio.jnexpertapp.view.JNMyInfoActivity;
import com.ellerio.jnexpertapp.view.JNSecretaryActivity;
import com.ellerio.jnexpertapp.view.JNSettingActivity;
import com.ellerio.jnexpertapp.view.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import stubserver.DateApi;
import stubserver.Member;
import stubserver.QuestionApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the main screen's jobs, each run from login. */
public class MainScreenJobsTest extends AppTestBase {

    /**
     * Every lookup goes through the field main, so it returns views of whichever main activity the
     * test last logged into.
     */
    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return text(main, id);
    }

    private void click(int id) {
        click(main, id);
    }

    /**
     * Returns the intent of the screen main started, for the test to read its extras; the check
     * itself is done by the base-class overload.
     */
    private Intent started(Class<?> screen) {
        return started(main, screen);
    }

    /**
     * Reads the pager's index directly, so the tab checks below do not depend only on the title
     * text.
     */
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
        assertEquals("我", text(R.id.main_title_text));
        draw(main);
        drag(view(R.id.main_viewpager), 50, 100, 80, 0); // swiped right: the page before
        assertEquals(2, page());
        assertEquals("发现", text(R.id.main_title_text));
        click(R.id.main_advise_button_rel);
        assertEquals("咨询", text(R.id.main_title_text));
        draw(main);
        click(R.id.main_home_button_rel);
        assertEquals("首页", text(R.id.main_title_text));

        // the 60 s poll: a new notice to me and a new featured expert raise the home and discover dots
        server.notice(me, null, "system", 0, "欢迎");
        Member expert = registerMember("李四", "13900000009", "pw1234");
        expert.expert = StubServer.obj("expert_id", server.nextId(), "expert_title", "新专家");
        // Calls the timer's task at once instead of waiting 60 s, so the notice and the new expert
        // are fetched now.
        poll();
        assertEquals(View.VISIBLE, view(R.id.home_front_page_sign).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.home_discover_page_sign).getVisibility());
        assertEquals(View.GONE, view(R.id.home_advise_page_sign).getVisibility());
        click(R.id.main_discover_button_rel); // seen: the dot goes, the next poll finds nothing new
        poll();
        assertEquals(View.GONE, view(R.id.home_discover_page_sign).getVisibility());
        // The two rows subtracted are the list's header and footer; the 4 experts are the three
        // seeded featured experts plus the one registered above.
        assertEquals(4, ((ListView) view(R.id.discover_listview)).getAdapter().getCount() - 2);
    }

    @Test
    public void homeFeedShowsNoticesAppointmentsRepliesAndAgrees() throws Exception {
        me = registerMember("张三", "13800000001", "pw1234");
        Member other = registerMember("李四", "13800000002", "pw1234");
        QuestionApi.Question mine = ask(me, "如何融资");
        // Eleven replies are one more than fit on the first page: page 1 gets the agree and the
        // nine newest replies, and page 2 gets the two oldest.
        for (int i = 1; i <= 11; i++) {
            server.question.reply(other, mine, "回复" + i);
        }
        QuestionApi.Reply agreed = server.question.reply(me, ask(other, "怎么招人"), "我的献计");
        server.question.agree(other, agreed); // replies and agrees also leave notices to me
        // 86400 s puts the appointment one day after the server's clock, so it counts as upcoming.
        DateApi.Project upcoming = project(me, server.now() + 86400);
        main = loginThroughApp("13800000001", "pw1234");
        XListView list = (XListView) view(R.id.list_home);
        assertEquals(View.GONE, view(R.id.ivNodata).getVisibility());
        assertEquals(12, cards().getCount()); // the notices, the appointment, then page 1: the agree and 9 replies

        // card() builds a fresh view from the adapter, so the click runs the adapter's own
        // listener rather than a row laid out on screen.
        card(0).performClick();
        started(JNMsgListActivity.class);
        card(0).performClick(); // the notices card went, the appointment is first now
        assertEquals(String.valueOf(upcoming.id), ((JNProjectsInfo) started(JNMyAppointmentDetailActivity.class)
                .getParcelableExtra("JN_PROJECT")).getProject_id());
        card(1).performClick();
        Intent agree = started(JNAdviseUserReplyActivity.class);
        assertEquals(String.valueOf(agreed.id), agree.getStringExtra("REPLAYID"));
        assertTrue(agree.getBooleanExtra("ISMYSELF", false));
        card(2).performClick();
        // With the notices card gone, position 0 is the appointment, 1 the agree and 2 the newest
        // reply, "回复11".
        assertEquals("回复11", text(card(2), R.id.home_tv_reply));
        started(JNAdviseUserReplyActivity.class);

        footer(list).performClick(); // load more: page 2 holds the two oldest replies
        settle();
        // 13 is the 11 cards left after the notices card went, plus the two replies of page 2.
        assertEquals(13, cards().getCount());
        pullToRefresh(list); // page 1 again, the unread notices' card back on top
        assertEquals(12, cards().getCount());
        footer(list).performClick();
        settle();
        // The refresh brought the list back to 12, and page 2 adds two more: 14.
        assertEquals(14, cards().getCount());
        // an appointment screen asks for a reload: the feed starts again from page 1
        JNUtil.sendBroadcastUpDateMainView(main, "MAIN_UPDATE_USR_INFO", "UPDATE_UNREAD_MSG_LIST");
        settle();
        assertEquals(12, cards().getCount());

        // The port is kept so the server can come back at the address the app already uses.
        int port = server.port();
        server.stop(); // no network: both pulls stop, and the failed page is asked again
        pullToRefresh(list);
        footer(list).performClick();
        settle();
        server.start(port);
        footer(list).performClick();
        settle();
        // The count goes from 12 to 14, not 12 to 12 or 16: the failed load of page 2 did not
        // advance the page, so the next load asks for page 2 again.
        assertEquals(14, cards().getCount());
        pullToRefresh(list);
        assertEquals(12, cards().getCount());
    }

    @Test
    public void rateFinishedAppointmentFromItsHomeCard() {
        me = registerMember("张三", "13800000001", "pw1234");
        // The order is one upcoming appointment, then one that started 2 h ago and one that
        // started 1 h ago. After marking, row 0 is newer, row 1 is older and row 2 is the upcoming
        // one.
        project(me, server.now() + 86400); // upcoming, then two ended ones: the newest card comes first
        DateApi.Project older = project(me, server.now() - 7200);
        DateApi.Project newer = project(me, server.now() - 3600);
        older.ended = newer.ended = true;
        main = loginThroughApp("13800000001", "pw1234");
        assertEquals(3, cards().getCount());
        ListView list = (ListView) view(R.id.list_home);
        list.scrollListBy(250); // the appointment's card comes into view below the ended ones
        settle();
        ((EditText) row(1).findViewById(R.id.home_et_comment_content)).setText("先写几句");
        list.scrollListBy(-250);
        settle();
        row(0).findViewById(R.id.home_btn_submit).performClick(); // no stars yet: refused here
        assertEquals("亲，请评价此次约谈", ShadowToast.getTextOfLatestToast());
        row(1).findViewById(R.id.home_et_comment_content)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)); // taps the other card's box
        // The refresh rebuilds the rows, so row(0) below is read again after it.
        pullToRefresh(view(R.id.list_home));

        RatingBar stars = (RatingBar) row(0).findViewById(R.id.home_rb_comment);
        // Four right-key presses on the focused bar give the rating that the server then records
        // as "4".
        for (int i = 0; i < 4; i++) {
            stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        ((EditText) row(0).findViewById(R.id.home_et_comment_content)).setText("很有帮助");
        row(0).findViewById(R.id.home_btn_submit).performClick();
        settle();
        assertEquals("4", newer.point);
        assertEquals("很有帮助", newer.judge);
        // The older appointment was never rated, so its point stays the empty string and only its
        // card remains besides the upcoming one.
        assertEquals("", older.point);
        assertEquals(2, cards().getCount());
        // getItem reads the adapter's data. Position 0 holds the older appointment now that the
        // rated card has left the list.
        assertEquals(String.valueOf(older.id), ((JNProjectsInfo) cards().getItem(0)).getProject_id());
        row(0).findViewById(R.id.home_btn_submit).performClick(); // the other card, given no stars of its own
        settle();
        assertEquals("亲，请评价此次约谈", ShadowToast.getTextOfLatestToast());
        assertEquals("", older.point);
    }

    @Test
    public void emptyHomeFeedShowsNoDataAndSecretaryTip() {
        login();
        // No questions, notices or appointments were seeded, so the feed is empty and both the
        // no-data image and the secretary's tip show.
        assertEquals(View.VISIBLE, view(R.id.ivNodata).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_jin_secretary).getVisibility());
        assertTrue(text(R.id.tv_jin_tip).startsWith("您好，我是您的秘书小锦"));
        click(R.id.tv_jin_tip);
        started(JNMyInfoActivity.class);
        assertEquals(View.GONE, view(R.id.layout_jin_secretary).getVisibility());
    }

    @Test
    public void adviseTabListsQuestionsPagesAndOpensThem() {
        // This member already exists on the stub server with password 123456. Setting me before
        // login makes the invitation below address him.
        me = server.memberByMobile("13900000001"); // an expert: questions asked of him are his invitations
        Member other = registerMember("李四", "13800000002", "pw1234");
        for (int i = 1; i <= 11; i++) {
            ask(other, "问题" + i);
        }
        QuestionApi.Question invitation = server.question.ask(other, "请王老师看看", "", "", me);
        main = loginThroughApp("13900000001", "123456");
        click(R.id.main_advise_button_rel);
        ListView list = (ListView) view(R.id.advise_listview);
        // The adapter count less the header and footer rows: one card for the invitations, then
        // the first page of ten questions.
        assertEquals(1 + 10, list.getAdapter().getCount() - 2); // the invitations' card, then page 1
        // Position 0 is the list header, so 1 is the invitations card and 2 is the newest
        // question.
        list.performItemClick(null, 1, 1);
        assertEquals(String.valueOf(invitation.id), started(JNAdviseDetailedActivity.class).getStringExtra("QUESTIONID"));
        list.performItemClick(null, 2, 2);
        Intent newest = started(JNAdviseDetailedActivity.class);
        assertEquals("问题11", newest.getStringExtra("QUESTIONINTRO"));

        // Scrolls at most 20 times by 300 px, stopping once the last row shows, so the drag below
        // starts at the list's bottom.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(300);
        }
        // Three moves of -200 take the finger from y 600 to y 0. The next page adds one question,
        // giving 1 + 11.
        drag(list, 100, 600, 0, -200); // pulled up at the bottom: the next page
        assertEquals(1 + 11, list.getAdapter().getCount() - 2);
        click(R.id.iv_history_msg);
        started(JNAddTagCategoryActivity.class);
    }

    @Test
    public void discoverListsFeaturedExpertsAndOpensOne() {
        login();
        click(R.id.main_discover_button_rel);
        ListView list = (ListView) view(R.id.discover_listview);
        // Header and footer rows are subtracted, leaving the three featured experts the stub
        // server seeds.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        draw(main);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // Both band rows measure zero height, so after drawing, every row fits on screen and the
        // last position is visible.
        assertEquals("a band above the experts", 0, list.getChildAt(0).getHeight());
        assertEquals("a load-more row under the experts", 0, list.getChildAt(list.getChildCount() - 1).getHeight());
        Member expert = server.memberByMobile("13900000001");
        int pos = list.getHeaderViewsCount();
        // The item click is passed a row built by the adapter, since the list's listener may read
        // the clicked view.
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
        // The count adds questions and replies: one of each was seeded above.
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

        // The follow button on the me page opens the VIP panel; the update button sends the
        // application and hides the panel.
        click(R.id.me_user_btn_follow);
        assertEquals(View.VISIBLE, view(R.id.layout_update_vip).getVisibility());
        click(R.id.vip_btn_update);
        assertEquals(1, me.applyingVip);
        assertEquals(View.GONE, view(R.id.layout_update_vip).getVisibility());
        click(R.id.me_user_btn_follow); // applying again before the page reloads: the server says already applying
        click(R.id.vip_btn_update);
        assertEquals("金锦囊已经在申请中,请耐心等待", ShadowToast.getTextOfLatestToast());
        // After the server refuses a repeat application, the button shows the pending state
        // instead of offering to apply.
        assertEquals("审核中", ((Button) view(R.id.vip_btn_update)).getText().toString());
    }

    @Test
    public void updatePromptWhenServerVersionIsNewer() {
        // A server version set higher than the app's makes the update dialog appear at login,
        // carrying the server's text.
        server.appVersion = "1.0.3";
        server.updateInfo = "修复若干问题";
        login();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no update prompt", d);
        assertEquals("修复若干问题", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button opens the update address in another app, read here as the data of
        // the next started intent.
        assertEquals(JNConstants.UPDATE_URL, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceExits() {
        login();
        // Volume keys sit between the presses to show that keys other than back neither finish the
        // screen nor count toward the double press.
        for (int i = 0; i < 2; i++) {
            main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns; the screen finishes on the second.
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so
        // the throw proves onDestroy cancelled the poll timer.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        Timer poll = ReflectionHelpers.getField(main, "timer");
        assertThrows("the poll timer outlived the screen", IllegalStateException.class, () -> poll.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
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
        // setup runs create, start and resume with an empty intent. With no user stored, the
        // activity sends the user to login and finishes itself.
        ActivityController<JNMainActivity> c = Robolectric.buildActivity(JNMainActivity.class, new Intent()).setup();
        main = c.get();
        settle();
        started(JNLoginActivity.class);
        assertTrue(main.isFinishing());
        // Destroying through the controller keeps this activity and its timer from outliving the
        // test.
        c.destroy();
    }

    private QuestionApi.Question ask(Member by, String intro) {
        // Empty extra fields and a null target make an open question asked of no one in
        // particular.
        return server.question.ask(by, intro, "", "", null);
    }

    /** An appointment of mine with the first featured expert, arranged by the staff to start at stime. */
    private DateApi.Project project(Member by, long stime) {
        // The staff arrange the pending request with the member at 13900000001, the featured
        // expert the other tests log in as.
        return server.date.arrange(pending(by, "想约谈融资").id, server.memberByMobile("13900000001"), "融资辅导", "1", "", stime, 3600);
    }

    private BaseAdapter cards() {
        // Unwraps the header adapter, so counts and positions cover only the cards, without the
        // header and footer rows.
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) view(R.id.list_home)).getAdapter()).getWrappedAdapter();
    }

    /** The home card at a position, as the list would show it. */
    private View card(int position) {
        // The null convertView forces a new view, built from the card's current data.
        return cards().getView(position, null, (ListView) view(R.id.list_home));
    }

    /** The home list's row showing the card at a position. */
    private View row(int position) {
        ListView list = (ListView) view(R.id.list_home);
        // Turns a card's position into a child index. For example, card 1 with one header row and
        // the list at its top is child 1 + 1 - 0 = 2. A card scrolled off screen gives null.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** A finger drawn down the list from its top: the list takes over the touch after the first move. */
    private void pullToRefresh(View list) {
        // Three moves of +200 take the finger from y 100 to y 700, far enough past the list's top
        // to start a refresh.
        drag(list, 100, 100, 0, 200);
    }

    /** A finger drawn over a view from (x, y) by steps of (dx, dy) (three moves). */
    private void drag(View v, int x, int y, int dx, int dy) {
        // The events carry times 0, 10, 20, 30 and 40 ms, so gesture detectors see a steady drag
        // rather than a jump.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x + 3 * dx, y + 3 * dy, 0));
        settle();
    }

    /** Runs the body of the activity's 60 s timer task now. */
    private void poll() {
        try {
            // getDeclaredMethod finds the private task; setAccessible lets it be called from
            // outside the class.
            Method m = JNMainActivity.class.getDeclaredMethod("getDataNews");
            m.setAccessible(true);
            m.invoke(main);
        } catch (Exception e) {
            // Reflection errors, including an exception thrown by the task itself, are rethrown
            // unchecked so the test fails with the cause attached.
            throw new RuntimeException(e);
        }
        // The poll's network replies arrive asynchronously; settling lets the dots update before
        // the test reads them.
        settle();
    }
}
