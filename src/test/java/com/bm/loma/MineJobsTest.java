package com.bm.loma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.bm.loma.activity.AuthenticationDataCarActivity;
import com.bm.loma.activity.CompletCarsActivity;
import com.bm.loma.activity.LoginActivity;
import com.bm.loma.activity.MainActivity;
import com.bm.loma.activity.PersonalDataActivity;
import com.bm.loma.userdata.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The Mine tab's jobs (J30-J43) through the app's own screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends LomaTestBase {

    /** The main screen with the Mine tab shown; returns the tab's fragment. */
    private static Fragment mineTab(MainActivity main) {
        String tag = "android:switcher:" + R.id.myviewpager + ":2";
        waitFor("tabs", () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        click(main, R.id.tab_3);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void j30AccountSummary() {
        String phone = loggedIn("1");
        MainActivity main = launch(MainActivity.class, new Intent());
        mineTab(main);
        waitFor("summary", () -> text(main, R.id.ownlinktel).equals(phone));
        waitFor("labels", () -> text(main, R.id.renzhengtextview).equals("未认证"));
        assertEquals("未缴纳>>", text(main, R.id.jinatextview));
        click(main, R.id.renzheng);
        next(main, CompletCarsActivity.class);

        User.getUserSelf().token = "expired";
        Fragment own = mineTab(main);
        own.onResume();
        waitFor("login again", () -> {
            Intent i = shadowOf(main).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
    }

    /** The device's picture gallery: one photo, which MediaStore answers for any picture uri. */
    public static class Gallery extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {photo.getPath()});
            return c;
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
        try {
            Gallery.photo = File.createTempFile("photo", ".png");
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", Gallery.photo);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    }

    /** Taps a photo field, chooses 相册 in the popup, and picks the photo in the gallery. */
    private static void pick(Activity a, int imageId, Uri photo) {
        click(a, imageId);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, req.intent.getAction());
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** Taps the city row and confirms the city dialog as it stands (the user's own place). */
    private static void chooseCity(Activity a) {
        click(a, R.id.cityRl);
        ShadowDialog.getLatestDialog().findViewById(R.id.city_ok).performClick();
    }

    @Test
    public void j32j33CarOwnerSubmitsPapersAndReadsThemBack() {
        String phone = loggedIn("1");
        server.markPaid(phone);
        server.reject(phone);
        MainActivity main = launch(MainActivity.class, new Intent());
        mineTab(main);
        waitFor("turned down", () -> text(main, R.id.renzhengtextview).equals("未审核通过"));
        click(main, R.id.renzheng);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        CompletCarsActivity form = next(main, CompletCarsActivity.class);
        type(form, R.id.real_name, "张三");
        type(form, R.id.real_shenfenzhenghaogl, "340104199001011234");
        type(form, R.id.cars_num, "皖A12345");
        chooseCity(form);
        Uri photo = galleryPhoto();
        for (int id : new int[] {R.id.shenfen_touxiangzheng, R.id.shenfen_touxiang, R.id.xingshi_touxiang,
                R.id.jiashiRl_touxiang, R.id.jiashiRl_huoche}) {
            pick(form, id, photo);
        }
        click(form, R.id.cars_owner_btn);
        waitFor("sent", form::isFinishing);
        shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("under review", () -> text(main, R.id.renzhengtextview).equals("审核中"));

        click(main, R.id.gerenzilian);
        PersonalDataActivity personal = next(main, PersonalDataActivity.class);
        click(personal, R.id.personal_renzheng);
        AuthenticationDataCarActivity papers = next(personal, AuthenticationDataCarActivity.class);
        waitFor("papers", () -> text(papers, R.id.personal_carnum).equals("皖A12345"));
        assertEquals("张三", text(papers, R.id.personal_daima));
        assertEquals("340104199001011234", text(papers, R.id.personal_shengfenzhenghao));
        assertEquals(3, text(papers, R.id.personal_city).split("-").length);
    }
}
