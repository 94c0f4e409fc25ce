/*
 * Drives question-and-reply flows end to end by clicking through real screens from the logged-in
 * main screen, with a stub server (`server`) standing in for the backend. Each test seeds members,
 * questions, replies or agrees on that server. It then walks screens with the private helpers:
 * `openAsk`, `openDetail`, `tap` and `returnResult`. Finally it asserts on both the visible views
 * and the server's stored records. Screen results are never delivered automatically, so a finished
 * child screen must be handed back with `returnResult` before the parent is inspected. Draft lists
 * are static on `JNAdviseEditActivity`, so `forgetDrafts` empties them after every test.
 */
package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.SdcardUtil;
import com.ellerio.jnexpertapp.view.ElleRioDetailActivity;
import com.ellerio.jnexpertapp.view.JNAddTagActivity;
import com.ellerio.jnexpertapp.view.JNAddTagCreateQuestionActivity;
import com.ellerio.jnexpertapp.view.JNAdviseDetailedActivity;
import com.ellerio.jnexpertapp.view.JNAdviseEditActivity;
import com.ellerio.jnexpertapp.view.JNAdviseUserReplyActivity;
import com.ellerio.jnexpertapp.view.JNAskVSAnswerActivity;
import com.ellerio.jnexpertapp.view.JNCreateQuestionActivity;
import com.ellerio.jnexpertapp.view.JNDiscoverExpertInfoActivity;
import com.ellerio.jnexpertapp.view.JNWaitingForAdviseActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import stubserver.Member;
import stubserver.QuestionApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Question and reply jobs, driven from the main screen through the app's own screens. */
public class QuestionJobsTest extends AppTestBase {

    @Test
    public void createQuestionWithTagsShowsItInAdviseTab() {
        login();
        JNCreateQuestionActivity ask = openAsk();
        // The description counter counts characters: this intro has 7 characters against a limit
        // of 60, so it reads 7/60.
        type(ask, R.id.create_question_description_edittext, "怎么找天使投资");
        assertEquals("7/60", text(ask, R.id.description_edittext_title_textcount));
        type(ask, R.id.create_question_supplement_edittext, "种子轮");
        // Here the supplement counter reads 3/340 for the three-character text. Even with both
        // texts typed, submit stays disabled until tags are chosen.
        assertEquals("3/340", text(ask, R.id.supplement_edittext_title_textcount));
        assertFalse(ask.findViewById(R.id.create_question_submit).isEnabled());

        // The first tag is checked straight from the grid. A second one is found through the
        // search list. A third is checked after cancelling the search, and that cancel must bring
        // the tag grid back.
        ask.findViewById(R.id.create_question_addtag_btn).performClick();
        JNAddTagCreateQuestionActivity tags = next(ask, JNAddTagCreateQuestionActivity.class);
        find(tags.getWindow().getDecorView(), CheckBox.class, "天使投资").performClick();
        // by name search, then leave the search with "cancel"
        tags.findViewById(R.id.add_tag_text_rel).performClick();
        type(tags, R.id.add_tag_edittext, "品牌");
        android.widget.ListView results = tags.findViewById(R.id.add_tag_listview_filter_tag);
        // The search text must narrow the filter list to exactly one match, which position 0 then
        // selects.
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        tags.findViewById(R.id.add_tag_text_rel).performClick();
        tags.findViewById(R.id.add_tag_cancle).performClick();
        assertEquals(View.VISIBLE, tags.findViewById(R.id.layout_tags_container).getVisibility());
        find(tags.getWindow().getDecorView(), CheckBox.class, "团队管理").performClick();
        // Three tags are already chosen, so this click must be refused: the box stays unchecked
        // and a toast reports the three-tag limit.
        CheckBox fourth = find(tags.getWindow().getDecorView(), CheckBox.class, "云计算");
        fourth.performClick();
        assertFalse(fourth.isChecked());
        assertEquals("最多选择三个!", ShadowToast.getTextOfLatestToast());
        tags.findViewById(R.id.add_tag_submit).performClick();
        // Tags reach the ask screen only through the activity result, and only then does submit
        // become enabled.
        returnResult(ask, tags);
        // The button text joins the chosen tag names with commas in the order they were picked,
        // and the tag ids sent to the server follow the same order.
        assertEquals("天使投资,品牌推广,团队管理", text(ask, R.id.create_question_add_tag_btn_right_text));
        assertTrue(ask.findViewById(R.id.create_question_submit).isEnabled());

        ask.findViewById(R.id.create_question_submit).performClick();
        settle();
        // Exactly one question exists on the server at this point, so the first value is the one
        // just submitted.
        QuestionApi.Question q = server.question.questions.values().iterator().next();
        assertEquals("怎么找天使投资", q.intro);
        assertEquals("101,201,301", q.tagIds);
        assertEquals(me.id, q.cer);
        assertTrue(ask.isFinishing());
        // The ask screen's result is passed to main. Main must then switch its pager to page 1,
        // the advise tab, and list the new question there.
        returnResult(main, ask);
        settle();
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertNotNull(find(main.findViewById(R.id.advise_listview), TextView.class, "怎么找天使投资"));
    }

