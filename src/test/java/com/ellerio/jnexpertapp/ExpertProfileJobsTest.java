/*
 * Robolectric tests of the expert and profile screens, run against the stub server. They cover the
 * expert page reached from the discover list; a member's own page with intro, good-at entries,
 * comments and counts; another member's page; my info with avatar and field edits; the industry
 * picker, the complete-info form and good-at tags. Server data is often put in place directly
 * through server.memberPage, server.question and server.date before a screen is opened. Results
 * are then checked on screen and in the server's records or the app's local database. Screens are
 * followed through their started intents, and child screens' results are handed back with
 * receiveResult.
 */
package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ellerio.jnexpertapp.bitmapfun.ImageCache;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.view.ElleRioDetailActivity;
import com.ellerio.jnexpertapp.view.JNAddTagCategoryActivity;
import com.ellerio.jnexpertapp.view.JNCompleteInfoActivity;
import com.ellerio.jnexpertapp.view.JNEditIndustryActivity;
import com.ellerio.jnexpertapp.view.JNEditInfoActivity;
import com.ellerio.jnexpertapp.view.JNMyInfoActivity;
import com.ellerio.jnexpertapp.view.JNCreateInterviewActivity;
import com.ellerio.jnexpertapp.view.JNCreateQuestionActivity;
import com.ellerio.jnexpertapp.view.JNAddEditGoodAtDetailActivity;
import com.ellerio.jnexpertapp.view.JNDiscoverExpertInfoActivity;
import com.ellerio.jnexpertapp.view.JNEditGoodAtListActivity;
import com.ellerio.jnexpertapp.view.JNEditPersonInfoActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DateApi;
import stubserver.Member;
import stubserver.QuestionApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 (expert pages and my profile) and issue 5 job 4 (good-at tags), driven through the app's screens. */
public class ExpertProfileJobsTest extends AppTestBase {

    @Test
    public void featuredExpertPageAsksAndBooks() {
        // A member the server already has, so no registration is needed; the local me hides the
        // field of the same name.
        Member expert = server.memberByMobile("13900000001");
        Member me = registerMember("张三", "13800000001", "pw1");
        main = loginThroughApp(me.mobile, "pw1");
        click(main, R.id.main_discover_button_rel);
        ((ListView) main.findViewById(R.id.discover_listview)).performItemClick(null, 1, 1); // row 0 is the header
        Activity a = next(main, JNDiscoverExpertInfoActivity.class);
        assertEquals(expert.name, text(a, R.id.discover_expert_info_name));
        WebView web = a.findViewById(R.id.discover_expert_info_content);
        // The page loads expert_content as web data, and the shadow keeps the last data loaded.
        assertEquals(expert.expert.optString("expert_content"), shadowOf(web).getLastLoadData().data);
        click(a, R.id.discover_expert_question_icon);
        Intent ask = started(a, JNCreateQuestionActivity.class);
        // Asking carries the member id, while booking below carries the separate expert_id.
        assertEquals(expert.id + "", ask.getStringExtra("QUESTION_CREATE_FROM_EXPERT_ID"));
        click(a, R.id.discover_expert_yt_icon);
        assertEquals(expert.expert.optString("expert_id"), started(a, JNCreateInterviewActivity.class).getStringExtra("EXPERT_ID"));
        // opened with a notice's id (nothing in the app does so yet) it marks that notice read
        JSONObject n = server.notice(me, expert, "expert", expert.expert.optInt("expert_id"), "新专家");
        start(JNDiscoverExpertInfoActivity.class, new Intent().putExtra("DISCOVER_EXPERT_ID", n.optString("target_id"))
                .putExtra("NOTICE_ID", n.optString("id")));
        // Checked after the page has loaded: the page marked the notice read.
        assertEquals("1", n.optString("read"));
    }

