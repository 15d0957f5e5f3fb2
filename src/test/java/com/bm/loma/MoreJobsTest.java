package com.bm.loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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

    /** MainActivity once located, its tabs made. */
    private static MainActivity main() {
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor("the located city", () -> "合肥市".equals(text(main, R.id.tv_location)));
        return main;
    }

    /** MainActivity on the More tab. */
    private static MainActivity more() {
        MainActivity main = main();
        click(main, R.id.tab_4);
        waitFor("the More tab", () -> main.findViewById(R.id.more_settting) != null);
        return main;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.choice_one_text)).getText().toString() : null;
    }

    @Test
    public void j23NearbyFindsTheChosenPlaceNearMe() {
        MainActivity main = main();
        click(main, R.id.show_zhoubian);
        MapFuJinChoiceActivity map = next(main, MapFuJinChoiceActivity.class);
        assertEquals("安徽省合肥市蜀山区长江西路", text(map, R.id.show_msg));
        GridView kinds = (GridView) map.findViewById(R.id.map_choice_show);
        assertEquals(8, kinds.getAdapter().getCount());
        shadowOf(kinds).performItemClick(0);
        waitFor("the place found", () -> text(map, R.id.show_msg).endsWith("加油站"));

        click(main, R.id.tab_4);
        waitFor("the More tab", () -> main.findViewById(R.id.more_yunfei_show) != null);
        click(main, R.id.more_yunfei_show);
        next(main, MapFuJinChoiceActivity.class);
    }
}
