/*
 * Runs the app on Robolectric as a command-line tool: main hands this class to JUnit so
 * Robolectric can host it, and the exit code follows the result. run() marks Wi-Fi connected,
 * starts whatever launcher activity the manifest declares, steps the main looper for the requested
 * time, then prints the visible view tree and renders the decor view to a PNG. print recurses
 * depth-first and indents only under views it actually printed.
 */
package com.obrilor.persimmon.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilor.persimmon.widget.CircleProgress;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric standing in for the phone: Wi-Fi connected,
 * the manifest's launcher activity launched, the main looper run for the seconds given (first
 * argument or -Dstart.seconds, 10 by default); then prints the screen (views with ids and texts) and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class Start {

    public static void main(String[] args) {
        if (args.length > 0) {
            // JUnitCore passes no arguments to the test, so the seconds travel through a system
            // property.
            System.setProperty("start.seconds", args[0]);
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before launch so the app's first network check already finds Wi-Fi connected.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Each step covers 100 ms, so the default 10 seconds gives 100 steps; the real sleep lets
        // background work progress while the looper clock advances in step.
        long steps = Long.getLong("start.seconds", 10) * 10;
        for (int i = 0; i < steps; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        print(screen, "");
        // The bitmap takes the decor view's laid-out size, and drawing produces real pixels
        // because the class runs in native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + png.getAbsolutePath());
    }

    /**
     * An invisible or gone view hides its whole subtree; views with neither an app id nor text
     * print nothing and add no indentation, so plain containers don't deepen the nesting.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's 0x7f resource package are turned into names; framework ids and ids
        // of 0 or below get none.
        String line = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = (line == null ? "" : line + " ") + "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof CircleProgress) {
            // CircleProgress is not a TextView, so its text is appended in a separate branch.
            line += " \"" + ((CircleProgress) view).getText() + "\"";
        }
        if (line != null) {
            System.out.println(indent + line);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
