/*
 * Tests the settings, push-switch, feedback, message, collection and secretary screens, all
 * reached from the logged-in main screen, against the stub `server`. The `settings` helper opens
 * the settings screen through the "me" tab, and the typed `click` helper opens one screen from
 * there per call. Push switches and feedback are checked both on screen and in the server's stored
 * data. The message and collection lists page their items 10 at a time; `rows` counts only the
 * adapter data wrapped under the list's header and footer. The secretary test advances the main
 * looper in one-second steps so the scripted chat replies appear.
 */
package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.entity.FrontPageNotice;
import com.ellerio.jnexpertapp.entity.JNSecretaryChat;
import com.ellerio.jnexpertapp.entity.MyCollection;
import com.ellerio.jnexpertapp.view.JNAboutJinNActivity;
import com.ellerio.jnexpertapp.view.JNAdviseBackActivity;
import com.ellerio.jnexpertapp.view.JNAdviseUserReplyActivity;
import com.ellerio.jnexpertapp.view.JNMainActivity;
import com.ellerio.jnexpertapp.view.JNManageAccountActivity;
import com.ellerio.jnexpertapp.view.JNMsgListActivity;
import com.ellerio.jnexpertapp.view.JNMsgReceiveSettingActivity;
import com.ellerio.jnexpertapp.view.JNMyCollectionActivity;
import com.ellerio.jnexpertapp.view.JNSecretaryActivity;
import com.ellerio.jnexpertapp.view.JNSettingActivity;
import com.ellerio.jnexpertapp.view.widget.JNMyListView;
import com.ellerio.jnexpertapp.view.widget.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Member;
import stubserver.QuestionApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: settings, push switches, feedback, messages, secretary and collections, from the main screen. */
public class SettingsMessagesJobsTest extends AppTestBase {

    /** Clicks the view and starts the screen it opened, which must be a type. */
    private <T extends Activity> T click(Activity a, int id, Class<T> type) {
        // The click must open exactly the given screen type, which is then started and returned.
        click(a, id);
        return next(a, type);
    }

    private JNSettingActivity settings(JNMainActivity main) {
        main.findViewById(R.id.main_me_button_rel).performClick();
        settle();
        // Settings is reached only through the "me" tab, which must be selected and settled before
        // its setting row can be clicked.
        return click(main, R.id.me_user_layout_setting, JNSettingActivity.class);
    }

    @Test
    public void settingsOpensItsScreens() {
        JNSettingActivity s = settings(login());
        click(s, R.id.layout_receive_msg, JNMsgReceiveSettingActivity.class);
        click(s, R.id.layout_account_manage, JNManageAccountActivity.class);
        click(s, R.id.layout_advise_back, JNAdviseBackActivity.class);
        JNAboutJinNActivity about = click(s, R.id.layout_about_jn, JNAboutJinNActivity.class);
        assertTrue(text(about, R.id.about_tv_version).startsWith("版本 "));
        // The colour comes from the background of the title's parent view, so the about screen
        // must share the settings screen's title bar colour.
        assertEquals("the about screen's title bar", barColour(s), barColour(about));
        click(about, R.id.common_title_bar_cancle);
        assertTrue(about.isFinishing());
    }

    @Test
    public void pushSwitchesAreSentAndKept() {
        JNSettingActivity s = settings(login());
        // The switch ids and the push type names sent to the server are paired by index, so both
        // arrays must keep the same order.
        int[] ids = {R.id.setting_check_ask_question, R.id.setting_check_expert_msg, R.id.setting_check_invite_activity,
                R.id.setting_check_praise, R.id.setting_check_publish_info, R.id.setting_check_sign_activity};
        String[] types = {"question_reply_push", "discover_push", "question_appoint_push", "reply_agree_push",
                "activity_data_push", "activity_sign_push"};
        JNMsgReceiveSettingActivity a = click(s, R.id.layout_receive_msg, JNMsgReceiveSettingActivity.class);
        for (int id : ids) {
            assertTrue("a switch starts on", ((CheckBox) a.findViewById(id)).isChecked());
        }
        // turn off the 1st, 3rd and 5th
        for (int i = 0; i < 6; i += 2) {
            a.findViewById(ids[i]).performClick();
            settle();
        }
        for (int i = 0; i < 6; i++) {
            // Only switches that changed are sent. The three that were clicked read "off", and the
            // untouched ones were never sent, so they read null.
            assertEquals(types[i], i % 2 == 0 ? "off" : null, server.message.pushSettings.get(me.id).get(types[i]));
        }
        a = click(s, R.id.layout_receive_msg, JNMsgReceiveSettingActivity.class);
        for (int i = 0; i < 6; i++) {
            // A reopened screen shows the kept state: odd indexes are still on, even ones are off.
            assertEquals(types[i], i % 2 != 0, ((CheckBox) a.findViewById(ids[i])).isChecked());
        }
        // Turning the first switch back on sends "on". The third switch stays off after reopening.
        a.findViewById(ids[0]).performClick();
        settle();
        assertEquals("on", server.message.pushSettings.get(me.id).get(types[0]));
        a = click(s, R.id.layout_receive_msg, JNMsgReceiveSettingActivity.class);
        assertTrue(((CheckBox) a.findViewById(ids[0])).isChecked());
        assertFalse(((CheckBox) a.findViewById(ids[2])).isChecked());
    }

