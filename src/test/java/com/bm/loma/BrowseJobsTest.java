/*
 * Drives the app's browse, search and detail screens under Robolectric, against a test server that
 * each test fills with users and listings before it opens a screen. A test seeds listings through
 * listing() or server.addPublish, opens a screen from its start, then taps and types and checks
 * the views, the started intents and the data the server sent back. The static publisher field
 * ties the helpers together: listing() sets it, fields() reads it to build the contact number, and
 * tests read it afterwards as the owner. rows(), row() and opened() wait for adapters to fill
 * before any row is read or tapped, so checks never run against a list that has not loaded.
 */
package com.bm.loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.loma.activity.BannerLinkActivity;
import com.bm.loma.activity.BNDemoMainActivity;
import com.bm.loma.activity.BidCarsInfoActivity;
import com.bm.loma.activity.BidGoodsInfoActivity;
import com.bm.loma.activity.CarsInfoActivity;
import com.bm.loma.activity.CommentActivity;
import com.bm.loma.activity.DetailsActivity;
import com.bm.loma.activity.GoodsInfoActivity;
import com.bm.loma.activity.HomePopupActivity;
import com.bm.loma.activity.LineInfoActivity;
import com.bm.loma.activity.LocationActivity;
import com.bm.loma.activity.LocationCity;
import com.bm.loma.activity.LocationZhoubianActivity;
import com.bm.loma.activity.MainActivity;
import com.bm.loma.activity.PublishGoodsActivity;
import com.bm.loma.activity.SearchActivity;
import com.bm.loma.adapter.AreaInfoAdapter;
import com.bm.loma.bean.Comment;
import com.bm.loma.bean.Goods;
import com.bm.loma.bean.Term;
import com.bm.loma.fragment.Fragment_SearchLine;
import com.bm.loma.fragment.Fragment_SearchLongCar;
import com.bm.loma.fragment.Fragment_SearchLongGood;
import com.bm.loma.server.LomaServer;
import com.bm.loma.userdata.User;
import com.bm.loma.view.City;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The browse, search and detail jobs (J04, J11–J22), each from its start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest extends LomaTestBase {

    /**
     * Phone of the newest publisher. Every listing() call overwrites it, and fields() reads it, so
     * it must be set before fields() runs. Tests that need an owner copy it right after their
     * listing() call.
     */
    private static String publisher;

    /** A listing of the type, published by a new user of the role that publishes it; returns its id. */
    private static String listing(String type, String... kv) {
        // Each listing gets its own new user, assigned first because fields() builds the contact
        // number from it.
        publisher = newPhone();
        // The role is derived from the type. "8" or "12" gives role "2", "11" gives "3", and any
        // other type, such as "9" or "13", gives "1".
        server.addUser(publisher, "123456", type.equals("8") || type.equals("12") ? "2" : type.equals("11") ? "3" : "1");
        // The listing is stored with the default fields, and kv overrides them. The returned id is
        // what rows and detail intents are matched against.
        return server.addPublish(publisher, type, fields(kv));
    }

    /** A listing's fields, a route from 南京 to 合肥 unless given otherwise. */
    private static Map<String, String> fields(String... kv) {
        // A new map is built on each call, so overrides from one listing never carry into the
        // next.
        Map<String, String> f = new HashMap<>();
        f.put("originatingLand", "江苏省-南京市-玄武区");
        f.put("destination", "安徽省-合肥市-蜀山区");
        f.put("goods", "钢材");
        f.put("weight", "12");
        f.put("models", "高栏");
        f.put("length", "9.6");
        f.put("cost", "1800");
        f.put("contactsName", "王师傅");
        // The contact is "138" followed by the publisher's phone from its fourth character on. j18
        // rebuilds this same value to check the number shown to members.
        f.put("contactsPhone", "138" + publisher.substring(3));
        f.put("startTime", "2030-06-01");
        f.put("gps", "32.0603,118.7969");
        f.put("desGps", "31.8206,117.2272");
        // kv is read as key, value pairs applied after the defaults, so a pair replaces only its
        // key; for example ("gps", "31.8210,117.2280") changes gps alone. An odd count makes kv[i
        // + 1] run past the end and throw.
        for (int i = 0; i < kv.length; i += 2) f.put(kv[i], kv[i + 1]);
        return f;
    }

    /**
     * The list is ready once its adapter exists and holds at least one row. A list that stays
     * empty never meets this, so the empty-list test waits on the no-data view instead.
     */
    private static ListView rows(Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String rowId(ListView list, int i) {
        // Items are cast to Goods, so this works only on adapters whose items are Goods.
        return ((Goods) list.getAdapter().getItem(i)).id;
    }

    private static List<String> ids(ListView rows) {
        // Ids come in adapter order, top row first.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) ids.add(rowId(rows, i));
        return ids;
    }

    private static int row(ListView rows, String id) {
        // Fails the test with a message naming the id when the listing is absent. Otherwise -1
        // would reach a later getView or click.
        int i = ids(rows).indexOf(id);
        assertTrue("row of " + id, i >= 0);
        return i;
    }

    /** The category list of the type, as the home screen opens it. */
    private static DetailsActivity category(String type) {
        // The extras are the type and a fixed title.
        return launch(DetailsActivity.class, new Intent().putExtra("type", type).putExtra("title", "信息"));
    }

    /** The listing's row as its category list shows it. */
    private static View rowView(DetailsActivity list, String id) {
        ListView rows = rows(list, R.id.mListView_my);
        // Binds with no convertView, so the view is fresh and its listeners belong to this row
        // alone.
        return rows.getAdapter().getView(row(rows, id), null, rows);
    }

    /** The detail screen that a tap on the listing's row in its category list opens, once it has loaded. */
    private static <T extends Activity> T opened(String type, String id, Class<T> screen) {
        DetailsActivity list = category(type);
        ListView rows = rows(list, R.id.mListView_my);
        // The tap starts the detail screen, and next() takes that started screen from the list.
        shadowOf(rows).performItemClick(row(rows, id));
        T detail = next(list, screen);
        // The gallery adapter is set once the detail reply has been bound, so every text read
        // after this sees loaded data.
        waitFor("the detail", () -> ((AdapterView<?>) detail.findViewById(R.id.adgallery)).getAdapter() != null);
        return detail;
    }

    private static void confirm() {
        // performClick returns true only when a click listener ran, so the assert also proves the
        // dialog's right button is wired.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick());
    }

    @Test
    public void j04ChooseCityAfterFiltering() {
        MainActivity main = main();
        click(main, R.id.location_LL);
        // The intent is peeked rather than taken, so next() can still start the city screen from
        // it. The same intent later serves as the request the result answers.
        Intent toCity = shadowOf(main).peekNextStartedActivity();
        LocationCity city = next(main, LocationCity.class);
        ListView list = (ListView) city.findViewById(R.id.listView);
        // More than 100 rows means the city list has loaded.
        waitFor("the cities", () -> list.getAdapter().getCount() > 100);
        int all = list.getAdapter().getCount();
        // Position 0 is left out of the order check; first letters from position 1 on must never
        // decrease. The filtered checks below likewise read their match at position 1.
        for (int i = 2; i < all; i++) {
            String letter = ((City) list.getAdapter().getItem(i)).getFirstLetter();
            assertTrue(letter.compareTo(((City) list.getAdapter().getItem(i - 1)).getFirstLetter()) >= 0);
        }
        // The three-letter input leaves two rows, with 合肥市 at position 1.
        type(city, R.id.editText, "hef");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("合肥市", ((City) list.getAdapter().getItem(1)).getName());

        type(city, R.id.editText, "京");
        assertEquals("北京市", ((City) list.getAdapter().getItem(1)).getName());
        // Clearing the filter must bring back the full count read above.
        type(city, R.id.editText, "");
        waitFor("all cities again", () -> list.getAdapter().getCount() == all);
        // Filtered again so that position 1 holds 北京市 when it is tapped.
        type(city, R.id.editText, "京");
        shadowOf(list).performItemClick(1);

        assertTrue(city.isFinishing());
        // The result is handed to the main screen by hand, pairing the peeked request with the
        // city screen's result intent. The chosen city then shows on the home bar and is stored on
        // the user.
        shadowOf(main).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertEquals("北京市", text(main, R.id.tv_location));
        assertEquals("北京市", User.getUserSelf().city);
    }

    @Test
    public void j11AdsBannerStripPopupAndLink() {
        MainActivity main = main();
        // The banner's pager is the first child of the convenientBanner view.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor("the banner", () -> banner.getAdapter() != null);
        assertEquals(3, banner.getAdapter().getCount());
        assertTrue(banner.getChildAt(0).performClick());
        // Taken rather than peeked, so this start is not mistaken for the strip's start below.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerLinkActivity.class.getName(), link.getComponent().getClassName());

        AdapterView<?> strip = (AdapterView<?>) main.findViewById(R.id.horizon_listview);
        waitFor("the strip", () -> strip.getAdapter() != null);
        assertEquals(3, strip.getAdapter().getCount());
        // Tapped with no view, at position 2 with id 2.
        strip.performItemClick(null, 2, 2);
        BannerLinkActivity page = next(main, BannerLinkActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the form is checked: an http address ending in /ad/ and digits.
        assertTrue(url, url.matches("http://.*/ad/\\d+"));

        click(main, R.id.home_tv_popup);
        HomePopupActivity popup = next(main, HomePopupActivity.class);
        GridView grid = (GridView) popup.findViewById(R.id.home_popup_ng);
        waitFor("the popup's ads", () -> grid.getAdapter() != null);
        // One tap both starts the link screen and finishes the popup.
        shadowOf(grid).performItemClick(0);
        assertEquals(BannerLinkActivity.class.getName(),
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }

    /** The home page's view is rebuilt: its strip shows the new reply's ads, and a reply without data is passed over. */
    @Test
    public void aRebuiltHomeShowsItsOwnAdReply() throws Exception {
        MainActivity main = main();
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + index, so
        // this is page 0 of the main pager.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myviewpager + ":0");
        AdapterView<?> strip = (AdapterView<?>) home.getView().findViewById(R.id.horizon_listview);
        waitFor("the strip", () -> strip.getAdapter() != null);
        assertEquals(3, strip.getAdapter().getCount());
        // With this area set, the rebuilt view's request returns two ads instead of three. That
        // shows the new view binds its own reply.
        User.getUserSelf().arealocation = "江苏省-南京市-玄武区";
        rebuild(home);
        AdapterView<?> again = (AdapterView<?>) home.getView().findViewById(R.id.horizon_listview);
        waitFor("the strip again", () -> again.getAdapter() != null);
        assertEquals(2, again.getAdapter().getCount());

        // A success reply with no data must still end the load. The progress text reaching GONE is
        // the sign that it was handled.
        withoutData(() -> {
            rebuild(home);
            View progress = home.getView().findViewById(R.id.progress_text);
            waitFor("the reply", () -> progress.getVisibility() == View.GONE);
        });
    }

    /** Destroys and rebuilds the fragment's view while the fragment itself stays, as a detach and attach do. */
    private static void rebuild(Fragment f) {
        // detach destroys the view while the fragment stays added. commitNow applies each step at
        // once, so the attach runs after the detach is done and the view exists again on return.
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
    }

    @Test
    public void j11TheAdPopupOutlivesAReplyWithoutAds() throws Exception {
        withoutData(() -> {
            HomePopupActivity popup = launch(HomePopupActivity.class, new Intent());
            // The close icon still appears, although the grid never gets an adapter.
            waitFor("the close icon", () -> popup.findViewById(R.id.home_tv).getVisibility() == View.VISIBLE);
            assertNull(((GridView) popup.findViewById(R.id.home_popup_ng)).getAdapter());
        });
    }

    /** Runs the step while every request is answered with success and no data. */
    private static void withoutData(Runnable step) throws Exception {
        // The body carries only a success code and an empty message, with no data field. answering
        // runs the step while the server sends that body.
        answering("{\"repCode\":\"000000\",\"repMsg\":\"\"}", step);
    }

    @Test
    public void j12BrowseEachCategory() {
        MainActivity main = main();
        // The three arrays are read by the same index: icon i opens category types[i], whose rows
        // open details[i].
        int[] icons = {R.id.show_zhuanxian, R.id.show_huoyuan, R.id.show_cheyuan, R.id.show_changqihuo, R.id.show_changqiche};
        String[] types = {"11", "8", "9", "12", "13"};
        Class<?>[] details = {LineInfoActivity.class, GoodsInfoActivity.class, CarsInfoActivity.class,
                BidGoodsInfoActivity.class, BidCarsInfoActivity.class};
        for (int i = 0; i < 5; i++) {
            // The new listing is expected at row 0, so each category lists its newest listing
            // first.
            String id = listing(types[i]);
            click(main, icons[i]);
            DetailsActivity list = next(main, DetailsActivity.class);
            ListView rows = rows(list, R.id.mListView_my);
            assertEquals(id, rowId(rows, 0));
            shadowOf(rows).performItemClick(0);
            // Taken, not peeked, so the next pass of the loop sees only its own start.
            Intent detail = shadowOf(list).getNextStartedActivity();
            assertEquals(details[i].getName(), detail.getComponent().getClassName());
            // Detail screens receive the listing's id in the "id" extra.
            assertEquals(id, detail.getStringExtra("id"));
        }
    }

    @Test
    public void j13NearbyGoodsNearestFirst() {
        // The two listings differ only in gps. near must come first, and far anywhere after it.
        String near = listing("8", "gps", "31.8210,117.2280");
        String far = listing("8", "gps", "39.9042,116.4074");
        MainActivity main = main();
        click(main, R.id.show_fujinhuo);
        LocationZhoubianActivity nearby = next(main, LocationZhoubianActivity.class);
        ListView rows = rows(nearby, R.id.mListView_location);
        assertEquals("附近货源", text(nearby, R.id.tv_title));
        assertEquals(near, rowId(rows, 0));
        // scStatus "0" is the not-collected state; j21 shows it becoming "1" after a collect.
        assertEquals("0", ((Goods) rows.getAdapter().getItem(0)).scStatus);
        assertTrue(row(rows, far) > 0);
        shadowOf(rows).performItemClick(0);
        assertEquals(near, next(nearby, GoodsInfoActivity.class).getIntent().getStringExtra("id"));
        click(nearby, R.id.img_g);
        // The search icon opens the search screen with flagt "8", the goods type.
        assertEquals("8", next(nearby, SearchActivity.class).getIntent().getStringExtra("flagt"));
    }

    /** Turns one wheel of the city picker in the dialog to the named place, as a swipe would. */
    private static void pick(Dialog d, int wheel, String name) {
        NumberPicker p = (NumberPicker) d.findViewById(wheel);
        // i is the position of the name among the wheel's displayed values.
        int old = p.getValue(), i = Arrays.asList(p.getDisplayedValues()).indexOf(name);
        p.setValue(i);
        // NumberPicker.setValue does not notify listeners, so the change listener is called by
        // hand with the old and new index, as a swipe would.
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, i);
    }

    /** Taps the named term in the picker dialog that a term row of the search page opens. */
    private static void term(View page, int row, String name) {
        page.findViewById(row).performClick();
        // The terms arrive in a reply, so the dialog's list is awaited first.
        waitFor("the terms", () -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The scan has no end check, so the name must be among the terms; otherwise getItem runs
        // past the last row.
        int i = 0;
        while (!name.equals(((Term) list.getAdapter().getItem(i)).sdName)) i++;
        shadowOf(list).performItemClick(i);
    }

    /** The search page of the pager at the index, in the fragment manager that holds it. */
    private static View page(FragmentManager fm, int pager, int index) {
        // Uses the same pager tag scheme, looked up in the given manager, which here is an
        // activity's or a tab's child manager.
        return fm.findFragmentByTag("android:switcher:" + pager + ":" + index).getView();
    }

    @Test
    public void j14SearchByRouteAndCarType() {
        // Only hit matches both the start city and the car type that will be picked. otherType
        // fails on type, and otherRoute fails on start.
        String hit = listing("8", "originatingLand", "江苏省-苏州市-姑苏区", "models", "冷藏");
        String otherType = listing("8", "originatingLand", "江苏省-苏州市-姑苏区", "models", "平板");
        String otherRoute = listing("8", "originatingLand", "浙江省-杭州市-西湖区", "models", "冷藏");
        MainActivity main = main();
        // tab_2 shows page 1 of the main pager, the search tab.
        click(main, R.id.tab_2);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myviewpager + ":1");
        tab.getView().findViewById(R.id.title_LL).performClick();
        ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ac_main_gengduo_dialog_lv);
        // Kind item 1 switches the tab to goods, whose page is index 1 of the inner pager.
        shadowOf(kinds).performItemClick(1);
        assertEquals("货源信息", ((TextView) tab.getView().findViewById(R.id.tv_titlekind)).getText().toString());
        View page = page(tab.getChildFragmentManager(), R.id.managerviewpager, 1);

        page.findViewById(R.id.select_start).performClick();
        Dialog places = ShadowDialog.getLatestDialog();
        pick(places, R.id.province, "江苏省");
        pick(places, R.id.city, "苏州市");
        // The looper is run so the work queued by the wheel changes finishes before OK reads the
        // wheels.
        shadowOf(Looper.getMainLooper()).idle();
        places.findViewById(R.id.city_ok).performClick();
        TextView start = (TextView) page.findViewById(R.id.select_starttv);
        // Only province and city are checked; the district is whatever the city wheel led to.
        assertTrue(start.getText().toString(), start.getText().toString().startsWith("江苏省-苏州市-"));
        // The end field already holds this value without any pick.
        assertEquals("安徽省-合肥市-蜀山区", ((TextView) page.findViewById(R.id.select_endtv)).getText().toString());
        term(page, R.id.select_cartype, "冷藏");

        page.findViewById(R.id.btn_search).performClick();
        LocationActivity results = next(main, LocationActivity.class);
        ListView rows = rows(results, R.id.mListView_location);
        assertEquals("货源搜索", text(results, R.id.tv_title));
        List<String> ids = ids(rows);
        assertTrue(ids.contains(hit));
        // The results must drop a listing that fails either condition.
        assertFalse(ids.contains(otherType) || ids.contains(otherRoute));
    }

    @Test
    public void searchFilterParameters() {
        String[] types = {"11", "8", "9", "12", "13"};
        Intent longGoods = null;
        // Page order in the search pager follows this array: page i belongs to types[i].
        for (int i = 0; i < 5; i++) {
            SearchActivity search = launch(SearchActivity.class, new Intent().putExtra("flagt", types[i]));
            View page = page(search.getSupportFragmentManager(), R.id.managerviewpager, i);
            page.findViewById(R.id.btn_search).performClick();
            Intent sent = shadowOf(search).getNextStartedActivity();
            // The sent intent carries the page's type in "flag". Only the "11" page leaves out
            // carLength.
            assertEquals(types[i], sent.getStringExtra("flag"));
            assertEquals(types[i].equals("11"), !sent.hasExtra("carLength"));
            // The long-term goods intent is kept, so results can be opened with it once the cable
            // listing exists.
            if (types[i].equals("12")) longGoods = sent;
        }
        String cable = listing("12", "goods", "电缆");
        ListView found = rows(launch(LocationActivity.class, longGoods), R.id.mListView_location);
        View cableRow = found.getAdapter().getView(row(found, cable), null, found);
        // The goods text is bound with a leading space.
        assertEquals(" 电缆", ((TextView) cableRow.findViewById(R.id.goods_qiu)).getText().toString());
        // in and out differ only in length, and both costs fall under 500.
        String in = listing("9", "length", "17.5", "cost", "400");
        String out = listing("9", "length", "9.6", "cost", "400");
        SearchActivity search = launch(SearchActivity.class, new Intent().putExtra("flagt", "9"));
        View page = page(search.getSupportFragmentManager(), R.id.managerviewpager, 2);
        term(page, R.id.select_carlegth, "17.5米以上");
        term(page, R.id.select_carpay, "小于500元");
        page.findViewById(R.id.btn_search).performClick();
        Intent sent = shadowOf(search).getNextStartedActivity();
        // "17.5米以上" is sent as "17.5-", with no upper end, and "小于500元" as "0-500". Length 17.5
        // falls in the range; 9.6 does not.
        assertEquals("17.5-", sent.getStringExtra("carLength"));
        assertEquals("0-500", sent.getStringExtra("carPay"));
        ListView rows = rows(launch(LocationActivity.class, sent), R.id.mListView_location);
        List<String> ids = ids(rows);
        assertTrue(ids.contains(in));
        assertFalse(ids.contains(out));
    }

    /** The search tab keeps its five pages when its view is rebuilt; its pages hear city picks only while started. */
    @Test
    public void theSearchTabKeepsFivePagesAndListensOnlyWhileStarted() {
        // The controller is kept so the test can drive the lifecycle itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitFor("the tabs", () -> c.get().findViewById(R.id.more_moni) != null);
        // Three of the five pages register a receiver for city picks, and cityReceivers counts
        // them.
        waitFor("the pages' receivers", () -> cityReceivers() == 3);
        // Once paused and stopped, the pages hold no receivers. Started and resumed again, they
        // register again.
        c.pause().stop();
        assertEquals(0, cityReceivers());
        c.start().resume();
        assertEquals(3, cityReceivers());
        Fragment tab = c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myviewpager + ":1");
        // After the view is rebuilt, the count stays at three, not six, so a rebuild registers no
        // second set.
        rebuild(tab);
        assertEquals(5, ((ViewPager) tab.getView().findViewById(R.id.managerviewpager)).getAdapter().getCount());
        assertEquals(3, cityReceivers());
    }

    /** Receivers of the route, long-term goods and long-term car search pages now registered. */
    private static int cityReceivers() {
        int n = 0;
        // Receivers are matched by the class that encloses their own class. Only receivers
        // declared inside the three search fragments count.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            Class<?> owner = w.broadcastReceiver.getClass().getEnclosingClass();
            if (owner == Fragment_SearchLine.class || owner == Fragment_SearchLongGood.class
                    || owner == Fragment_SearchLongCar.class) n++;
        }
        return n;
    }

    /** Car type tapped, its spinner dismissed, then car length tapped: only the length terms open. */
    @Test
    public void aLaterPickerTapOpensOnlyItsOwnTerms() {
        SearchActivity search = launch(SearchActivity.class, new Intent().putExtra("flagt", "11"));
        View page = page(search.getSupportFragmentManager(), R.id.managerviewpager, 0);
        // The car type picker is opened and dismissed before its reply may have come, so two term
        // replies can be in flight.
        page.findViewById(R.id.select_cartype).performClick();
        ShadowDialog.getLatestDialog().cancel();
        page.findViewById(R.id.select_carlegth).performClick();
        waitFor("the terms", () -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        // A half-second wait on the wall clock lets both replies land before the dialog is read.
        long settled = System.currentTimeMillis() + 500;
        waitFor("both replies", () -> System.currentTimeMillis() > settled);
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must be the length picker, holding the nine length terms in order. A
        // late car-type reply must not have replaced them.
        assertEquals("请选择车长", ((TextView) d.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) d.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Term) list.getAdapter().getItem(i)).sdName);
        assertEquals(Arrays.asList("不限", "小于4.2米", "4.2米", "5.2米", "6.8米", "7.6米", "9.6米", "13米", "17.5米以上"), names);
    }

    /**
     * Passed as both img1 and img2; the detail shows one dot per image.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void j15GoodsDetail() {
        String id = listing("8", "remarks", "小心轻放", "img1", PNG, "img2", PNG);
        GoodsInfoActivity d = opened("8", id, GoodsInfoActivity.class);
        assertEquals("货源详情", text(d, R.id.tv_title));
        assertEquals("江苏省-南京市-玄武区", text(d, R.id.goodsinfo_fhadress));
        assertEquals("安徽省-合肥市-蜀山区", text(d, R.id.goodsinfo_shadress));
        // The start time is shown with dots where the stored value has dashes.
        assertEquals("2030.06.01", text(d, R.id.goodsinfo_zctime));
        assertEquals("钢材", text(d, R.id.goodsinfo_zhtype));
        assertEquals("12吨", text(d, R.id.goodsinfo_weigth));
        assertEquals("1800元", text(d, R.id.goodsinfo_pay));
        assertEquals("王师傅", text(d, R.id.goodsinfo_linkmantv));
        assertEquals("小心轻放", text(d, R.id.goodsinfo_remart));
        // Two image fields give two dots.
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.dotLL)).getChildCount());
        // A fresh listing's countdown starts just under 24 hours.
        waitFor("the countdown", () -> text(d, R.id.goodsinfo_daojishitv).startsWith("23小时59分"));
    }

    @Test
    public void j16PublisherFileAndReviews() {
        // One owner publishes a long-term goods listing, then a goods listing and a car listing
        // with the default fields.
        String id = listing("12");
        String owner = publisher;
        String goods = server.addPublish(owner, "8", fields());
        String car = server.addPublish(owner, "9", fields());
        // The review is written by a new logged-in user of role "1".
        String author = loggedIn("1");
        BidGoodsInfoActivity d = opened("12", id, BidGoodsInfoActivity.class);
        click(d, R.id.go_comment);
        CommentActivity review = next(d, CommentActivity.class);
        // The fourth star control stores a star value of "4".
        click(review, R.id.fourwujiao);
        type(review, R.id.commentcontent, "装卸准时，合作愉快");
        click(review, R.id.commentcommite);
        // The review screen finishes once the server accepts the review.
        waitFor("the review sent", review::isFinishing);

        BidGoodsInfoActivity again = opened("12", id, BidGoodsInfoActivity.class);
        // The second tab switches the detail to the publisher's file.
        click(again, R.id.coll_goodsinfo_2);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ac_goodsinfo_fahuoll).getVisibility());
        assertEquals("货源方档案", text(again, R.id.coll_goodsinfo_2));
        assertEquals(owner, text(again, R.id.goodsinfo_username));
        assertEquals("货源方", text(again, R.id.goodsinfo_userjiaose));
        ListView reviews = rows(again, R.id.mListView_mygoodsinfo);
        Comment first = (Comment) reviews.getAdapter().getItem(0);
        assertEquals("装卸准时，合作愉快", first.content);
        assertEquals("4", first.star);
        assertEquals(author, first.userName);

        // The same review shows in the files opened from the owner's goods and car listings, so
        // reviews follow the publisher, not the listing.
        GoodsInfoActivity g = opened("8", goods, GoodsInfoActivity.class);
        click(g, R.id.coll_goodsinfo_2);
        assertEquals(author, ((Comment) rows(g, R.id.mListView_mygoodsinfo).getAdapter().getItem(0)).userName);
        CarsInfoActivity c = opened("9", car, CarsInfoActivity.class);
        click(c, R.id.coll_carsinfo_2);
        assertEquals(author, ((Comment) rows(c, R.id.mListView_mycarsinfo).getAdapter().getItem(0)).userName);
    }

    @Test
    public void j17CarLineAndLongTermDetails() {
        // A car listing adds the number of cars, the body and remarks.
        String car = listing("9", "number", "3", "carbody", "厢式", "remarks", "回程车");
        CarsInfoActivity c = opened("9", car, CarsInfoActivity.class);
        assertEquals("江苏省-南京市-玄武区", text(c, R.id.carsinfo_fhadress));
        assertEquals("厢式", text(c, R.id.carsinfo_carszk));
        assertEquals("回程车", text(c, R.id.carsinfo_remart));

        // A route takes a content text and a daily time window instead of a single start date.
        String line = listing("11", "content", "每日发车", "startTime", "08:00", "endTime", "20:00");
        LineInfoActivity l = opened("11", line, LineInfoActivity.class);
        assertEquals("每日发车", text(l, R.id.lineinfo_content));
        // The return leg's start shows the listing's destination.
        assertEquals("安徽省-合肥市-蜀山区", text(l, R.id.hui_lineinfo_startadress));
        assertEquals("08:00", text(l, R.id.qu_lineinfo_startdate));

        // For long-term cars, rate and longStartTime appear in the frequency and loading-time
        // fields.
        String longCar = listing("13", "rate", "每周两次", "longStartTime", "2030-07-01");
        BidCarsInfoActivity b = opened("13", longCar, BidCarsInfoActivity.class);
        assertEquals("每周两次", text(b, R.id.carsinfo_pinlv));
        assertEquals("2030-07-01", text(b, R.id.carsinfo_zctime));

        // For long-term goods, the rate is shown in the field that holds the start time on the
        // goods detail.
        String longGoods = listing("12", "rate", "每月一次");
        BidGoodsInfoActivity g = opened("12", longGoods, BidGoodsInfoActivity.class);
        assertEquals("每月一次", text(g, R.id.goodsinfo_zctime));
    }

    /** The car's countdown stops with its detail screen. */
    @Test
    public void carCountdownStopsWhenTheScreenCloses() throws Exception {
        String car = listing("9");
        // The detail is built through a controller so the test can destroy it; "id" and "flag" are
        // the extras it reads.
        ActivityController<CarsInfoActivity> c = Robolectric.buildActivity(CarsInfoActivity.class,
                new Intent().putExtra("id", car).putExtra("flag", "0")).setup();
        TextView left = (TextView) c.get().findViewById(R.id.carsinfo_daojishitv);
        // The countdown is running once its text ends with the seconds suffix.
        waitFor("the countdown", () -> left.getText().toString().endsWith("秒"));
        c.pause().stop().destroy();
        // Work already posted is drained, so the text read next is the reference.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = left.getText().toString();
        // 1.5 seconds of real time pass and the queue runs again. Any further tick would change
        // the text.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, left.getText().toString());
    }

    @Test
    public void j18CallShowsAndDialsTheHotlineUntilPaid() {
        String id = listing("12");
        // Built the same way as in fields().
        String contact = "138" + publisher.substring(3);
        loggedIn("1");
        DetailsActivity list = category("12");
        TextView tel = (TextView) rowView(list, id).findViewById(R.id.telphone);
        assertEquals("400-000-0000", tel.getText().toString());
        // The dialog count so far, to prove a tap opens exactly one.
        int shown = ShadowDialog.getShownDialogs().size();
        tel.performClick();
        assertEquals("one box", shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("确定拨打电话吗?", dialogText());
        confirm();
        // Without membership, the number shown and dialed is the hotline.
        assertEquals("tel:400-000-0000", shadowOf(list).getNextStartedActivity().getData().toString());

        // As a member, the row shows the listing's contact number, and the confirm starts
        // ACTION_DIAL with it.
        member("1");
        list = category("12");
        tel = (TextView) rowView(list, id).findViewById(R.id.telphone);
        assertEquals(contact, tel.getText().toString());
        tel.performClick();
        confirm();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + contact, dial.getData().toString());
        // The detail shows and dials the publisher's own phone, not the contact number.
        BidGoodsInfoActivity d = opened("12", id, BidGoodsInfoActivity.class);
        assertEquals(publisher, text(d, R.id.goodsinfo_tel));
        click(d, R.id.goodsinfo_telLL);
        assertEquals("tel:" + publisher, shadowOf(d).getNextStartedActivity().getData().toString());
    }

    @Test
    public void j19NavigateToTheStartPoint() {
        // External storage is reported as mounted before the main screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main();
        String id = listing("8", "gps", "32.0603,118.7969");
        GoodsInfoActivity d = opened("8", id, GoodsInfoActivity.class);
        click(d, R.id.goodinfo_location);
        ListView places = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ac_main_gengduo_dialog_lv);
        // Popup item 0 opens the navigation screen, passing the listing's gps in "latlon".
        shadowOf(places).performItemClick(0);
        BNDemoMainActivity navi = next(d, BNDemoMainActivity.class);
        assertEquals("32.0603,118.7969", navi.getIntent().getStringExtra("latlon"));
        // The route is ready when the end position text contains the same coordinates.
        waitFor("the route", () -> text(navi, R.id.gps_end_position_textview).contains("32.0603,118.7969"));
    }

    @Test
    public void j20GrabPassesTheVerificationAndFeeGates() {
        String id = listing("8");
        String driver = loggedIn("1");
        click(opened("8", id, GoodsInfoActivity.class), R.id.btn_qiangdan_good);
        // A new role-"1" user meets the verification prompt first.
        assertEquals("您还未认证，认证后体验更丰富的功能！", dialogText());

        // Approval on the server takes effect only after a fresh login reloads the user.
        server.approve(driver);
        login(driver);
        click(opened("8", id, GoodsInfoActivity.class), R.id.btn_qiangdan_good);
        assertEquals("您还未缴费，缴费后体验更丰富的功能！", dialogText());

        // Once also paid, the tap reaches the grab confirmation.
        server.markPaid(driver);
        login(driver);
        GoodsInfoActivity d = opened("8", id, GoodsInfoActivity.class);
        click(d, R.id.btn_qiangdan_good);
        assertEquals("您确认要抢该订单!", dialogText());
        confirm();
        String after = d.getString(R.string.action_goods_orderafter);
        // After the grab, the button reads the app's order-after string.
        waitFor("the order", () -> after.equals(text(d, R.id.btn_qiangdan_good)));
        // A new screen from the same intent loads the grabbed state and hides the button.
        GoodsInfoActivity again = launch(GoodsInfoActivity.class, d.getIntent());
        waitFor("the grabbed state", () -> again.findViewById(R.id.btn_qiangdan_good).getVisibility() == View.GONE);
    }

    @Test
    public void j21CollectACar() {
        String id = listing("9");
        DetailsActivity list = category("9");
        rowView(list, id).findViewById(R.id.cars_shoucang).performClick();
        // Logged out, the star asks the user to log in instead of collecting.
        assertEquals("尚未登录，是否登录？", dialogText());

        loggedIn("2");
        list = category("9");
        rowView(list, id).findViewById(R.id.cars_shoucang).performClick();
        assertEquals("确定收藏吗?", dialogText());
        confirm();
        // The success toast marks the server's reply to the collect.
        waitFor("the collection", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView rows = rows(category("9"), R.id.mListView_my);
        // A fresh load shows scStatus "1" for the collected car.
        assertEquals("1", ((Goods) rows.getAdapter().getItem(row(rows, id))).scStatus);
    }

    /** A collected listing bound into a row that showed one not yet collected: its star collects nothing. */
    @Test
    public void aCollectedRowsStarKeepsNoCollectOfTheRowBefore() {
        loggedIn("2");
        String[] types = {"8", "11"};
        // Parallel arrays: goods type "8" uses goods_shoucang, and route type "11" uses
        // fabu_lines_shoucang.
        int[] stars = {R.id.goods_shoucang, R.id.fabu_lines_shoucang};
        for (int k = 0; k < types.length; k++) {
            String open = listing(types[k]), kept = listing(types[k]);
            // Toasts are reset so the awaited 收藏成功 belongs to this pass.
            ShadowToast.reset();
            rowView(category(types[k]), kept).findViewById(stars[k]).performClick();
            confirm();
            waitFor("the collection", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
            ListView rows = rows(category(types[k]), R.id.mListView_my);
            // The open row is bound first, then its view is reused for the kept row, as a
            // scrolling list recycles rows.
            View row = rows.getAdapter().getView(row(rows, open), null, rows);
            rows.getAdapter().getView(row(rows, kept), row, rows).findViewById(stars[k]).performClick();
            // No dialog may open: the kept row is already collected, and the reused view must not
            // keep the open row's collect action.
            assertNull(dialogText());
        }
    }

    /** A goods row bound for or from 全国 is bound whole: its summary and its time. */
    @Test
    public void aGoodsRowToOrFromAllChinaIsBoundWhole() {
        // One listing goes to 全国 and the other comes from it.
        String to = listing("8", "destination", "全国"), from = listing("8", "originatingLand", "全国");
        DetailsActivity list = category("8");
        // Summaries name the city without its province or 市, then add the goods and weight: 南京 to
        // 全国, or 全国 to 合肥.
        String[] summaries = {"南京到全国有钢材12吨", "全国到合肥有钢材12吨"};
        String[] ids = {to, from};
        for (int i = 0; i < 2; i++) {
            View row = rowView(list, ids[i]);
            assertEquals(summaries[i], ((TextView) row.findViewById(R.id.goods_startcity)).getText().toString());
            // The time reads as an age ending in 前.
            assertTrue(((TextView) row.findViewById(R.id.goods_time)).getText().toString().endsWith("前"));
        }
    }

    @Test
    public void j22ShareToMoments() {
        String id = listing("8");
        loggedIn("2");
        rowView(category("8"), id).findViewById(R.id.goods_fengxiang).performClick();
        // lastRequest is the share request that the share tap sent.
        SendMessageToWX.Req req = WXAPIFactory.lastRequest();
        // The share targets the timeline scene, with the page address asserted below.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://www.share.example/", req.message.mediaObject.webpageUrl);
    }

    /** The text of a view in the adapter's row at the position, bound afresh. */
    private static String rowText(ListAdapter adapter, int position, ListView parent, int id) {
        // convertView is null, so each call binds a new row.
        return ((TextView) adapter.getView(position, null, parent).findViewById(id)).getText().toString();
    }

    /** Rows: a listing of 30 hours ago is 1天前; a route's start city; a long-term goods summary from 全国. */
    @Test
    public void rowsTellDaysAndPlaces() {
        // The publish time is set 30 hours back, written as yyyy-MM-dd HH:mm:ss. 30 hours is one
        // whole day and six hours, which the rows show as 1天前.
        String ago = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 30 * 3600 * 1000L));
        for (String type : new String[] {"9", "13"}) {
            String id = listing(type);
            ListView rows = rows(category(type), R.id.mListView_my);
            Goods item = (Goods) rows.getAdapter().getItem(row(rows, id));
            // The item is changed in place, so the next bind reads the new time.
            item.publishTime = ago;
            assertEquals(type, "1天前", rowText(rows.getAdapter(), row(rows, id), rows, R.id.cars_time));
            if (type.equals("9")) {
                // the car row as AreaInfoAdapter binds it (no screen shows that adapter yet)
                AreaInfoAdapter area = new AreaInfoAdapter(rows.getContext(), Arrays.asList(item), "1");
                // AreaInfoAdapter, given the same item and "1", must show the same age and the
                // start city 南京 taken from 江苏省-南京市-玄武区.
                assertEquals("1天前", rowText(area, 0, rows, R.id.cars_time));
                assertEquals("南京", rowText(area, 0, rows, R.id.cars_startcity));
            }
        }
        String all = listing("12", "originatingLand", "全国");
        ListView rows = rows(category("12"), R.id.mListView_my);
        // The long-term goods summary reads 全国 to 合肥, then 求 with the default length and model.
        assertEquals("全国到合肥求9.6米高栏", rowText(rows.getAdapter(), row(rows, all), rows, R.id.goods_startcity));
    }

    /** A row recycled for a listing already collected (scStatus "1", as the server sends it): its star does nothing. */
    @Test
    public void recycledStarOfACollectedRowDoesNothing() {
        loggedIn("1");
        for (String type : new String[] {"9", "12", "13"}) {
            String open = listing(type), kept = listing(type);
            // scStatus "1" is set on the adapter item, as the server sends it, so no collect
            // request is needed.
            ListView rows = rows(category(type), R.id.mListView_my);
            ((Goods) rows.getAdapter().getItem(row(rows, kept))).scStatus = "1";
            View recycled = rows.getAdapter().getView(row(rows, open), null, rows);
            // The open row's view is rebound for the kept row.
            rows.getAdapter().getView(row(rows, kept), recycled, rows);
            int shown = ShadowDialog.getShownDialogs().size();
            // Type "12" rows use goods_shoucang, and the car types use cars_shoucang.
            recycled.findViewById(type.equals("12") ? R.id.goods_shoucang : R.id.cars_shoucang).performClick();
            assertEquals(type, shown, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void pagingLoadsMoreRefreshesAndSaysNoData() {
        // Port 0 lets the system pick a free port. The new server starts with no listings.
        LomaServer empty = LomaServer.start(0);
        // Switching http.proxyPort to the empty server sends the screen's requests there. The
        // finally block restores the shared server's port and stops this one, even when an assert
        // fails.
        System.setProperty("http.proxyPort", String.valueOf(empty.port()));
        try {
            DetailsActivity none = category("13");
            View noData = none.findViewById(R.id.mTextView);
            // An empty reply shows the no-data text.
            waitFor("no data", () -> noData.getVisibility() == View.VISIBLE);
            // publisher is set by hand because fields() reads it. listing() would add to the
            // shared server instead of this one.
            publisher = newPhone();
            empty.addUser(publisher, "123456", "1");
            String id = empty.addPublish(publisher, "13", fields());
            // Tapping the no-data text reloads, bringing the new listing in as row 0.
            assertTrue(noData.performClick());
            assertEquals(id, rowId(rows(none, R.id.mListView_my), 0));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            empty.stop();
        }

        // 21 listings are one more than a first page of 20.
        for (int i = 0; i < 21; i++) listing("13");
        DetailsActivity list = category("13");
        ListView rows = rows(list, R.id.mListView_my);
        assertEquals(20, rows.getAdapter().getCount());
        AbPullToRefreshView pulled = (AbPullToRefreshView) list.findViewById(R.id.mPullRefreshView_my);
        // Scrolled to the last loaded row and idled, so the pull starts from the end of the list.
        rows.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull with true brings the next page, past 20 rows. After scrolling back to the top, a
        // pull with false reloads the first page of 20.
        pull(pulled, true);
        waitFor("the next page", () -> rows.getAdapter().getCount() > 20);
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pulled, false);
        waitFor("the first page again", () -> rows.getAdapter().getCount() == 20);
    }

    @Test
    public void countdownToExpiry() throws Exception {
        // availTime "0" gives a listing that is already expired.
        String expired = listing("8", "availTime", "0");
        GoodsInfoActivity gone = launch(GoodsInfoActivity.class, new Intent().putExtra("id", expired).putExtra("flag", "0"));
        waitFor("the detail", () -> ((AdapterView<?>) gone.findViewById(R.id.adgallery)).getAdapter() != null);
        waitFor("the expiry", () -> "已过期".equals(text(gone, R.id.btn_qiangdan_good)));
        // The expired countdown reads 0秒, and tapping the button only shows the 已过期 toast.
        assertEquals("0秒", text(gone, R.id.goodsinfo_daojishitv));
        click(gone, R.id.btn_qiangdan_good);
        assertEquals("已过期", ShadowToast.getTextOfLatestToast());

        ActivityController<GoodsInfoActivity> live = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("id", listing("8")).putExtra("flag", "0")).setup();
        waitFor("the countdown", () -> text(live.get(), R.id.goodsinfo_daojishitv).startsWith("23小时"));
        // The text is read right after destroy and must not change after 1.5 seconds plus a looper
        // run.
        live.pause().stop().destroy();
        String left = text(live.get(), R.id.goodsinfo_daojishitv);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the countdown stops with the screen", left, text(live.get(), R.id.goodsinfo_daojishitv));
    }

    @Test
    public void isItMineCheck() {
        String goods = listing("8");
        String owner = publisher;
        // Logged in as the goods owner, the grab button reads 我的发布 and the second tab 我的档案.
        login(owner);
        GoodsInfoActivity mine = opened("8", goods, GoodsInfoActivity.class);
        assertEquals("我的发布", text(mine, R.id.btn_qiangdan_good));
        assertEquals("我的档案", text(mine, R.id.coll_goodsinfo_2));
        click(mine, R.id.btn_qiangdan_good);
        // The owner's button opens the publish screen with tiaoFlag "0".
        assertEquals("0", next(mine, PublishGoodsActivity.class).getIntent().getStringExtra("tiaoFlag"));

        // A role-"2" user, the role that publishes goods, sees no grab button; a role-"1" user
        // sees 抢单.
        loggedIn("2");
        GoodsInfoActivity sameSide = opened("8", goods, GoodsInfoActivity.class);
        assertEquals(View.GONE, sameSide.findViewById(R.id.btn_qiangdan_good).getVisibility());
        loggedIn("1");
        GoodsInfoActivity otherSide = opened("8", goods, GoodsInfoActivity.class);
        assertEquals(View.VISIBLE, otherSide.findViewById(R.id.btn_qiangdan_good).getVisibility());
        assertEquals("抢单", text(otherSide, R.id.btn_qiangdan_good));
    }
}
