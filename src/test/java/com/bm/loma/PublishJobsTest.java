package com.bm.loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bm.loma.activity.EditeDingweiActivity;
import com.bm.loma.activity.LoginActivity;
import com.bm.loma.activity.MainActivity;
import com.bm.loma.activity.MainActivityDownTableMoreWindowSendInforActivity;
import com.bm.loma.bean.Term;
import com.bm.loma.userdata.User;
import com.bm.loma.view.CityPicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest extends LomaTestBase {

    /** J49, J24, J26: the centre "+" opens the goods form; its start is marked on the map; it is published. */
    @Test
    public void centrePlusPublishesGoodsWithItsMapPoint() throws Exception {
        publisher("2");
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.tab_6);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.more_window_local).performClick();
        ActivityController<MainActivityDownTableMoreWindowSendInforActivity> host = Robolectric.buildActivity(
                MainActivityDownTableMoreWindowSendInforActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("发布货源", text(host.get(), R.id.tv_title));
        View form = form(host.get(), 0);
        place(form, R.id.shadressRl, "江苏省", "南京市", "玄武区");
        assertEquals("", mark(host, R.id.fanhui));
        place(form, R.id.fhadressRl, "安徽省", "合肥市", "蜀山区");
        assertEquals("31.8206,117.2272", mark(host, R.id.sure));
        term(form, R.id.carlengthRl, "6.8米");
        term(form, R.id.carstyleRl, "厢式");
        time(form, R.id.zctimeRl);
        type(form, R.id.zhtype, "钢材");
        type(form, R.id.weigth, "20");
        type(form, R.id.pay, "3000");
        type(form, R.id.linkman, "王先生");
        type(form, R.id.linktel, "13900001111");
        type(form, R.id.validDate, "48");
        click(form, R.id.btn_datasure);
        waitFor("published", () -> host.get().isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = stored("8").get(0).getAsJsonObject();
        assertEquals("安徽省-合肥市-蜀山区", row.get("originatingLand").getAsString());
        assertEquals("31.8206,117.2272", row.get("gps").getAsString());
        assertEquals("6.8", row.get("length").getAsString());
        assertEquals("厢式", row.get("models").getAsString());
    }

    // ---- helpers: a user as the gates let him, and the form's choosers ----

    /** A new user of the role whose verification is approved and fee paid, logged in; returns the phone. */
    private static String publisher(String role) {
        String phone = newPhone();
        server.addUser(phone, "123456", role);
        server.approve(phone);
        server.markPaid(phone);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_sign_in);
        waitFor("login", () -> User.getUserSelf().isLogin);
        return phone;
    }

    /**
     * 发布位置 (J26): the map the form opened for its place, answered with the button (sure or fanhui) while
     * the host waits; returns the point the host then keeps.
     */
    private static String mark(ActivityController<? extends Activity> host, int button) {
        ShadowActivity.IntentForResult map = shadowOf(host.get()).getNextStartedActivityForResult();
        assertEquals(EditeDingweiActivity.class.getName(), map.intent.getComponent().getClassName());
        host.pause();
        EditeDingweiActivity dingwei = launch(EditeDingweiActivity.class, map.intent);
        shadowOf(Looper.getMainLooper()).idle();
        click(dingwei, button);
        assertTrue(dingwei.isFinishing());
        shadowOf(host.get()).receiveResult(map.intent, shadowOf(dingwei).getResultCode(),
                shadowOf(dingwei).getResultIntent());
        host.resume();
        return User.getUserSelf().resultlola;
    }

    /** Chooses the row's value from the list the server's terms fill. */
    private static void term(View form, int row, String name) {
        click(form, row);
        waitFor("terms", () -> dialogWith(R.id.list) != null);
        ListView list = (ListView) dialogWith(R.id.list).findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Term) list.getAdapter().getItem(i)).sdName.equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no term " + name);
    }

    /** Takes the time the row's picker offers (now). */
    private static void time(View form, int row) {
        click(form, row);
        Dialog d = dialogWith(R.id.btn_queding);
        d = d != null ? d : dialogWith(R.id.btn_quedingfen);
        d.findViewById(d.findViewById(R.id.btn_queding) != null ? R.id.btn_queding : R.id.btn_quedingfen).performClick();
    }

    /** What the server holds of the user's publishes of the type (search.mobi, status 3: mine), newest first. */
    private static JsonArray stored(String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/lm/mobi/publish/PublishAction/search.mobi").openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(("token=" + User.getUserSelf().token + "&type=" + type
                + "&status=3&page=1&size=20").getBytes(StandardCharsets.UTF_8));
        try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("rows");
        }
    }

    private static void type(View form, int id, String value) {
        ((TextView) form.findViewById(id)).setText(value);
    }

    private static void click(View form, int id) {
        assertTrue("clickable " + id, form.findViewById(id).performClick());
    }

    /** The view of the publish form on the host's page. */
    private static View form(Activity host, int page) {
        String tag = "android:switcher:" + R.id.publishviewpager + ":" + page;
        waitFor("form", () -> {
            Fragment f = ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The last shown dialog holding the view. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** Chooses the place on the row's province, city and district wheels. */
    private static void place(View form, int row, String... names) {
        assertTrue(form.findViewById(row).performClick());
        Dialog d = dialogWith(R.id.city_ok);
        int[] wheels = {R.id.province, R.id.city, R.id.couny};
        for (int i = 0; i < names.length; i++) {
            NumberPicker p = (NumberPicker) d.findViewById(wheels[i]);
            int old = p.getValue();
            p.setValue(Arrays.asList(p.getDisplayedValues()).indexOf(names[i]));
            ((CityPicker) d.findViewById(R.id.citypicker)).onValueChange(p, old, p.getValue());
        }
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.city_ok).performClick();
    }
}
