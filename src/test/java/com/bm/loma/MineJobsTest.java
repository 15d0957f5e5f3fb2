/*
 * Robolectric tests that drive the Mine tab's screens end to end against the LomaServer that the
 * base class proxies to, then check single rules of those screens. A job test makes fresh users on
 * the server, logs one in, launches MainActivity, opens the Mine tab with mineTab, and follows
 * each screen the app starts with next or started, waiting for text that server replies bring.
 * Photos come from the Gallery provider: galleryPhoto writes a PNG and sets the file the provider
 * serves, then pick returns its uri as an ACTION_PICK result. Results of activities started for a
 * result are relayed by hand with receiveResult where the caller needs them.
 */
package com.bm.loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.loma.activity.AuthenticationDataActivity;
import com.bm.loma.activity.AuthenticationDataCarActivity;
import com.bm.loma.activity.BidCarsInfoActivity;
import com.bm.loma.activity.BuyServiseActivity;
import com.bm.loma.activity.CollectionActivity;
import com.bm.loma.activity.CommentActivity;
import com.bm.loma.activity.CommentListActivity;
import com.bm.loma.activity.CompletCarsActivity;
import com.bm.loma.activity.CompletGoodsOrLineActivity;
import com.bm.loma.activity.DetailsActivity;
import com.bm.loma.activity.GoodsInfoActivity;
import com.bm.loma.activity.LoginActivity;
import com.bm.loma.activity.MainActivity;
import com.bm.loma.activity.MyMessageActivity;
import com.bm.loma.activity.MyMessageInfoActivity;
import com.bm.loma.activity.MyOrderActivity;
import com.bm.loma.activity.PayInfoActivity;
import com.bm.loma.activity.PersonalDataActivity;
import com.bm.loma.activity.SettingActivity;
import com.bm.loma.activity.WelcomeActivity;
import com.bm.loma.adapter.MyOrderAdapter;
import com.bm.loma.bean.Goods;
import com.bm.loma.userdata.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The Mine tab's jobs (J30-J43) through the app's own screens against the server stand-in, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends LomaTestBase {

    // ---- jobs ----

    @Test
    public void j30AccountSummary() {
        // Role "1" is the one whose verification row leads to CompletCarsActivity, as the end of
        // this test checks.
        String phone = loggedIn("1");
        // Launched directly rather than through main(), because mineTab does its own waiting for
        // the pages.
        MainActivity main = launch(MainActivity.class, new Intent());
        Fragment own = mineTab(main);
        waitFor("summary", () -> text(main, R.id.ownlinktel).equals(phone));
        waitFor("labels", () -> text(main, R.id.renzhengtextview).equals("未认证"));
        assertEquals("未缴纳>>", text(main, R.id.jinatextview));
        click(main, R.id.renzheng);
        next(main, CompletCarsActivity.class);

        // The token is replaced with one the server never issued; the tab's onResume then asks for
        // the summary again and must send the user to LoginActivity.
        User.getUserSelf().token = "expired";
        own.onResume();
        started(main, LoginActivity.class);
    }

    @Test
    public void j31PersonalData() {
        String phone = loggedIn("2");
        MainActivity main = launch(MainActivity.class, new Intent());
        mineTab(main);
        click(main, R.id.gerenzilian);
        PersonalDataActivity personal = next(main, PersonalDataActivity.class);
        waitFor("data", () -> text(personal, R.id.personal_username).equals(phone));
        assertEquals("货源方", text(personal, R.id.personal_rolse));
        assertEquals("未缴费", text(personal, R.id.personal_pay));
        click(personal, R.id.personal_nickRl);
        // The nickname dialog is the latest one; its content field takes the new name and
        // right_btn confirms it.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.content)).setText("老张");
        edit.findViewById(R.id.right_btn).performClick();
        waitFor("new nickname", () -> text(personal, R.id.personal_nick).equals("老张"));
        // The toast count is taken first, so the wait below only accepts a toast shown after the
        // icon is picked.
        int toasts = ShadowToast.shownToastCount();
        pick(personal, R.id.personal_touxiangRl, galleryPhoto());
        waitFor("icon saved", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** A turned-down car owner sends the papers again; the tab hears back and the papers read back. */
    @Test
    public void j32j33CarOwnerSubmitsPapersAndReadsThemBack() {
        String phone = loggedIn("1");
        server.markPaid(phone);
        // markPaid and then reject leave the account in the turned-down state that the tab label
        // waits for.
        server.reject(phone);
        MainActivity main = launch(MainActivity.class, new Intent());
        mineTab(main);
        waitFor("turned down", () -> text(main, R.id.renzhengtextview).equals("未审核通过"));
        click(main, R.id.renzheng);
        // The for-result request is peeked before next consumes the plain started intent, so it
        // can be handed back to main after the form finishes.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        CompletCarsActivity form = next(main, CompletCarsActivity.class);
        type(form, R.id.real_name, "张三");
        type(form, R.id.real_shenfenzhenghaogl, "340104199001011234");
        type(form, R.id.cars_num, "皖A12345");
        chooseCity(form);
        Uri photo = galleryPhoto();
        // The car-owner form needs all five photos before it will submit; one gallery photo serves
        // every field.
        for (int id : new int[] {R.id.shenfen_touxiangzheng, R.id.shenfen_touxiang, R.id.xingshi_touxiang,
                R.id.jiashiRl_touxiang, R.id.jiashiRl_huoche}) {
            pick(form, id, photo);
        }
        click(form, R.id.cars_owner_btn);
        waitFor("sent", form::isFinishing);
        // Robolectric does not return the form's result by itself; relaying it lets main's result
        // handling refresh the verification label.
        shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("under review", () -> text(main, R.id.renzhengtextview).equals("审核中"));

        click(main, R.id.gerenzilian);
        PersonalDataActivity personal = next(main, PersonalDataActivity.class);
        click(personal, R.id.personal_renzheng);
        AuthenticationDataCarActivity papers = next(personal, AuthenticationDataCarActivity.class);
        // Opening the papers from PersonalDataActivity reads them back from the server, so the
        // values below prove what was sent.
        waitFor("papers", () -> text(papers, R.id.personal_carnum).equals("皖A12345"));
        assertEquals("张三", text(papers, R.id.personal_daima));
        assertEquals("340104199001011234", text(papers, R.id.personal_shengfenzhenghao));
        // The chosen city is shown as three parts joined by "-", so splitting on "-" gives 3.
        assertEquals(3, text(papers, R.id.personal_city).split("-").length);
    }

    @Test
    public void j32j33ShipperSubmitsPapersAndReadsThemBack() {
        // Role "2" leads to CompletGoodsOrLineActivity, the form with four photo fields.
        loggedIn("2");
        MainActivity main = launch(MainActivity.class, new Intent());
        mineTab(main);
        waitFor("not verified", () -> text(main, R.id.renzhengtextview).equals("未认证"));
        click(main, R.id.renzheng);
        CompletGoodsOrLineActivity form = next(main, CompletGoodsOrLineActivity.class);
        type(form, R.id.real_namegl, "李四");
        type(form, R.id.real_shenfenzhenghaogl, "340104199001015678");
        chooseCity(form);
        Uri photo = galleryPhoto();
        for (int id : new int[] {R.id.goods_line_shenfenz, R.id.goods_line_shenfenf, R.id.goods_line_zhizhaoimg,
                R.id.goods_line_demoimg}) {
            pick(form, id, photo);
        }
        click(form, R.id.goods_line_btn);
        // No result is relayed here; the later read of the papers comes from the server, not from
        // the tab.
        waitFor("sent", form::isFinishing);

        click(main, R.id.gerenzilian);
        PersonalDataActivity personal = next(main, PersonalDataActivity.class);
        click(personal, R.id.personal_renzheng);
        AuthenticationDataActivity papers = next(personal, AuthenticationDataActivity.class);
        waitFor("papers", () -> text(papers, R.id.personal_daima).equals("李四"));
        assertEquals("340104199001015678", text(papers, R.id.personal_shengfenzhenghao));
    }

    @Test
    public void j34PayingLeavesTheUserUnpaidOnTheBillingStandIn() {
        loggedIn("1");
        MainActivity main = launch(MainActivity.class, new Intent());
        Fragment own = mineTab(main);
        waitFor("unpaid", () -> text(main, R.id.jinatextview).equals("未缴纳>>"));
        click(main, R.id.jina);
        BuyServiseActivity buy = next(main, BuyServiseActivity.class);
        // The fee is shown with two decimals and a unit suffix; waiting on it also proves the fee
        // request answered.
        waitFor("fee", () -> text(buy, R.id.payinput).equals("300.00元"));
        click(buy, R.id.pay_yinlian);
        click(buy, R.id.btn_nowpay);
        // Paying gets a refusal toast and the screen stays open; the tab's refetch below shows the
        // server still treats the user as unpaid.
        waitFor("answer", () -> "支付暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());
        own.onResume();
        waitFor("still unpaid", () -> text(main, R.id.jinatextview).equals("未缴纳>>"));
    }

    @Test
    public void j35PaidPeriod() {
        String phone = loggedIn("1");
        server.markPaid(phone);
        MainActivity main = launch(MainActivity.class, new Intent());
        mineTab(main);
        // A paid account shows an empty label where the unpaid text would be.
        waitFor("paid", () -> text(main, R.id.jinatextview).isEmpty());
        click(main, R.id.jina);
        PayInfoActivity info = next(main, PayInfoActivity.class);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        // The period runs from today to the same day one year later, both formatted as yyyy.MM.dd.
        waitFor("period", () -> text(info, R.id.jiaofeiDate).equals(LocalDate.now().format(day)));
        assertEquals(LocalDate.now().plusYears(1).format(day), text(info, R.id.daoqiDate));
    }

    @Test
    public void j36MyOrders() {
        String[] goods = shipperWithGoods();
        // member logs the driver in, so the grab below is made in the driver's name and creates
        // one order.
        member("1");
        grab(goods[1]);
        MainActivity main = launch(MainActivity.class, new Intent());
        mineTab(main);
        click(main, R.id.my_order);
        MyOrderActivity orders = next(main, MyOrderActivity.class);
        waitFor("orders", () -> rows(orders, R.id.mListView_myorder) == 1);
        View row = row(orders, R.id.mListView_myorder, 0);
        assertEquals("已下单", text(row, R.id.order_stateg));
        ((ListView) orders.findViewById(R.id.mListView_myorder)).performItemClick(row, 0, 0);
        Intent open = started(orders, GoodsInfoActivity.class);
        assertEquals(goods[1], open.getStringExtra("id"));
        assertEquals(text(row, R.id.orderNuming), open.getStringExtra("orderId"));
        assertEquals("3", open.getStringExtra("flag"));
        row.findViewById(R.id.fabu_goods_delete).performClick();
        // Deleting asks for confirmation; right_btn confirms, and the list reloads to zero rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        waitFor("deleted", () -> rows(orders, R.id.mListView_myorder) == 0);
    }

    /** The shipper rates the driver from the grab message; both see the comment; the driver replies. */
    @Test
    public void j37j38j39RateFromAMessageSeeTheCommentOnBothSidesAndReply() {
        String[] goods = shipperWithGoods();
        String driver = member("1");
        grab(goods[1]);
        // Logging in as the shipper switches users, since the grab message went to the publisher.
        login(goods[0]);
        MainActivity main = launch(MainActivity.class, new Intent());
        mineTab(main);
        MyMessageActivity messages = messages(main);
        row(messages, R.id.mListView_mymessage, 0).findViewById(R.id.itemLL).performClick();
        // The detail screen is launched with the intent the message list started, so its extras
        // reach it.
        GoodsInfoActivity info = launch(GoodsInfoActivity.class, started(messages, GoodsInfoActivity.class));
        // go_comment gets its listener only once the detail reply has arrived, so a click before
        // that would fail.
        waitFor("detail", () -> info.findViewById(R.id.go_comment).hasOnClickListeners());
        click(info, R.id.go_comment);
        CommentActivity rate = next(info, CommentActivity.class);
        click(rate, R.id.fourwujiao);
        type(rate, R.id.commentcontent, "装卸及时");
        click(rate, R.id.commentcommite);
        waitFor("rated", rate::isFinishing);

        click(main, R.id.my_comment);
        CommentListActivity mine = next(main, CommentListActivity.class);
        // coll_comment_2 switches the comment list to the comments this user wrote.
        click(mine, R.id.coll_comment_2);
        waitFor("my comments", () -> rows(mine, R.id.mListView_my) == 1);
        assertEquals("装卸及时", text(row(mine, R.id.mListView_my, 0), R.id.oc_commentcontent));
        assertEquals(driver, text(row(mine, R.id.mListView_my, 0), R.id.oc_username));

        // Switching to the driver shows the same comment from the other side.
        login(driver);
        CommentListActivity theirs = launch(CommentListActivity.class, new Intent());
        waitFor("comments about me", () -> rows(theirs, R.id.mListView) == 1);
        View about = row(theirs, R.id.mListView, 0);
        assertEquals("装卸及时", text(about, R.id.co_commentcontent));
        about.findViewById(R.id.comment_huifu).performClick();
        CommentActivity reply = next(theirs, CommentActivity.class);
        type(reply, R.id.commentcontent, "谢谢");
        click(reply, R.id.commentcommite);
        waitFor("replied", reply::isFinishing);
        // The pager names its fragments "android:switcher:" plus the pager id and the position;
        // calling onResume on page 0 refetches the list so the reply shows.
        theirs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.commentviewpager + ":0")
                .onResume();
        waitFor("reply shown", () -> text(row(theirs, R.id.mListView, 0), R.id.oc_usernamehuifu).equals("谢谢"));
        row(theirs, R.id.mListView, 0).findViewById(R.id.comment_huifu).performClick();
        // A second reply to the same comment is refused with a toast instead of opening the form.
        assertEquals("已经回复", ShadowToast.getTextOfLatestToast());
    }

    /** My comments: after a further page has loaded, coming back to the screen starts again at the first page. */
    @Test
    public void myCommentsStartAgainAtTheFirstPageOnReturn() {
        loggedIn("2");
        CommentListActivity list = launch(CommentListActivity.class, new Intent());
        click(list, R.id.coll_comment_2);
        Fragment mine = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.commentviewpager + ":1");
        // Dragging up past the end loads the next page, which the server sees as page "2".
        pull((AbPullToRefreshView) mine.getView().findViewById(R.id.mPullRefreshView_my), true);
        waitFor("the next page", () -> "2".equals(commentPage()));
        // Resuming the page must ask for page "1" again rather than carry on from the last page
        // loaded.
        mine.onResume();
        waitFor("the first page again", () -> "1".equals(commentPage()));
    }

    /** The page of comments asked for last. */
    private static String commentPage() {
        // Null until the app has asked for that action at least once.
        Map<String, String> r = server.lastRequest("commentReply/CommentReplyAction/queryList.mobi");
        return r == null ? null : r.get("page");
    }

    @Test
    public void j40Messages() {
        String[] goods = shipperWithGoods();
        member("1");
        grab(goods[1]);
        login(goods[0]);
        MainActivity main = launch(MainActivity.class, new Intent());
        Fragment own = mineTab(main);
        // The grab left one unread message, so the badge shows and counts 1.
        waitFor("badge", () -> main.findViewById(R.id.messagehongquan).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.xiaoxicount));
        MyMessageActivity messages = messages(main);
        View row = row(messages, R.id.mListView_mymessage, 0);
        assertTrue(text(row, R.id.messge_content).contains("抢单"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.messge_orderIdLL).getVisibility());
        row.findViewById(R.id.itemLL).performClick();
        Intent open = started(messages, GoodsInfoActivity.class);
        assertEquals(goods[1], open.getStringExtra("id"));
        assertEquals(text(row, R.id.messge_orderId), open.getStringExtra("orderId"));
        assertEquals("3", open.getStringExtra("flag"));
        // The tab's refetch after the message was opened must hide the badge, as opening marks it
        // read.
        own.onResume();
        waitFor("read", () -> main.findViewById(R.id.messagehongquan).getVisibility() == View.INVISIBLE);
        // The row made earlier still holds its delete listener; the delete is confirmed by the
        // list dropping to zero rows.
        row.findViewById(R.id.messagedelete).performClick();
        waitFor("deleted", () -> rows(messages, R.id.mListView_mymessage) == 0);
    }

    @Test
    public void j42MyCollections() {
        String owner = newPhone();
        server.addUser(owner, "123456", "1");
        // Publish type "13" is the same value DetailsActivity is opened with below, so this car
        // appears in that search.
        String car = server.addPublish(owner, "13", Map.of("originatingLand", "安徽省-合肥市-蜀山区",
                "destination", "全国", "models", "厢式", "length", "9.6", "cost", "2800"));
        loggedIn("2");
        DetailsActivity search = launch(DetailsActivity.class, new Intent().putExtra("type", "13"));
        waitFor("long-term cars", () -> rows(search, R.id.mListView_my) > 0);
        ListView found = (ListView) search.findViewById(R.id.mListView_my);
        // The first row's item must be the publish just made, matched by id.
        assertEquals(car, ((Goods) found.getAdapter().getItem(0)).id);
        row(search, R.id.mListView_my, 0).findViewById(R.id.cars_shoucang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity main = launch(MainActivity.class, new Intent());
        mineTab(main);
        click(main, R.id.my_fabu_yijian);
        CollectionActivity collection = next(main, CollectionActivity.class);
        click(collection, R.id.title_LL);
        ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ac_main_gengduo_dialog_lv);
        // Item 4 of the kinds popup is expected to select the kind whose title the next line
        // checks.
        kinds.performItemClick(null, 4, 4);
        assertEquals("长期车源", text(collection, R.id.tv_titlekind));
        waitFor("collections", () -> rows(collection, R.id.mListView_fabu) == 1);
        View row = row(collection, R.id.mListView_fabu, 0);
        ((ListView) collection.findViewById(R.id.mListView_fabu)).performItemClick(row, 0, 0);
        assertEquals(car, started(collection, BidCarsInfoActivity.class).getStringExtra("id"));
        row.findViewById(R.id.cars_shoucang).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's text is looked up under its content view through the View overload of text.
        assertEquals("确定删除吗?", text(confirm.findViewById(android.R.id.content), R.id.choice_one_text));
        confirm.findViewById(R.id.right_btn).performClick();
        waitFor("removed", () -> rows(collection, R.id.mListView_fabu) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j43PushFollowsTheAppAndTheSwitchAddsCondition() throws Exception {
        // The flag is cleared first, so the true read after WelcomeActivity starts proves that
        // screen set it.
        push("initialized").set(null, false);
        launch(WelcomeActivity.class, new Intent());
        assertEquals(true, push("initialized").get(null));
        loggedIn("2");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = c.get();
        // resumedPage holds the resumed activity's class name and is cleared on pause, so it
        // follows the lifecycle.
        assertEquals(MainActivity.class.getName(), push("resumedPage").get(null));
        c.pause();
        assertEquals(null, push("resumedPage").get(null));
        c.resume();

        click(main, R.id.tab_4);
        main.findViewById(R.id.more_settting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        // Flipping the switch must make the badge and message requests carry condition "1".
        click(settings, R.id.mSliderBtn);
        mineTab(main).onResume();
        waitFor("badge asked", () -> "1".equals(sent("msg/MsgAction/messageHint.mobi", "condition")));
        click(main, R.id.my_message);
        next(main, MyMessageActivity.class);
        waitFor("messages asked", () -> "1".equals(sent("msg/MsgAction/message.mobi", "condition")));
    }

    // ---- rules ----

    /** The Mine tab tapped before the first location fix has made the pages; once they are made, it opens. */
    @Test
    public void mineTabBeforeTheFirstLocationFix() {
        // The activity is only created, started and resumed, without setup's visible step, so the
        // pager has no adapter yet when the tab is tapped.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity main = c.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.myviewpager);
        assertNull(pager.getAdapter());
        click(main, R.id.tab_3);
        // Once visible, the pages are made; the tap made before them must still leave the pager on
        // position 2.
        c.visible();
        mineTab(main);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void carOwnerFormChecksItsFieldsInOrderAndThePlate() {
        CompletCarsActivity form = launch(CompletCarsActivity.class, new Intent());
        int submit = R.id.cars_owner_btn;
        // Each check taps submit with one more field filled and expects the next missing field's
        // message, which proves the order of the checks.
        assertEquals("请输入真实姓名！", check(form, submit));
        type(form, R.id.real_name, "张三");
        assertEquals("请输入身份证号！", check(form, submit));
        type(form, R.id.real_shenfenzhenghaogl, "340104199001011234");
        assertEquals("车牌号码不能为空！", check(form, submit));
        // The plate is checked when focus leaves the field: the invalid plate gives the error
        // toast, the valid one gives none and stays typed.
        for (String number : new String[] {"京A1234", "皖A12345"}) {
            form.findViewById(R.id.cars_num).requestFocus();
            type(form, R.id.cars_num, number);
            form.findViewById(R.id.real_name).requestFocus();
        }
        assertEquals("车牌号码输入有误", ShadowToast.getTextOfLatestToast());
        // Exactly one toast proves that the valid plate raised no second error.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("皖A12345", text(form, R.id.cars_num));
        assertEquals("请选择车辆所在城市！", check(form, submit));
        chooseCity(form);
        // There is one more message than photo fields picked, so the last message is checked with
        // nothing picked after it.
        String[] missing = {"身份证正面没有上传！", "身份证反面没有上传！", "行驶证没有上传！", "驾驶证没有上传！", "货车照片没有上传！"};
        int[] photos = {R.id.shenfen_touxiangzheng, R.id.shenfen_touxiang, R.id.xingshi_touxiang,
                R.id.jiashiRl_touxiang};
        checkPhotosInOrder(form, submit, missing, photos);
    }

    @Test
    public void otherRolesFormChecksItsFieldsInOrder() {
        CompletGoodsOrLineActivity form = launch(CompletGoodsOrLineActivity.class, new Intent());
        int submit = R.id.goods_line_btn;
        assertEquals("请输入真实姓名！", check(form, submit));
        type(form, R.id.real_namegl, "李四");
        assertEquals("请输入身份证号！", check(form, submit));
        type(form, R.id.real_shenfenzhenghaogl, "340104199001015678");
        assertEquals("请选择所在城市！", check(form, submit));
        chooseCity(form);
        String[] missing = {"身份证正面没有上传！", "身份证反面没有上传！", "营业执照没有上传！", "组织机构代码没有上传！"};
        int[] photos = {R.id.goods_line_shenfenz, R.id.goods_line_shenfenf, R.id.goods_line_zhizhaoimg};
        checkPhotosInOrder(form, submit, missing, photos);
    }

    @Test
    public void orderStatusLabels() {
        MyOrderActivity orders = launch(MyOrderActivity.class, new Intent());
        // Statuses "-2" to "3" map to the labels in the same order; only orderStatus varies
        // between the rows.
        String[] status = {"-2", "-1", "0", "1", "2", "3"};
        String[] label = {"退单成功", "退单申请", "已下单", "等待发货", "等待收货", "完成"};
        List<Goods> list = new ArrayList<>();
        for (String s : status) {
            Goods g = new Goods();
            g.orderStatus = s;
            g.publishType = "9";
            g.carLength = "9.6";
            list.add(g);
        }
        // The adapter is built by hand on the screen's list, so no server reply is needed to check
        // the labels.
        MyOrderAdapter adapter = new MyOrderAdapter(orders, list);
        ListView parent = (ListView) orders.findViewById(R.id.mListView_myorder);
        for (int i = 0; i < status.length; i++) {
            assertEquals(label[i], text(adapter.getView(i, null, parent), R.id.order_stateg));
        }
    }

    /** The badge shows the unread count; with sound on a changed count rings, with sound off it does not. */
    @Test
    public void unreadCountOnTheBadgeRingsWhenItChanges() {
        String[] goods = shipperWithGoods();
        Map<String, String> more = Map.of("originatingLand", "全国", "destination", "全国", "goods", "煤");
        // Three publishes by the same shipper, each grabbed once below, leave three unread
        // messages.
        String[] ids = {goods[1], server.addPublish(goods[0], "8", more), server.addPublish(goods[0], "8", more)};
        member("1");
        for (String id : ids) grab(id);
        login(goods[0]);
        // Registers a 500 ms clip for the default notification sound, so the shadow player can
        // prepare and play it when the count changes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        MainActivity main = launch(MainActivity.class, new Intent());
        Fragment own = mineTab(main);
        waitFor("3 unread", () -> text(main, R.id.xiaoxicount).equals("3"));
        // message on the user holds "3" once the count of 3 has been rung.
        waitFor("rang", () -> User.getUserSelf().message.equals("3"));
        own.onResume();
        // Opening one message marks it read, so the tab's next refetch counts 2.
        read(main, 0);
        own.onResume();
        waitFor("2 unread", () -> text(main, R.id.xiaoxicount).equals("2"));
        waitFor("rang again", () -> User.getUserSelf().message.equals("2"));

        // Setting diabolo to "0" is this test's sound-off case: the badge still updates, but
        // message keeps "2".
        User.getUserSelf().diabolo = "0";
        read(main, 1);
        own.onResume();
        waitFor("1 unread", () -> text(main, R.id.xiaoxicount).equals("1"));
        assertEquals("2", User.getUserSelf().message);
    }

    /** A photo is attached though its copy can't be saved; a large square one is scaled down; a refusal is told. */
    @Test
    public void carOwnerPhotosAreAttachedAndARefusedSubmissionIsTold() throws IOException {
        // A plain file takes the name of the app's folder, so the photo's copy cannot be saved
        // there; the photo must still attach.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CheYouWuLiu").createNewFile()); // no folder there
        CompletCarsActivity form = launch(CompletCarsActivity.class, new Intent());
        type(form, R.id.real_name, "张三");
        type(form, R.id.real_shenfenzhenghaogl, "340104199001011234");
        type(form, R.id.cars_num, "皖A12345");
        chooseCity(form);
        pick(form, R.id.shenfen_touxiangzheng, galleryPhoto(2000, 2000));
        assertEquals("身份证反面没有上传！", check(form, R.id.cars_owner_btn));
        ImageView shown = (ImageView) form.findViewById(R.id.shenfen_touxiangzheng);
        // The 2000 by 2000 photo must be shown scaled down to a width of 333.
        assertEquals(333, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        Uri photo = galleryPhoto();
        for (int id : new int[] {R.id.shenfen_touxiang, R.id.xingshi_touxiang, R.id.jiashiRl_touxiang,
                R.id.jiashiRl_huoche}) {
            pick(form, id, photo);
        }
        // startServer cleared the logged-in user, so the server refuses the submission.
        click(form, R.id.cars_owner_btn); // nobody is logged in: the session is gone
        waitFor("refusal", () -> "用户未登录".equals(ShadowToast.getTextOfLatestToast()));
        // A non-JSON page answers the same submission and must give the data-format toast.
        answering(PORTAL, () -> {
            click(form, R.id.cars_owner_btn);
            waitFor("not JSON", () -> "数据结构不对认证资料".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The count is taken before going offline, so only a toast raised by the failed connection
        // satisfies the wait.
        int toasts = ShadowToast.shownToastCount();
        offline(() -> {
            click(form, R.id.cars_owner_btn);
            waitFor("failure told", () -> ShadowToast.shownToastCount() > toasts);
        });
        // None of the three failures may close the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void theCarOwnerFormHearsTheCityPickerOnlyWhileStarted() {
        ActivityController<CompletCarsActivity> c = Robolectric.buildActivity(CompletCarsActivity.class).setup();
        // Only receivers whose filter has "city_choice" are counted; the form registers one while
        // started.
        assertEquals(1, cityReceivers());
        c.pause().stop();
        assertEquals(0, cityReceivers());
        c.restart().resume();
        assertEquals(1, cityReceivers());
        // Destroying after stop must not register again, so the count stays 0.
        c.pause().stop().destroy();
        assertEquals(0, cityReceivers());
    }

    /** A page that is not the server's JSON (a network's sign-in page) is told, not a crash. */
    @Test
    public void aReplyThatIsNotJsonIsTold() throws IOException {
        // Both screens must turn a non-JSON reply into their own toast instead of crashing.
        answering(PORTAL, () -> {
            launch(AuthenticationDataActivity.class, new Intent());
            waitFor("papers", () -> "数据结构不对认证资料".equals(ShadowToast.getTextOfLatestToast()));
            CommentActivity rate = launch(CommentActivity.class,
                    new Intent().putExtra("pinglun", "0").putExtra("orderId", "1"));
            type(rate, R.id.commentcontent, "装卸及时");
            click(rate, R.id.commentcommite);
            waitFor("comment", () -> "数据结构不对评论".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    // ---- helpers ----

    /** The main screen's Mine tab, shown; returns its fragment. */
    private static Fragment mineTab(MainActivity main) {
        // The pager's fragment for position 2 is tagged by the pager id and position; it exists
        // only once the pages are made.
        String tag = "android:switcher:" + R.id.myviewpager + ":2";
        waitFor("tabs", () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        click(main, R.id.tab_3);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A new shipper and a goods publish of theirs: {phone, publish id}. */
    private static String[] shipperWithGoods() {
        String phone = newPhone();
        server.addUser(phone, "123456", "2");
        // Role "2" with publish type "8" makes a goods publish that a driver can grab.
        return new String[] {phone, server.addPublish(phone, "8", Map.of("originatingLand", "安徽省-合肥市-蜀山区",
                "destination", "江苏省-南京市-玄武区", "goods", "钢材", "weight", "20", "length", "9.6", "cost", "3000"))};
    }

    /** The logged-in user grabs the goods on its detail screen (the publisher gets a message). */
    /** Agreeing to a refund from its message while the server can't be reached says that it failed. */
    @Test
    public void refundAnswerThatCannotBeSentSaysSo() {
        // member("2") logs in an approved, paid shipper to answer the refund.
        member("2");
        MyMessageInfoActivity info = launch(MyMessageInfoActivity.class, new Intent().putExtra("orderId", "1")
                .putExtra("msgContent", "退单申请").putExtra("msgTime", "2025-03-01 08:00:00"));
        offline(() -> {
            click(info, R.id.tongyi);
            ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
            waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        });
        // With nothing listening, the failure toast is expected to carry the connection error's
        // text, which contains "refused".
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
    }

    private static void grab(String publishId) {
        // Flag "0" opens the detail as a viewer who can grab.
        GoodsInfoActivity info = launch(GoodsInfoActivity.class,
                new Intent().putExtra("id", publishId).putExtra("flag", "0"));
        // The grab button is wired only after the detail reply arrives.
        waitFor("grab button", () -> info.findViewById(R.id.btn_qiangdan_good).hasOnClickListeners());
        click(info, R.id.btn_qiangdan_good);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        // The button's text changes once the server has accepted the grab.
        waitFor("grabbed", () -> text(info, R.id.btn_qiangdan_good).equals("已抢单"));
    }

    /** My messages, opened from the Mine tab and loaded. */
    private static MyMessageActivity messages(MainActivity main) {
        click(main, R.id.my_message);
        MyMessageActivity messages = next(main, MyMessageActivity.class);
        // rows stays at -1 until the adapter is set, so this waits for the first load with at
        // least one message.
        waitFor("messages", () -> rows(messages, R.id.mListView_mymessage) > 0);
        return messages;
    }

    /** Opens a message of the list, which marks it read. */
    private static void read(MainActivity main, int position) {
        MyMessageActivity messages = messages(main);
        row(messages, R.id.mListView_mymessage, position).findViewById(R.id.itemLL).performClick();
        // started consumes the detail intent, so later next or started calls see only newer ones.
        started(messages, GoodsInfoActivity.class);
    }

    /** The device's picture gallery: one photo, which it answers for any picture uri. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by galleryPhoto before each pick; every query and open serves this one file,
         * whatever the uri.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A single row with the DATA column gives the app the photo's file path.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {photo.getPath()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is opened read-only; a missing file throws FileNotFoundException.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo in the gallery; returns its content uri. */
    private static Uri galleryPhoto() {
        return galleryPhoto(60, 40);
    }

    /** A photo of the given size in the gallery; returns its content uri. */
    private static Uri galleryPhoto(int width, int height) {
        try {
            // Each call writes a new temporary PNG of the given size; the image is all black
            // because its pixels are never set.
            Gallery.photo = File.createTempFile("photo", ".png");
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", Gallery.photo);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The provider is registered under MediaStore's authority, so the app's lookups of the
        // returned uri reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The "1" suffix is never read, since Gallery ignores the uri.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    }

    /** Taps a photo field, chooses 相册 in the popup, and picks the photo in the gallery. */
    private static void pick(Activity a, int imageId, Uri photo) {
        click(a, imageId);
        // Choosing the gallery item in the popup makes the activity start an ACTION_PICK request
        // for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, req.intent.getAction());
        // The result is delivered by hand with RESULT_OK and the photo's uri as data.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** Taps the city row and confirms the city dialog as it stands (the user's own place). */
    private static void chooseCity(Activity a) {
        click(a, R.id.cityRl);
        // city_ok accepts whatever the dialog has preset, without choosing a place.
        ShadowDialog.getLatestDialog().findViewById(R.id.city_ok).performClick();
    }

    /** Taps the form's submit button; returns the dialog's message and closes the dialog. */
    private static String check(Activity form, int submit) {
        click(form, submit);
        Dialog d = ShadowDialog.getLatestDialog();
        // Assumes the tap opened a dialog with a choice_one_text message; left_btn then closes it,
        // so the next check reads a new dialog.
        String message = ((TextView) d.findViewById(R.id.choice_one_text)).getText().toString();
        d.findViewById(R.id.left_btn).performClick();
        return message;
    }

    /** Each missing photo is named in turn; the photo fields are filled one by one between the checks. */
    private static void checkPhotosInOrder(Activity form, int submit, String[] missing, int[] photos) {
        // One gallery photo is written once and picked for every field.
        Uri photo = galleryPhoto();
        for (int i = 0; i < missing.length; i++) {
            assertEquals(missing[i], check(form, submit));
            if (i < photos.length) pick(form, photos[i], photo);
        }
    }

    /** Row of a list as its adapter makes it. */
    private static View row(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** Rows in a list, -1 while it has no adapter. */
    private static int rows(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        // -1 tells a list that has not loaded yet apart from one that loaded empty.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** A network's sign-in page, answering in the server's stead. */
    private static final String PORTAL = "<html><body>请先登录网络</body></html>";

    /** Receivers registered for the city picker's broadcast. */
    private static long cityReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("city_choice")).count();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A field of the push stand-in (it keeps what the app told it). */
    private static Field push(String name) throws ReflectiveOperationException {
        // The field is private in JPushInterface; setAccessible lets the test read and reset it.
        Field f = JPushInterface.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A field of the last request the server got for an action. */
    private static String sent(String action, String field) {
        // Null when the server has never received that action.
        Map<String, String> form = server.lastRequest(action);
        return form == null ? null : form.get(field);
    }
}