    @Test
    public void expertPageShowsIntroGoodAtCommentAndCounts() {
        Member expert = server.memberByMobile("13900000001");
        Member other = registerMember("李四", "13800000002", "pw2");
        // Intro text set directly in the server's page data, keyed by member id.
        server.memberPage.aboutMe.put(expert.id, "十年投资");
        // Two rated appointments; the second gets the later judgeCt, so its comment is the one the
        // page shows.
        rated(expert, other, "很专业");
        rated(expert, other, "讲得清楚");
        for (int i = 0; i < 4; i++) { // he answered 3 of the 4 asked of him: reply rate 75
            QuestionApi.Question q = server.question.ask(other, "问题" + i, "", "101", expert);
            if (i > 0) {
                server.question.reply(expert, q, "回答" + i);
            }
        }
        // Logged in as the expert himself, so the page shows edit controls and no ask/book bar.
        Activity page = myPage(expert);
        assertEquals("十年投资", text(page, R.id.me_user_expert_intro));
        assertEquals("讲得清楚", text(page, R.id.me_comment_content));
        assertEquals("2条评论", text(page, R.id.me_user_expert_comment_count));
        // The count of questions he answered: 3 of the 4.
        assertEquals("3", text(page, R.id.me_expert_advise_count));
        assertEquals("2", text(page, R.id.me_user_date_count)); // the appointments he was the expert of
        assertEquals("2条评论", text(page, R.id.comment_detail_title)); // set after reversion_rate parsed
        // Both comments are rated 4, so the comment level is 4.
        assertEquals(4f, ((RatingBar) page.findViewById(R.id.me_user_expert_rb_comment)).getRating(), 0f); // the comment level
        assertEquals(View.VISIBLE, page.findViewById(R.id.me_expert_iv_edit_intro).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.me_user_expert_info_bottom_rel).getVisibility());
        // More opens the full comment list with both comments, and close hides it again.
        click(page, R.id.me_comment_tv_more);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_comment_listview).getVisibility());
        assertEquals(2, ((ListView) page.findViewById(R.id.comment_detail_listview)).getAdapter().getCount());
        click(page, R.id.close_comment_detail);
        assertEquals(View.GONE, page.findViewById(R.id.layout_comment_listview).getVisibility());
    }

    @Test
    public void anotherMembersPageOffersAskAndBook() {
        // Another member the server starts with, viewed by the member who logs in next.
        Member expert = server.memberByMobile("13900000002");
        main = loginThroughApp(registerMember("张三", "13800000001", "pw1").mobile, "pw1");
        // Opened by member id; nothing has been written about him, so the intro shows 尚未完善信息.
        Activity page = start(ElleRioDetailActivity.class, new Intent().putExtra(ElleRioDetailActivity.MEMBER_ID, expert.id + ""));
        assertEquals(View.VISIBLE, page.findViewById(R.id.me_user_expert_info_bottom_rel).getVisibility());
        // Another member's page offers the ask/book bar and hides the good-at edit icon.
        assertEquals(View.GONE, page.findViewById(R.id.me_expert_iv_edit_good_at).getVisibility());
        assertEquals("尚未完善信息", text(page, R.id.me_user_expert_intro));
        click(page, R.id.discover_expert_question_icon);
        assertEquals(expert.id + "", started(page, JNCreateQuestionActivity.class).getStringExtra("QUESTION_CREATE_FROM_EXPERT_ID"));
        click(page, R.id.discover_expert_yt_icon);
        assertEquals(expert.expert.optString("expert_id"), started(page, JNCreateInterviewActivity.class).getStringExtra("EXPERT_ID"));
        JNConstants.user = null; // not logged in: the page shows, with nothing to edit
        page = start(ElleRioDetailActivity.class, new Intent().putExtra(ElleRioDetailActivity.MEMBER_ID, expert.id + ""));
        assertEquals("尚未完善信息", text(page, R.id.me_user_expert_intro));
        // When logged out, the intro edit control is disabled.
        assertFalse(page.findViewById(R.id.me_expert_iv_edit_intro).isEnabled());
    }

    @Test
    public void goodAtEntriesAddEditDeleteUpToFive() {
        Member expert = server.memberByMobile("13900000001");
        // Four entries on the server's solving list, which computeIfAbsent creates on first use,
        // each with a fresh id.
        for (int i = 0; i < 4; i++) {
            server.memberPage.solving.computeIfAbsent(expert.id, k -> new java.util.ArrayList<>())
                    .add(StubServer.obj("solving_id", "" + server.nextId(), "solving_at", "条目" + i));
        }
        Activity page = myPage(expert);
        LinearLayout goodAt = page.findViewById(R.id.me_user_expert_goodat_container);
        // 4 entries plus 3 dot lines between them make 7 children.
        assertEquals(4 * 2 - 1, goodAt.getChildCount()); // entries with dot lines between them
        click(page, R.id.me_expert_iv_edit_good_at);
        Activity list = next(page, JNEditGoodAtListActivity.class);
        ListView lv = list.findViewById(R.id.expert_edit_good_at);
        // The edit list shows the same four entries.
        assertEquals(4, lv.getAdapter().getCount());

        click(list, R.id.expert_btn_add);
        Activity add = next(list, JNAddEditGoodAtDetailActivity.class);
        type(add, R.id.good_at_et_content, "融资路演");
        // Saving appends at index 4 and updates both the edit list and the page behind it.
        click(add, R.id.good_at_btn_save);
        assertEquals("融资路演", solving(expert, 4));
        assertEquals(5, lv.getAdapter().getCount());
        // 5 entries and 4 lines make 9 children.
        assertEquals(5 * 2 - 1, goodAt.getChildCount());
        // Five is the limit, so a sixth add is refused with a toast and starts no editor.
        click(list, R.id.expert_btn_add);
        assertEquals("亲，最多添加5条擅长解决!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Clicking a row opens the editor filled with that entry.
        row(lv, 0).performClick();
        Activity edit = next(list, JNAddEditGoodAtDetailActivity.class);
        assertEquals("条目0", text(edit, R.id.good_at_et_content));
        type(edit, R.id.good_at_et_content, "股权设计");
        click(edit, R.id.good_at_btn_save);
        assertEquals("股权设计", solving(expert, 0));
        assertEquals("股权设计", text(row(lv, 0), R.id.tv_good_at_item));

        // A long press asks to delete; OK removes 条目1, so 条目2 moves to index 1 and the counts go
        // back to 4 entries and 7 children.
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
        // The intro edit icon opens the editor; submitting saves to the server, updates the page
        // behind and closes the editor.
        click(page, R.id.me_expert_iv_edit_intro);
        Activity edit = next(page, JNEditPersonInfoActivity.class);
        type(edit, R.id.good_at_et_content, "专注早期投资");
        click(edit, R.id.expert_btn_submit);
        assertEquals("专注早期投资", server.memberPage.aboutMe.get(expert.id));
        assertEquals("专注早期投资", text(page, R.id.me_user_expert_intro));
        assertTrue(edit.isFinishing());
    }

    /** The phone's media store: it indexes the camera's output file, as a target below 30 asks of it when the camera is started. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Counts calls to call(), so each indexed file gets a new id, starting at 1.
         */
        private int files;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // A Files URI on the external volume with the next id, put under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", ++files));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are the ones asked for; the single row holds one null value.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {null}); // a picked document with no file path
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored: no row is made, and null or 0 is returned.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void avatarFromGalleryOrCameraIsScaledUploadedAndShown() throws Exception {
        // Registered under the media store's authority, so the app's media store requests reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Member me = registerMember("张三", "13800000001", "pw1");
        Activity info = myInfo(me, "pw1");
        // Gallery first, then camera; each round replaces the avatar the previous round uploaded.
        for (String source : new String[] {"相册", "拍照"}) {
            // The server's logo before this round; waitFor below watches for it to change.
            String before = me.logo;
            click(info, R.id.layout_info_head);
            // The action sheet's button with this label, which must take the click.
            assertTrue(button(info.getWindow().getDecorView(), source).performClick());
            settle();
            // The picker or camera intent that the app started for a result.
            Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
            // Gallery: any file, handed back through the result data. Camera: the app's chosen
            // output file, named from JNUtil.picture_taking_time in the external image cache, so
            // no data comes back.
            File photo = source.equals("相册") ? new File(info.getCacheDir(), "pick.png")
                    : new File(ImageCache.getExternalCacheDir(info), JNUtil.picture_taking_time + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A 400x300 all-green PNG, which green() later recognises after scaling.
                Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
                b.eraseColor(Color.GREEN);
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(info).receiveResult(asked, Activity.RESULT_OK,
                    source.equals("相册") ? new Intent().setData(Uri.fromFile(photo)) : null);
            // The upload runs off the main thread; this is done once the server's logo differs.
            waitFor(() -> !me.logo.equals(before));
            // The gallery file is left at 400 wide, while the camera file is rewritten at the
            // scaled width of 100.
            assertEquals(source.equals("相册") ? 400 : 100, BitmapFactory.decodeFile(photo.getPath()).getWidth());
            assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
            assertEquals(me.logo, JNConstants.user.getMember_logo());
            // Fetches the uploaded logo from the server's URL: 400x300 scaled by 100/400 gives
            // 100x75, which keeps the 4:3 ratio inside 100x100.
            Bitmap uploaded = BitmapFactory.decodeStream(new URL(me.logo).openStream());
            assertEquals(100, uploaded.getWidth()); // scaled into 100x100
            assertEquals(75, uploaded.getHeight());
        }
        // A third pick returns the media store's images URI; the provider's query gives a row with
        // no path, and the screen must stay open.
        click(info, R.id.layout_info_head);
        assertTrue(button(info.getWindow().getDecorView(), "相册").performClick());
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertFalse(info.isFinishing());
        waitFor(() -> green(main.findViewById(R.id.me_user_iv_head))); // the me tab reloaded the member
        // Reopened from the current main without logging in again; the info screen also loads the
        // green logo.
        Activity again = myInfo(null, null);
        waitFor(() -> green(again.findViewById(R.id.info_iv_head)));
    }

    @Test
    public void profileFieldsEditedAndShown() {
        Member me = registerMember("张三", "13800000001", "pw1");
        Activity info = myInfo(me, "pw1");
        // A new member has no industry yet.
        assertEquals("未设定", text(info, R.id.info_tv_industry));
        // Each row holds the layout id name to click, the text id name to read and the value to
        // save.
        String[][] rows = {{"layout_info_name", "info_tv_name", "王五"}, {"layout_info_company", "info_tv_company", "远景科技"},
                {"layout_info_position", "info_tv_position", "产品经理"}, {"layout_info_address", "info_tv_address", "上海"},
                {"layout_info_mail", "info_tv_mail", "wang@example.com"}, {"layout_info_phone", "info_tv_phone", "13900000009"}};
        // An invalid mail keeps the editor open with a toast and leaves the server's mail empty.
        assertFalse(edit(info, R.id.layout_info_mail, "wang@").isFinishing());
        assertEquals("您输入的邮箱格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", me.mail);
        for (String[] r : rows) {
            // Names are turned into ids at run time; an unknown name gives 0, and the click then
            // fails.
            edit(info, id(r[0]), r[2]);
            assertEquals(r[2], text(info, id(r[1])));
        }
        // All six fields reached the server, in this order.
        assertEquals("王五|远景科技|产品经理|上海|wang@example.com|13900000009",
                String.join("|", me.name, me.company, me.job, me.abode, me.mail, me.mobile));
    }

    @Test
    public void industryPicked() {
        Member me = registerMember("张三", "13800000001", "pw1");
        Activity info = myInfo(me, "pw1");
        // Opens the industry picker; its intent is taken once and used both to start the picker
        // and to return its result.
        click(info, R.id.layout_info_industry);
        Intent i = started(info, JNEditIndustryActivity.class);
        Activity pick = start(JNEditIndustryActivity.class, i);
        assertTrue(row(pick.findViewById(R.id.lv_industry_list), 1).performClick()); // the first real industry
        settle();
        shadowOf(info).receiveResult(i, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("互联网", text(info, R.id.info_tv_industry));
        // Stored as id 1 both on the server and for the logged-in user in the local database.
        assertEquals("1", me.industry);
        assertEquals("1", JNConstants.databaseDao.getLoginingUser().getMember_industry());
    }

    @Test
    public void profileCompletedWithCompanyAndJob() {
        Member me = registerMember("张三", "13800000001", "pw1");
        main = loginThroughApp(me.mobile, "pw1");
        click(main, R.id.main_me_button_rel); // the me tab offers to complete company and job
        click(main, R.id.layout_complete_uerinfo);
        Activity a = next(main, JNCompleteInfoActivity.class);
        type(a, R.id.info_et_company, "远景科技");
        click(a, R.id.info_btn_submit);
        // Company alone is refused, since both fields are required, and nothing reaches the
        // server.
        assertEquals("公司和职位是必填项", ShadowToast.getTextOfLatestToast());
        assertEquals("", me.company);
        type(a, R.id.info_et_position, "产品经理");
        click(a, R.id.info_btn_submit);
        assertEquals("远景科技|产品经理", me.company + "|" + me.job);
        assertTrue(a.isFinishing());
    }

    @Test
    public void goodAtTagsChosenFromTheAdviseTab() {
        Member me = registerMember("张三", "13800000001", "pw1");
        main = loginThroughApp(me.mobile, "pw1");
        // The advise tab's header icon opens the tag picker.
        click(main, R.id.main_advise_button_rel);
        click(main, R.id.iv_history_msg);
        Activity tags = next(main, JNAddTagCategoryActivity.class);
        // with none saved every tag comes preselected: keep two
        ViewGroup grid = tags.findViewById(R.id.layout_tags_container);
        // Unchecks every box except 天使投资 and 云计算, leaving two checked.
        for (CheckBox c : checkBoxes(grid)) {
            if (!c.getText().toString().matches("天使投资|云计算")) {
                c.performClick();
            }
        }
        // In the search field, typing 团队 narrows the tag list to a single match.
        click(tags, R.id.add_tag_text_rel);
        type(tags, R.id.add_tag_edittext, "团队");
        ListView found = tags.findViewById(R.id.add_tag_listview_filter_tag);
        assertEquals(1, found.getAdapter().getCount());
        // Picking the match adds it and returns to the grid.
        found.performItemClick(row(found, 0), 0, 0);
        settle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        click(tags, R.id.add_tag_text_rel);
        // Opening search and cancelling leaves the grid shown.
        click(tags, R.id.add_tag_cancle);
        assertEquals("cancel closes the search", View.VISIBLE, grid.getVisibility());
        // Submitting saves the two kept tags plus the one found, so the server has three ids.
        click(tags, R.id.add_tag_submit);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(101, 301, 401), sorted(me.goodatTags));
        List<Integer> saved = new ArrayList<>();
        // The same ids were stored in the app's local database.
        for (JNTag t : JNConstants.databaseDao.getAllGoodAtTag()) {
            saved.add(t.getId());
        }
        assertEquals(Arrays.asList(101, 301, 401), sorted(saved));
        assertTrue(tags.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in (when mobile is given) and opens my info from the avatar on the me tab. */
    private Activity myInfo(Member m, String password) {
        // With no member the current main is reused, so the caller must already be logged in.
        if (m != null) {
            main = loginThroughApp(m.mobile, password);
        }
        click(main, R.id.main_me_button_rel);
        click(main, R.id.me_user_iv_head);
        return next(main, JNMyInfoActivity.class);
    }

    /** Opens the editor of a my-info row, saves the value and hands the editor's result back. */
    private Activity edit(Activity info, int row, String value) {
        // The editor is started from the intent the row click produced.
        click(info, row);
        Intent i = started(info, JNEditInfoActivity.class);
        Activity e = start(JNEditInfoActivity.class, i);
        type(e, R.id.edit_info, value);
        click(e, R.id.editinfo_title_bar_save);
        // Only a finished editor has a result to hand back; a refused value leaves the editor open
        // and the row unchanged.
        if (e.isFinishing()) {
            shadowOf(info).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
            settle();
        }
        return e;
    }

    private static int id(String name) {
        // Looks the name up in the app's package; an unknown name gives 0.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.ellerio.jnexpertapp");
    }

    private static Button button(View v, String text) {
        // Depth-first; returns the first matching Button, or null if there is none.
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static List<CheckBox> checkBoxes(View v) {
        List<CheckBox> l = new ArrayList<>();
        // Collects every CheckBox in the tree, including v itself.
        if (v instanceof CheckBox) {
            l.add((CheckBox) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            l.addAll(checkBoxes(((ViewGroup) v).getChildAt(i)));
        }
        return l;
    }

    private static List<Integer> sorted(List<Integer> l) {
        // Sorts a copy, so the list passed in keeps its order.
        List<Integer> c = new ArrayList<>(l);
        Collections.sort(c);
        return c;
    }

    /** The image view shows the uploaded (green) logo. */
    private static boolean green(ImageView v) {
        // A placeholder or an image still loading is not a BitmapDrawable, so it counts as not
        // green.
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // Tests only the centre pixel, with loose bounds, so shifts from scaling or compression
        // don't matter.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60;
    }

    /** An ended appointment of by with the expert, rated with a comment. */
    private static void rated(Member expert, Member by, String judge) {
        DateApi.Appointment d = new DateApi.Appointment();
        d.id = server.nextId();
        // The expert is set on the appointment itself; arrange below is given null for its expert.
        d.creator = by;
        d.expert = expert;
        d.type = "content";
        d.content = "约谈";
        server.date.dates.add(d);
        // Arranged to start now for 3600 s, then marked as ended and rated 4.
        DateApi.Project p = server.date.arrange(d.id, null, "约谈", "1", "", server.now(), 3600);
        p.ended = true;
        p.point = "4";
        p.judge = judge;
        p.judgeCt = server.now() + server.date.projects.size(); // later comments are newer
    }

    private static String solving(Member m, int i) {
        // The text of the i-th good-at entry on the server.
        return server.memberPage.solving.get(m.id).get(i).optString("solving_at");
    }

    /** A list row as laid out on screen. */
    private static View row(ListView lv, int position) {
        // Forces a measure and layout at 480x800, so the children match the adapter's current data
        // before one is taken.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        // Turns the adapter position into a child index; a row outside the visible range gives
        // null.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private void longPress(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the paused looper past the long-press timeout, so the long-press callback fires
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    /** Logs in as the member and opens "my page" from the me tab. */
    private Activity myPage(Member m) {
        // Assumes the member's password is 123456.
        main = loginThroughApp(m.mobile, "123456");
        click(main, R.id.main_me_button_rel);
        click(main, R.id.me_user_layout_mine_page);
        return next(main, ElleRioDetailActivity.class);
    }
}
