/*
 * Shows a map centred on the location held in MyApplication, with a grid of eight kinds of nearby
 * place. Tapping a kind sends a geocode request for the current address followed by that kind's
 * name, within MyApplication.city. onGetGeoCodeResult then moves the map to the returned point and
 * shows its address, or shows a toast when nothing was found. The MapView receives the activity's
 * resume, pause and destroy calls.
 */
package com.bm.loma.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bm.loma.MyApplication;
import com.bm.loma.R;
import com.bm.loma.adapter.MapChoiceAdapter;
import com.bm.loma.bean.MapChoiceMessage;

import java.util.ArrayList;
import java.util.List;

/** 周边：在我的位置附近查找加油站、停车场等 */
public class MapFuJinChoiceActivity extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {

	private LinearLayout back;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mSearch;
	private TextView show_msg;
	private GridView map_choice_show;
	private List<MapChoiceMessage> list_msg = new ArrayList<MapChoiceMessage>();
	/**
	 * icon_image and icon_name are parallel: grid position i uses both, so the two arrays must
	 * keep the same length and order.
	 */
	private int[] icon_image = new int[] { R.drawable.jiayou, R.drawable.tingchechang,
			R.drawable.qixiu, R.drawable.jiudian, R.drawable.food, R.drawable.atm,
			R.drawable.xiyu, R.drawable.gaosu };
	private String[] icon_name = new String[] { "加油站", "停车场", "汽修", "酒店",
			"美食", "ATM", "洗浴", "高速入口" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before setContentView inflates the MapView in the layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map_fu_jin_choice);
		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		show_msg = (TextView) findViewById(R.id.show_msg);
		mMapView = (MapView) findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		// 我的位置（应用启动时的定位）
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationData(new MyLocationData.Builder()
				.latitude(MyApplication.weidu_main)
				.longitude(MyApplication.jingdu_main).build());
		// Centres the map on the same point as the location marker, with weidu_main as latitude
		// and jingdu_main as longitude.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
				MyApplication.weidu_main, MyApplication.jingdu_main)));
		show_msg.setText(MyApplication.locaAddress);

		mSearch = GeoCoder.newInstance();
		// The results of every geocode request made below arrive in this activity's
		// onGetGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);

		map_choice_show = (GridView) findViewById(R.id.map_choice_show);
		for (int i = 0; i < icon_image.length; i++) {
			MapChoiceMessage mapChoiceMessage = new MapChoiceMessage();
			mapChoiceMessage.setIcon_image(icon_image[i]);
			mapChoiceMessage.setIcon_name(icon_name[i]);
			list_msg.add(mapChoiceMessage);
		}
		map_choice_show.setAdapter(new MapChoiceAdapter(this, list_msg));
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		map_choice_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The query is plain text: locaAddress with the kind's name appended, such as the
			// address followed by "停车场". The geocoder answers with a single point for that text,
			// not a list of places.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 在我的位置附近查找所选的设施
				mSearch.geocode(new GeoCodeOption().city(MyApplication.city)
						.address(MyApplication.locaAddress + icon_name[position]));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code shows the not-found toast; the map and the text keep
		// their last place.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapFuJinChoiceActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			show_msg.setText(result.getAddress());
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		}
	}

	/**
	 * Reverse geocoding is never requested here, so this callback stays empty.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is given the activity's lifecycle calls so that it resumes and pauses along
		// with the screen.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