    @Test
    public void feedbackIsStoredAndEmptyOnlyPrompts() {
        JNAdviseBackActivity a = click(settings(login()), R.id.layout_advise_back, JNAdviseBackActivity.class);
        // Submitting with no text only shows a toast and stores nothing on the server.
        a.findViewById(R.id.common_title_bar_right).performClick();
        settle();
        assertEquals("请输入您的意见建议!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.message.feedback.isEmpty());
        type(a, R.id.advise_et_back_content, "列表加载太慢");
        a.findViewById(R.id.common_title_bar_right).performClick();
        settle();
        assertEquals(1, server.message.feedback.size());
        JSONObject f = server.message.feedback.get(0);
        // Stored feedback carries the member id and the content. The screen then shows a success
        // toast and closes.
        assertEquals(me.id, f.optInt("member_id"));
        assertEquals("列表加载太慢", f.optString("content"));
        assertEquals("您的反馈已经提交成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void messagesArePagedAndMarkedRead() throws Exception {
        JNMainActivity main = login();
        Member other = registerMember("李四", "13800000002", "secret2");
        for (int i = 1; i <= 10; i++) {
            server.notice(me, other, "reply", i, "回复 " + i);
        }
        // The "agree" notice is stored already read (read = "1"), so its unread mark stays hidden.
        server.notice(me, other, "agree", 11, "已读过").put("read", "1");
        JSONObject expert = server.notice(me, null, "expert", 5, "专家通知");
        // This notice is addressed to the other member. It must not be listed here or marked read.
        JSONObject notMine = server.notice(other, me, "reply", 1, "给李四");
        JNMsgListActivity a = click(main, R.id.iv_history_msg, JNMsgListActivity.class);
        JNMyListView lv = (JNMyListView) a.findViewById(R.id.msg_lv_list);
        // The member owns 12 notices, ten replies plus one agree plus one expert notice, and the
        // first page shows 10.
        assertEquals(10, rows(lv));
        View first = lv.getChildAt(lv.getHeaderViewsCount());
        assertEquals("专家通知", text(first, R.id.msg_tv_intr));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_unread).getVisibility());
        assertEquals(View.GONE, lv.getChildAt(lv.getHeaderViewsCount() + 1).findViewById(R.id.iv_unread).getVisibility());
        // Opening the list marks this member's notices read on the server, while the notice for
        // the other member stays at "0".
        assertEquals("1", expert.optString("read"));
        assertEquals("1", server.notices.get(0).optString("read"));
        assertEquals("0", notMine.optString("read"));
        // scrolled to the end: the next page follows
        lv.setSelection(lv.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        lv.onScrollStateChanged(lv, ListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(12, rows(lv));
        // The last row, at header count + 11, holds the first reply notice created, "回复 1".
        assertEquals("回复 1", ((FrontPageNotice) lv.getItemAtPosition(lv.getHeaderViewsCount() + 11)).getContent());
    }

    @Test
    public void collectionsArePagedOpenedAndDeleted() throws Exception {
        JNMainActivity main = login();
        Member author = registerMember("李四", "13800000002", "secret2");
        QuestionApi qs = server.question;
        // The question, its 11 replies and one favourite per reply (type 1) are written straight
        // into the stub's maps, with ids from `server.nextId()`.
        QuestionApi.Question q = new QuestionApi.Question();
        q.id = server.nextId();
        q.cer = author.id;
        q.intro = "新店怎么定价";
        q.supply = q.tagIds = "";
        q.from = "0";
        qs.questions.put(q.id, q);
        for (int i = 1; i <= 11; i++) {
            QuestionApi.Reply x = new QuestionApi.Reply();
            x.id = server.nextId();
            x.questionId = q.id;
            x.cer = author.id;
            x.content = "献计 " + i;
            qs.replies.put(x.id, x);
            QuestionApi.Fav f = new QuestionApi.Fav();
            f.id = server.nextId();
            f.memberId = me.id;
            f.type = 1;
            f.targetId = x.id;
            qs.favs.put(f.id, f);
        }
        main.findViewById(R.id.main_me_button_rel).performClick();
        settle();
        TextView count = (TextView) main.findViewById(R.id.me_user_tv_collect_count);
        // The "me" tab counts all 11 favourites, while the collection list's first page shows 10
        // of them.
        assertEquals("11", count.getText().toString());
        JNMyCollectionActivity a = click(main, R.id.me_user_layout_collect, JNMyCollectionActivity.class);
        XListView lv = (XListView) a.findViewById(R.id.listview_my_collection);
        assertEquals(10, rows(lv));
        int port = server.port();
        // With the server stopped, tapping the footer fails and adds no rows. After a restart on
        // the same port, the next tap asks for page 2 again and brings the list to 11.
        server.stop(); // no network: the load-more stops, and page 2 is asked again
        footer(lv).performClick();
        settle();
        server.start(port);
        footer(lv).performClick(); // "more" at the end
        settle();
        assertEquals(11, rows(lv));
        View row = lv.getChildAt(lv.getHeaderViewsCount());
        // The newest favourite is listed first, so the first row shows "献计 11".
        assertEquals("献计 11", text(row, R.id.collection_tv_question));
        row.performClick();
        JNAdviseUserReplyActivity reply = next(a, JNAdviseUserReplyActivity.class);
        // Opening a collected reply shows the reply screen titled with the author's name and its
        // bottom bar visible.
        assertEquals("李四的献计", text(reply, R.id.user_reply_detailed_title_bar_title));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.user_reply_detailed_bottom_bar).getVisibility());
        // A long press and OK delete the favourite on the server and remove its row. "献计 10" moves
        // to the top, and the count on the "me" tab drops to 10.
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        settle();
        assertEquals(10, qs.favsOf(me).size());
        assertEquals(10, rows(lv));
        assertEquals("献计 10", ((MyCollection) lv.getItemAtPosition(lv.getHeaderViewsCount())).getReply_content());
        assertEquals("10", count.getText().toString());
    }

