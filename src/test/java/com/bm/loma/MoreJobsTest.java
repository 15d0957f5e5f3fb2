/*
 * Drives the More tab's screens through Robolectric as a user would. Each test opens a screen by
 * clicking, fills or taps its views, and then checks one of four things: the text the app shows,
 * the Intent it starts, what it saved to preferences, or what the test server reports. All tests
 * use the inherited server field and helpers. Some steps depend on order within a test: the agent
 * search finds only an agent whose franchise application was accepted earlier in the same test.
 * Names and counts are built from a fresh phone number or compared as before/after, so users
 * already stored on the server do not change the outcome.
 */
package com.bm.loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.loma.activity.LoginActivity;
import com.bm.loma.activity.MainActivity;
import com.bm.loma.activity.MapFuJinChoiceActivity;
import com.bm.loma.activity.MoreBaoXianActivity;
import com.bm.loma.activity.MoreHuiYuanActivity;
import com.bm.loma.activity.MoreJiaMengActivity;
import com.bm.loma.activity.MoreKeFuActivity;
import com.bm.loma.activity.MoreKeFuSearchActivity;
import com.bm.loma.activity.SettingActivity;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab's jobs (J23, J44–J48), each from its start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends LomaTestBase {

    /** MainActivity on the More tab. */
    private static MainActivity more() {
        MainActivity main = main();
        click(main, R.id.tab_4);
        // The callers click More-tab rows by id right after this returns, so it waits until the
        // settings row can be found in the activity's views.
        waitFor("the More tab", () -> main.findViewById(R.id.more_settting) != null);
        return main;
    }

    @Test
    public void j23NearbyFindsTheChosenPlaceNearMe() {
        MainActivity main = main();
        // The home page's nearby entry opens the map chooser, whose message line starts at the
        // device's located place.
        click(main, R.id.show_zhoubian);
        MapFuJinChoiceActivity map = next(main, MapFuJinChoiceActivity.class);
        assertEquals("安徽省合肥市蜀山区长江西路", text(map, R.id.show_msg));
        GridView kinds = (GridView) map.findViewById(R.id.map_choice_show);
        // The chooser offers eight kinds of place; tapping the first one appends that kind to the
        // message once the search answers, so the test waits on the text's ending, not on a fixed
        // delay.
        assertEquals(8, kinds.getAdapter().getCount());
        shadowOf(kinds).performItemClick(0);
        waitFor("the place found", () -> text(map, R.id.show_msg).endsWith("加油站"));

        // The same chooser is reachable from the More tab's freight row; this part only checks
        // that it is started again.
        click(main, R.id.tab_4);
        waitFor("the More tab", () -> main.findViewById(R.id.more_yunfei_show) != null);
        click(main, R.id.more_yunfei_show);
        next(main, MapFuJinChoiceActivity.class);
    }

    /** Fills the franchise form and submits it. */
    private static void apply(MoreJiaMengActivity form, String name, String tel, String city, String from, String to) {
        // Only the second city field is typed; the order-of-checks test shows that one city
        // satisfies the form. The method does not wait for a reply, so each caller waits for the
        // result dialog itself.
        type(form, R.id.name, name);
        type(form, R.id.telphone, tel);
        type(form, R.id.citytwo, city);
        type(form, R.id.timeone, from);
        type(form, R.id.timetwo, to);
        click(form, R.id.sure);
    }

    @Test
    public void j44CustomerServiceCallsTheHotlineAndFindsAgents() {
        // A fresh phone makes the agent's name unique, so the row lookup below matches only the
        // agent this run created, even if the server already lists others.
        String tel = newPhone();
        MoreJiaMengActivity form = launch(MoreJiaMengActivity.class, new Intent());
        apply(form, "代理" + tel, tel, "合肥市", "9:00", "17:30");
        // The application has to be accepted before the search, or no agent in 合肥市 exists yet to
        // be found.
        waitFor("the application sent", () -> "提交成功！".equals(dialogText()));

        MainActivity main = more();
        click(main, R.id.more_kefu_show);
        MoreKeFuActivity kefu = next(main, MoreKeFuActivity.class);
        click(kefu, R.id.call_phone);
        // getNextStartedActivity also removes the intent from the queue, so the later check after
        // tapping an agent's phone sees only that newer call.
        Intent call = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        click(kefu, R.id.more_search);
        MoreKeFuSearchActivity search = next(kefu, MoreKeFuSearchActivity.class);
        // The search screen starts with the city filled in, and its list is loaded for that city
        // without pressing query.
        assertEquals("合肥市", text(search, R.id.mobile_msg));
        ListView agents = (ListView) search.findViewById(R.id.show_daili_msg);
        // The list fills only after the server answers, so the agent row is polled for rather than
        // read at once.
        waitFor("the agent", () -> row(agents, "代理" + tel) >= 0);
        // The row is rebuilt with getView and a null convertView, so its phone text is read
        // without depending on what is laid out on screen.
        TextView phone = (TextView) agents.getAdapter().getView(row(agents, "代理" + tel), null, agents)
                .findViewById(R.id.message_phone);
        assertEquals(tel, phone.getText().toString());
        phone.performClick();
        assertEquals("tel:" + tel, shadowOf(search).getNextStartedActivity().getDataString());

        // Querying another city replaces the list's contents; the wait passes once the agent's row
        // is gone, which shows the query really used the new city.
        type(search, R.id.mobile_msg, "北京市");
        click(search, R.id.queryBtn);
        waitFor("no agent in 北京市", () -> row(agents, "代理" + tel) < 0);
    }

    /** The position of the agent row naming name, or -1. */
    private static int row(ListView list, String name) {
        // Builds every row with getView and compares the name text by prefix, so a row whose name
        // continues past the given text still matches. An empty adapter skips the loop and yields
        // -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.message_name);
            if (t.getText().toString().startsWith(name)) return i;
        }
        return -1;
    }

    @Test
    public void j45FranchiseApplicationIsSentAndTheFormCleared() {
        MainActivity main = more();
        click(main, R.id.more_jiameng_show);
        MoreJiaMengActivity form = next(main, MoreJiaMengActivity.class);
        apply(form, "张三", newPhone(), "芜湖市", "8:30", "18:00");
        waitFor("sent", () -> "提交成功！".equals(dialogText()));
        // After a successful submit, every field is empty, including cityone and citythree that
        // were never typed into.
        for (int id : new int[] {R.id.name, R.id.telphone, R.id.cityone, R.id.citytwo, R.id.citythree, R.id.timeone,
                R.id.timetwo}) {
            assertEquals("", text(form, id));
        }
    }

    @Test
    public void j45FranchiseFormChecksInOrder() {
        MoreJiaMengActivity form = launch(MoreJiaMengActivity.class, new Intent());
        // fields[0] is a placeholder, since the first click is made with nothing typed; the i > 0
        // guard keeps it from being used as a view id.
        int[] fields = {0, R.id.name, R.id.telphone, R.id.citythree, R.id.timeone};
        String[] values = {"", "李四", "13900000000", "马鞍山市", "7:05"};
        String[] says = {"请输入姓名！", "请输入联系电话！", "请输入至少一个加盟城市！", "请输入回访开始时间！", "请输入回访结束时间！"};
        // Each round types one more field and expects the next message. The first click, on an
        // empty form, asks for the name. After the name, the phone is asked for. After the phone,
        // at least one city. Once citythree alone is filled the check passes, and the start time
        // is asked for. Once the start time is typed, only the end time is missing.
        for (int i = 0; i < says.length; i++) {
            if (i > 0) type(form, fields[i], values[i]);
            click(form, R.id.sure);
            assertEquals(says[i], dialogText());
        }

        TextView from = (TextView) form.findViewById(R.id.timeone);
        TextView to = (TextView) form.findViewById(R.id.timetwo);
        // The time check runs when focus leaves the field: 24:00 typed into timeone and focus
        // moved to timetwo raises the toast and clears timeone, while a valid 19:45 in timetwo
        // survives its own loss of focus.
        from.requestFocus();
        type(form, R.id.timeone, "24:00");
        to.requestFocus();
        assertEquals("需要输入正确的时间格式", ShadowToast.getTextOfLatestToast());
        assertEquals("", from.getText().toString());
        type(form, R.id.timetwo, "19:45");
        from.requestFocus();
        assertEquals("19:45", to.getText().toString());
    }

    @Test
    public void j46MemberStatisticsCountTheServersUsersByRole() {
        MainActivity main = more();
        // The counts keep this order. A role "3" user raises index 1 and a role "1" user raises
        // index 3; the total at index 4 rises by two, and indexes 0 and 2 stay put.
        int[] ids = {R.id.xinxi, R.id.zhuanxian, R.id.huoyuan, R.id.cheyuan, R.id.heji};
        int[] before = counts(main, ids);
        server.addUser(newPhone(), "123456", "3");
        server.addUser(newPhone(), "123456", "1");
        int[] after = counts(main, ids);
        assertEquals(before[0], after[0]);
        assertEquals(before[1] + 1, after[1]);
        assertEquals(before[2], after[2]);
        assertEquals(before[3] + 1, after[3]);
        assertEquals(before[4] + 2, after[4]);
    }

    private static int[] counts(MainActivity main, int[] ids) {
        // Each call opens a new statistics screen, so the second call reads counts fetched after
        // the two users were added rather than the first screen's old values.
        click(main, R.id.more_huiyuan_show);
        MoreHuiYuanActivity stats = next(main, MoreHuiYuanActivity.class);
        // Only heji is waited for, until it is all digits; the other fields are parsed right
        // after, on the expectation that the same reply fills them together. A non-numeric field
        // would make parseInt throw.
        waitFor("the counts", () -> text(stats, R.id.heji).matches("\\d+"));
        int[] n = new int[ids.length];
        for (int i = 0; i < ids.length; i++) n[i] = Integer.parseInt(text(stats, ids[i]));
        return n;
    }

    @Test
    public void j47InsuranceTilesAreComingSoon() {
        MainActivity main = more();
        click(main, R.id.more_baoxian_show);
        MoreBaoXianActivity insurance = next(main, MoreBaoXianActivity.class);
        GridView tiles = (GridView) insurance.findViewById(R.id.baoxian_name_show);
        // Every tile gives the same coming-soon dialog; tile 5 is one of the eight, and its right
        // button closes the dialog.
        assertEquals(8, tiles.getAdapter().getCount());
        shadowOf(tiles).performItemClick(5);
        assertEquals("相关功能敬请期待……", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j48SettingsKeepPushAndSoundAndCheckTheVersion() {
        MainActivity main = more();
        click(main, R.id.more_settting);
        SettingActivity settings = next(main, SettingActivity.class);
        // Toggling both switches writes the user object as JSON into preferences under
        // loma_user_data; reading it back checks the stored state, not the switches' look.
        click(settings, R.id.mSliderBtn);
        click(settings, R.id.blingBtn);
        User kept = new Gson().fromJson(MyUtil.readPreferences(settings, "loma_user_data"), User.class);
        assertEquals("0", kept.isMovement);
        assertEquals("0", kept.diabolo);

        // The version check answers with a toast that the app is already up to date.
        click(settings, R.id.ll_setting_gengxin);
        assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j48SettingsLogTheUserOutForGood() {
        // A logged-in role "2" user is needed, or the exit button is not shown and the visibility
        // check fails.
        loggedIn("2");
        MainActivity main = more();
        click(main, R.id.more_settting);
        SettingActivity settings = next(main, SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_exit_login).getVisibility());
        click(settings, R.id.btn_exit_login);
        assertEquals("确定要退出登录吗？", dialogText());
        // The right button confirms the logout; the login activity it starts is taken from
        // settings' started intents and launched.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        launch(LoginActivity.class, started(settings, LoginActivity.class)); // the login screen reads the saved user
        // These checks come after the login screen has been created, so they see the user as it is
        // reloaded from storage, not just the fields set in memory.
        assertFalse(User.getUserSelf().isLogin);
        assertEquals("", User.getUserSelf().token);
    }
}
