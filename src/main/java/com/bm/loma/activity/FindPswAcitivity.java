/*
 * First step of password recovery: the user enters a phone number, requests an SMS code with the
 * timer button, types the code and presses next. Both steps check the number with
 * MyUtil.isMobileNum and show a one-button dialog when it fails. Server replies are parsed into
 * RegisterResponse and reported by toast. A passed code check opens ReplacePswAcitivity with the
 * phone number and code as extras.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.RegisterResponse;
import com.bm.loma.utils.MyUtil;
import com.bm.loma.view.TimeButton;

//找回密码的界面
public class FindPswAcitivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private EditText phone, pwd;
	private Button next;
	private TimeButton timeButton;
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Recomputed on every code request, because the value from initView reflects only the text
	 * present at creation.
	 */
	private boolean isTelphone;

	private TextView biansezm;
	private Intent in = new Intent();
	private String vailCode;//验证码

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_findpsw);
		context = this;

		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// 15000 ms, so each request gives up after 15 seconds.
		mAbHttpUtil.setTimeout(15000);

		timeButton = (TimeButton) findViewById(R.id.timeButtonfp);
		timeButton.onCreate(savedInstanceState);
		// 初始化控件
		initView();
		// 绑定监听
		bindEvent();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		phone = (EditText) findViewById(R.id.et_registerNamefp);
		// Checked against whatever the field holds when the screen is built, which decides the
		// initial countdown length.
		isTelphone = MyUtil.isMobileNum(phone.getText().toString().trim());
		if (isTelphone) {
			// 60 * 1000 = 60000 is passed as the countdown length; an invalid number sets the
			// length to 0 instead.
			timeButton.setTextAfter("秒重新获取").setTextBefor("发送验证码").setLength(60 * 1000);
		} else {
			timeButton.setTextAfter("秒重新获取").setTextBefor("发送验证码").setLength(0);
		}

		timeButton.setOnClickListener(this);
		
		pwd = (EditText) findViewById(R.id.et_vailMessagefp);
		next = (Button) findViewById(R.id.btn_nextfp);
		timeButton = (TimeButton) findViewById(R.id.timeButtonfp);
		biansezm =( TextView) findViewById(R.id.tv_biansezm);
		SpannableStringBuilder style=new SpannableStringBuilder(biansezm.getText().toString());
		// Colours characters 3 and 4 of the existing label red (end index 5 is exclusive); a label
		// shorter than five characters makes setSpan throw.
		style.setSpan(new ForegroundColorSpan(Color.RED),3,5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		biansezm.setText(style);
	
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		timeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		View mView = null;

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.timeButtonfp:
			isTelphone = MyUtil.isMobileNum(phone.getText().toString().trim());
			// A valid number keeps the 60000 countdown and sends the SMS request; otherwise the
			// length is set to 0 and an alert is shown.
			if (isTelphone) {
				timeButton.setTextAfter("秒重新获取").setTextBefor("发送验证码").setLength(60 * 1000);
				resgisterResponse(phone.getText().toString());
			} else {
				timeButton.setTextAfter("秒重新获取").setTextBefor("发送验证码").setLength(0 * 1000);
				mView = mInflater.inflate(R.layout.dialog_text_button_alert, null);
				AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
				TextView input = (TextView) mView.findViewById(R.id.choice_one_text);

				input.setText(getResources().getString(R.string.dialog_no_telphone));
				Button btn_cuopwd=(Button) mView.findViewById(R.id.left_btn);
				btn_cuopwd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(context);
					}
				});
				
			}
			break;
		case R.id.btn_nextfp:
			// mView is always null here; nextBtn inflates its own dialog view when it needs one.
			nextBtn(mView);
			break;
		default:
			break;
		}
	}

	private void nextBtn(View mView) {
		// Validation goes in order: first the phone number, then a non-empty trimmed code; only
		// when both pass is the verification request sent.
		boolean isTelphonet = MyUtil.isMobileNum(phone.getText().toString().trim());
		String code = pwd.getText().toString().trim();// 验证码
		if (isTelphonet) {
			if (code.length() > 0) {
				resgisterNextResponse(phone.getText().toString(), pwd.getText().toString());
			} else {
				mView = mInflater.inflate(R.layout.dialog_text_button_alert, null);
				AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
				TextView input = (TextView) mView.findViewById(R.id.choice_one_text);

				input.setText("请输入验证码");
				Button btn_cuopwd=(Button) mView.findViewById(R.id.left_btn);
				btn_cuopwd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(context);
					}
				});
			}
		}else {
			mView = mInflater.inflate(R.layout.dialog_text_button_alert, null);
			AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
					R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
			TextView input = (TextView) mView.findViewById(R.id.choice_one_text);

			input.setText(getResources().getString(R.string.dialog_no_telphone));
			Button btn_cuopwd=(Button) mView.findViewById(R.id.left_btn);
			btn_cuopwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(context);
				}
			});
		}
	}

	// 请求发送短信验证码
	private void resgisterResponse(String phone) {
		AbRequestParams params = new AbRequestParams();
		// Parameter "type" is sent as "1" together with the phone number when requesting a code.
		params.put("type", "1");
		params.put("phone", phone);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/user/SmsAuthCodeAction/authCode.mobi?", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Parsing happens before the try, so a null result or a missing repCode is caught
				// below and reported as a structure error.
				RegisterResponse dataResponse = (RegisterResponse) AbJsonUtil.fromJson(content, RegisterResponse.class);
				try {

					// Only these two codes give feedback: "000000" shows a fixed success toast and
					// "999999" shows the server's repMsg. Any other code shows nothing.
					if (dataResponse.repCode.equals("000000")) {

						AbToastUtil.showToast(FindPswAcitivity.this, "短信发送成功！");
					} else if (dataResponse.repCode.equals("999999")) {
						AbToastUtil.showToast(FindPswAcitivity.this, dataResponse.repMsg);
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context, "数据结构不对");
				}
			}

			// Network failures are ignored, so the user gets no message when a request fails.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	// 校验验证码
	private void resgisterNextResponse(final String phone, final String vailcode) {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", phone);
		params.put("code", pwd.getText().toString());
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/user/SmsAuthCodeAction/verification.mobi?", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				RegisterResponse dataResponse = (RegisterResponse) AbJsonUtil.fromJson(content, RegisterResponse.class);
				try {

					// Only "000000" moves on to the next screen; any other code shows the server's
					// repMsg.
					if (dataResponse.repCode.equals("000000")) {
						// Reuses the shared Intent field, so extras from earlier attempts are
						// overwritten by the same keys.
						in.setClass(FindPswAcitivity.this, ReplacePswAcitivity.class);
						in.putExtra("vailCode", pwd.getText().toString());
						in.putExtra("phone", phone);
						startActivity(in);
					} else {
						AbToastUtil.showToast(context, dataResponse.repMsg);
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context, "数据结构不对");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onFinish() {
			}
		});
	}

}