    @Test
    public void askingAnExpertInvitesHim() {
        login();
        Member wang = server.memberByMobile("13900000001");
        main.findViewById(R.id.main_discover_button_rel).performClick();
        settle();
        ((android.widget.ListView) main.findViewById(R.id.discover_listview)).performItemClick(null, 1, 1);
        JNDiscoverExpertInfoActivity info = next(main, JNDiscoverExpertInfoActivity.class);
        info.findViewById(R.id.discover_expert_question_icon).performClick();
        // The first question is asked from the expert info screen. The title bar must name the
        // expert the question goes to.
        askWithTag(next(info, JNCreateQuestionActivity.class), "向王立新提问", "请王老师看看");
        // the same from the expert's own page
        Intent page = new Intent(main, ElleRioDetailActivity.class).putExtra(ElleRioDetailActivity.MEMBER_ID, wang.id + "");
        // The expert's own detail page is started directly with the member id as a string extra,
        // so the same ask button can be checked from a second entry point.
        ElleRioDetailActivity expert = start(ElleRioDetailActivity.class, page);
        expert.findViewById(R.id.discover_expert_question_icon).performClick();
        askWithTag(next(expert, JNCreateQuestionActivity.class), "向王立新提问", "再请教一个");
        // Both questions, whichever screen they came from, must reach the server marked with from
        // = "1" and this expert's id.
        for (QuestionApi.Question q : server.question.questions.values()) {
            assertEquals("1", q.from);
            assertEquals(wang.id, q.expertId);
        }

        // The test logs in again as the invited expert. The advise tab must count both invitations
        // and label the item as an invitation.
        main = loginThroughApp("13900000001", "123456");
        main.findViewById(R.id.main_advise_button_rel).performClick();
        settle();
        assertEquals("2", text(main, R.id.tv_advise_count));
        assertEquals("邀您献计", text(main, R.id.advise_item_title_type_text));
    }

    @Test
    public void questionDraftIsOfferedRestoredAndDiscarded() {
        login();
        JNCreateQuestionActivity ask = openAsk();
        type(ask, R.id.create_question_description_edittext, "草稿里的问题");
        // Cancelling with text in the description opens an action sheet. Choosing "保存" keeps the
        // text as a local draft in the database and closes the screen.
        ask.findViewById(R.id.create_question_title_bar_cancle).performClick();
        settle();
        tap(ask, "保存");
        assertTrue(ask.isFinishing());
        assertEquals("草稿里的问题", JNConstants.databaseDao.getJNUserQuestion(me.id).getQuestionIntro());
        // While a draft exists, main's ask icon switches to the sketch drawable, which is compared
        // by the resource id it was created from.
        assertEquals(R.drawable.create_question_sketch_icon, imageRes(main, R.id.create_question_icon));

        ask = openAsk();
        // Reopening the ask screen refills the description from the saved draft.
        assertEquals("草稿里的问题", text(ask, R.id.create_question_description_edittext));
        ask.onBackPressed();
        settle();
        // Back then "不保存" deletes the draft row, so the lookup returns null and the icon returns
        // to the normal drawable.
        tap(ask, "不保存");
        assertTrue(ask.isFinishing());
        assertNull(JNConstants.databaseDao.getJNUserQuestion(me.id));
        assertEquals(R.drawable.create_question_icon, imageRes(main, R.id.create_question_icon));
    }

