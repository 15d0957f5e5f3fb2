/*
 * Lets the user pay the service fee. On creation it posts the token to Constants.Vip_OrderId_Money
 * and shows the returned amount. The two checkboxes act as one choice between cbZhifubao and
 * cbYinlian, and the pay button posts to the matching order URL. A successful order is not taken
 * as payment: queryPayInfo() then asks Constants.PayInfor, and only a success there returns flag
 * "1" with result code 5252 to the caller. The loading dialog opened by the pay button stays up
 * across both requests and is closed by whichever step ends the chain.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.BuyInforResponse;
import com.bm.loma.bean.ZFOrserIdResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Constants;
import com.bm.loma.utils.LoadingDialogUitl;

/** 购买服务（缴费） */
public class BuyServiseActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back;
	private TextView money;// 服务费
	private RelativeLayout zhifubao, yinlian;
	private CheckBox cbZhifubao, cbYinlian;
	private Button nowpay;
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	private LoadingDialogUitl loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_buy_service);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		// Cancelable, so the user can dismiss the dialog while a request is still running; nothing
		// here cancels the request along with it.
		loadingDialog.setCancelable(true);
		initView();
		bindEvent();
		getFeeAmount();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		money = (TextView) findViewById(R.id.payinput);
		zhifubao = (RelativeLayout) findViewById(R.id.pay_zhifubao);
		yinlian = (RelativeLayout) findViewById(R.id.pay_yinlian);
		cbZhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
		cbYinlian = (CheckBox) findViewById(R.id.cb_yinlian);
		nowpay = (Button) findViewById(R.id.btn_nowpay);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		zhifubao.setOnClickListener(this);
		yinlian.setOnClickListener(this);
		cbZhifubao.setOnClickListener(this);
		cbYinlian.setOnClickListener(this);
		nowpay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.pay_zhifubao:
		case R.id.cb_zhifubao:
			// Each branch sets both boxes, so after any click exactly one is checked; a click on a
			// checkbox first toggles it, and this then overrides that toggle.
			cbZhifubao.setChecked(true);
			cbYinlian.setChecked(false);
			break;
		case R.id.pay_yinlian:
		case R.id.cb_yinlian:
			cbZhifubao.setChecked(false);
			cbYinlian.setChecked(true);
			break;
		case R.id.btn_nowpay:
			loadingDialog.show();
			// If neither box has been checked yet, the cbYinlian test is false and the order goes
			// to Constants.Vip_OrderId_ZF.
			payRequest(cbYinlian.isChecked() ? Constants.Vip_OrderId_YL
					: Constants.Vip_OrderId_ZF);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询服务费金额
	 */
	private void getFeeAmount() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		mAbHttpUtil.post(Constants.Vip_OrderId_Money, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ZFOrserIdResponse dataResponse = AbJsonUtil.fromJson(
								content, ZFOrserIdResponse.class);
						try {
							if (dataResponse.repCode.equals("000000")) {
								// data is the fee amount itself, shown with the 元 suffix.
								money.setText(dataResponse.data + "元");
							} else {
								AbToastUtil.showToast(context, dataResponse.repMsg);
							}
						} catch (Exception e) {
							// A response that parses but has no repCode throws here and is
							// reported as a bad data structure.
							AbToastUtil.showToast(context, "数据结构不对");
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(context, error.getMessage());
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 支付宝或银联下单
	 */
	private void payRequest(String url) {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				ZFOrserIdResponse dataResponse = AbJsonUtil.fromJson(content,
						ZFOrserIdResponse.class);
				try {
					if (dataResponse.repCode.equals("000000")) {
						// 是否缴费成功以服务器为准
						queryPayInfo();
					} else {
						// Every failure branch of the order dismisses the dialog itself, because
						// this listener's onFinish is empty and leaves the dialog open for
						// queryPayInfo().
						loadingDialog.dismiss();
						AbToastUtil.showToast(context, dataResponse.repMsg);
					}
				} catch (Exception e) {
					loadingDialog.dismiss();
					AbToastUtil.showToast(context, "数据结构不对");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loadingDialog.dismiss();
				AbToastUtil.showToast(context, error.getMessage());
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * 查询缴费结果，已缴费才返回 flag "1"
	 */
	private void queryPayInfo() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		mAbHttpUtil.post(Constants.PayInfor, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				BuyInforResponse dataResponse = AbJsonUtil.fromJson(content,
						BuyInforResponse.class);
				try {
					// Any failure here leaves the screen open with no result set, so the caller
					// gets no flag.
					if (dataResponse.repCode.equals("000000")) {
						AbToastUtil.showToast(context, "缴费成功，到期时间："
								+ dataResponse.data.dueTime);
						Intent intent = new Intent();
						intent.putExtra("flag", "1");
						// Result code 5252 with flag "1" is what the caller receives; leaving by
						// back finishes without setting any result.
						setResult(5252, intent);
						finish();
					} else {
						AbToastUtil.showToast(context, dataResponse.repMsg);
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context, "数据结构不对");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
			}

			@Override
			public void onFinish() {
				// The dialog is closed in onFinish, the listener's last callback, rather than in
				// the branches above.
				loadingDialog.dismiss();
			}
		});
	}
}
