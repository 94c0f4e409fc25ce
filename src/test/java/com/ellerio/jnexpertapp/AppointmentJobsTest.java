/*
 * Robolectric tests of the appointment screens, each run against the stub server after a login.
 * Voice requests are recorded through a shadowed MediaRecorder that always reports a positive
 * peak; the test writes bytes into the recorder's output file by hand and checks what is sent in
 * server.date.dates. Text and voice drafts are saved by cancelling and choosing 保存, and are
 * restored when the screen is opened again. Appointments put straight on the server through
 * pending and arrange are then listed in my appointments, deleted while still pending, ended by
 * the expert with a chosen start slot and length, or rated by their creator.
 */
package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ellerio.jnexpertapp.view.JNCreateInterviewActivity;
import com.ellerio.jnexpertapp.util.DateUtil;
import com.ellerio.jnexpertapp.view.JNCommentDateActivity;
import com.ellerio.jnexpertapp.view.JNCreatDateContentActivity;
import com.ellerio.jnexpertapp.view.JNMainActivity;
import com.ellerio.jnexpertapp.view.JNMyAppointmentActivity;
import com.ellerio.jnexpertapp.view.JNMyAppointmentDetailActivity;
import com.ellerio.jnexpertapp.view.widget.JNSoundWaveView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import stubserver.DateApi;
import stubserver.Member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Appointment jobs: voice and text requests, my appointments, ending and rating, the staff's arranging. */
@Config(shadows = AppointmentJobsTest.Microphone.class)
public class AppointmentJobsTest extends AppTestBase {

