/*
 * Shared setup and helpers for the app's Robolectric tests. Before each test, startServer makes
 * sure one StubServer is running on the port taken from R.string.service_address, resets it and
 * clears the logged-in member. Because the field is static, that one server serves every test
 * class in the JVM. The helpers drive screens as a user would: launch waits for the device token,
 * and loginThroughApp types the credentials and follows the started intent to the main screen.
 * Each step ends in settle, so looper messages, AsyncTasks and server requests finish before the
 * next assertion. The main looper is paused, so nothing posted runs until settle, waitFor or draw
 * advances it.
 */
package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.db.JNDatabaseDao;
import com.ellerio.jnexpertapp.view.JNLoginActivity;
import com.ellerio.jnexpertapp.view.JNMainActivity;
import com.ellerio.jnexpertapp.view.JNWelcomActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.DateApi;
import stubserver.Member;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stand-in server per JVM on the port of R.string.service_address,
 * reset before each test, and helpers that drive the app the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    /**
     * Static, so it outlives test instances: JUnit makes a new instance for each test, and the
     * server is started once and only reset after that.
     */
    protected static StubServer server;
    /**
     * Belongs to the test instance, so every test starts unlaunched; loginThroughApp reads it so
     * the welcome screen is launched only once per test.
     */
    private boolean launched;
    /** The member login() made and his main screen (tests may set them themselves). */
    protected Member me;
    protected JNMainActivity main;

    @Before
    public void startServer() throws Exception {
        // A server is started only on the first test, or when the previous one is no longer
        // running.
        if (server == null || !server.isRunning()) {
            // Only the port of the configured address is used; the server listens there so the
            // app's requests reach it.
            String address = RuntimeEnvironment.getApplication().getString(R.string.service_address);
            server = new StubServer().start(Uri.parse(address).getPort());
        }
        // Clears what earlier tests made, leaving only what the server starts with, such as the
        // members memberByMobile finds.
        server.reset();
        // a fresh process: no member in memory, so the poll timers that earlier tests' main screens
        // left running stay quiet until this test logs in
        JNConstants.user = null;
    }

    /** Runs the main looper until no request is in flight or queued and nothing is due, a few rounds in a row. */
    protected void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A 15 s wall-clock deadline, so a busy app fails with an AssertionError instead of
        // hanging the run.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // -1 never equals a request count, so the first round can never count as quiet.
        int seen = -1;
        // Five quiet rounds in a row are needed, because a finished task may post a follow-up or
        // start a new request; with a 20 ms sleep per round, settling takes at least about 100 ms.
        while (quiet < 5) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("app still busy after 15 s");
            }
            main.idle();
            boolean tasks = false; // AsyncTasks running or queued
            // If AsyncTask's executor is not a ThreadPoolExecutor its work can't be seen, and
            // tasks stays false.
            if (AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
                tasks = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            }
            int count = server.requestCount();
            // A round is quiet only if no task is running or queued, no request is open at the
            // server, the looper has nothing due and no new request arrived since the last round;
            // any activity resets quiet to 0.
            boolean idle = !tasks && server.inFlight() == 0 && main.isIdle() && count == seen;
            quiet = idle ? quiet + 1 : 0;
            seen = count;
            // A real sleep, so background threads can make progress between rounds.
            sleep(20);
        }
    }

    /** Settles until done holds (for work on the app's own threads, such as uploads and image loads). */
    protected void waitFor(BooleanSupplier done) {
        // Ten seconds of wall time; after that, assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets frames (and image loads waiting for them) run
            // Then the requests those frames started are allowed to finish before done is tested
            // again.
            settle();
        }
        // A final settle, so work started by the step that made done true also finishes.
        settle();
    }

    /** A text appointment request as the app's create_date leaves it, made on the server. */
    protected static DateApi.Appointment pending(Member creator, String content) {
        DateApi.Appointment d = new DateApi.Appointment();
        // Uses the server's id counter and clock, so the id can't collide with ids the server
        // makes and ct matches server time.
        d.id = server.nextId();
        d.creator = creator;
        d.type = "content";
        d.content = content;
        d.ct = server.now();
        // Added straight to the server's list with no request, so the app only sees it the next
        // time it loads.
        server.date.dates.add(d);
        return d;
    }

    /** Starts the launcher activity and waits until the device's access token is stored. */
    protected JNWelcomActivity launch() {
        // setup() runs create, start and resume; the welcome screen then gets its device token in
        // the background.
        JNWelcomActivity a = Robolectric.buildActivity(JNWelcomActivity.class).setup().get();
        JNDatabaseDao dao = new JNDatabaseDao(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 15000;
        // Polls the app's local database until the token is there, settling between checks so the
        // request and its callback can run.
        while (dao.getAccessToken() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("device token never stored");
            }
            settle();
        }
        settle();
        draw(a);
        // Later loginThroughApp calls in the same test skip the launch.
        launched = true;
        return a;
    }

    /** An existing member, made through the server's Java API. */
    protected Member registerMember(String name, String mobile, String password) {
        return server.addMember(name, mobile, password);
    }

    /** Registers 张三 (13800000001) and logs him in through the app. */
    protected JNMainActivity login() {
        // The password is fixed at 123456; the result is kept in both me and main.
        me = registerMember("张三", "13800000001", "123456");
        return main = loginThroughApp(me.mobile, "123456");
    }

    /** Logs in on the login screen (launching the app first if needed) and returns the started main screen. */
    protected JNMainActivity loginThroughApp(String mobile, String password) {
        if (!launched) {
            launch();
        }
        // Built directly, not from an intent the welcome screen started.
        JNLoginActivity login = Robolectric.buildActivity(JNLoginActivity.class).setup().get();
        draw(login);
        type(login, R.id.login_usermobile_or_mail, mobile);
        type(login, R.id.login_userpass, password);
        click(login, R.id.login_login_button);
        // Fails unless the login click started the main screen; next removes that intent and
        // starts the screen from it.
        return next(login, JNMainActivity.class);
    }

    /** Draws the screen to a bitmap, as StartApp does, then lets the next frames run (a screen that throws when drawn fails here). */
    protected static void draw(Activity a) {
        View decor = a.getWindow().getDecorView();
        // Bitmap.createBitmap rejects zero sizes, so a decor view that was never laid out (0x0)
        // still gets a 1x1 bitmap.
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        // Advances the paused main looper by 50 ms so posted frame callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The Intent that from started last, checked for its class and passed through a Parcel as the system would. */
    protected static Intent started(Activity from, Class<?> cls) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be checked only once.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Writing the intent to a Parcel and reading it back fails if an extra can't be parcelled,
        // and gives the caller a copy like the one a new activity would receive.
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Starts the screen that from started last, which must be a cls. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(cls, started(from, cls));
    }

    /** Creates, starts and resumes a cls with the Intent, settles and draws its first frame. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass also changes the caller's intent; it makes the component cls even when the
        // intent was built without one.
        T a = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        settle();
        draw(a);
        return a;
    }

    /** Clicks the view, which must take the click, then settles. */
    protected void click(Activity a, int id) {
        // performClick returns false when no click listener is set, and that fails the test.
        assertTrue("click on " + id + " not taken", a.findViewById(id).performClick());
        settle();
    }

    /** The footer's text in an XListView's last row ("查看更多"), which takes the click. */
    protected static TextView footer(ListView l) {
        // Builds the last row fresh through the adapter, with no convert view, and takes its first
        // child; the casts fail if that row is not a group whose first child is a TextView.
        return (TextView) ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
    }

    /** The text of the TextView with this id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id under v. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types into the EditText with this id. */
    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Turns InterruptedException into an unchecked exception, so callers need no throws clause.
     */
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
