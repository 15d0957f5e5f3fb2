/*
 * Lets the user pick a point on a Baidu map and returns it to the caller as a "lat,lon" string in
 * the "lonlat" extra with result code 9. At startup, if the passed city equals the located city,
 * it starts the location client and centres on the device; otherwise it geocodes the city string.
 * Every finished pan then reverse-geocodes the new centre. Each location or geocode callback
 * rewrites latlon and sets isSeem by testing whether the returned address contains cityqu. The
 * confirm button returns latlon only when isSeem is "1".
 */
package com.bm.loma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.bm.loma.R;

/**
 * Registered as the GeoCoder's result listener, so both forward and reverse geocoding land in this
 * class and update latlon, isSeem and the address popup.
 */
public class EditeDingweiActivity extends BaseActivity implements OnGetGeoCoderResultListener, BaiduMap.OnMapClickListener {
	RoutePlanSearch mSearch_plan = null;	 // 路线规划模块
	GeoCoder mSearch = null;	 // 地理编码模块
	
	MapView mMapView = null;	// 地图View
	private BaiduMap mBaiduMap;
	public LayoutInflater mInflater;
	// 定位相关
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Created only when city equals dingweicity, so it can stay null; onDestroy checks for that
	 * before stopping it.
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Set from the first location fix and used as the start node of the driving search.
	 */
	LatLng lldingwei;//我的位置
	/**
	 * Rewritten by initOverlay with each parsed centre point, and used as the end node of the
	 * driving search.
	 */
	LatLng llA;//A地的位置
	private Marker mMarkerA;
	
	// 浏览路线节点相关
	Button mBtnPre = null;	 // 上一个节点
	Button mBtnNext = null;	 // 下一个节点
	int nodeIndex = -1;	 // 节点索引
	RouteLine route = null;
	boolean useDefaultIcon = false;
	private TextView popo_msg;//提示的文字。
	private LinearLayout popo_msgLL;//提示框布局。
	private InfoWindow mInfoWindow;
	private Button fanhui;
	private TextView sure;
	private TextView dingweititle;
	private Intent in=new Intent();
	/**
	 * latlon is the candidate result, rewritten by every pan, first fix and geocode result.
	 * chuanlatlon is the incoming value, which is returned unchanged while no check has run.
	 */
	private String latlon,chuanlatlon;
	private String city="";
	/**
	 * Text an address must contain for the point to count as inside the area. It is built from the
	 * first fix's city and district, or by initOverlayCity.
	 */
	private String cityqu;
	private String dingweicity="";
	/**
	 * Null until the first check, then "1" when the address contains cityqu and "2" otherwise; the
	 * confirm button branches on it.
	 */
	private String isSeem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialised before setContentView so that the MapView in the layout can
		// be inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_infor_dingwei);
		
		chuanlatlon=getIntent().getStringExtra("latlon");
		city=getIntent().getStringExtra("city");
		dingweicity=getIntent().getStringExtra("dingweicity");
		popo_msg=(TextView) findViewById(R.id.popo_msg);
		popo_msgLL=(LinearLayout) findViewById(R.id.linearLayout1);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		fanhui=(Button) findViewById(R.id.fanhui);
		dingweititle=(TextView) findViewById(R.id.dingweititle);
		sure=(TextView) findViewById(R.id.sure);

		dingweititle.setText("发布位置");
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back sends an empty lonlat with the same code 9, so the caller sees cancelling
				// as an empty string rather than a different result code.
				in.putExtra("lonlat", "");
				setResult(9, in);
				finish();
			}
		});
		
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no check done yet the incoming chuanlatlon is echoed back; a failed check
				// keeps the screen open and shows a dialog instead of returning.
				if(isSeem==null){
					in.putExtra("lonlat", chuanlatlon);
					setResult(9, in);
					finish();
				}
				else if(isSeem.equals("1")){
					in.putExtra("lonlat", latlon);
					setResult(9, in);
					finish();
				}else{
					initDialog("标记区域不正确");
				}
				
			}
		});
