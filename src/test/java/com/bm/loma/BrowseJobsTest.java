package com.bm.loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.bm.loma.activity.BannerLinkActivity;
import com.bm.loma.activity.BidCarsInfoActivity;
import com.bm.loma.activity.BidGoodsInfoActivity;
import com.bm.loma.activity.CarsInfoActivity;
import com.bm.loma.activity.DetailsActivity;
import com.bm.loma.activity.GoodsInfoActivity;
import com.bm.loma.activity.HomePopupActivity;
import com.bm.loma.activity.LineInfoActivity;
import com.bm.loma.activity.LocationCity;
import com.bm.loma.activity.LocationZhoubianActivity;
import com.bm.loma.activity.SearchActivity;
import com.bm.loma.activity.MainActivity;
import com.bm.loma.bean.Goods;
import com.bm.loma.userdata.User;
import com.bm.loma.view.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The browse, search and detail jobs (J04, J11–J22), each from its start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest extends LomaTestBase {

    /** MainActivity once the location stand-in has reported and the tabs exist. */
    private static MainActivity main() {
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor("the located city", () -> "合肥市".equals(text(main, R.id.tv_location)));
        return main;
    }

    private static String publisher;

    /** A listing of the type, published by a new user of the role that publishes it; returns its id. */
    private static String listing(String type, String... fields) {
        publisher = newPhone();
        server.addUser(publisher, "123456", type.equals("8") || type.equals("12") ? "2" : type.equals("11") ? "3" : "1");
        Map<String, String> f = new HashMap<>();
        f.put("originatingLand", "江苏省-南京市-玄武区");
        f.put("destination", "安徽省-合肥市-蜀山区");
        f.put("goods", "钢材");
        f.put("weight", "12");
        f.put("models", "高栏");
        f.put("length", "9.6");
        f.put("cost", "1800");
        f.put("contactsName", "王师傅");
        f.put("contactsPhone", "138" + publisher.substring(3));
        f.put("startTime", "2030-06-01");
        f.put("gps", "32.0603,118.7969");
        f.put("desGps", "31.8206,117.2272");
        for (int i = 0; i < fields.length; i += 2) f.put(fields[i], fields[i + 1]);
        return server.addPublish(publisher, type, f);
    }

    private static ListView rows(Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String rowId(ListView list, int i) {
        return ((Goods) list.getAdapter().getItem(i)).id;
    }

    @Test
    public void j04ChooseCityAfterFiltering() {
        MainActivity main = main();
        click(main, R.id.location_LL);
        Intent toCity = shadowOf(main).peekNextStartedActivity();
        LocationCity city = next(main, LocationCity.class);
        ListView list = (ListView) city.findViewById(R.id.listView);
        waitFor("the cities", () -> list.getAdapter().getCount() > 100);
        int all = list.getAdapter().getCount();

        type(city, R.id.editText, "京");
        assertEquals("北京市", ((City) list.getAdapter().getItem(1)).getName());
        type(city, R.id.editText, "");
        waitFor("all cities again", () -> list.getAdapter().getCount() == all);
        type(city, R.id.editText, "京");
        shadowOf(list).performItemClick(1);

        assertTrue(city.isFinishing());
        shadowOf(main).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertEquals("北京市", text(main, R.id.tv_location));
        assertEquals("北京市", User.getUserSelf().city);
    }

    @Test
    public void j11AdsBannerStripPopupAndLink() {
        MainActivity main = main();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor("the banner", () -> banner.getAdapter() != null);
        assertEquals(3, banner.getAdapter().getCount());
        assertTrue(banner.getChildAt(0).performClick());
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerLinkActivity.class.getName(), link.getComponent().getClassName());

        AdapterView<?> strip = (AdapterView<?>) main.findViewById(R.id.horizon_listview);
        waitFor("the strip", () -> strip.getAdapter() != null);
        assertEquals(3, strip.getAdapter().getCount());
        strip.performItemClick(null, 2, 2);
        BannerLinkActivity page = next(main, BannerLinkActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.matches("http://.*/ad/\\d+"));

        click(main, R.id.home_tv_popup);
        HomePopupActivity popup = next(main, HomePopupActivity.class);
        GridView grid = (GridView) popup.findViewById(R.id.home_popup_ng);
        waitFor("the popup's ads", () -> grid.getAdapter() != null);
        shadowOf(grid).performItemClick(0);
        assertEquals(BannerLinkActivity.class.getName(),
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void j12BrowseEachCategory() {
        MainActivity main = main();
        int[] icons = {R.id.show_zhuanxian, R.id.show_huoyuan, R.id.show_cheyuan, R.id.show_changqihuo, R.id.show_changqiche};
        String[] types = {"11", "8", "9", "12", "13"};
        Class<?>[] details = {LineInfoActivity.class, GoodsInfoActivity.class, CarsInfoActivity.class,
                BidGoodsInfoActivity.class, BidCarsInfoActivity.class};
        for (int i = 0; i < 5; i++) {
            String id = listing(types[i]);
            click(main, icons[i]);
            DetailsActivity list = next(main, DetailsActivity.class);
            ListView rows = rows(list, R.id.mListView_my);
            assertEquals(id, rowId(rows, 0));
            shadowOf(rows).performItemClick(0);
            Intent detail = shadowOf(list).getNextStartedActivity();
            assertEquals(details[i].getName(), detail.getComponent().getClassName());
            assertEquals(id, detail.getStringExtra("id"));
        }
    }

    @Test
    public void j13NearbyGoodsNearestFirst() {
        String near = listing("8", "gps", "31.8210,117.2280");
        String far = listing("8", "gps", "39.9042,116.4074");
        MainActivity main = main();
        click(main, R.id.show_fujinhuo);
        LocationZhoubianActivity nearby = next(main, LocationZhoubianActivity.class);
        ListView rows = rows(nearby, R.id.mListView_location);
        assertEquals("附近货源", text(nearby, R.id.tv_title));
        assertEquals(near, rowId(rows, 0));
        int farAt = 1;
        while (!far.equals(rowId(rows, farAt))) farAt++;
        shadowOf(rows).performItemClick(0);
        assertEquals(near, next(nearby, GoodsInfoActivity.class).getIntent().getStringExtra("id"));
        click(nearby, R.id.img_g);
        assertEquals("8", next(nearby, SearchActivity.class).getIntent().getStringExtra("flagt"));
    }
}
