/*
 * Shows five member statistics, fetched from the server once per onCreate. initView binds the five
 * TextViews and the two click targets first. getHuiYuanInfo then posts the current user's token,
 * and onSuccess writes the returned values into those views only when the reply carries the
 * success code. Back finishes the activity, and the phone row passes a fixed number to
 * MyUtil.callMobileNum.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.bm.loma.R;
import com.bm.loma.bean.HuiYuanInfoResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.MyUtil;

@SuppressLint({"CutPasteId", "ValidFragment"})
public class MoreHuiYuanActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back,che_telLL;

	private Intent in = new Intent();
	
	private AbHttpUtil mAbHttpUtil; // 网络请求引擎
	
	private TextView xinxi,zhuanxian,huoyuan,cheyuan,heji;
	
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_huiyuan);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// The timeout is in milliseconds, so 15000 gives each request 15 seconds.
		mAbHttpUtil.setTimeout(15000); // 设置超时时间

		initView();
		// Runs after initView so the TextViews are assigned before any response can write to them.
		getHuiYuanInfo();
	}

	
	@Override
	public void initView(){
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		che_telLL = (LinearLayout) findViewById(R.id.che_telLL);
		che_telLL.setOnClickListener(this);
		
		xinxi = (TextView) findViewById(R.id.xinxi);
		
		zhuanxian = (TextView) findViewById(R.id.zhuanxian);
		
		huoyuan = (TextView) findViewById(R.id.huoyuan);
		
		cheyuan = (TextView) findViewById(R.id.cheyuan);
		
		heji = (TextView) findViewById(R.id.heji);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.che_telLL:
			MyUtil.callMobileNum(this, "400-000-0000");
			break;
		}
		
	}


	@Override
	public void bindEvent() {
		
	}
	
	
	private void getHuiYuanInfo(){
		
		AbRequestParams params = new AbRequestParams();
		// The token is read from User.getUserSelf() at call time, so the user must already be set
		// or this line throws.
		params.put("token", User.getUserSelf().token);
		mAbHttpUtil.post("http://203.0.113.10:8080/"
						+ "lm/mobi/user/WebUserAction/statisticsTotalUser.mobi?", params,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								// The try block covers a null parse result, a null repCode or null
								// data. Any exception is swallowed and the views keep their layout
								// text. onFailure is empty, so a failed request also leaves the
								// screen unchanged.
								HuiYuanInfoResponse dataResponse = (HuiYuanInfoResponse) AbJsonUtil.fromJson(content, HuiYuanInfoResponse.class);
								try {
									if (dataResponse.repCode.equals("000000")) {

										xinxi.setText(dataResponse.data.info);
										zhuanxian.setText(dataResponse.data.liner);
										huoyuan.setText(dataResponse.data.goods);
										cheyuan.setText(dataResponse.data.car);
										heji.setText(dataResponse.data.total);
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
							}
						});
	}
}
