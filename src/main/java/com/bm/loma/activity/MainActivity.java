/*
 * Hosts the app's main screen: a location map, a four-page fragment pager driven by bottom tab
 * buttons, and a header with a city picker and a login/logout toggle. onCreate sets up the map,
 * views and location client, while onStart and onStop start and stop location updates. The first
 * location fix fills the pager and the user's location fields. The user state from
 * User.getUserSelf() is shared by all the handlers: the logout requests clear it, and it is saved
 * as JSON under "loma_user_data". A connectivity receiver restarts the activity once a network
 * comes back, and navigation is initialised only when external storage gives a usable folder.
 */
package com.bm.loma.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.bm.loma.R;
import com.bm.loma.add.MoreWindow;
import com.bm.loma.add.MoreWindow1;
import com.bm.loma.add.MoreWindow2;
import com.bm.loma.bean.ResponseBase;
import com.bm.loma.fragment.Fragment_Home_new;
import com.bm.loma.fragment.Fragment_home;
import com.bm.loma.fragment.Fragment_more;
import com.bm.loma.fragment.Fragment_own;
import com.bm.loma.fragment.Fragment_search;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.bm.loma.utils.Utils;
import com.bm.loma.view.CustomViewPager;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AbActivity implements OnClickListener {

	/**
	 * Folder name created under the external storage root and passed to the navigation manager's
	 * init, so initDirs and initNavi must agree on it.
	 */
	private static final String APP_FOLDER_NAME = "BNSDKDemo";
	// 地图相关
	private MyLocationListener mLocationListener;
	private MapView myMapView;
	private BaiduMap baiduMap;
	/**
	 * Set true at construction and cleared by the first location callback, so map centring, user
	 * fields and pager setup happen only once per activity instance.
	 */
	private boolean isFirstIn = true;
	/**
	 * Declared for the map's current point but not read or written by any method here.
	 */
	private LatLng currentPt = null;
	private LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;

	/**
	 * Created only after the first location fix, so the pager has no adapter until then.
	 */
	MyViewPagerAdapter mMyViewPagerAdapter;
	/**
	 * Page list in tab order: index 0 home, 1 search, 2 own, 3 more. The tab handlers call
	 * setCurrentItem with the same indexes.
	 */
	private ArrayList<Fragment> viewList = new ArrayList<Fragment>();

	private Fragment_home fragment_home;
	/**
	 * Instance shown as page 0. fragment_home is created alongside it but is not added to the
	 * pager.
	 */
	private Fragment_Home_new fragment_home_new;
	/**
	 * Kept as a field so tab 3 can refresh it. It stays null until the first location fix.
	 */
	private Fragment_own fragment_own;

	private TextView more_window_external, more_window_auto,
			more_window_collect, more_window_online, more_window_delete;
	private ImageView hongdian;
    private TextView title_1;
	private TextView locationtv; // 当前位置
	private TextView title;// 标题
	private LinearLayout locationLl;

	/**
	 * cityStr holds the city shown after the first fix. citydwStr is set only when the shown city
	 * came from the location result.
	 */
	private String cityStr, citydwStr;
	/**
	 * Coordinates of the first fix as decimal strings, filled in the location callback.
	 */
	private String lat;
	private String lon;
	private CustomViewPager viewPager;

	MoreWindow mMoreWindow;
	MoreWindow1 mMoreWindow1;
	MoreWindow2 mMoreWindow2;
	/**
	 * City passed in by the launching intent, or the default value. A later value from the city
	 * picker replaces it.
	 */
	private String city;
	private LoadingDialogUitl loadingDialog;
	private PopupWindow popupWindow;
	private PopupWindow pop;
	private RelativeLayout titleRl;
	private View popupView;
	private ListView popupListView;
	/**
	 * Reused Intent objects. The city-picker click changes its target class and extras each time
	 * instead of building a new one.
	 */
	private Intent in = new Intent();
	private Intent intent = new Intent();
	private LinearLayout title_LL;
	private LinearLayout locationtoo;

	private TextView tv_title;
	private ImageView tv_you;
	private ProgressBar mProgressBar;
	
	ImageView  image;

	/**
	 * Shared HTTP helper used by both logout requests. It has a 15000 ms timeout set in onCreate.
	 */
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化地图SDK
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.ac_main);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(15000);
		
		loadingDialog = new LoadingDialogUitl(this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);

		try {
			// If the launching intent has no "city" extra, getStringExtra returns null and
			// length() throws. The catch then gives the same default as an empty string would.
			city = getIntent().getStringExtra("city");
			if (city.length() <= 0) {
				city = "北京";
			}
		} catch (Exception e) {
			city = "北京";
		}

		// Runs before the network check because it creates mLocClient and baiduMap, which onStart
		// needs right after onCreate.
		initView();
		// 找广播
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		 // 判断有无网络
		 if (!Utils.isNetWorkAvailable(getApplicationContext())) {
			 // When offline at start, this shows the alert and registers a receiver for
			 // connectivity changes. It then calls onReceive once by hand with a null intent, so a
			 // network that came up in the meantime restarts the activity at once.
			 goCollection();
			 
			 receiver = new NetState();
			 registerReceiver(receiver, filter);
			 receiver.onReceive(this, null);
		 }
		 
		 // Navigation is initialised only if the external folder can be prepared. initDirs also
		 // sets mSDCardPath, which initNavi passes on, so this order must be kept.
		 if (initDirs()) {
				initNavi();
			}
	}
	
	/**
	 * Logout used by the header's no-argument confirm dialog. On any successful response it clears
	 * the token and login flag, saves the user, opens LoginActivity and finishes this screen. A
	 * failed request leaves the user state unchanged.
	 */
	protected void exitLoginRequest1() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);

		mAbHttpUtil
				.post("http://203.0.113.10:8080/lm/mobi/user/LoginAction/logout.mobi?", params,
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								// The parsed response is not checked, so any success status logs
								// the user out locally whatever the body holds.
								ResponseBase rb = (ResponseBase) AbJsonUtil
										.fromJson(content,
												ResponseBase.class);
								try {
									User.getUserSelf().token = "";
									User.getUserSelf().isLogin = false;
									MyUtil.writePreferences(MainActivity.this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
									startActivity(new Intent(MainActivity.this, LoginActivity.class));
									finish();
								} catch (Exception e) {
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
							}
						});
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		myMapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		myMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		myMapView.onDestroy();
		// Saves the user object on every destroy, which keeps changes made by the location
		// callback or the city picker (for example the city field).
		MyUtil.writePreferences(MainActivity.this, "loma_user_data", new Gson()
				.toJson(User.getUserSelf()));
		// The receiver exists only when the app started offline, so the null check avoids
		// unregistering a receiver that was never registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Binds views, wires the tab and header handlers, prepares the map at zoom 15 and creates the
	 * location client. It does not start location updates; onStart does that.
	 */
	private void initView() {
		more_window_external = (TextView) this
				.findViewById(R.id.more_window_external);
		more_window_auto = (TextView) this.findViewById(R.id.more_window_auto);
		more_window_collect = (TextView) this
				.findViewById(R.id.more_window_collect);
		more_window_online = (TextView) this
				.findViewById(R.id.more_window_online);
		more_window_online = (TextView) this
				.findViewById(R.id.more_window_online);
		more_window_delete = (TextView) this
				.findViewById(R.id.more_window_delete);
		tv_you = (ImageView) this.findViewById(R.id.tv_you);
		title_1 = (TextView) this.findViewById(R.id.tv_title);
		locationLl = (LinearLayout) this.findViewById(R.id.location_LL);
		locationtoo = (LinearLayout) findViewById(R.id.locationtoo);
		locationtv = (TextView) this.findViewById(R.id.tv_location);
		title_LL = (LinearLayout) findViewById(R.id.title_LL);
		tv_title = (TextView) findViewById(R.id.tv_titlekind);
		mProgressBar = (ProgressBar) this.findViewById(R.id.mProgressBar);

		// Shows the launch city at once. The first location fix may replace it if the launch city
		// was the default.
		locationtv.setText(city);
		locationLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the city picker with request code 5656 and passes the city from the
				// location result. onActivityResult reads the picked city back.
				intent.setClass(MainActivity.this, LocationCity.class);
				intent.putExtra("city", User.getUserSelf().dingWei);
				startActivityForResult(intent, 5656);

			}
		});

		// The header label shows the login state at creation. The title_LL click handler later
		// branches on this same text.
		if (User.getUserSelf().isLogin) {
			tv_title.setText("退出");
			tv_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					isExit();
				}
			});
		} else {
			tv_title.setText("登录");
		}

		RadioButton btn_1 = (RadioButton) findViewById(R.id.tab_1);
		RadioButton btn_2 = (RadioButton) findViewById(R.id.tab_2);
		RadioButton btn_3 = (RadioButton) findViewById(R.id.tab_3);
		RadioButton btn_4 = (RadioButton) findViewById(R.id.tab_4);
		RadioButton btn_6 = (RadioButton) findViewById(R.id.tab_6);

		title = (TextView) this.findViewById(R.id.tv_title);
		titleRl = (RelativeLayout) this.findViewById(R.id.re_temp);
		btn_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 // The home tab restores the header rows that the other tabs hide. It also updates
				 // the login label, because login state may have changed while another tab was
				 // shown.
				 viewPager.setCurrentItem(0);
				 title.setText(getResources().getString(R.string.app_name));
				 titleRl.setVisibility(View.VISIBLE);
				 locationLl.setVisibility(View.VISIBLE);
				 title_LL.setVisibility(View.VISIBLE);
				 if (User.getUserSelf().isLogin) {
					 tv_title.setText("退出");
					} else {
					 tv_title.setText("登录");
					}
			}
		});
		btn_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				titleRl.setVisibility(View.GONE);
				viewPager.setCurrentItem(1);
				title_1.setVisibility(View.VISIBLE);
				title.setText(getResources().getString(
						R.string.action_index_tab2));
				locationLl.setVisibility(View.GONE);
				title_LL.setVisibility(View.GONE);
			}
		});
		btn_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
				// Pages exist only after the first location fix, so before that this tab switches
				// the pager but skips the refresh calls.
				if (fragment_own != null) {// 定位后才有页面
					fragment_own.getMyMessge();
					fragment_own.queryApplayStatue();
				}
				title.setText(getResources().getString(
						R.string.action_index_tab5));
				titleRl.setVisibility(View.VISIBLE);
				locationLl.setVisibility(View.GONE);
				title_LL.setVisibility(View.GONE);

			}
		});
		btn_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(3);
				title.setText(getResources()
						.getString(R.string.action_index_tab4));
				titleRl.setVisibility(View.VISIBLE);
				locationLl.setVisibility(View.GONE);
				title_LL.setVisibility(View.GONE);
			}
		});
		btn_6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add button opens the pop-up menu only for logged-in users. Otherwise it
				// shows the login prompt.
				if (User.getUserSelf().isLogin) {
							showMoreWindow(v);
				} else {
					goLogin();
				}
			}
		});

		myMapView = (MapView) findViewById(R.id.my_mapviwlocation);
		baiduMap = myMapView.getMap();
		// Zoom 15 is applied before any fix, so the first animateMapStatus in the location
		// callback only moves the centre.
		MapStatusUpdate factory = MapStatusUpdateFactory.zoomTo(15.0f);
		baiduMap.setMapStatus(factory);
		viewPager = (CustomViewPager) this.findViewById(R.id.myviewpager);
		initLocation();
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
		title_LL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The branch depends on the label set from isLogin. The logged-in label opens the
				// quit-app dialog (flag "2"). The logged-out label goes to LoginActivity and
				// finishes this screen.
				if (tv_title.getText().equals("退出")) {
					isExit("2");
				} else if (tv_title.getText().equals("登录")) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					finish();
					
				}
			}
		});

		hongdian = (ImageView) this.findViewById(R.id.hongdian);
	}

	@Override
	public void onClick(View v) {

	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isAllow = true;
		// The back key is consumed (true is returned) and shows the quit confirmation instead, so
		// the activity finishes only when the user confirms.
		if (keyCode == event.KEYCODE_BACK) {
			exit();
		} else {
			isAllow = super.onKeyDown(keyCode, event);
		}
		return isAllow;
	}

	
	private void exit() {
		isExit("2");
	}

	/**
	 * 初始化定位SDK
	 */
	private void initLocation() {
		// The spinner stays visible until the first location callback builds the pages and hides
		// it.
		mProgressBar.setVisibility(View.VISIBLE);
		mLocClient = new LocationClient(this);
		mLocationListener = new MyLocationListener();
		mLocClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		// Asks for bd09ll coordinates with address data, so getCity, getProvince and getDistrict
		// are filled. It uses GPS and a 1000 ms scan span, so the listener fires about once a
		// second while started.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Turns on the my-location layer and starts the client only if it is not already running,
		// so returning to the activity doesn't start it twice.
		baiduMap.setMyLocationEnabled(true);
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops updates while hidden. onStart restarts them, and isFirstIn stays false so the
		// pages are not built again.
		baiduMap.setMyLocationEnabled(false);
		mLocClient.stop();
	}

	/**
	 * Receives every location update. Each update refreshes the map's location dot and marker.
	 * Only the first one centres the map, fills the user's location fields and builds the pager.
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_geo);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true,
					mCurrentMarker);
			// The configuration is rebuilt and set on every update, with NORMAL mode and direction
			// enabled, using the icon_geo marker.
			baiduMap.setMyLocationConfigeration(config);

			if (isFirstIn) {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(msu);
				isFirstIn = false;
				// 赋值经纬度
				lon = String.valueOf(location.getLongitude());
				lat = String.valueOf(location.getLatitude());
				// 获取当前位置
				locationtv.setVisibility(View.VISIBLE);
				// A city chosen at launch wins over the located city. Launched with "上海", the
				// header keeps "上海" and cityStr is "上海". Launched with the default, the header
				// shows location.getCity() and both cityStr and citydwStr take that value.
				if (!city.equals("北京")) {
					locationtv.setText(city);
					cityStr = city;

				} else {
					locationtv.setText(location.getCity());
					cityStr = location.getCity();
					citydwStr = location.getCity();
				}
				
				// Takes the city from the header text, so it holds whichever city the branch above
				// chose. dingWei always holds the located city.
				User.getUserSelf().city = locationtv.getText().toString();
				// 定位城市
				User.getUserSelf().dingWei = location.getCity();
				User.getUserSelf().Province = location.getProvince();
				User.getUserSelf().City = location.getCity();
				User.getUserSelf().District = location.getDistrict();
				// User.lat receives the lon string and User.lng receives the lat string, so
				// readers of these fields get them in that pairing.
				User.getUserSelf().lat = lon;
				User.getUserSelf().lng = lat;
				// Joined as "province-city-district", for example a fix in a city's district gives
				// "<province>-<city>-<district>".
				User.getUserSelf().arealocation = location.getProvince() + "-"
						+ location.getCity() + "-" + location.getDistrict();

				// A limit of 3 keeps all four pages alive on either side of any current page, so
				// switching tabs does not recreate fragments.
				viewPager.setOffscreenPageLimit(3);
				fragment_home = new Fragment_home();
				fragment_home_new = new Fragment_Home_new();
				fragment_own = new Fragment_own();
				viewList.add(fragment_home_new);
				viewList.add(new Fragment_search());
				viewList.add(fragment_own);
				viewList.add(new Fragment_more());
				mMyViewPagerAdapter = new MyViewPagerAdapter(
						getSupportFragmentManager());
				viewPager.setAdapter(mMyViewPagerAdapter);
				viewPager.setCurrentItem(0);
				mProgressBar.setVisibility(View.GONE);
				
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Result from the city picker started in initView. If the picker returns without data,
		// getExtras throws on null and the catch only dismisses the loading dialog, so the city is
		// left unchanged.
		case 5656:
			try {
				Bundle bundle = data.getExtras();
				city = bundle.getString("city");
				locationtv.setText(city);
				// Only the in-memory user changes here. The new city is saved to preferences in
				// onDestroy.
				User.getUserSelf().city = city;

			} catch (Exception e) {
				loadingDialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each window is created and initialised on first use, then reused on later calls. Only
	 * showMoreWindow is called from the shown handlers.
	 */
	private void showMoreWindow(View source) {
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(this);
			mMoreWindow.init();
		}
		mMoreWindow.showMoreWindow(source, 100);
	}

	private void showMoreWindow1(View source) {
		if (mMoreWindow1 == null) {
			mMoreWindow1 = new MoreWindow1(this);
			mMoreWindow1.init();
		}
		mMoreWindow1.showMoreWindow1(source, 100);
	}

	private void showMoreWindow2(View source) {
		if (mMoreWindow2 == null) {
			mMoreWindow2 = new MoreWindow2(this);
			mMoreWindow2.init();
		}
		mMoreWindow2.showMoreWindow2(source, 100);
	}

	// 退出提示
	private void isExit() {
		View mView = mInflater.inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView titleTv = (TextView) mView.findViewById(R.id.title_choices);
		titleTv.setText("提示");
		TextView contentTv = (TextView) mView
				.findViewById(R.id.choice_one_text);
		contentTv.setText("          确定要退出登录吗？            ");
		Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
		leftBtn.setText("取消");
		Button rightBtn = (Button) mView.findViewById(R.id.right_btn);
		rightBtn.setText("确定");
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(MainActivity.this);
			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitLoginRequest1();
			}
		});
	}

	/**
	 * 未登录时提示去登录
	 */
	private void goLogin() {
		// Dialog for the add button when logged out. Confirm removes the dialog and opens
		// LoginActivity without finishing this screen, so back returns here.
		View mView = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView titleTv = (TextView) mView.findViewById(R.id.title_choices);
		titleTv.setText("车友物流提示您");
		TextView contentTv = (TextView) mView
				.findViewById(R.id.choice_one_text);
		contentTv.setText("尚未登录,是否登录？");
		Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
		leftBtn.setText("取消");
		Button rightBtn = (Button) mView.findViewById(R.id.right_btn);
		rightBtn.setText("确定");
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(MainActivity.this);
			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(MainActivity.this);
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
		});
	}

	// 退出提示
	private void isExit(final String flag) {
		View mView = mInflater.inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView titleTv = (TextView) mView.findViewById(R.id.title_choices);
		titleTv.setText("车友物流提示您");
		TextView contentTv = (TextView) mView
				.findViewById(R.id.choice_one_text);
		// Uses equals on flag, so callers must pass a non-null string. Both shown callers pass
		// "2".
		if (flag.equals("1")) {
			contentTv.setText("是否退出登录？");
		} else {
			contentTv.setText("确定要退出车友物流吗？");
		}
		Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
		leftBtn.setText("取消");
		Button rightBtn = (Button) mView.findViewById(R.id.right_btn);
		rightBtn.setText("确定");
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(MainActivity.this);
			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(MainActivity.this);
				if (flag.equals("1")) {
					exitLoginRequest();
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * Logout that stays on this screen. A successful response clears the token and login flag and
	 * saves the user, but no screen change or label update follows. A failed request does nothing.
	 */
	protected void exitLoginRequest() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);

		mAbHttpUtil
				.post("http://203.0.113.10:8080/lm/mobi/user/LoginAction/logout.mobi?", params,
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								ResponseBase rb = (ResponseBase) AbJsonUtil
										.fromJson(content,
												ResponseBase.class);
								try {
									User.getUserSelf().token = "";
									User.getUserSelf().isLogin = false;

									MyUtil.writePreferences(
											MainActivity.this, "loma_user_data",
											new Gson().toJson(User
													.getUserSelf()));
								} catch (Exception e) {
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
							}
						});
	}

	private NetState receiver;
	/**
	 * Holds only CONNECTIVITY_ACTION, added in onCreate before the receiver is registered.
	 */
	private IntentFilter filter = new IntentFilter();

	/**
	 * Restarts the whole activity as soon as either the mobile or the Wi-Fi network reports
	 * connected. It does not read the broadcast intent, which is why onCreate can pass null.
	 */
	private class NetState extends BroadcastReceiver {
		@Override
		public void onReceive(Context con, Intent arg1) {
			ConnectivityManager manager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo Gprs = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 移动网络
			NetworkInfo Wifi = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // WiFi
			// Both NetworkInfo values are null-checked because getNetworkInfo can return null for
			// a network type the device lacks.
			if ((Gprs != null && Gprs.isConnected()) || (Wifi != null && Wifi.isConnected())) {
				MyUtil.restartActivity(MainActivity.this);
			}
		}
	}

	/**
	 * Serves pages straight from viewList. The count is the list size, so it must not be set on
	 * the pager before the list is filled.
	 */
	private class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return viewList.get(arg0);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	/**
	 * Single-button alert shown when offline at start. The cancel button is hidden, so the only
	 * action is confirm, which removes the dialog.
	 */
	private void goCollection() {
		View mView = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView titleTv = (TextView) mView.findViewById(R.id.title_choices);
		titleTv.setText("车友物流提示您");
		TextView contentTv = (TextView) mView
				.findViewById(R.id.choice_one_text);
		contentTv.setText("网络连接断开，请检查网络！");
		Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
		leftBtn.setText("取消");
		leftBtn.setVisibility(View.GONE);
		Button rightBtn = (Button) mView.findViewById(R.id.right_btn);
		rightBtn.setText("确定");
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(MainActivity.this);
			}
		});
	}
	
	// 百度导航
	private String mSDCardPath = null;

	private void initNavi() {
		// 设置so路径
		String sofile = getFilesDir().getAbsolutePath() + "/BaiduNaviSDK_SO";
		BaiduNaviManager.getInstance().setNativeLibraryPath(sofile);

		// 设置AppFolderName
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {

					@Override
					public void onAuthResult(int status, String msg) {
					}

					@Override
					public void initSuccess() {
					}

					@Override
					public void initStart() {
					}

					@Override
					public void initFailed() {
					}

				}, null);

	}

	/**
	 * Returns false when no mounted storage path is found. Otherwise it creates the
	 * APP_FOLDER_NAME folder if missing, and returns false only if mkdir throws.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	// 获取SD卡路径
	private String getSdcardDir() {
		// A state other than MEDIA_MOUNTED, such as removed or read-only, gives null, which makes
		// initDirs skip navigation setup.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

}
