/*
 * Starts route planning as soon as the screen is created. The route runs from the location kept in
 * MyApplication (jingdu_main, weidu_main, locaAddress) to the point in the "latlon" extra.
 * routeplanToNavi() builds a start node and an end node and hands both to
 * BaiduNaviManager.launchNavigator. Its listener writes the planned start and end into the two
 * text views, or shows a toast when planning fails.
 */
package com.bm.loma.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.bm.loma.MyApplication;
import com.bm.loma.R;

import java.util.ArrayList;
import java.util.List;

/** 导航：从我的位置到 latlon（"纬度,经度"）所给的地点 */
public class BNDemoMainActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back;
	private TextView startText, endText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		bindEvent();
		// Runs after initView(), because the error path writes to endText.
		routeplanToNavi(getIntent().getStringExtra("latlon"));
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		startText = (TextView) findViewById(R.id.gps_start_position_textview);
		endText = (TextView) findViewById(R.id.gps_end_position_textview);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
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

	/**
	 * 规划从我的位置到目的地的路线
	 */
	private void routeplanToNavi(String latlon) {
		BNRoutePlanNode sNode = new BNRoutePlanNode(MyApplication.jingdu_main,
				MyApplication.weidu_main, "我的位置", MyApplication.locaAddress);
		BNRoutePlanNode eNode;
		// A null extra, a missing comma or a non-numeric part all throw here and end the method
		// through the catch.
		try {
			// The extra has latitude first: for "31.8,117.2" the node gets 117.2 as its first
			// argument and 31.8 as its second, the same order as jingdu_main, weidu_main in the
			// start node.
			String[] latlons = latlon.split(",");
			eNode = new BNRoutePlanNode(Double.parseDouble(latlons[1]),
					Double.parseDouble(latlons[0]), "目的地", latlon);
		} catch (Exception e) {
			endText.setText("目的地：没有位置信息");
			AbToastUtil.showToast(this, "没有目的地的位置信息");
			return;
		}
		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
		list.add(sNode);
		list.add(eNode);
		BaiduNaviManager.getInstance().launchNavigator(this, list,
				new BaiduNaviManager.RoutePlanListener() {

					@Override
					public void onJumpToNavigator(List<BNRoutePlanNode> nodes) {
						startText.setText(nodeText("起点", nodes.get(0)));
						endText.setText(nodeText("终点", nodes.get(nodes.size() - 1)));
					}

					@Override
					public void onRoutePlanFailed() {
						AbToastUtil.showToast(BNDemoMainActivity.this, "路线规划失败");
					}
				});
	}

	private String nodeText(String title, BNRoutePlanNode node) {
		return title + "：" + node.getName() + "（" + node.getLatitude() + ","
				+ node.getLongitude() + "）";
	}
}
