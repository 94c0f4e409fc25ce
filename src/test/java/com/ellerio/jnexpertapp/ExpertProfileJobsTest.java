package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.view.ElleRioDetailActivity;
import com.ellerio.jnexpertapp.view.JNCreateInterviewActivity;
import com.ellerio.jnexpertapp.view.JNCreateQuestionActivity;
import com.ellerio.jnexpertapp.view.JNAddEditGoodAtDetailActivity;
import com.ellerio.jnexpertapp.view.JNDiscoverExpertInfoActivity;
import com.ellerio.jnexpertapp.view.JNEditGoodAtListActivity;
import com.ellerio.jnexpertapp.view.JNEditPersonInfoActivity;
import com.ellerio.jnexpertapp.view.JNMainActivity;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 (expert pages and my profile) and issue 5 job 4 (good-at tags), driven through the app's screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpertProfileJobsTest extends AppTestBase {

    private JNMainActivity main;

    @Test
    public void featuredExpertPageAsksAndBooks() {
        Member expert = server.memberByMobile("13900000001");
        main = loginThroughApp(registerMember("张三", "13800000001", "pw1").mobile, "pw1");
        Intent i = new Intent(main, JNDiscoverExpertInfoActivity.class)
                .putExtra("DISCOVER_EXPERT_ID", expert.expert.optString("expert_id"));
        Activity a = start(i);
        assertEquals(expert.name, text(a, R.id.discover_expert_info_name));
        WebView web = a.findViewById(R.id.discover_expert_info_content);
        assertEquals(expert.expert.optString("expert_content"), shadowOf(web).getLastLoadData().data);
        click(a, R.id.discover_expert_question_icon);
        Intent ask = next(a, JNCreateQuestionActivity.class);
        assertEquals(expert.id + "", ask.getStringExtra("QUESTION_CREATE_FROM_EXPERT_ID"));
        click(a, R.id.discover_expert_yt_icon);
        assertEquals(expert.expert.optString("expert_id"), next(a, JNCreateInterviewActivity.class).getStringExtra("EXPERT_ID"));
    }

    @Test
    public void expertPageShowsIntroGoodAtCommentAndCounts() {
        Member expert = server.memberByMobile("13900000001");
        Member other = registerMember("李四", "13800000002", "pw2");
        server.memberPage.aboutMe.put(expert.id, "十年投资");
        server.memberPage.addComment(expert, other, "很专业", 5);
        server.memberPage.addComment(expert, other, "讲得清楚", 4);
        server.memberPage.replyRate = m -> 85;
        Activity page = myPage(expert);
        assertEquals("十年投资", text(page, R.id.me_user_expert_intro));
        assertEquals("讲得清楚", text(page, R.id.me_comment_content));
        assertEquals("2条评论", text(page, R.id.me_user_expert_comment_count));
        assertEquals("2条评论", text(page, R.id.comment_detail_title)); // set after reversion_rate parsed as an int
        assertEquals(View.VISIBLE, page.findViewById(R.id.me_expert_iv_edit_intro).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.me_user_expert_info_bottom_rel).getVisibility());
        click(page, R.id.me_comment_tv_more);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_comment_listview).getVisibility());
        assertEquals(2, ((ListView) page.findViewById(R.id.comment_detail_listview)).getAdapter().getCount());
        click(page, R.id.close_comment_detail);
        assertEquals(View.GONE, page.findViewById(R.id.layout_comment_listview).getVisibility());
    }

    @Test
    public void anotherMembersPageOffersAskAndBook() {
        Member expert = server.memberByMobile("13900000002");
        main = loginThroughApp(registerMember("张三", "13800000001", "pw1").mobile, "pw1");
        Activity page = start(new Intent(main, ElleRioDetailActivity.class).putExtra(ElleRioDetailActivity.MEMBER_ID, expert.id + ""));
        assertEquals(View.VISIBLE, page.findViewById(R.id.me_user_expert_info_bottom_rel).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.me_expert_iv_edit_good_at).getVisibility());
        assertEquals("尚未完善信息", text(page, R.id.me_user_expert_intro));
        click(page, R.id.discover_expert_question_icon);
        assertEquals(expert.id + "", next(page, JNCreateQuestionActivity.class).getStringExtra("QUESTION_CREATE_FROM_EXPERT_ID"));
        click(page, R.id.discover_expert_yt_icon);
        assertEquals(expert.expert.optString("expert_id"), next(page, JNCreateInterviewActivity.class).getStringExtra("EXPERT_ID"));
    }

    @Test
    public void goodAtEntriesAddEditDeleteUpToFive() {
        Member expert = server.memberByMobile("13900000001");
        for (int i = 0; i < 4; i++) {
            server.memberPage.solving.computeIfAbsent(expert.id, k -> new java.util.ArrayList<>())
                    .add(StubServer.obj("solving_id", "" + server.nextId(), "solving_at", "条目" + i));
        }
        Activity page = myPage(expert);
        LinearLayout goodAt = page.findViewById(R.id.me_user_expert_goodat_container);
        assertEquals(4 * 2 - 1, goodAt.getChildCount()); // entries with dot lines between them
        click(page, R.id.me_expert_iv_edit_good_at);
        Activity list = start(next(page, JNEditGoodAtListActivity.class));
        ListView lv = list.findViewById(R.id.expert_edit_good_at);
        assertEquals(4, lv.getAdapter().getCount());

        click(list, R.id.expert_btn_add);
        Activity add = start(next(list, JNAddEditGoodAtDetailActivity.class));
        ((EditText) add.findViewById(R.id.good_at_et_content)).setText("融资路演");
        click(add, R.id.good_at_btn_save);
        assertEquals("融资路演", solving(expert, 4));
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals(5 * 2 - 1, goodAt.getChildCount());
        click(list, R.id.expert_btn_add);
        assertEquals("亲，最多添加5条擅长解决!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        row(lv, 0).performClick();
        Activity edit = start(next(list, JNAddEditGoodAtDetailActivity.class));
        assertEquals("条目0", text(edit, R.id.good_at_et_content));
        ((EditText) edit.findViewById(R.id.good_at_et_content)).setText("股权设计");
        click(edit, R.id.good_at_btn_save);
        assertEquals("股权设计", solving(expert, 0));
        assertEquals("股权设计", ((TextView) row(lv, 0).findViewById(R.id.tv_good_at_item)).getText().toString());

        longPress(row(lv, 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        settle();
        assertEquals(4, server.memberPage.solving.get(expert.id).size());
        assertEquals("条目2", solving(expert, 1));
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals(4 * 2 - 1, goodAt.getChildCount());
        assertNull("a long press opens no editor", shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aboutMeSavedAndShownOnThePage() {
        Member expert = server.memberByMobile("13900000001");
        Activity page = myPage(expert);
        click(page, R.id.me_expert_iv_edit_intro);
        Activity edit = start(next(page, JNEditPersonInfoActivity.class));
        ((EditText) edit.findViewById(R.id.good_at_et_content)).setText("专注早期投资");
        click(edit, R.id.expert_btn_submit);
        assertEquals("专注早期投资", server.memberPage.aboutMe.get(expert.id));
        assertEquals("专注早期投资", text(page, R.id.me_user_expert_intro));
        assertTrue(edit.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static String solving(Member m, int i) {
        return server.memberPage.solving.get(m.id).get(i).optString("solving_at");
    }

    /** A list row as laid out on screen. */
    private static View row(ListView lv, int position) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private void longPress(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    /** Logs in as the member and opens "my page" from the me tab. */
    private Activity myPage(Member m) {
        main = loginThroughApp(m.mobile, "123456");
        click(main, R.id.main_me_button_rel);
        click(main, R.id.me_user_layout_mine_page);
        return start(next(main, ElleRioDetailActivity.class));
    }

    /** The activity started last by a, checked for its class and passed through a Parcel as the system would. */
    private Intent next(Activity a, Class<?> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a, i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    private Activity start(Intent i) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        assertTrue(v.performClick());
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
