/*
 * Publishes and manages a user's transport listings through the app's screens under Robolectric,
 * and checks the result by reading back what the local test server stored. Tests reach a publish
 * form either through the centre "+" popup or through "+" on a role's publication list. The form
 * is a fragment on a ViewPager page, filled by helpers that drive the place wheels, term lists,
 * time pickers and the map screen for result. Publishing runs through the server, so tests wait
 * for the host to finish and then query search.mobi with the user's token. The map point travels
 * through User.getUserSelf().resultlola, a static shared between the host and the map screen, so
 * each test sets up its user with member or loggedIn first.
 */
package com.bm.loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.loma.activity.AgainGoodPublishActivity;
import com.bm.loma.activity.CompletGoodsOrLineActivity;
import com.bm.loma.activity.EditeDingweiActivity;
import com.bm.loma.activity.GoodsInfoActivity;
import com.bm.loma.activity.MainActivity;
import com.bm.loma.activity.MainActivityDownTableMoreWindowSendInforActivity;
import com.bm.loma.activity.MyPublishDataActivity;
import com.bm.loma.activity.MyPublishDataCarsActivity;
import com.bm.loma.activity.MyPublishDataGoodsActivity;
import com.bm.loma.activity.PublishActivity;
import com.bm.loma.activity.PublishCarsActivity;
import com.bm.loma.activity.PublishCarsYJActivity;
import com.bm.loma.activity.PublishGoodsActivity;
import com.bm.loma.activity.PublishGoodsYJActivity;
import com.bm.loma.activity.PublishYJActivity;
import com.bm.loma.adapter.CarsFabuAdapter;
import com.bm.loma.adapter.GoodsFabuAdapter;
import com.bm.loma.adapter.LinesFabuAdapter;
import com.bm.loma.adapter.LongCarsAdapter;
import com.bm.loma.adapter.LongGoodsAdapter;
import com.bm.loma.bean.Goods;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest extends LomaTestBase {

    /**
     * J49, J24, J26: each item of the centre "+" opens the publish host of its kind; in the goods form the start is
     * marked on the map, and the goods are published with the point.
     */
    @Test
    public void centrePlusPublishesGoodsWithItsMapPoint() throws Exception {
        // A role "2" member is set up before MainActivity starts, so the centre "+" popup is
        // opened as that user.
        member("2");
        MainActivity main = launch(MainActivity.class, new Intent());
        int[] items = {R.id.more_window_local, R.id.more_window_online, R.id.more_window_delete,
            R.id.more_window_collect, R.id.more_window_auto, R.id.more_window_external};
        Intent open = null;
        // The loop goes backwards so that, when it ends, open holds the intent of the first item;
        // each item i must carry fromType i + 1, and the first therefore opens the goods form.
        for (int i = items.length - 1; i >= 0; i--) {
            click(main, R.id.tab_6);
            // The popup opened by tab_6 is reached through the application's latest popup window,
            // since it is not part of the activity's view tree.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(items[i]).performClick();
            open = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivityDownTableMoreWindowSendInforActivity.class.getName(),
                    open.getComponent().getClassName());
            assertEquals(i + 1, open.getIntExtra("fromType", 0));
        }
        // The started intent is only recorded, not run, so the host is built from it directly;
        // setup takes it through create, start and resume.
        ActivityController<MainActivityDownTableMoreWindowSendInforActivity> host = Robolectric.buildActivity(
                MainActivityDownTableMoreWindowSendInforActivity.class, open).setup();
        assertEquals("发布货源", text(host.get(), R.id.tv_title));
        View form = form(host.get(), 0);
        place(form, R.id.shadressRl, "江苏省", "南京市", "玄武区");
        // the map finds no point there (its geocoder knows 合肥 alone): 确定 keeps the point the form had
        assertEquals("", mark(host, R.id.sure));
        // Placing the start in 蜀山区 opens the map again, and this time confirming returns a point
        // that the host keeps.
        place(form, R.id.fhadressRl, "安徽省", "合肥市", "蜀山区");
        assertEquals("31.8206,117.2272", mark(host, R.id.sure));
        goodsDetails(form);
        time(form, R.id.zctimeRl);
        type(form, R.id.validDate, "48");
        click(form, R.id.btn_datasure);
        // The host finishes only after the server accepts the publish, so waiting on isFinishing
        // also waits for the reply.
        waitFor("published", () -> host.get().isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // search.mobi lists newest first, so row 0 is the publish just made.
        JsonObject row = stored("8").get(0).getAsJsonObject();
        assertEquals("安徽省-合肥市-蜀山区", row.get("originatingLand").getAsString());
        assertEquals("31.8206,117.2272", row.get("gps").getAsString());
        // The length term was chosen as 6.8米, yet the server stores 6.8; the unit is not sent with
        // the value.
        assertEquals("6.8", row.get("length").getAsString());
        assertEquals("厢式", row.get("models").getAsString());
    }

    /**
     * J24 from the host that "+" on my publications opens by role (goods owner: goods and long-term goods,
     * car owner: cars and long-term cars, others: all five); each type's fields, and a photo, reach the server.
     */
    @Test
    public void eachTypeIsPublishedFromItsRoleHostWithItsFields() throws Exception {
        member("2");
        // Index 0 in the title list keeps the goods page, the page the host opens on.
        Activity host = plus(PublishGoodsActivity.class, MyPublishDataGoodsActivity.class, 0, "发布货源");
        View f = form(host, 0);
        goods(f);
        time(f, R.id.zctimeRl);
        type(f, R.id.validDate, "48");
        // A gallery photo is added before sending, so titleImg below has an uploaded path to hold.
        photo(host, f);
        click(f, R.id.btn_datasure);
        waitFor("goods published", () -> host.isFinishing());
        JsonObject row = stored("8").get(0).getAsJsonObject();
        assertStored(row, "originatingLand", "安徽省-合肥市-蜀山区", "destination", "江苏省-南京市-玄武区",
                "goods", "钢材", "weight", "20", "cost", "3000", "length", "6.8", "models", "厢式",
                "contactsName", "王先生", "contactsPhone", "13900001111", "remarks", "轻装轻卸", "availTime", "48");
        // The load time comes from the picker at minute precision, so the stored start time always
        // ends in :00.
        assertTrue(row.get("startTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        assertTrue(row.get("titleImg").getAsString().contains("/img/"));

        // Index 1 is the long-term goods page; its form is the fragment on page 1, and it stores
        // as type 12.
        Activity longGoods = plus(PublishGoodsActivity.class, MyPublishDataGoodsActivity.class, 1, "发布长期货源");
        f = form(longGoods, 1);
        goods(f);
        type(f, R.id.fahuopinlv, "每周2次");
        time(f, R.id.fahuodateRl);
        click(f, R.id.btn_datasure);
        waitFor("long-term goods published", () -> longGoods.isFinishing());
        row = stored("12").get(0).getAsJsonObject();
        assertStored(row, "goods", "钢材", "length", "6.8", "rate", "每周2次");
        // 19 characters is the length of a full date and time with seconds, e.g. yyyy-MM-dd
        // HH:mm:ss.
        assertTrue(row.get("longStartTime").getAsString().length() == 19);

        // Switching to role "1" makes "+" open the car host instead, with cars and long-term cars
        // as its pages.
        member("1");
        Activity cars = plus(PublishCarsActivity.class, MyPublishDataCarsActivity.class, 0, "发布车源");
        f = form(cars, 0);
        cars(f);
        time(f, R.id.car_publish_zctimeRl);
        type(f, R.id.car_validDate, "24");
        click(f, R.id.car_publish_sure);
        waitFor("cars published", () -> cars.isFinishing());
        assertStored(stored("9").get(0).getAsJsonObject(), "originatingLand", "安徽省-合肥市-蜀山区",
                "length", "13", "models", "平板", "weight", "30", "carpool", "拼车", "number", "皖A12345",
                "cost", "5000", "contactsName", "李师傅", "contactsPhone", "13900002222", "availTime", "24");

        Activity longCars = plus(PublishCarsActivity.class, MyPublishDataCarsActivity.class, 1, "发布长期车源");
        f = form(longCars, 1);
        cars(f);
        type(f, R.id.car_fache_pinlv, "每天");
        time(f, R.id.car_jiedan_dateRl);
        click(f, R.id.car_publish_sure);
        waitFor("long-term cars published", () -> longCars.isFinishing());
        assertStored(stored("13").get(0).getAsJsonObject(), "number", "皖A12345", "rate", "每天");

        member("3");
        // A role "3" user gets the host with all five kinds; index 2 is the line page.
        Activity line = plus(PublishActivity.class, MyPublishDataActivity.class, 2, "发布专线");
        f = form(line, 2);
        place(f, R.id.line_publish_fhadressRl, "安徽省", "合肥市", "蜀山区");
        place(f, R.id.line_publish_shadressRl, "上海市", "市辖区", "浦东新区");
        // The destination text is the three wheel names joined with hyphens, shown in the form as
        // soon as the place is chosen.
        assertEquals("上海市-市辖区-浦东新区", ((TextView) f.findViewById(R.id.line_publish_cfadresstwo)).getText());
        for (int r : new int[] {R.id.wstarttimeRl, R.id.wendtimeRl, R.id.fstarttimeRl, R.id.fendtimeRl}) {
            time(f, r);
        }
        type(f, R.id.line_publish_phone, "13900003333");
        click(f, R.id.line_publish_sure);
        waitFor("line published", () -> line.isFinishing());
        row = stored("11").get(0).getAsJsonObject();
        assertStored(row, "originatingLand", "安徽省-合肥市-蜀山区", "destination", "上海市-市辖区-浦东新区",
                "contactsPhone", "13900003333");
        // All four service times are stored as hours and minutes only, with no date.
        for (String t : new String[] {"startTime", "endTime", "startTime2", "endTime2"}) {
            assertTrue(t, row.get(t).getAsString().matches("\\d\\d:\\d\\d"));
        }
    }

    /**
     * The gates: unverified, "+" on my publications offers verification; verified but unpaid, it refuses; the
     * centre "+" (login only) opens the form, and the server refuses its publish.
     */
    @Test
    public void publishingNeedsApprovedVerificationAndThePaidFee() throws Exception {
        String phone = loggedIn("2");
        // This user is logged in but not verified; tiaoFlag 0 opens the list as the Own tab does.
        Activity mine = launch(PublishGoodsActivity.class, new Intent().putExtra("tiaoFlag", "0"));
        click(mine, R.id.publish_fabu);
        assertEquals("您还未认证，认证后体验更丰富的功能！", dialogText());
        // The right button of the verification prompt leads to the screen where the user completes
        // verification.
        dialogWith(R.id.right_btn).findViewById(R.id.right_btn).performClick();
        next(mine, CompletGoodsOrLineActivity.class);

        server.approve(phone);
        // Logging in again after approval refreshes the app's user, so the next gate sees the user
        // as verified but still unpaid.
        login(phone);
        mine = launch(PublishGoodsActivity.class, new Intent().putExtra("tiaoFlag", "0"));
        // The intent peeked before the click is compared after it: the same object means the
        // refusal started no activity.
        Intent before = shadowOf(mine).peekNextStartedActivity();
        click(mine, R.id.publish_fabu);
        assertEquals("通过认证和缴纳服务之后才获得权限",
                ((TextView) dialogWith(R.id.choice_one_text).findViewById(R.id.choice_one_text)).getText());
        assertSame(before, shadowOf(mine).peekNextStartedActivity());

        // The centre "+" checks login only, so the unpaid user still reaches the form; the refusal
        // comes from the server's reply, shown as a toast.
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.tab_6);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.more_window_local).performClick();
        Activity host = next(main, MainActivityDownTableMoreWindowSendInforActivity.class);
        View f = form(host, 0);
        goods(f);
        time(f, R.id.zctimeRl);
        type(f, R.id.validDate, "48");
        click(f, R.id.btn_datasure);
        waitFor("refused", () -> "请先完成认证并缴纳服务费".equals(ShadowToast.getTextOfLatestToast()));
        // The host stays open on a refused publish, and the server holds no goods for the user.
        assertFalse(host.isFinishing());
        assertEquals(0, stored("8").size());
    }

    /** The form's own checks: an empty required field, then a wrong phone, stop the publish with its message. */
    @Test
    public void formRefusesAnEmptyRequiredFieldAndAWrongPhone() throws Exception {
        member("2");
        Activity host = launch(MainActivityDownTableMoreWindowSendInforActivity.class,
                new Intent().putExtra("fromType", 1));
        View f = form(host, 0);
        // The first check fires on a wholly empty form, and it is about the start place.
        click(f, R.id.btn_datasure);
        assertEquals("请选择发货地！", alert());
        goods(f);
        // With places and details filled, the missing load time is the next check to fail.
        type(f, R.id.validDate, "48");
        click(f, R.id.btn_datasure);
        assertEquals("请选择装车时间！", alert());
        time(f, R.id.zctimeRl);
        // A seven-digit phone fails the format check even though every required field is set.
        type(f, R.id.linktel, "1390000");
        click(f, R.id.btn_datasure);
        assertEquals("请输入正确的联系电话！", alert());
        assertFalse(host.isFinishing());
        assertEquals(0, stored("8").size());
    }

    /**
     * J25: the home page's 一键发布 lists the goods owner's past publishes; one is deleted from the history, and
     * another, tapped, is published again through AgainGoodPublishActivity, filled with it.
     */
    @Test
    public void oneClickPublishesAPastEntryAgain() throws Exception {
        String phone = member("2");
        // The same map is sent twice. The first publish carries a Base64 photo. The second changes
        // only the goods, and it still holds img1.
        Map<String, String> past = past();
        past.put("img1", Base64.getEncoder().encodeToString(png()));
        server.addPublish(phone, "8", past);
        past.put("goods", "水泥");
        server.addPublish(phone, "8", past);
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.show_fabu);
        Activity yj = next(main, PublishGoodsYJActivity.class);
        ListView list = (ListView) yj.findViewById(R.id.mListView_fabu);
        // The adapter is null until the history arrives, so it is tested before its count is read.
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 is the later, 水泥 entry. Deleting it leaves the 钢材 entry with its photo, and that
        // entry is then tapped.
        list.getAdapter().getView(0, null, list).findViewById(R.id.goods_shoucang).performClick();
        assertEquals("确定删除吗?", alert(R.id.right_btn));
        waitFor("deleted from history", () -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 0, 0);
        Activity again = next(yj, AgainGoodPublishActivity.class);
        // AgainGoodPublishActivity holds its form as a fragment found by id, not on a ViewPager
        // page as the other hosts do.
        View f = ((FragmentActivity) again).getSupportFragmentManager().findFragmentById(R.id.edit_publish_form)
                .getView();
        // A photo grid of two items shows that the stored photo was loaded into the form along
        // with the fields.
        waitFor("filled with its photo", () -> ((TextView) f.findViewById(R.id.zhtype)).getText().toString()
                .equals("钢材") && ((GridView) f.findViewById(R.id.ac_data_grid)).getAdapter().getCount() == 2);
        type(f, R.id.pay, "3500");
        click(f, R.id.btn_datasure);
        waitFor("published again", () -> again.isFinishing());
        JsonArray mine = stored("8");
        // There are three stored goods: the two seeded ones and the new one. Deleting from the
        // history therefore did not remove the publish that the search returns.
        assertEquals(3, mine.size());
        // Everything but the cost is copied from the past entry, including its start time and map
        // point.
        assertStored(mine.get(0).getAsJsonObject(), "goods", "钢材", "cost", "3500", "length", "6.8",
                "originatingLand", "安徽省-合肥市-蜀山区", "startTime", "2025-03-01 08:00:00", "gps", "31.8,117.2");
        assertTrue(mine.get(0).getAsJsonObject().get("titleImg").getAsString().contains("/img/"));
    }

    /**
     * J27, J28: the Own tab's 我的发布 opens, for a user neither goods nor car owner, the list of all five kinds,
     * chosen in the title's list; each kind shows the user's publish; a goods row opens its detail; each row's
     * delete (also of goods bound for 全国), confirmed, removes it from the list and the server.
     */
    @Test
    public void myPublicationsShowEachKindAndDeleteOne() throws Exception {
        String phone = member("3");
        // The types, adapters, delete ids and titles share one index, so kind k's list, row button
        // and title line up across the loop.
        String[] types = {"8", "9", "11", "12", "13"};
        for (String t : types) {
            Map<String, String> past = past();
            // Only the goods publish is bound for 全国, to check that such a row can still be
            // deleted.
            past.put("destination", t.equals("8") ? "全国" : past.get("destination"));
            server.addPublish(phone, t, past);
        }
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.tab_3);
        click(main, R.id.my_fabu);
        Activity mine = next(main, PublishActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.mListView_fabu);
        Class<?>[] adapters = {GoodsFabuAdapter.class, CarsFabuAdapter.class, LinesFabuAdapter.class,
            LongGoodsAdapter.class, LongCarsAdapter.class};
        int[] deletes = {R.id.fabu_goods_deleterl, R.id.fabu_cars_deleterl, R.id.fabu_lines_delet,
            R.id.goods_shoucang, R.id.cars_shoucang};
        String[] titles = {"我的货源", "我的车源", "我的专线", "我的长期货源", "我的长期车源"};
        for (int k = 0; k < types.length; k++) {
            if (k > 0) {
                // Kind k is chosen by its position in the title's popup list; kind 0 is the list
                // shown on opening, so no choice is made for it.
                click(mine, R.id.tv_title);
                ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewById(R.id.ac_main_gengduo_dialog_lv)).performItemClick(null, k, k);
            }
            assertEquals(titles[k], text(mine, R.id.tv_title));
            Class<?> adapter = adapters[k];
            // The wait needs both the adapter class and the count, since the old kind's adapter
            // may still be in place when the new one is first looked at.
            waitFor(titles[k], () -> adapter.isInstance(list.getAdapter()) && list.getAdapter().getCount() == 1);
            if (k == 0) {
                list.performItemClick(null, 0, 0);
                Intent detail = shadowOf(mine).getNextStartedActivity();
                assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
                // A goods row opens the detail screen with flag 15, the value the detail screen is
                // given when opened from this list.
                assertEquals("15", detail.getStringExtra("flag"));
            }
            list.getAdapter().getView(0, null, list).findViewById(deletes[k]).performClick();
            // Every kind's confirmation text starts with 确, and its right button confirms the
            // delete.
            assertTrue(alert(R.id.right_btn).startsWith("确"));
            waitFor(titles[k] + " deleted", () -> list.getAdapter().getCount() == 0);
            // The row is gone from the server as well as from the list.
            assertEquals(0, stored(types[k]).size());
        }
    }

    /**
     * Two rows deleted one after the other, before the first reply, go themselves: in 我的发布's goods, cars and
     * lines, and in the goods owner's 一键发布 history.
     */
    @Test
    public void twoDeletesInARowRemoveTheirOwnRows() throws Exception {
        String phone = member("3");
        String[] types = {"8", "9", "11"};
        // Three publishes of each kind give every list three rows, so after two deletes exactly
        // one row should remain.
        for (String t : types) for (int i = 0; i < 3; i++) server.addPublish(phone, t, past());
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.tab_3);
        click(main, R.id.my_fabu);
        Activity mine = next(main, PublishActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.mListView_fabu);
        Class<?>[] adapters = {GoodsFabuAdapter.class, CarsFabuAdapter.class, LinesFabuAdapter.class};
        int[] deletes = {R.id.fabu_goods_deleterl, R.id.fabu_cars_deleterl, R.id.fabu_lines_delet};
        for (int k = 0; k < types.length; k++) {
            if (k > 0) {
                click(mine, R.id.tv_title);
                ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewById(R.id.ac_main_gengduo_dialog_lv)).performItemClick(null, k, k);
            }
            Class<?> adapter = adapters[k];
            waitFor(types[k], () -> adapter.isInstance(list.getAdapter()) && list.getAdapter().getCount() == 3);
            deleteTwo(list, deletes[k]);
        }
        // The one-click history is shown to a goods owner, so a role "2" member is made for the
        // last part.
        String owner = member("2");
        for (int i = 0; i < 3; i++) server.addPublish(owner, "8", past());
        main = launch(MainActivity.class, new Intent());
        click(main, R.id.show_fabu);
        ListView history = (ListView) next(main, PublishGoodsYJActivity.class).findViewById(R.id.mListView_fabu);
        waitFor("history", () -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
        deleteTwo(history, R.id.goods_shoucang);
    }

    /** Deletes the list's first two rows, each confirmed, before any reply; only the third row stays. */
    private static void deleteTwo(ListView list, int delete) {
        // Both row views are built before any delete, so the second tap goes to the row built for
        // position 1 even if the first reply has already shrunk the list. With rows A, B, C,
        // deleting A and then B must leave C.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        // The third row's id is noted in advance; the check at the end fails if a reply removed
        // the wrong row instead of its own.
        String third = ((Goods) list.getAdapter().getItem(2)).id;
        first.findViewById(delete).performClick();
        alert(R.id.right_btn);
        second.findViewById(delete).performClick();
        alert(R.id.right_btn);
        waitFor("both deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals(third, ((Goods) list.getAdapter().getItem(0)).id);
    }

    /**
     * J25, J27: after the second page of a list in 一键发布 (goods, cars), 我的发布 and my goods and cars, another
     * kind chosen in the title's list is asked from its first page and the list lets go of the rows it drops; in the
     * one-click car history, pulling up a kind with none asks for no later page.
     */
    @Test
    public void anotherKindStartsFromItsFirstPage() throws Exception {
        String phone = member("3");
        // Twenty-one publishes of types 8 and 9 give a first page of 20 and a second page of
        // exactly one row.
        for (int i = 0; i < 21; i++) {
            server.addPublish(phone, "8", past());
            server.addPublish(phone, "9", past());
        }
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.show_fabu);
        // In the one-click list kind 1 asks for type 9. The expected page 1 shows that choosing a
        // kind resets the page counter the pull-up had advanced.
        assertEquals("1", secondPageThenKind(next(main, PublishYJActivity.class), 1, "searchHistoryList.mobi", "9"));
        Intent goods = new Intent().putExtra("tiaoFlag", "0"), cars = new Intent().putExtra("tiaoFlag", "1");
        assertEquals("1", secondPageThenKind(launch(PublishGoodsActivity.class, goods), 1, "search.mobi", "12"));
        // In the five-kind list, kind 4 asks for type 13.
        assertEquals("1", secondPageThenKind(launch(PublishActivity.class, cars), 4, "search.mobi", "13"));
        assertEquals("1", secondPageThenKind(launch(PublishCarsActivity.class, cars), 1, "search.mobi", "13"));
        Activity yj = launch(PublishCarsYJActivity.class, new Intent());
        // No type 13 publish exists, so the page check is skipped here; the list is hidden once
        // the empty reply arrives.
        secondPageThenKind(yj, 1, "searchHistoryList.mobi", "13");
        waitFor("none", () -> yj.findViewById(R.id.mListView_fabu).getVisibility() == View.GONE);
        // The last request object is kept; after the pull-up, the sleep and the looper idle give
        // any request time to be sent, and the same object afterwards shows no later page was
        // asked for.
        Map<String, String> asked = server.lastRequest("publish/PublishAction/searchHistoryList.mobi");
        pullUp(yj);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(asked, server.lastRequest("publish/PublishAction/searchHistoryList.mobi"));
    }

    /**
     * Pulls the list up to its second page, then chooses the kind at the position of the title's list; returns the
     * page asked of the server for that kind's type.
     */
    private static String secondPageThenKind(Activity a, int kind, String action, String type) {
        ListView list = (ListView) a.findViewById(R.id.mListView_fabu);
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // Scrolling to the last of the 20 rows lets the pull-up reach the end of the list.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(a);
        waitFor("second page", () -> list.getAdapter().getCount() == 21);
        click(a, R.id.tv_title);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ac_main_gengduo_dialog_lv)).performItemClick(null, kind, kind);
        // The list empties as soon as the kind is chosen, before the server answers, so the old
        // kind's rows are not left shown under the new title.
        assertEquals(0, list.getCount());
        // The wait is on the request's type, since the page alone would also match requests for
        // the kind chosen before.
        waitFor(type + " asked", () -> type.equals(server.lastRequest("publish/PublishAction/" + action).get("type")));
        return server.lastRequest("publish/PublishAction/" + action).get("page");
    }

    /** Drags a finger up the list's pull view past its end, to load more; waits until it has loaded. */
    private static void pullUp(Activity a) {
        AbPullToRefreshView v = (AbPullToRefreshView) a.findViewById(R.id.mPullRefreshView_publish);
        pull(v, true);
        // Child 1 of the footer is its label, which shows 上拉加载更多 again once loading is done.
        TextView footer = (TextView) v.getFooterView().getChildAt(1);
        waitFor("loaded", () -> footer.getText().toString().equals("上拉加载更多"));
    }

    /** A past publish's fields. */
    private static Map<String, String> past() {
        Map<String, String> past = new HashMap<>();
        String[] kv = {"originatingLand", "安徽省-合肥市-蜀山区", "destination", "江苏省-南京市-玄武区", "goods", "钢材",
            "weight", "20", "cost", "3000", "length", "6.8", "models", "厢式", "contactsName", "王先生",
            "contactsPhone", "13900001111", "availTime", "48", "startTime", "2025-03-01 08:00:00", "gps", "31.8,117.2"};
        // The array holds key and value pairs, so it is read two at a time; an odd length would
        // throw on the last key.
        for (int i = 0; i < kv.length; i += 2) past.put(kv[i], kv[i + 1]);
        return past;
    }

    private static void goods(View f) {
        // Start and destination are set before the details, and the goods form's start is the one
        // given a map point.
        place(f, R.id.fhadressRl, "安徽省", "合肥市", "蜀山区");
        place(f, R.id.shadressRl, "江苏省", "南京市", "玄武区");
        goodsDetails(f);
    }

    private static void goodsDetails(View f) {
        term(f, R.id.carlengthRl, "6.8米");
        // Terms are matched by their full name, so the length needs its unit, e.g. 6.8米.
        term(f, R.id.carstyleRl, "厢式");
        type(f, R.id.zhtype, "钢材");
        type(f, R.id.weigth, "20");
        type(f, R.id.pay, "3000");
        type(f, R.id.linkman, "王先生");
        type(f, R.id.linktel, "13900001111");
        type(f, R.id.remart, "轻装轻卸");
    }

    private static void cars(View f) {
        place(f, R.id.car_publish_fhadressRl, "安徽省", "合肥市", "蜀山区");
        place(f, R.id.car_publish_shadressRl, "江苏省", "南京市", "玄武区");
        term(f, R.id.car_publish_carlengthRl, "13米");
        term(f, R.id.car_publish_carstyleRl, "平板");
        term(f, R.id.car_publish_pzRl, "拼车");
        type(f, R.id.car_publish_weigth, "30");
        type(f, R.id.car_publish_carnum, "皖A12345");
        type(f, R.id.car_publish_pay, "5000");
        type(f, R.id.carlinkman, "李师傅");
        type(f, R.id.carlinktel, "13900002222");
    }

    /**
     * J26 from the host of every kind: a point outside the chosen district is refused, and the back key gives no
     * point, as the back button does; a map closed without an answer leaves the point; a place without its
     * district is found at its city; the map stops locating and looking up when it is left.
     */
    @Test
    public void theMapsBackKeyCancelAndLeaving() {
        member("3");
        // Opening MainActivity also records the user's own district; later places are checked
        // against it.
        main(); // locates the device: 安徽省-合肥市-蜀山区
        Activity host = plus(PublishActivity.class, MyPublishDataActivity.class, 0, "发布货源");
        View f = form(host, 0);
        // 瑶海区 is not the located district, so the map that this choice opens will refuse the point
        // it offers.
        place(f, R.id.fhadressRl, "安徽省", "合肥市", "瑶海区");
        ShadowActivity.IntentForResult map = shadowOf(host).getNextStartedActivityForResult();
        // The map is launched from the recorded intent, because the host only records that it
        // asked for a result.
        EditeDingweiActivity dingwei = launch(EditeDingweiActivity.class, map.intent);
        shadowOf(Looper.getMainLooper()).idle();
        click(dingwei, R.id.sure);
        assertEquals("标记区域不正确", dialogText());
        // The back key, like the back button, finishes the map with a result that gives the host
        // an empty point.
        dingwei.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(host).receiveResult(map.intent, shadowOf(dingwei).getResultCode(), shadowOf(dingwei).getResultIntent());
        assertEquals("", User.getUserSelf().resultlola);
        // A point is set by hand so the next step can show that a cancelled result with no data
        // leaves it unchanged.
        User.getUserSelf().resultlola = "31.8,117.2";
        shadowOf(host).receiveResult(map.intent, Activity.RESULT_CANCELED, null);
        assertEquals("31.8,117.2", User.getUserSelf().resultlola);

        // With only province and city given, confirming returns the city's point and no district
        // check is made.
        EditeDingweiActivity city = launch(EditeDingweiActivity.class, new Intent(map.intent).putExtra("city", "安徽省-合肥市"));
        shadowOf(Looper.getMainLooper()).idle();
        click(city, R.id.sure);
        assertEquals("31.8206,117.2272", shadowOf(city).getResultIntent().getStringExtra("lonlat"));

        // Each map is created and destroyed at once, before any reply; after the looper idles its
        // message stays empty, so replies arriving after it is left are not shown. The place
        // serves as the assertion message.
        for (String place : new String[] {"安徽省-合肥市-蜀山区", "安徽省-合肥市-瑶海区"}) { // located; looked up
            ActivityController<EditeDingweiActivity> left = Robolectric.buildActivity(EditeDingweiActivity.class,
                    new Intent(map.intent).putExtra("city", place)).create();
            left.destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(place, "", text(left.get(), R.id.popo_msg));
        }
    }

    // ---- helpers: a user as the gates let him, and the form's choosers ----

    /**
     * 发布位置 (J26): the map the form opened for its place, answered with the button while the host waits;
     * returns the point the host then keeps.
     */
    private static String mark(ActivityController<? extends Activity> host, int button) {
        // The host must have opened the map for result, or the class-name check fails.
        ShadowActivity.IntentForResult map = shadowOf(host.get()).getNextStartedActivityForResult();
        assertEquals(EditeDingweiActivity.class.getName(), map.intent.getComponent().getClassName());
        // The host is paused while the map is in front and resumed after the result is delivered,
        // so it handles the answer as it would after a real return; the point is read from the
        // shared user afterwards.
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
        // The term list appears in a dialog once the server's terms arrive; a name not in it fails
        // the test rather than leaving the row unset.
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
        // Date-and-time pickers and time-only pickers confirm with different button ids; whichever
        // is showing is pressed, so the time taken is the one preset, the current time.
        int ok = dialogWith(R.id.btn_queding) != null ? R.id.btn_queding : R.id.btn_quedingfen;
        dialogWith(ok).findViewById(ok).performClick();
    }

    /** What the server holds of the user's publishes of the type (search.mobi, status 3: mine), newest first. */
    private static JsonArray stored(String type) throws Exception {
        // The request goes straight to the local server without a proxy and sends the app user's
        // current token. Status 3 and size 20 return only the first 20 of the user's rows.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/lm/mobi/publish/PublishAction/search.mobi").openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(("token=" + User.getUserSelf().token + "&type=" + type
                + "&status=3&page=1&size=20").getBytes(StandardCharsets.UTF_8));
        try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("rows");
        }
    }

    /**
     * These overloads work on a form's View; the Activity-based calls elsewhere use the inherited
     * helpers.
     */
    private static void type(View form, int id, String value) {
        ((TextView) form.findViewById(id)).setText(value);
    }

    private static void click(View form, int id) {
        // performClick returns false when the view has no click listener, so this also fails if
        // the row is not wired to anything.
        assertTrue("clickable " + id, form.findViewById(id).performClick());
    }

    /**
     * "+" on my publications (opened as the Own tab opens it) starts the host the user's role gets; the page of
     * the kind is chosen in the title's list.
     */
    private static Activity plus(Class<? extends Activity> mine, Class<? extends Activity> hostType, int kind,
            String title) {
        // tiaoFlag 0 opens the list as the Own tab opens it.
        Activity list = launch(mine, new Intent().putExtra("tiaoFlag", "0"));
        click(list, R.id.publish_fabu);
        Activity host = next(list, hostType);
        // The host always opens on page 0, so any other kind has to be chosen through the title.
        assertEquals(0, ((ViewPager) host.findViewById(R.id.publishviewpager)).getCurrentItem());
        click(host, R.id.tv_title);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ac_main_gengduo_dialog_lv)).performItemClick(null, kind, kind);
        assertEquals(title, text(host, R.id.tv_title));
        return host;
    }

    /** Adds a photo from the gallery to the form. */
    private static void photo(Activity host, View form) throws Exception {
        // The photo is written to a temporary file so the gallery result can point to it with a
        // file URI.
        File png = File.createTempFile("photo", ".png");
        Files.write(png.toPath(), png());
        GridView grid = (GridView) form.findViewById(R.id.ac_data_grid);
        grid.performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick is answered with RESULT_OK and the file's URI; the grid then grows from one
        // item to two.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(2, grid.getAdapter().getCount());
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoding a 40 by 30 bitmap gives a small valid PNG, used both for gallery picks and for
        // Base64 images sent to the server.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void assertStored(JsonObject row, String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            // The key is the assertion message, so a failure names the field; a key missing from
            // the row makes get return null and throws.
            assertEquals(kv[i], kv[i + 1], row.get(kv[i]).getAsString());
        }
    }

    /** The text of the alert shown last, closed with its button (left_btn unless given). */
    private static String alert(int... button) {
        // Only an alert that shows choice_one_text is used. Its text is read before the button
        // closes it. Without a given button the left one is pressed, which dismisses the alert and
        // does not confirm.
        Dialog d = dialogWith(R.id.choice_one_text);
        String text = ((TextView) d.findViewById(R.id.choice_one_text)).getText().toString();
        d.findViewById(button.length > 0 ? button[0] : R.id.left_btn).performClick();
        return text;
    }

    /** The view of the publish form on the host's page. */
    private static View form(Activity host, int page) {
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>, so the page's form is found by that tag.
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
        // The scan runs from the newest dialog down and skips closed ones, so an older dialog that
        // holds the same view id is never returned while a newer one is showing. It returns null
        // when none matches.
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
            // Each wheel is moved to its name's index among the shown values. An unknown name
            // gives index -1.
            int old = p.getValue();
            p.setValue(Arrays.asList(p.getDisplayedValues()).indexOf(names[i]));
            ((CityPicker) d.findViewById(R.id.citypicker)).onValueChange(p, old, p.getValue());
        }
        // The looper is idled before confirming so any queued updates from the wheel changes have
        // run when city_ok reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.city_ok).performClick();
    }
}