    /** The microphone: the shadowed recorder hears sound (a non-zero peak), so the wave view counts seconds. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Returns a fixed positive peak on every poll, so the wave view treats the whole recording
         * as sound; the value only has to be non-zero.
         */
        @Implementation
        protected int getMaxAmplitude() {
            return 16000;
        }
    }

    /**
     * Written into the recorder's output file, and later expected byte for byte in the voice the
     * server stored.
     */
    private static final byte[] AMR = "#!AMR\nsound".getBytes();

    /** "+" then the appointment icon: the voice screen. */
    private JNCreateInterviewActivity openVoice(JNMainActivity main) {
        // Both clicks run without settling between them; next fails unless the second click
        // started the voice screen.
        main.findViewById(R.id.main_page_add).performClick();
        main.findViewById(R.id.create_interview_icon).performClick();
        return next(main, JNCreateInterviewActivity.class);
    }

    /** Holds the record button for the given time, the screen drawn while recording; the recorder's file gets some bytes, as a real one would. */
    private void record(JNCreateInterviewActivity a, long ms) throws Exception {
        View mic = a.findViewById(R.id.create_interview_start_mic);
        // ACTION_DOWN on the mic starts recording, which creates the wave view's MediaRecorder
        // that is read just below.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Read by reflection from the wave view's private field, so the name must match the
        // widget's field.
        MediaRecorder r = ReflectionHelpers.getField(a.findViewById(R.id.create_interview_soundwaveview), "mMediaRecorder");
        // The shadowed recorder writes no file, so the bytes go to the path the app set; without
        // them the upload would send nothing.
        try (FileOutputStream out = new FileOutputStream(shadowOf(r).getOutputPath())) {
            out.write(AMR);
        }
        // A wall-clock sleep, not looper time; the tests rely on 3500 ms giving at least 3 seconds
        // and on 300 ms being too short.
        sleep(ms);
        // Drawing in the middle of recording makes a wave view that throws while drawing fail the
        // test.
        draw(a);
        // ACTION_UP stops recording, and settle then runs whatever the release posted.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    /** A request as the app's create_date leaves it. */
    private DateApi.Appointment pending(Member creator) {
        // Every request made by these tests carries the same content.
        return pending(creator, "Entering a new market");
    }

    /** The me tab's appointment row: my appointments. */
    private JNMyAppointmentActivity openMine(JNMainActivity main) {
        // Switches to the me tab; settle lets it load before its appointment row is clicked.
        main.findViewById(R.id.main_me_button_rel).performClick();
        settle();
        main.findViewById(R.id.me_user_layout_date).performClick();
        return next(main, JNMyAppointmentActivity.class);
    }

    private static View row(Activity list, int i) {
        // getChildAt counts laid-out children, not adapter positions, so i is the i-th visible
        // row.
        return ((ListView) list.findViewById(R.id.listview_myappointment)).getChildAt(i);
    }

    private static void click(Dialog d, int id) {
        // Unlike the base class click, this makes no assertion and does not settle; callers settle
        // when the click starts work.
        d.findViewById(id).performClick();
    }

    /** Clicks the shown view whose text is this (action sheet buttons). */
    private static void clickText(View v, String text) {
        // Only a shown TextView matches, so a hidden view with the same label is skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            // Searches every branch and clicks every shown match, not just the first.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    @Test
    public void voiceRequestIsRecordedPlayedClearedAndSent() throws Exception {
        JNCreateInterviewActivity a = openVoice(login());
        View play = a.findViewById(R.id.create_interview_play_sound);
        // Nothing has been recorded yet, so playback is off.
        assertFalse(play.isEnabled());
        record(a, 3500);
        JNSoundWaveView wave = a.findViewById(R.id.create_interview_soundwaveview);
        assertTrue("seconds " + wave.getTime(), wave.getTime() >= 3);
        assertTrue(play.isEnabled());
        // Gives every data source a 3000 ms length and no prepare delay, so the player the wave
        // view creates can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        play.performClick();
        MediaPlayer player = ReflectionHelpers.getField(wave, "mMediaPlayer");
        assertTrue(player.isPlaying());
        // Clearing asks for confirmation; the OK button drops the recording and turns playback
        // off.
        a.findViewById(R.id.create_interview_clear_sound).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_ok_btn);
        assertFalse(play.isEnabled());
        record(a, 300); // too short: discarded, nothing to send
        assertEquals("时间太短！", ShadowToast.getTextOfLatestToast());
        // Sending with no recording kept only shows a toast, and the server stays empty.
        a.findViewById(R.id.create_interview_title_bar_ok).performClick();
        settle();
        assertEquals("请先录制您的语音问题", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.date.dates.size());

        sleep(1500); // the button refuses a press within 1.5 s of the last start
        record(a, 3500);
        a.findViewById(R.id.create_interview_title_bar_ok).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())); // the upload runs on its own thread
        // A successful send closes the voice screen.
        assertTrue(a.isFinishing());
        // The earlier empty send added nothing, so the only appointment on the server is this one.
        DateApi.Appointment d = server.date.dates.get(0);
        assertEquals(me, d.creator);
        assertEquals("voice", d.type);
        // The server kept exactly the bytes written into the recorder's file.
        assertArrayEquals(AMR, d.voice.bytes);
    }

    @Test
    public void leftRecordingIsKeptAsDraftAndSentNextTime() throws Exception {
        JNMainActivity main = login();
        JNCreateInterviewActivity a = openVoice(main);
        a.findViewById(R.id.tv_more).performClick(); // the membership overlay: a member may apply
        Button vip = a.findViewById(R.id.vip_btn_update);
        // For a logged-in member, the overlay's apply button has this label and is enabled.
        assertEquals("申请成为金锦囊会员", vip.getText().toString());
        assertTrue(vip.isEnabled());
        // Both overlays are closed again before recording, and the mic must still take input.
        a.findViewById(R.id.update_vip_iv_close).performClick();
        a.findViewById(R.id.tv_look_detail).performClick(); // the steps overlay
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.findViewById(R.id.create_interview_start_mic).isEnabled());
        record(a, 3500);
        // Cancelling with a recording offers an action sheet; 保存 keeps the recording as a draft
        // and closes the screen.
        a.findViewById(R.id.create_interview_title_bar_cancle).performClick();
        settle();
        clickText(a.getWindow().getDecorView(), "保存");
        settle();
        assertTrue(a.isFinishing());

        // A fresh voice screen loads the draft, so playback is on and the draft can be sent
        // without recording again.
        a = openVoice(main);
        assertTrue(a.findViewById(R.id.create_interview_play_sound).isEnabled());
        a.findViewById(R.id.create_interview_title_bar_ok).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())); // the upload runs on its own thread
        assertArrayEquals(AMR, server.date.dates.get(0).voice.bytes);
        // After a successful send the draft is gone, so a third screen has nothing to play.
        assertFalse("the sent recording came back as a draft", openVoice(main).findViewById(R.id.create_interview_play_sound).isEnabled());
    }

    @Test
    public void textRequestIsSentAndItsDraftRestored() {
        JNMainActivity main = login();
        JNCreateInterviewActivity voice = openVoice(main);
        // The voice screen starts the text screen, which is followed through its intent.
        voice.findViewById(R.id.create_interview_change_to_text).performClick();
        JNCreatDateContentActivity text = next(voice, JNCreatDateContentActivity.class);
        text.findViewById(R.id.create_interview_title_bar_ok).performClick(); // nothing written: nothing sent
        settle();
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        type(text, R.id.create_interview_et, "Entering a new market");
        // Cancelling with typed text offers the same save sheet; saving closes the text screen and
        // the voice screen under it without sending anything.
        text.findViewById(R.id.create_interview_title_bar_cancle).performClick();
        settle();
        clickText(text.getWindow().getDecorView(), "保存");
        settle();
        assertTrue(text.isFinishing() && voice.isFinishing());
        assertEquals(0, server.date.dates.size());

        voice = openVoice(main);
        voice.findViewById(R.id.create_interview_change_to_text).performClick();
        text = next(voice, JNCreatDateContentActivity.class);
        // The saved text is put back into the editor.
        assertEquals("Entering a new market", text(text, R.id.create_interview_et));
        text.findViewById(R.id.create_interview_title_bar_ok).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())); // the upload runs on its own thread
        // Sending also closes both screens.
        assertTrue(text.isFinishing() && voice.isFinishing());
        DateApi.Appointment d = server.date.dates.get(0);
        assertEquals("content", d.type);
        assertEquals("Entering a new market", d.content);
        assertEquals(me, d.creator);
        // A third opening shows an empty editor, because the draft is dropped once it has been
        // sent.
        voice = openVoice(main);
        voice.findViewById(R.id.create_interview_change_to_text).performClick();
        assertEquals("the sent text came back as a draft", "", text(next(voice, JNCreatDateContentActivity.class), R.id.create_interview_et));
    }

    @Test
    public void myAppointmentsListAndPendingRequestDeleted() {
        Member expert = registerMember("Han Mei", "13800000002", "secret2");
        JNMainActivity main = login();
        // Three requests: the first and third stay pending, and the second is arranged with expert
        // to start one day (86400 s) from now and last 3600 s.
        pending(me);
        server.date.arrange(pending(me).id, expert, "Market entry", "1", "", server.now() + 86400, 3600);
        pending(me);
        JNMyAppointmentActivity list = openMine(main);
        // The me tab's count shows all three of this member's requests.
        assertEquals("3", text(main, R.id.me_user_date_count));
        assertEquals(3, ((ListView) list.findViewById(R.id.listview_myappointment)).getChildCount());
        // Row 0 is a pending request, shown with 新申请约谈 instead of an expert's name; row 1 is the
        // arranged one, not started yet because it begins a day from now.
        assertEquals("新申请约谈", text(row(list, 0), R.id.date_tv_name));
        assertEquals("Han Mei", text(row(list, 1), R.id.date_tv_name));
        assertEquals("Market entry", text(row(list, 1), R.id.date_tv_title));
        assertEquals("未开始", text(row(list, 1), R.id.date_tv_status));

        // A long press on a pending row asks to delete it, and OK removes it on the server.
        row(list, 0).performLongClick();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_ok_btn);
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.date.dates.size());
        // Both the me tab count and the list drop to 2 without the list being reopened.
        assertEquals("2", text(main, R.id.me_user_date_count));
        assertEquals(2, ((ListView) list.findViewById(R.id.listview_myappointment)).getChildCount());
        assertEquals("新申请约谈", text(row(list, 1), R.id.date_tv_name));
        row(list, 1).findViewById(R.id.date_iv_head).performClick(); // was the project row's view
        // getNextStartedActivity returns null when nothing was started.
        assertNull("a pending request opened an expert", shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void expertEndsOngoingAppointmentWithStartSlotAndLength() {
        JNMainActivity main = login();
        Member creator = registerMember("Han Mei", "13800000002", "secret2");
        // Here the logged-in member is the expert; a start 600 s ago with a 3600 s length puts now
        // inside the slot, so the appointment is ongoing.
        DateApi.Project p = server.date.arrange(pending(creator).id, me, "Market entry", "2", "Room 1, Tower A",
                server.now() - 600, 3600);
        // Opened with FROME_REQUEST, the list shows this appointment, in which the member is the
        // expert.
        Intent invited = new Intent(main, JNMyAppointmentActivity.class)
                .putExtra(JNMyAppointmentActivity.FROME_TAG, JNMyAppointmentActivity.FROME_REQUEST);
        JNMyAppointmentActivity list = start(JNMyAppointmentActivity.class, invited);
        assertEquals("进行中", text(row(list, 0), R.id.date_tv_status));
        row(list, 0).performClick();
        JNMyAppointmentDetailActivity detail = next(list, JNMyAppointmentDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        // The title names the other party, who here is the creator.
        assertEquals("与Han Mei的约谈", text(d, R.id.common_title_bar_title));
        assertEquals("Room 1, Tower A", text(d, R.id.app_detail_tv_address));

        // Ending opens a chooser for the start slot and the length; rows are built through the
        // adapters and clicked directly.
        detail.findViewById(R.id.app_detail_end_date).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView starts = chooser.findViewById(R.id.lv_start_times);
        starts.getAdapter().getView(50, null, starts).performClick(); // 12:30
        ListView lengths = chooser.findViewById(R.id.lv_times);
        lengths.getAdapter().getView(1, null, lengths).performClick(); // 1.5 hours
        chooser.findViewById(R.id.tvSure).performClick();
        settle();
        assertEquals("结束成功", ShadowToast.getTextOfLatestToast());
        String today = DateUtil.getCurrentDate("yyyy年MM月dd日 ");
        // A 12:30 start plus 1.5 hours gives a 14:00 end, both on today's date.
        assertEquals(today + "12:30", text(d, R.id.app_detail_tv_time));
        assertEquals(today + "14:00", text(d, R.id.app_detail_tv_end_time));
        // The server stored the end: status 3, a real length of 5400 s (1.5 × 3600) and a real
        // start of 12:30 today.
        assertEquals("3", p.status(server.now()));
        assertEquals(5400, p.realLength);
        assertEquals(today + "12:30", DateUtil.longToString(p.realStime, "yyyy年MM月dd日 HH:mm"));
    }

    @Test
    public void creatorRatesEndedAppointment() {
        Member expert = registerMember("Han Mei", "13800000002", "secret2");
        JNMainActivity main = login();
        // Started 7200 s ago for 3600 s, so it is already over; the lines below set the fields as
        // if it had been ended.
        DateApi.Project p = server.date.arrange(pending(me).id, expert, "Market entry", "1", "", server.now() - 7200, 3600);
        p.ended = true; // as end_project leaves it
        p.realStime = server.now() - 7200;
        p.realLength = 3600;
        JNMyAppointmentActivity list = openMine(main);
        // An ended appointment that has not been rated shows 待评价.
        assertEquals("待评价", text(row(list, 0), R.id.date_tv_status));
        row(list, 0).performClick();
        JNMyAppointmentDetailActivity detail = next(list, JNMyAppointmentDetailActivity.class);
        // An empty address is shown as 电话约谈.
        assertEquals("电话约谈", text(detail, R.id.app_detail_tv_address));
        detail.findViewById(R.id.app_detail_tv_comment).performClick();
        // The comment screen is built from the intent the detail screen started, without the
        // parcel check that started does.
        Intent asked = shadowOf(detail).getNextStartedActivity();
        JNCommentDateActivity comment = Robolectric.buildActivity(JNCommentDateActivity.class, asked).setup().get();
        draw(comment);

        comment.findViewById(R.id.comment_tv_commit).performClick(); // no star
        settle();
        assertEquals("亲，请评价此次约谈", ShadowToast.getTextOfLatestToast());
        // No rating was sent, so the server's point is still empty.
        assertEquals("", p.point);
        ((RatingBar) comment.findViewById(R.id.comment_rb_date)).setRating(4);
        type(comment, R.id.comment_date_et, "Very helpful");
        comment.findViewById(R.id.comment_tv_commit).performClick();
        settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());
        assertEquals("4", p.point);
        assertEquals("Very helpful", p.judge);
        // Hands the comment screen's result back to the detail screen, as the system would when it
        // finishes.
        shadowOf(detail).receiveResult(asked, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        RatingBar stars = detail.findViewById(R.id.app_detail_rb_comment);
        assertTrue(stars.isShown());
        assertEquals(4f, stars.getRating(), 0f);
        assertEquals("Very helpful", text(detail, R.id.app_detail_content_result));
        // The list screen, still open behind, has reloaded and now shows the stars on the row.
        assertTrue("list not reloaded", row(list, 0).findViewById(R.id.layout_stars).isShown());
    }

    @Test
    public void pendingRequestBecomesProjectWhenArranged() {
        Member expert = registerMember("Han Mei", "13800000002", "secret2");
        JNMainActivity main = login();
        DateApi.Appointment d = pending(me);
        JNMyAppointmentActivity list = openMine(main);
        row(list, 0).performClick();
        // A pending request has no detail screen yet, so clicking it only shows a toast.
        assertEquals("抱歉,还未立项请耐心等待", ShadowToast.getTextOfLatestToast());
        // Closed so the next openMine builds a fresh list that loads again.
        list.finish();

        // Arranged on the server while the list is closed; the reopened list shows the project's
        // title.
        server.date.arrange(d.id, expert, "Market entry", "1", "", server.now() + 86400, 3600);
        list = openMine(main);
        assertEquals("Market entry", text(row(list, 0), R.id.date_tv_title));
        row(list, 0).performClick();
        JNMyAppointmentDetailActivity detail = next(list, JNMyAppointmentDetailActivity.class);
        assertEquals("与Han Mei的约谈", text(detail, R.id.common_title_bar_title));
    }
}
