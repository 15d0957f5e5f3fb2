/*
 * Shows the signed-in user's payment date and expiry date. onCreate sets the layout and gives the
 * shared HTTP helper a 15-second timeout. It then binds the views, posts the user's token, and
 * wires the back button. The response listener writes into the date text views from initView, so
 * those views must be bound before the request goes out.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.PayInfoResponse;
import com.bm.loma.userdata.User;

public class PayInfoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back;
	private Button agree;
	private Intent in = new Intent();
	private AbHttpUtil mAbHttpUtil;
	private Context context;
	private TextView jiaofei,daoqi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_payinfo);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);// 设置超时时间
		initView();
		getPayInfoResponse();
		bindEvent();
	}

	// 获取数据
	private void getPayInfoResponse() {
		AbRequestParams params = new AbRequestParams();
		// The cached user's token is the only parameter sent.
		params.put("token", User.getUserSelf().token);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/cost/CostAction/payInfo.mobi?", params,new AbStringHttpResponseListener() {
					// 获取数据成功
					@Override
					public void onSuccess(int statusCode, String content) {
						PayInfoResponse dataResponse = (PayInfoResponse) AbJsonUtil.fromJson(content,PayInfoResponse.class);
						try {
							// Only this reply code counts as success; any other code shows the
							// server's own repMsg.
							if (dataResponse.repCode.equals("000000")) {
								// Keeps the first ten characters and turns dashes into dots, so a
								// value shaped yyyy-MM-dd hh:mm shows as yyyy.MM.dd.
								jiaofei.setText(dataResponse.data.payTime.substring(0, 10).replace("-", "."));//缴费时间
								daoqi.setText(dataResponse.data.dueTime.substring(0, 10).replace("-", "."));//到期时间
							} else {
								AbToastUtil.showToast(context,dataResponse.repMsg);
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "数据结构不对我的");
						}
					}

					// 开始执行前
					@Override
					public void onStart() {

					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,Throwable error) {

					}

					@Override
					public void onFinish() {

					}

				});

	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		jiaofei=(TextView)findViewById(R.id.jiaofeiDate);
		daoqi=(TextView)findViewById(R.id.daoqiDate);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Back is the only view registered with this listener.
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

}