    @Test
    public void questionDetailShowsRepliesAndMissingQuestionToasts() {
        Member li = registerMember("李四", "13800000002", "123456");
        // The question is seeded with one reply before login, so the detail title reads "1个献计" and
        // the bottom bar is shown.
        QuestionApi.Question q = server.question.ask(li, "市场怎么打开", "新品牌", "201", null);
        server.question.reply(li, q, "先做渠道");
        login();
        JNAdviseDetailedActivity detail = openDetail(1);
        assertEquals("1个献计", text(detail, R.id.advise_detailed_title_bar_title));
        assertNotNull(find(detail.getWindow().getDecorView(), TextView.class, "市场怎么打开"));
        assertNotNull(find(detail.getWindow().getDecorView(), TextView.class, "先做渠道"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.advise_detailed_bottom_bar).getVisibility());

        // Marking the question deleted on the server and rebuilding the detail screen from the
        // same intent makes the reload find nothing, which shows a toast instead of the content.
        q.del = true;
        Robolectric.buildActivity(JNAdviseDetailedActivity.class, detail.getIntent()).setup();
        settle();
        assertEquals("找不到问题信息！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyReloadsDetailAndLeftTextBecomesDraft() {
        // External storage is mounted so the reply draft can be written as a file under the
        // ellerio/draft folder; without it the file check further down would fail.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Member li = registerMember("李四", "13800000002", "123456");
        QuestionApi.Question q1 = server.question.ask(li, "第一个问题", "", "101", null);
        QuestionApi.Question q2 = server.question.ask(li, "第二个问题", "", "102", null);
        login();
        // The advise list shows newer questions first after the header. Row 2 is therefore the
        // first question, and row 1 later is the second.
        JNAdviseDetailedActivity detail = openDetail(2);
        detail.findViewById(R.id.advise_detiled_bottom_bar_button).performClick();
        JNAdviseEditActivity edit = next(detail, JNAdviseEditActivity.class);
        type(edit, R.id.advise_edit_question_edittext, "我的献计");
        edit.findViewById(R.id.advise_edit_title_bar_submit).performClick();
        settle();
        // Returning the edit result reloads the detail screen, so its title counts the new reply.
        returnResult(detail, edit);
        assertEquals("1个献计", text(detail, R.id.advise_detailed_title_bar_title));
        assertEquals("我的献计", server.question.repliesTo(q1).get(0).content);
        // Posting a reply also stores a notice of type "reply" addressed to the question's author.
        assertEquals("reply", server.notices.get(0).optString("type"));
        assertEquals(String.valueOf(li.id), server.notices.get(0).optString("receiver"));

        // leaving the second question's reply with text keeps it as a draft
        detail = openDetail(1);
        detail.findViewById(R.id.advise_detiled_bottom_bar_button).performClick();
        edit = next(detail, JNAdviseEditActivity.class);
        type(edit, R.id.advise_edit_question_edittext, "没写完的献计");
        // Cancelling with unsaved text offers to save. "保存" writes a draft file named by the
        // member id followed by the question id, with no separator.
        edit.findViewById(R.id.advise_edit_title_bar_cancle).performClick();
        settle();
        tap(edit, "保存");
        assertTrue(edit.isFinishing());
        assertTrue(SdcardUtil.getFile(edit, "ellerio", "draft", "" + me.id + q2.id).exists());
        // The saved draft appears in main's advise list as a "草稿" row next to the second
        // question's text.
        View list = main.findViewById(R.id.advise_listview);
        assertNotNull(find(list, TextView.class, "草稿"));
        assertNotNull(find(list, TextView.class, "第二个问题"));
        // A fresh edit screen built from the same intent must reload the draft text into its
        // editor.
        edit = Robolectric.buildActivity(JNAdviseEditActivity.class, edit.getIntent()).setup().get();
        assertEquals("没写完的献计", text(edit, R.id.advise_edit_question_edittext));
    }

    @Test
    public void replyDetailShowsAgreersAndTogglesAgreeAndCollect() {
        Member li = registerMember("李四", "13800000002", "123456");
        Member wang = server.memberByMobile("13900000001");
        QuestionApi.Question q = server.question.ask(li, "怎么定价", "", "102", null);
        QuestionApi.Reply x = server.question.reply(wang, q, "看竞品");
        // Seven extra members agree with the reply before login, so the reply screen starts with
        // an agree count of 7.
        for (int i = 0; i < 7; i++) {
            server.question.agree(registerMember("赞" + i, "1370000000" + i, "123456"), x);
        }
        // Notices created while seeding are cleared, so index 0 below is the notice made by this
        // member's agree.
        server.notices.clear();
        login();
        JNAdviseDetailedActivity detail = openDetail(1);
        ((android.widget.ListView) detail.findViewById(R.id.advise_detailed_listview)).performItemClick(null, 1, 1);
        JNAdviseUserReplyActivity reply = next(detail, JNAdviseUserReplyActivity.class);
        assertNotNull(find(reply.getWindow().getDecorView(), TextView.class, "看竞品"));
        // Seven agreers are shown as only six children in the icon row, while the count text still
        // reads the full 7.
        assertEquals(6, ((ViewGroup) reply.findViewById(R.id.user_replay_info_list_item_agree_icon_liner)).getChildCount());
        assertEquals("7", text(reply, R.id.user_replay_info_list_item_agree_count));

        // The first click agrees: the label changes, the count rises to 8, and the reply's author
        // gets an "agree" notice. The second click removes the agree, leaving the server's set
        // back at 7.
        reply.findViewById(R.id.user_reply_detiled_bottom_bar_agree).performClick();
        settle();
        assertEquals("已赞同", text(reply, R.id.user_reply_detiled_bottom_bar_agree_text));
        assertEquals("8", text(reply, R.id.user_replay_info_list_item_agree_count));
        assertEquals("agree", server.notices.get(0).optString("type"));
        assertEquals(String.valueOf(wang.id), server.notices.get(0).optString("receiver"));
        reply.findViewById(R.id.user_reply_detiled_bottom_bar_agree).performClick();
        settle();
        assertEquals("赞同", text(reply, R.id.user_reply_detiled_bottom_bar_agree_text));
        assertEquals(7, x.agrees.size());

        // Collect toggles the same way. One click adds a favourite for this member, and the next
        // removes it, so the count goes 1 then 0.
        reply.findViewById(R.id.user_reply_detiled_bottom_bar_shoucang).performClick();
        settle();
        assertEquals("已收藏", text(reply, R.id.user_reply_detiled_bottom_bar_collection_text));
        assertEquals(1, server.question.favsOf(me).size());
        reply.findViewById(R.id.user_reply_detiled_bottom_bar_shoucang).performClick();
        settle();
        assertEquals("收藏", text(reply, R.id.user_reply_detiled_bottom_bar_collection_text));
        assertEquals(0, server.question.favsOf(me).size());
    }

    @Test
    public void waitingListPutsDraftsFirstAndLongPressRemoves() {
        Member li = registerMember("李四", "13800000002", "123456");
        // `me` is replaced by a freshly registered member who is then logged in through the app,
        // so `me.id` matches the account that receives the invitation.
        me = registerMember("张三", "13800000001", "123456");
        QuestionApi.Question invited = server.question.ask(li, "请您指点", "", "101", me);
        QuestionApi.Question drafted = server.question.ask(li, "写了一半", "", "102", null);
        main = loginThroughApp("13800000001", "123456");
        // A draft for the second question is pushed into the static draft lists that
        // `JNAdviseEditActivity` reads. This is why `forgetDrafts` must clear them after each
        // test.
        JNUtil.saveCachDraft(drafted.id + "", "李四", "", "写了一半", "草稿内容", "1700000000", "0",
                JNAdviseEditActivity.draftids, JNAdviseEditActivity.drafts);
        main.findViewById(R.id.main_advise_button_rel).performClick();
        settle();
        android.widget.ListView list = main.findViewById(R.id.advise_listview);
        // The count covers both the invitation and the draft, so it reads 2.
        assertEquals("2", text(main, R.id.tv_advise_count));
        list.performItemClick(null, 1, 1);
        JNWaitingForAdviseActivity waiting = next(main, JNWaitingForAdviseActivity.class);
        android.widget.ListView rows = waiting.findViewById(R.id.waitint_for_advise_listview);
        assertEquals(2, rows.getAdapter().getCount());
        // In the waiting list the draft row comes before the invitation, even though the
        // invitation was created first.
        assertEquals("草稿", ((TextView) rows.getChildAt(0).findViewById(R.id.waiting_item_userinfo_think)).getText().toString());
        assertEquals("请您指点", ((TextView) rows.getChildAt(1).findViewById(R.id.waiting_item_userinfo_question_text)).getText().toString());

        // A long press plus OK on the invitation marks it ignored by this member on the server and
        // shows a success toast.
        rows.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        settle();
        assertTrue(invited.ignoredBy.contains(me.id));
        assertEquals("忽略成功", ShadowToast.getTextOfLatestToast());
        // The draft row is now at index 0. Removing it empties the adapter and drops its id from
        // the static draft ids.
        rows.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        settle();
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(JNAdviseEditActivity.draftids.contains(drafted.id + ""));
    }

    @Test
    public void myQuestionsAndRepliesPageAndDelete() {
        Member li = registerMember("李四", "13800000002", "123456");
        me = registerMember("张三", "13800000001", "123456");
        QuestionApi.Question other = server.question.ask(li, "别人的问题", "", "101", null);
        // Each loop adds one own question and one own reply to the other member's question, and
        // that reply gets one agree. After the loop there are 10 of each.
        for (int i = 1; i <= 10; i++) {
            server.question.ask(me, "问题" + i, "", "101", null);
            server.question.agree(li, server.question.reply(me, other, "答" + i));
        }
        // The eleventh question is seeded with a reply, and the eleventh reply is kept. Both tabs
        // therefore count 11.
        server.question.reply(li, server.question.ask(me, "有献计的问题", "", "101", null), "答0");
        QuestionApi.Reply mine = server.question.reply(me, other, "答11");
        main = loginThroughApp("13800000001", "123456");
        main.findViewById(R.id.main_me_button_rel).performClick();
        settle();
        main.findViewById(R.id.me_user_layout_ask_answer).performClick();
        JNAskVSAnswerActivity qa = next(main, JNAskVSAnswerActivity.class);
        assertEquals("提问(11)", text(qa, R.id.ask_rb));
        assertEquals("献计(11)", text(qa, R.id.answer_rb));
        android.widget.ListView asks = qa.findViewById(R.id.lv_myasks);
        // The first page holds 10 items. Tapping the footer loads the eleventh, and `items` leaves
        // out the header and footer rows.
        assertEquals(10, items(asks));
        loadMore(asks);
        assertEquals(11, items(asks));
        // Child 1 is the newest question, the one with a reply. It cannot be deleted, and the
        // screen says so in a toast without a dialog.
        asks.getChildAt(1).performLongClick();
        assertEquals("该问题已被献计，不能删除", ShadowToast.getTextOfLatestToast());
        asks.getChildAt(2).performLongClick(); // 问题10, no replies
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        settle();
        // Deleting a reply-free question lowers both the tab label and the server's count to 10.
        assertEquals("提问(10)", text(qa, R.id.ask_rb));
        assertEquals(10, server.question.questionsOf(me).size());

        ((android.widget.RadioButton) qa.findViewById(R.id.answer_rb)).performClick();
        settle();
        // The replies list starts newest first. Child 1 is the last reply, and child 2 is "答10",
        // which carries the one agree.
        android.widget.ListView replies = qa.findViewById(R.id.lv_myanswer);
        assertEquals(10, items(replies));
        View first = replies.getChildAt(1);
        assertEquals("别人的问题", text(first, R.id.answer_tv_question));
        assertEquals("答11", text(first, R.id.answer_tv_answer));
        assertEquals("1", ((TextView) replies.getChildAt(2).findViewById(R.id.answer_tv_praise_count)).getText().toString());
        loadMore(replies);
        assertEquals(11, items(replies));
        // Deleting the first reply marks it deleted on the server and lowers the tab label from 11
        // to 10.
        first.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        settle();
        assertTrue(mine.del);
        assertEquals("献计(10)", text(qa, R.id.answer_rb));
        // back on the questions tab, its list is the one shown first
        ((android.widget.RadioButton) qa.findViewById(R.id.ask_rb)).performClick();
        settle();
        // After the switch back, the questions list still holds the 10 items left after the
        // delete.
        assertEquals(10, items((android.widget.ListView) qa.findViewById(R.id.lv_myasks)));
    }

    @Test
    public void webTagPickerFeedsThePageAndTakesItsChoice() {
        login();
        // A static flag selects which tag picker the ask screen opens; false selects the web-page
        // picker, `JNAddTagActivity`. The flag is shared by all tests, so `finally` always
        // restores it.
        JNConstants.IS_ADD_TAG_NEW_FEATURE = false;
        try {
            JNCreateQuestionActivity ask = openAsk();
            ShadowWebView page = openWebTags(ask);
            // Once the page finishes loading, the picker calls the page's `loadData` with a JSON
            // array of tags. The second argument `'[]'` means nothing is chosen yet.
            assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:loadData(\"[{"));
            assertTrue(page.getLastLoadedUrl().contains("天使投资") && page.getLastLoadedUrl().endsWith(",'[]')"));
            // the page reports a tapped tag through confirm()
            page.getWebChromeClient().onJsConfirm(null, "", "{\"id\":101,\"text\":\"天使投资\"}",
                    new JsResult(r -> { }));
            // A tapped tag is reported as JSON through `confirm()`. A 200 ms idle lets the
            // main-looper work that handles it run before submit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            lastPicker.findViewById(R.id.add_tag_submit).performClick();
            returnResult(ask, lastPicker);
            assertEquals("天使投资", text(ask, R.id.create_question_add_tag_btn_right_text));
            // opened again, the page is told the chosen tag
            assertEquals("javascript:selectItem('101','0')", openWebTags(ask).getLastLoadedUrl());
        } finally {
            // The flag is restored even when an assertion above fails.
            JNConstants.IS_ADD_TAG_NEW_FEATURE = true;
        }
    }