//		 获取地图控件引用  
		mBaiduMap = mMapView.getMap();
		// 初始化搜索模块，注册搜索事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.touzhen);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
		    @Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
		    	
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Every finished pan or zoom stores the new centre, for example "39.9,116.4", and
				// reverse-geocodes it, so latlon follows the visible centre.
				latlon=mapStatus.target.latitude+","+mapStatus.target.longitude;
				initOverlay(latlon);
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}

		});
		// If the requested city is the device's city, the code tracks the real position; otherwise
		// it finds the city by name through geocoding.
		if(city.equals(dingweicity)){
			 mBaiduMap.setMyLocationEnabled(true);
			 // 定位初始化
		      mLocClient = new LocationClient(this);
		      mLocClient.registerLocationListener(myListener);
		      LocationClientOption option = new LocationClientOption();
		      option.setAddrType("all");
		      option.setOpenGps(true);
		      option.setCoorType("bd09ll");
		      // Requests a fix every 1000 ms in bd09ll, the map's own coordinate system, so the
		      // values can go straight into LatLng.
		      option.setScanSpan(1000);
		      
		      	mLocClient.setLocOption(option);
		      	mLocClient.start();
		}else{
			initOverlayCity();
		}
		
	}
	/**
	 * Shows a one-button alert with the given text; its button closes the dialog through
	 * AbDialogUtil.
	 */
	private void initDialog(String string) {
		View mView = LayoutInflater.from(EditeDingweiActivity.this).inflate(R.layout.dialog_text_button_alert, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		
		TextView input = (TextView) mView.findViewById(R.id.choice_one_text);

		input.setText(string);
		Button btn_cuopwd=(Button) mView.findViewById(R.id.left_btn);
		btn_cuopwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(EditeDingweiActivity.this);
			}
		});
		
	}
	/**
	 * Needs lldingwei from the first fix and llA from the latest centre; both are null until those
	 * callbacks have run.
	 */
	public void SearchButtonProcess() {
		// 从我的位置到A地发起驾车路线规划
		PlanNode stNode = PlanNode.withLocation(lldingwei);
		PlanNode enNode = PlanNode.withLocation(llA);
		mSearch_plan.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Location updates are stopped first, then the geocoder is released, then the map view is
		// destroyed.
		mSearch.destroy();
		mMapView.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	// 定位
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The listener keeps firing every second, but this flag limits the work to the first
			// fix. The info window listener resets the flag.
			if (isFirstLoc) {
				// 构造定位数据
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();	
				// 设置定位数据
				mBaiduMap.setMyLocationData(locData);
				isFirstLoc = false;
				// 将地图移动至我的位置
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				lldingwei=new LatLng(location.getLatitude(), location.getLongitude());
				latlon=location.getLatitude()+","+location.getLongitude();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				
				// Joins city and district, for example "CityDistrict"; the full address string
				// must contain this exact joined text for isSeem to become "1".
				cityqu=location.getCity()+location.getDistrict();
				popo_msgLL.setVisibility(View.VISIBLE);
				popo_msg.setText(location.getAddrStr()+"");
				if(location.getAddrStr() != null && location.getAddrStr().contains(cityqu) ){//isSeem
					isSeem="1";//将位置标注在城区以内。
				}else{
					isSeem="2";//标识不正确
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	BitmapDescriptor bdA ;
	
	public void initOverlay(String laglon) {
		// Expects latitude before longitude, separated by a comma, which matches how latlon is
		// built everywhere in this class.
		String latlons[]=laglon.split(",");
		// 按坐标反查地址
		llA = new LatLng(Double.parseDouble(latlons[0]),Double.parseDouble(latlons[1]));
		// Asynchronous: the address and the new isSeem arrive later in onGetReverseGeoCodeResult.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llA));
		
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {

			}

			public void onMarkerDragEnd(Marker marker) {

			}

			public void onMarkerDragStart(Marker marker) {

			}
		});
	}
	/**
	 * Parses a hyphen-separated city. For "A-B-C" with A≠B it gives city "B", address "ABC" and
	 * cityqu "BC"; when A equals B the address is "BC". For "A-B", reading index 2 throws, and the
	 * catch gives city "B", address "AB" and cityqu "B".
	 */
	public void initOverlayCity() {
		String cityFrist="";
		String cityThree="";
		String cityFour="";
		String cityOne="";
		try {
			cityFrist=city.split("-")[1];
			String cityTwo[]=city.split("-");
			
		    cityOne=cityTwo[0];
			cityFour=cityTwo[1];
			if(city.contains("市辖区")){
				cityThree=city.replace("-市辖区", "").replace("-", "");
				cityOne="";
			}else{
				if(cityOne.equals(cityFour)){
					cityThree=city.split("-")[1]+city.split("-")[2];
				}else{
					cityThree=city.replace("-", "");
				}
				cityOne=city.split("-")[2];
			}
			
		} catch (Exception e) {
			cityFrist=city.split("-")[1];
			cityThree=city.replace("-", "");
			cityOne="";
		}
		
		cityqu=cityFrist+cityOne;
		
		// 地理编码搜索
		mSearch.geocode(new GeoCodeOption()
				// 城市
				.city(cityFrist)
				// 地址
				.address(cityThree));
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(EditeDingweiActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			
		} else {
			if(result.getAddress().contains(cityqu) ){//isSeem
				isSeem="1";//将位置标注在城区以内。
			}else{
				isSeem="2";//标识不正确
			}
			// Takes the geocoded point as the new candidate and reverse-geocodes it, so the popup
			// shows that point's full address.
			latlon=result.getLocation().latitude+","+result.getLocation().longitude;
			initOverlay(latlon);
			try {
				mBaiduMap.clear();
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			} catch (Exception e) {
				
			}
			
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Runs before the error check and is null-safe, so a failed or empty lookup sets isSeem to
		// "2".
		if(result != null && result.getAddress() != null && cityqu != null && result.getAddress().contains(cityqu) ){//isSeem
			isSeem="1";//将位置标注在城区以内。
		}else{
			isSeem="2";//标识不正确
		}
		try {
			// A null result throws here and is swallowed, which leaves latlon at its previous
			// value.
			latlon=result.getLocation().latitude+","+result.getLocation().longitude;
		} catch (Exception e) {
		}
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(EditeDingweiActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			popo_msgLL.setVisibility(View.VISIBLE);
			popo_msg.setText(result.getAddress()+"");
			
			// InfoWindow 的点击监听，未挂到地图上
			InfoWindow.OnInfoWindowClickListener infoWindowClickListener= new InfoWindow.OnInfoWindowClickListener() {  
			    @Override  
			    public void onInfoWindowClick() {  
			    	isFirstLoc = true;
			        SearchButtonProcess();  
			    }  
			}; 
			try {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			} catch (Exception e) {
			}
			
		}

	}

	@Override
	public void onMapClick(LatLng position) {
		// Removes every overlay from the map; the selected point is unaffected because it is the
		// map centre, not a marker.
		mBaiduMap.clear();
		
	}
	@Override
	public boolean onMapPoiClick(MapPoi position) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)// 不使用onBackPressed
	{
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			in.putExtra("lonlat", "");
			setResult(9, in);
			finish();

		} else {

			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void initView() {
		
	}
	@Override
	public void bindEvent() {
		
	}
	
	
}
