/*
 * Shared base for the app's Robolectric job tests. It starts a LomaServer once, keeps it in a
 * static field and points the JVM's HTTP proxy settings at it, so the app's requests reach that
 * server. Tests create users with unique phones, log them in through LoginActivity, and drive
 * screens with click, type, next and started. They wait with waitFor, which idles the main looper,
 * for results that arrive from server replies. answering and offline swap the proxy port for one
 * step and always restore the server's port afterwards.
 */
package com.bm.loma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.loma.activity.LoginActivity;
import com.bm.loma.activity.MainActivity;
import com.bm.loma.server.LomaServer;
import com.bm.loma.userdata.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the app's job tests share: the server stand-in reached through the proxy settings, and waiting. */
public abstract class LomaTestBase {
    /**
     * Set by startServer on the first test and reused by every later one while the static lives;
     * behind reads its port to restore the proxy.
     */
    protected static LomaServer server;

    @Before
    public void startServer() {
        // Only the first test starts the server and sets the proxy; later tests reuse both, which
        // is why newPhone must keep handing out numbers the server has not yet seen.
        if (server == null) {
            // Port 0 is passed here, and the port actually used is read back from server.port()
            // for the proxy setting.
            server = LomaServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // Runs before every test, so each one starts with no logged-in user, whatever the previous
        // test left behind.
        User.setUserSelf(null);
    }

    /** Idles the main looper until the condition holds (10 s at most); replies arrive from other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 10000 ms from the call; the condition is tested after each idle, so a
        // condition that already holds returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Replies handled on other threads post their callbacks to the main looper; idling
            // runs those callbacks so the condition can see their effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails with the name of what was awaited once the deadline has passed; otherwise the
            // loop polls again after 10 ms.
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the step while a small local server answers every request with the body, in the stand-in's stead. */
    protected static void answering(String body, Runnable step) throws IOException {
        // Bound to the loopback address on a free port; a backlog of 0 leaves the queue length to
        // the system default.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The root context matches every path, so whatever URL the app asks the proxy for gets the
        // same body.
        other.createContext("/", ex -> {
            // The declared length is the UTF-8 byte count, not the character count, so a body with
            // Chinese text is sent whole.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        other.start();
        // The local server is stopped even if the step fails, so it does not outlive the step.
        try {
            behind(other.getAddress().getPort(), step);
        } finally {
            other.stop(0);
        }
    }

    /** Runs the step while the network is down: nothing answers at the proxy's port. */
    protected static void offline(Runnable step) {
        // Port 1 on the loopback proxy host is expected to have no listener, so the app's
        // connections fail.
        behind(1, step);
    }

    /**
     * Needs startServer to have run first, because the finally block reads server.port().
     */
    private static void behind(int proxyPort, Runnable step) {
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        try {
            step.run();
        } finally {
            // Restoring in finally keeps a failing step from leaving later tests pointed at the
            // wrong port.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /**
     * Counter behind newPhone; it is static like server, so numbers do not repeat for as long as
     * that server lives.
     */
    private static int phones;

    /** A phone number no user of this server has yet. */
    protected static String newPhone() {
        // The counter is pre-incremented, so the first call gives 13900000001 and the second
        // 13900000002: eight zero-padded digits after the prefix.
        return String.format("139%08d", ++phones);
    }

    /** A new user of the given role on the server, logged in through the app's login screen; returns the phone. */
    protected static String loggedIn(String role) {
        String phone = newPhone();
        // Every test user gets the password "123456", which login types.
        server.addUser(phone, "123456", role);
        login(phone);
        return phone;
    }

    /** A new user of the role whom the admin approved and who paid, logged in; returns the phone. */
    protected static String member(String role) {
        String phone = newPhone();
        server.addUser(phone, "123456", role);
        // Approval and payment are set on the server before login, so the session the app receives
        // already reflects them.
        server.approve(phone);
        server.markPaid(phone);
        login(phone);
        return phone;
    }

    /** Logs the user in (again) through the login screen, so that the app sees the server's gates anew. */
    protected static void login(String phone) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_sign_in);
        // The phone check matters when another user is still set from an earlier login; finishing
        // alone would not prove that the user changed.
        waitFor("login", () -> login.isFinishing() && User.getUserSelf().isLogin
                && phone.equals(User.getUserSelf().phone));
    }

    /** MainActivity once the location report has made its tabs. */
    protected static MainActivity main() {
        MainActivity main = launch(MainActivity.class, new Intent());
        // more_moni exists only once MainActivity has built its tabs.
        waitFor("the tabs", () -> main.findViewById(R.id.more_moni) != null);
        return main;
    }

    /** Waits until the given activity starts one of the given type; returns its intent. */
    protected static Intent started(Activity from, Class<?> type) {
        waitFor(type.getSimpleName(), () -> {
            // Peeking leaves the intent queued, so polling can repeat; only after a match is it
            // taken off, so a later next or started sees the following one.
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && type.getName().equals(i.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** The message of the dialog on screen, or null. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing counts; a latest dialog that was dismissed gives null.
        TextView t = d != null && d.isShowing() ? (TextView) d.findViewById(R.id.choice_one_text) : null;
        return t == null ? null : t.getText().toString().trim();
    }

    /** Drags a finger across the pull view: up past its end to load more, down past its top to refresh. */
    protected static void pull(AbPullToRefreshView view, boolean up) {
        // Upward, the finger starts at y 1500 and moves in steps of -100, so 14 moves end at y
        // 100; downward mirrors this from 100 to 1500. x stays at 100, and the event times run
        // from 0 to 15 ms.
        int from = up ? 1500 : 100, step = up ? -100 : 100;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 14; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 100, from + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_UP, 100, from + 14 * step, 0));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // setup takes the activity through create, start, resume and visible, so its views are
        // ready to be clicked.
        return c.setup().get();
    }

    /** The activity that the given one started last, launched. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the queue, so each call consumes one; launching with
        // that intent passes its extras on.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " to start, got " + i,
                i != null && type.getName().equals(i.getComponent().getClassName()));
        return launch(type, i);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns false when the view has no click listener, so a tap on a view not
        // yet wired fails here.
        assertTrue("clickable " + id, v.performClick());
    }
}
