package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ellerio.jnexpertapp.view.JNAddTagCreateQuestionActivity;
import com.ellerio.jnexpertapp.view.JNCreateQuestionActivity;
import com.ellerio.jnexpertapp.view.JNMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Member;
import stubserver.QuestionApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Question and reply jobs, driven from the main screen through the app's own screens. */
public class QuestionJobsTest extends AppTestBase {

    private JNMainActivity main;
    private Member me;

    @Test
    public void createQuestionWithTagsShowsItInAdviseTab() {
        login();
        JNCreateQuestionActivity ask = openAsk();
        type(ask, R.id.create_question_description_edittext, "怎么找天使投资");
        assertEquals("7/60", text(ask, R.id.description_edittext_title_textcount));
        type(ask, R.id.create_question_supplement_edittext, "种子轮");
        assertEquals("3/340", text(ask, R.id.supplement_edittext_title_textcount));
        assertFalse(ask.findViewById(R.id.create_question_submit).isEnabled());

        ask.findViewById(R.id.create_question_addtag_btn).performClick();
        JNAddTagCreateQuestionActivity tags = next(ask, JNAddTagCreateQuestionActivity.class);
        find(tags.getWindow().getDecorView(), CheckBox.class, "天使投资").performClick();
        // by name search, then leave the search with "cancel"
        tags.findViewById(R.id.add_tag_text_rel).performClick();
        type(tags, R.id.add_tag_edittext, "品牌");
        android.widget.ListView results = tags.findViewById(R.id.add_tag_listview_filter_tag);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        tags.findViewById(R.id.add_tag_text_rel).performClick();
        tags.findViewById(R.id.add_tag_cancle).performClick();
        assertEquals(View.VISIBLE, tags.findViewById(R.id.layout_tags_container).getVisibility());
        tags.findViewById(R.id.add_tag_submit).performClick();
        returnResult(ask, tags);
        assertEquals("天使投资,品牌推广", text(ask, R.id.create_question_add_tag_btn_right_text));
        assertTrue(ask.findViewById(R.id.create_question_submit).isEnabled());

        ask.findViewById(R.id.create_question_submit).performClick();
        settle();
        QuestionApi.Question q = server.question.questions.values().iterator().next();
        assertEquals("怎么找天使投资", q.intro);
        assertEquals("101,201", q.tagIds);
        assertEquals(me.id, q.cer);
        assertTrue(ask.isFinishing());
        returnResult(main, ask);
        settle();
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertNotNull(find(main.findViewById(R.id.advise_listview), TextView.class, "怎么找天使投资"));
    }

    // ---------------------------------------------------------------- helpers

    private void login() {
        me = registerMember("张三", "13800000001", "123456");
        main = loginThroughApp("13800000001", "123456");
    }

    /** The "+" overlay's ask button. */
    private JNCreateQuestionActivity openAsk() {
        main.findViewById(R.id.main_page_add).performClick();
        main.findViewById(R.id.create_question_icon).performClick();
        return next(main, JNCreateQuestionActivity.class);
    }

    /** Starts the screen the given one started last. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        settle();
        return a;
    }

    /** Hands a finished screen's result to the screen that started it. */
    private void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view of this type showing this text under root, or null. */
    private static <T extends TextView> T find(View root, Class<T> cls, String s) {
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
