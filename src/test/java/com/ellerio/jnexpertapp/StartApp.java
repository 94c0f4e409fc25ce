/*
 * Drives the app from launch to the screen it settles on and records that screen. The flow runs in
 * order: start the stub server, build the launcher activity, pump the paused main looper while
 * following each newly started activity, then print texts and save a picture of the last one.
 * start(Intent) builds every screen the same way. launcherFromManifest is used only when the
 * package manager offers no launch intent. printTexts walks the final view tree.
 */
package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would (README: mvn -q test -Dtest=StartApp): the stand-in server, then
 * the launcher activity; follows the screens it opens for a few seconds, prints the one reached with
 * its visible texts and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own service_address resource, so the stub listens where
        // the app will call. It starts before any activity, so requests made during setup find it.
        StubServer server = new StubServer().start(Uri.parse(app.getString(R.string.service_address)).getPort());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package manager can give null when it knows no launcher activity, so the manifest
        // file is read directly instead.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app, launcherFromManifest());
        }
        Activity current = start(intent);
        // Each round moves the paused main looper on by 100 ms, so 50 rounds make 5 s of app time.
        // The sleep gives background threads real time to post their results back to the looper.
        for (int i = 0; i < 50; i++) { // about 5 s of app time and real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            // Only one started intent is taken per round, so a chain of screens advances at most
            // one step every 100 ms.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = start(next);
            }
        }
        System.out.println("Screen reached: " + current.getClass().getName());
        printTexts(current.getWindow().getDecorView());
        View decor = current.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, which a decor view that was never laid out
        // would report, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Ensures the folder exists so that FileOutputStream does not fail; if the folder is
        // already there the call simply returns false.
        new File("target").mkdirs();
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        server.stop();
    }

    private static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component, or getComponent() is null. asSubclass throws
        // if the class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started: " + cls.getName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // first layout and requests have run before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity with the MAIN/LAUNCHER intent filter in src/main/AndroidManifest.xml. */
    private static String launcherFromManifest() throws Exception {
        // The path is relative to the working directory, which is the project root under mvn. The
        // default factory is not namespace-aware, so "android:name" is read by its literal
        // prefixed name.
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element a = (Element) activities.item(i);
            String filters = "";
            // Every descendant element's name goes into one string, so MAIN and LAUNCHER are found
            // anywhere within the activity, not only within one intent-filter.
            NodeList items = a.getElementsByTagName("*");
            for (int j = 0; j < items.getLength(); j++) {
                filters += ((Element) items.item(j)).getAttribute("android:name") + " ";
            }
            if (filters.contains("android.intent.action.MAIN") && filters.contains("android.intent.category.LAUNCHER")) {
                String name = a.getAttribute("android:name");
                // A leading dot means a name relative to the package: ".MainActivity" in package
                // com.ellerio.jnexpertapp gives com.ellerio.jnexpertapp.MainActivity. Any other
                // name is returned unchanged.
                return name.startsWith(".") ? manifest.getAttribute("package") + name : name;
            }
        }
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    private static void printTexts(View v) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false when no part of the view is on screen, so texts that are
        // laid out but clipped away are not printed.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }
}
