package com.bm.loma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.loma.activity.MainActivity;
import com.bm.loma.activity.WelcomeActivity;
import com.bm.loma.server.LomaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host's part of running the app. Starts the server stand-in behind the proxy settings, sets the
 * device's place, launches the launcher screen, lets its 3 s pass (on a first run the user taps the tutorial's last
 * slide), follows to the main screen, prints what it shows and saves a screenshot to target/start.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        LomaServer server = LomaServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("loma.location", "31.8206,117.2272,安徽省,合肥市,蜀山区,安徽省合肥市蜀山区长江西路");

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        View slides = welcome.findViewById(R.id.mWelcomePlayView);
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            if (slides.getVisibility() == View.VISIBLE) { // first run: the tutorial, the user taps its last slide
                ((android.support.v4.view.ViewPager) ((ViewGroup) slides).getChildAt(0)).setCurrentItem(2);
                tap(slides);
            }
            next = shadowOf(welcome).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 300; i++) { // the location report, then the home tab's ads
            idle();
        }
        View screen = main.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        texts(screen, shown);
        System.out.println("MainActivity shows:" + shown);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void texts(View v, StringBuilder into) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return; // on screen only
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
