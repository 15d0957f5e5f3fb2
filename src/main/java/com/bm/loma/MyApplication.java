/*
 * Sets up process-wide services when the app starts: JPush, the Baidu map SDK, a Baidu location
 * client and Universal Image Loader. The location client asks for a fix every second. The inner
 * listener copies the first non-null fix into the static address, city, latitude and longitude
 * fields and then stops the client, so other code reads those statics instead of listening itself.
 * The static options object is the shared image display setup, and getInstance returns the running
 * Application.
 */
package com.bm.loma;

import android.app.Application;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class MyApplication extends Application {
    /*
     * 定位
     */
    private LocationClient mLocClient;
    /**
     * The listener clears this after the first fix is saved; while it is true, every incoming fix
     * is treated as the first one.
     */
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Longitude of the first fix, in bd09ll coordinates; it stays 0.0 until the listener has saved
     * a fix.
     */
    public static double jingdu_main;
    /**
     * Latitude of the first fix; like jingdu_main, it is written once by the listener.
     */
    public static double weidu_main;
    public static String locaAddress = "";

    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    private static MyApplication mInstance = null;

    private static final String TAG = "JPush";

    /**
     * Built once at the end of onCreate; reading it earlier gives null.
     */
    public static DisplayImageOptions options;

    public static String city="";

    public static Map<String, Long> map;

    @Override
    public void onCreate() {
        super.onCreate();

        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);


        SDKInitializer.initialize(getApplicationContext());
        mInstance = this;
        // 初始化地图
        SDKInitializer.initialize(this);
        // 创建定位客户端
        mLocClient = new LocationClient(this);
        // 注册监听函数
        mLocClient.registerLocationListener(myListener);
        // 配置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all"); // 返回的定位结果包含地址信息
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms，低于1000为手动定位一次，大于或等于1000则为定时定位
        mLocClient.setLocOption(option);
        mLocClient.start(); // 开始定位

        //初始化UniversalImageLoader
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config =    ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(config);

        // Shows a loading stub during download and a fallback image for an empty URI or a failed
        // load. RGB_565 stores two bytes per pixel instead of four, and images are cached both in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.nonet_img)
                .showImageOnFail(R.drawable.nonet_img)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc(true)
                .build();
    }

    /**
     * 定位监听，首次定位时保存位置信息
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * A non-static inner class, so it can read isFirstLoc and stop mLocClient. The myListener
     * field is initialised when the object is constructed, before onCreate registers it.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix returns before isFirstLoc changes, so the next real fix is still saved as
            // the first.
            if (location == null)
                return;
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Only the first fix is kept. The flag is cleared before stop, so any callback that
            // still arrives afterwards skips this block and cannot overwrite the statics.
            if (isFirstLoc) {
                // 保存首次定位结果并停止定位
                locaAddress = location.getAddrStr();
                city=location.getCity();
                weidu_main =location.getLatitude();
                jingdu_main = location.getLongitude();
                isFirstLoc = false;
                mLocClient.stop();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    public static MyApplication getInstance() {
        return mInstance;
    }
}
