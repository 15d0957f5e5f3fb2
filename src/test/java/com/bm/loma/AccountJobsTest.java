/*
 * Robolectric tests that drive the app's screens with taps, typed text and broadcasts, then check
 * what the screens show, what they start and what user data they persist. They rest on helpers and
 * the server object from LomaTestBase. Three local helpers support them: one taps through the
 * tutorial's last slide, one reads the saved User back from preferences, and one builds network
 * states for the shadow ConnectivityManager. Several tests check both the in-memory user from
 * User.getUserSelf and the copy saved to preferences.
 */
package com.bm.loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bm.loma.activity.AgreeMentActivity;
import com.bm.loma.activity.AlertPassActivity;
import com.bm.loma.activity.FindPswAcitivity;
import com.bm.loma.activity.GuideActivity;
import com.bm.loma.activity.LoginActivity;
import com.bm.loma.activity.MainActivity;
import com.bm.loma.activity.RegisterActivity;
import com.bm.loma.activity.ReplacePswAcitivity;
import com.bm.loma.activity.SelectRoleActivity;
import com.bm.loma.activity.WelcomeActivity;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Start-up and account jobs J01–J03, J05–J10, then the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends LomaTestBase {

    /**
     * A first launch plays the tutorial and leads to the main screen. After a login and a
     * simulated restart, the tutorial stays hidden and the main screen shows the logout title,
     * with the saved phone restored into the fresh User.
     */
    @Test
    public void j01LaunchShowsTheTutorialOnceThenRestoresTheSavedUser() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        View slides = welcome.findViewById(R.id.mWelcomePlayView);
        waitFor("the tutorial after 3 s", () -> slides.getVisibility() == View.VISIBLE);
        tapLastSlide(slides);
        next(welcome, MainActivity.class);

        String phone = loggedIn("1");
        User.setUserSelf(null); // the app starts again
        WelcomeActivity again = launch(WelcomeActivity.class, new Intent());
        assertEquals(View.GONE, again.findViewById(R.id.mWelcomePlayView).getVisibility());
        MainActivity main = launch(MainActivity.class, started(again, MainActivity.class));
        assertEquals("退出", text(main, R.id.tv_titlekind));
        assertEquals(phone, User.getUserSelf().phone);
    }

    /**
     * Backing out of the launch screen and destroying it must cancel its pending switch, so no
     * activity is started afterwards.
     */
    @Test
    public void j01LeavingTheLaunchScreenBeforeItsThreeSecondsOpensNothing() throws Exception {
        User.getUserSelf().isFirst = false; // not the first run: after its 3 s the screen opens the main screen
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Waits in real time past the three seconds, then runs everything posted to the main
        // looper, so any start still queued would be recorded.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    /**
     * The More tab opens the tutorial again; finishing its last slide closes the guide and saves
     * isFirst as false.
     */
    @Test
    public void j02TheMoreTabReplaysTheTutorial() {
        MainActivity main = main();
        click(main, R.id.tab_4);
        click(main, R.id.more_moni);
        GuideActivity guide = next(main, GuideActivity.class);
        View slides = guide.findViewById(R.id.mWelcomePlayView);
        waitFor("the slides", () -> slides.getVisibility() == View.VISIBLE);
        tapLastSlide(slides);
        assertTrue(guide.isFinishing());
        assertFalse(saved(guide).isFirst);
    }

    /**
     * Feeds one location report through the loma.location system property; the city label, the
     * hyphen-joined area string and the four pages must follow from it.
     */
    @Test
    public void j03TheLocationReportFillsTheCityThenTheFourTabsAppear() {
        System.setProperty("loma.location", "30.6586,104.0647,四川省,成都市,锦江区,四川省成都市锦江区红星路");
        try {
            MainActivity main = main();
            assertEquals("成都市", text(main, R.id.tv_location));
            User user = User.getUserSelf();
            assertEquals("四川省-成都市-锦江区", user.arealocation);
            assertEquals("104.0647", user.lat); // kept swapped; every request swaps it back
            assertEquals(4, ((ViewPager) main.findViewById(R.id.myviewpager)).getAdapter().getCount());
        } finally {
            // Cleared in finally so later tests do not receive the same report.
            System.clearProperty("loma.location");
        }
    }

    /**
     * Covers three network states: everything down, Wi-Fi back, and a device whose mobile entry is
     * missing.
     */
    @Test
    public void j05WithoutNetworkTheWarningAndTheHomeButtonsToast() {
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        // With no active network and both typed networks disconnected, the main screen must warn
        // with a dialog and the home button must toast instead of acting.
        net.setActiveNetworkInfo(null);
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        MainActivity main = main();
        assertEquals("网络连接断开，请检查网络！", dialogText());
        click(main, R.id.show_huoyuan);
        assertEquals("请先检查您的网络", ShadowToast.getTextOfLatestToast());

        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        net.setActiveNetworkInfo(wifi);
        // Announcing the change makes the main screen start a fresh copy of itself and finish the
        // old one.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        launch(MainActivity.class, started(main, MainActivity.class)); // reopened once the network is back
        assertTrue(main.isFinishing());

        // A null mobile entry must still produce the disconnected warning rather than an error.
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a device without mobile radio
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        net.setActiveNetworkInfo(null);
        main();
        assertEquals("网络连接断开，请检查网络！", dialogText());
    }

    /**
     * Full sign-up path: role screen, phone, SMS code taken from the server, agreement, password,
     * then the main screen with a saved, remembered login.
     */
    @Test
    public void j06RegisterWithAnSmsCodeThenLoggedIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.btn_register);
        SelectRoleActivity roles = next(login, SelectRoleActivity.class);
        click(roles, R.id.huozhufang);
        RegisterActivity register = next(roles, RegisterActivity.class);
        String phone = newPhone();
        type(register, R.id.et_registerName, phone);
        click(register, R.id.timeButton);
        // The countdown text appears straight after the click: the button's 60 s default, rounded
        // up to whole seconds.
        assertEquals("60秒重新获取", text(register, R.id.timeButton));
        waitFor("the code sent", () -> "短信发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_vailMessage, server.smsCode(phone));
        click(register, R.id.btn_readxieyi);
        AgreeMentActivity agreement = next(register, AgreeMentActivity.class);
        click(agreement, R.id.btn_tongyixy);
        // Hands the agreement screen's result back to the register screen by hand, so the register
        // screen records the agreement as accepted.
        shadowOf(register).receiveResult(agreement.getIntent(), shadowOf(agreement).getResultCode(),
                shadowOf(agreement).getResultIntent());
        click(register, R.id.btn_next);

        AlertPassActivity password = launch(AlertPassActivity.class, started(register, AlertPassActivity.class));
        type(password, R.id.et_pass, "abc123");
        type(password, R.id.et_passtoo, "abc123");
        click(password, R.id.btn_register);
        launch(MainActivity.class, started(password, MainActivity.class));
        User user = saved(password);
        assertTrue(user.isLogin && user.isRemember);
        assertEquals(phone, user.phone);
        assertEquals("2", user.role); // as the server registered it
        assertEquals(phone, user.nickname); // the server's nickname for a new user
    }

    /**
     * Logging in with the remember box ticked opens the main screen; after a simulated restart,
     * the login form is refilled with the same phone and password.
     */
    @Test
    public void j07LogInAndTheRememberedPhoneAndPasswordAreFilledIn() {
        String phone = newPhone();
        server.addUser(phone, "secret1", "1");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.cb_jizhumima).performClick();
        click(login, R.id.btn_sign_in);
        MainActivity main = launch(MainActivity.class, started(login, MainActivity.class));
        assertEquals("退出", text(main, R.id.tv_titlekind));
        assertEquals("1", User.getUserSelf().role);
        assertEquals(phone, saved(login).nickname); // the server's nickname for a new user

        User.setUserSelf(null); // the app starts again
        LoginActivity again = launch(LoginActivity.class, new Intent());
        assertEquals(phone, text(again, R.id.et_username));
        assertEquals("secret1", text(again, R.id.et_password));
    }

    /**
     * A login made offline fails with a toast and leaves the screen open. The retry succeeds, and
     * because the remember box is unticked, the saved password is empty.
     */
    @Test
    public void j07AFailedLoginIsToldAndAnUnrememberedPasswordIsNotKept() {
        String phone = newPhone();
        server.addUser(phone, "secret1", "1");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "secret1");
        offline(() -> {
            click(login, R.id.btn_sign_in);
            waitFor("the failure told", () -> ShadowToast.getTextOfLatestToast() != null);
        });
        assertFalse(login.isFinishing());
        click(login, R.id.btn_sign_in);
        launch(MainActivity.class, started(login, MainActivity.class));
        assertTrue(saved(login).isLogin);
        assertEquals("", saved(login).password);
    }

    /**
     * Password reset: SMS code, a new password, then the login screen, where the new password is
     * used and must reach the main screen.
     */
    @Test
    public void j08ResetThePasswordBySms() {
        String phone = newPhone();
        server.addUser(phone, "old123", "2");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.btn_wangjimima);
        FindPswAcitivity find = next(login, FindPswAcitivity.class);
        type(find, R.id.et_registerNamefp, phone);
        click(find, R.id.timeButtonfp);
        waitFor("the code sent", () -> "短信发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.et_vailMessagefp, server.smsCode(phone));
        click(find, R.id.btn_nextfp);
        ReplacePswAcitivity replace = launch(ReplacePswAcitivity.class, started(find, ReplacePswAcitivity.class));
        type(replace, R.id.et_passrp, "new456");
        type(replace, R.id.et_passtoorp, "new456");
        click(replace, R.id.btn_registerrp);

        LoginActivity again = launch(LoginActivity.class, started(replace, LoginActivity.class));
        type(again, R.id.et_username, phone);
        type(again, R.id.et_password, "new456");
        click(again, R.id.btn_sign_in);
        launch(MainActivity.class, started(again, MainActivity.class));
    }

    /**
     * Logout asks for confirmation, opens the login screen and finishes the main screen; after
     * destroy, the saved user is no longer logged in.
     */
    @Test
    public void j09LogOutIsKeptForTheNextLaunch() {
        loggedIn("3");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.tv_titlekind);
        assertEquals("确定要退出登录吗？", dialogText().trim());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        launch(LoginActivity.class, started(main, LoginActivity.class)); // opens before the main screen is destroyed, as on a device
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(saved(main).isLogin);
    }

    /**
     * The back key asks before leaving. The dialog box must be 280 dp wide, and after destroy the
     * saved user must still hold the expected area.
     */
    @Test
    public void j10TheBackKeyLeavesTheAppAfterAskingAndThePlaceIsKept() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("确定要退出车友物流吗？", dialogText());
        View box = (View) ShadowDialog.getLatestDialog().findViewById(R.id.choice_one_text).getParent();
        waitFor("the box laid out", () -> box.getWidth() > 0);
        // Converts dp to pixels with a 1 px tolerance; e.g. at density 2.0 the expected width is
        // 560 px.
        assertEquals(280 * main.getResources().getDisplayMetrics().density, box.getWidth(), 1); // its layout's width
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("安徽省-合肥市-蜀山区", saved(main).arealocation);
    }

    /**
     * Checks made on the device, each answered by a dialog: empty phone, a 5-character password, a
     * 10-digit phone, no code, agreement not accepted, mismatched passwords, and a 16-character
     * password.
     */
    @Test
    public void phoneAndPasswordChecksGiveTheirMessages() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.btn_sign_in);
        assertEquals(login.getString(R.string.dialog_no_telphone), dialogText());
        type(login, R.id.et_username, newPhone());
        type(login, R.id.et_password, "12345");
        click(login, R.id.btn_sign_in);
        assertEquals(login.getString(R.string.dialog_dont_pass), dialogText());

        RegisterActivity register = launch(RegisterActivity.class, new Intent().putExtra("role", "1"));
        type(register, R.id.et_registerName, "1381234567");
        click(register, R.id.timeButton);
        assertEquals(login.getString(R.string.dialog_no_telphone), dialogText());
        // The invalid phone leaves the button text unchanged, so no countdown started.
        assertEquals("发送验证码", text(register, R.id.timeButton));
        type(register, R.id.et_registerName, newPhone());
        click(register, R.id.btn_next);
        assertEquals("请输入验证码", dialogText());
        type(register, R.id.et_vailMessage, "123456");
        click(register, R.id.btn_next);
        assertEquals("请阅读阅读并同意物流管理协议", dialogText());

        AlertPassActivity password = launch(AlertPassActivity.class, new Intent());
        type(password, R.id.et_pass, "abc123");
        type(password, R.id.et_passtoo, "abc124");
        click(password, R.id.btn_register);
        assertEquals(login.getString(R.string.dialog_no_two), dialogText());

        ReplacePswAcitivity replace = launch(ReplacePswAcitivity.class, new Intent());
        // Six-character passwords pass elsewhere in these tests, while lengths 5 and 16 are both
        // rejected here.
        type(replace, R.id.et_passrp, "1234567890123456");
        type(replace, R.id.et_passtoorp, "1234567890123456");
        click(replace, R.id.btn_registerrp);
        assertEquals(login.getString(R.string.dialog_dont_pass), dialogText());
        // A rejected password must not move on to another screen.
        assertNull(shadowOf(replace).peekNextStartedActivity());
    }

    /**
     * Refusals that come back from the server: an already registered phone, a wrong SMS code and a
     * wrong password, each shown as a toast, with no login and no new screen.
     */
    @Test
    public void theServersRefusalsAreShown() {
        String phone = newPhone();
        server.addUser(phone, "123456", "2");
        RegisterActivity register = launch(RegisterActivity.class, new Intent().putExtra("role", "2"));
        type(register, R.id.et_registerName, phone);
        click(register, R.id.timeButton);
        waitFor("duplicate phone", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        String other = newPhone();
        type(register, R.id.et_registerName, other);
        click(register, R.id.timeButton);
        waitFor("the code sent", () -> "短信发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that cannot match the real one.
        String wrong = server.smsCode(other).equals("000000") ? "111111" : "000000";
        type(register, R.id.et_vailMessage, wrong);
        // The agreement box is ticked so that the wrong code, not the missing agreement, is what
        // stops the step.
        register.findViewById(R.id.cb_wotongyi).performClick();
        click(register, R.id.btn_next);
        waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_sign_in);
        waitFor("wrong password", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.getUserSelf().isLogin);
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    /**
     * Jumps the inner ViewPager to the third slide, then sends a down and an up at the same point
     * as a tap on that slide.
     */
    private static void tapLastSlide(View slides) {
        ((ViewPager) ((ViewGroup) slides).getChildAt(0)).setCurrentItem(2);
        long t = SystemClock.uptimeMillis();
        slides.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slides.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Parses the JSON the app stores under loma_user_data into a User, giving the persisted state
     * rather than the in-memory one.
     */
    private static User saved(Activity a) {
        return new Gson().fromJson(MyUtil.readPreferences(a, "loma_user_data"), User.class);
    }

    /**
     * Builds a shadow NetworkInfo of the given type, always marked available, whose state and
     * connected flag both follow up.
     */
    private static NetworkInfo network(int type, boolean up) {
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up);
    }
}