    private static int barColour(Activity a) {
        return ((ColorDrawable) ((View) a.findViewById(R.id.common_title_bar_title).getParent()).getBackground()).getColor();
    }

    private static int rows(ListView lv) {
        // Counts only the wrapped adapter's items, which leaves out the list's header and footer
        // rows.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void secretaryAnswersAsScripted() {
        JNMainActivity main = login();
        main.findViewById(R.id.main_page_add).performClick();
        JNSecretaryActivity a = click(main, R.id.create_question_select_secretary_icon, JNSecretaryActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.secretary_listview);
        // The secretary's greeting appears only after a delay, so the looper is advanced one
        // second before the chat is read.
        wait1s();
        assertEquals(a.getString(R.string.secretary_defult_message_0, "张"), chat(lv, 0));
        // Each input is paired by index with the expected answer. "还有" and "再说" both get the same
        // scripted answer, and the seventh input gets none (null).
        String[] said = {"1", "2", "太贵", "还有", "再说", "最后", "多余"};
        String[] answers = {a.getString(R.string.secretary_defult_message_1_1), a.getString(R.string.secretary_defult_message_2_1),
                a.getString(R.string.secretary_defult_message_1_2), a.getString(R.string.secretary_defult_message_1_3),
                a.getString(R.string.secretary_defult_message_1_3), a.getString(R.string.secretary_defult_message_1_4, "张"), null};
        for (int i = 0; i < said.length; i++) {
            type(a, R.id.secretary_edittext, said[i]);
            a.findViewById(R.id.secretary_send_button).performClick();
            wait1s();
            // Chat positions are fixed: 0 is the greeting, 1 + 2i is input i, and 2 + 2i is its
            // answer. An answer is read only when the list is long enough.
            assertEquals(said[i], chat(lv, 1 + 2 * i));
            assertEquals(answers[i], lv.getCount() > 2 + 2 * i ? chat(lv, 2 + 2 * i) : null);
        }
        // The chat ends with 14 items: one greeting, seven inputs and six answers.
        assertEquals(14, lv.getCount());
    }

    private void wait1s() {
        // Advances the main looper one second so delayed chat replies are posted, then lets the
        // rest of the pending work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle();
    }

    private static String chat(ListView lv, int i) {
        // Reads the message of the chat entry at adapter position `i`.
        return ((JNSecretaryChat) lv.getAdapter().getItem(i)).getMessage();
    }
}
