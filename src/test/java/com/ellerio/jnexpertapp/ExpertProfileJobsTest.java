package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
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
import com.ellerio.jnexpertapp.view.JNDiscoverExpertInfoActivity;
import com.ellerio.jnexpertapp.view.JNMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    // ---------------------------------------------------------------- helpers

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
