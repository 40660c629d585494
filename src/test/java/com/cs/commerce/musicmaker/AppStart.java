/*
 * Runs the whole app for a set time and records which activity ends in front. A loop builds each
 * activity that a started intent names, then sleeps and advances the main looper in 100 ms steps
 * so the app's real threads can work. The last activity built is drawn to a PNG, and its visible
 * texts are printed depth-first. The system properties start.later and start.seconds change the
 * first-run state and the run time.
 */
package com.cs.commerce.musicmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cs.commerce.musicmaker.module.guide.settings.GuideSettings;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does (README: the start command): the stand-in server, the
 * manifest's Application, then its MAIN/LAUNCHER activity and each activity that one starts; runs
 * the main looper for a few seconds of real time, saves the foreground window to target/screens/
 * and prints it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application " + app.getClass().getName());
        // Boolean.getBoolean reads a JVM system property such as -Dstart.later=true; when it is
        // unset, this is a first start.
        if (Boolean.getBoolean("start.later")) {
            // A later start: this device already went through the first-run guide.
            new GuideSettings(app).setGuideShown(true);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("START missing: no MAIN/LAUNCHER activity in the manifest");
            return;
        }
        Activity top = null;
        // The run time comes from start.seconds, 10 s by default: with -Dstart.seconds=3 the loop
        // ends 3000 ms after this line.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 10) * 1000;
        while (System.currentTimeMillis() < end) {
            // intent is null when nothing new was started in the last step; top then stays the
            // same.
            if (intent != null) {
                Class<? extends Activity> cls =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // top is whichever activity was built last, so one started late in the run takes
                // the screenshot.
                top = Robolectric.buildActivity(cls, intent).setup().get();
            }
            // The real sleep gives the app's own threads time, and idleFor then advances the
            // looper clock by the same 100 ms.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity takes one started intent at a time, so several started
            // together are built one per step.
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = top.getWindow().getDecorView();
        // The @Config screen is 360 by 640 dp at xhdpi, that is 720 by 1280 px.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screens/" + top.getClass().getSimpleName() + ".png");
        // The file is named after the activity's simple name, so a later run overwrites it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START foreground " + top.getClass().getName() + " -> " + file);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped with all its children, so texts of hidden or gone
        // parts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