    @After
    public void forgetDrafts() {
        // Both lists are static on the edit screen and outlive a test, so a draft left here would
        // appear in the next test's lists.
        JNAdviseEditActivity.draftids.clear();
        JNAdviseEditActivity.drafts.clear();
    }

    // ---------------------------------------------------------------- helpers

    /** The "+" overlay's ask button. */
    private JNCreateQuestionActivity openAsk() {
        // The "+" overlay must be opened before its ask icon can be clicked.
        main.findViewById(R.id.main_page_add).performClick();
        main.findViewById(R.id.create_question_icon).performClick();
        return next(main, JNCreateQuestionActivity.class);
    }

    /**
     * Holds the picker most recently opened by `openWebTags`, so a test can submit it and return
     * its result after the page is driven.
     */
    private JNAddTagActivity lastPicker;

    /** Opens the web tag picker from the ask screen and lets its page finish loading. */
    private ShadowWebView openWebTags(JNCreateQuestionActivity ask) {
        ask.findViewById(R.id.create_question_addtag_btn).performClick();
        lastPicker = next(ask, JNAddTagActivity.class);
        // Robolectric's WebView does not run the page. `onPageFinished` is called by hand, which
        // makes the picker push its data into the page.
        WebView web = lastPicker.findViewById(R.id.add_tag_webview_choice_tag);
        ShadowWebView page = shadowOf(web);
        // The picker always starts from the bundled asset page; the JavaScript calls replace that
        // URL only after `onPageFinished`.
        assertEquals("file:///android_asset/html/ellerio-tabList.html", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        settle();
        return page;
    }

    /** On an ask screen opened for an expert: checks its title, writes, picks the first tag and submits. */
    private void askWithTag(JNCreateQuestionActivity ask, String title, String intro) {
        assertEquals(title, text(ask, R.id.create_question_title_bar_title));
        type(ask, R.id.create_question_description_edittext, intro);
        ask.findViewById(R.id.create_question_addtag_btn).performClick();
        JNAddTagCreateQuestionActivity tags = next(ask, JNAddTagCreateQuestionActivity.class);
        find(tags.getWindow().getDecorView(), CheckBox.class, "天使投资").performClick();
        tags.findViewById(R.id.add_tag_submit).performClick();
        returnResult(ask, tags);
        ask.findViewById(R.id.create_question_submit).performClick();
        settle();
        // A submitted question closes the ask screen. The test does not return its result to the
        // starting screen.
        assertTrue(ask.isFinishing());
    }

    /** Opens the question in this row of the main screen's advise tab (row 0 is the list header). */
    private JNAdviseDetailedActivity openDetail(int row) {
        // Main is switched to the advise tab and settled first so the list is loaded before the
        // row is clicked.
        main.findViewById(R.id.main_advise_button_rel).performClick();
        settle();
        ((android.widget.ListView) main.findViewById(R.id.advise_listview)).performItemClick(null, row, row);
        return next(main, JNAdviseDetailedActivity.class);
    }

    /** Clicks the button or text showing this text on the screen (action sheets included). */
    private void tap(Activity a, String s) {
        // The search runs through the whole window, so buttons inside action sheets attached to
        // that window are found as well.
        TextView v = find(a.getWindow().getDecorView(), TextView.class, s);
        assertNotNull("no " + s, v);
        v.performClick();
        settle();
    }

    /** Taps the list's "查看更多" footer. */
    private void loadMore(android.widget.ListView l) {
        // The footer must read "查看更多"; it is the only footer checked, and clicking it requests the
        // next page.
        assertEquals("查看更多", footer(l).getText().toString());
        footer(l).performClick();
        settle();
    }

    private static int imageRes(Activity a, int id) {
        // Returns the resource id the ImageView's drawable was created from. This lets icon swaps
        // be compared with `R.drawable` ids.
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Rows of a list without its header and footer. */
    private static int items(android.widget.ListView l) {
        // For example, 10 data rows plus one header and one footer give a count of 12, and 12 - 1
        // - 1 = 10.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Hands a finished screen's result to the screen that started it. */
    private void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own starting intent, result code and result intent are delivered to the
        // parent. Without this call the parent never sees the result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The first view of this type showing this text under root, or null. */
    private static <T extends TextView> T find(View root, Class<T> cls, String s) {
        // The search is depth first, so the first match in child order wins. The text must equal
        // `s` exactly, and `s` must not be null.
        if (cls.isInstance(root) && s.equals(((TextView) root).getText().toString())) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls, s);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
