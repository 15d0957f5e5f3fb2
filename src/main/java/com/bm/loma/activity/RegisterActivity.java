/*
 * Runs the registration step that collects a phone number and an SMS verification code. The
 * countdown button posts the phone number to request a code. The next button checks, in this
 * order, the phone format, a non-empty code and the agreement checkbox, then posts phone and code
 * for verification. When the server returns the expected code it opens AlertPassActivity with
 * role, code and phone. The agreement checkbox can also be ticked from the result of
 * AgreeMentActivity, and both back paths lead to LoginActivity.
 */
package com.bm.loma.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.RegisterResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.MyUtil;
import com.bm.loma.view.TimeButton;

/*
 * 注册界面后输入手机隐
 * 验证码的界面
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout back;
	private TimeButton timeButton;
	private TextView bianse;
	private EditText registerName;
	private EditText vailMessage;
	private CheckBox wotongyi;
	private TextView readXieyi;
	private Button btn_next;
	/**
	 * One Intent is reused for the agreement screen and for AlertPassActivity, so extras put on it
	 * stay on it for later launches.
	 */
	private Intent in = new Intent();
	/**
	 * Recomputed on every countdown click; the value set in initView reflects only the field's
	 * initial text.
	 */
	private boolean isTelphone;
	/**
	 * Read from the launching intent, but the next screen receives its role from
	 * User.getUserSelf().selrole instead of this field.
	 */
	private String role;
	private String vailCode;
	private AbHttpUtil mAbHttpUtil = null;

	// 按两次退出程序
	private Boolean isExit = false;
	/**
	 * Any message clears isExit; exit() posts one 2000 ms after the first press, so a second press
	 * inside that window takes the other branch.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 15000 ms timeout applies to both requests this screen sends.
		mAbHttpUtil.setTimeout(15000);
		timeButton = (TimeButton) findViewById(R.id.timeButton);
		// The saved state is handed to the TimeButton before initView sets its texts and length.
		timeButton.onCreate(savedInstanceState);
		role = getIntent().getStringExtra("role");
		initView();
		bindEvent();
	}

	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		registerName = (EditText) findViewById(R.id.et_registerName);

		// At this point the field holds only what the layout supplies, so this length is a
		// starting value that onClick recomputes.
		isTelphone = MyUtil.isMobileNum(registerName.getText().toString()
				.trim());
		if (isTelphone) {
			// 60 * 1000 = 60000 ms countdown when the number passes the mobile check.
			timeButton.setTextAfter("秒重新获取").setTextBefor("发送验证码")
					.setLength(60 * 1000);
		} else {
			// An invalid number gets a length of 0 instead of 60000.
			timeButton.setTextAfter("秒重新获取").setTextBefor("发送验证码")
					.setLength(0 * 1000);
		}
		timeButton.setOnClickListener(this);
		vailMessage = (EditText) findViewById(R.id.et_vailMessage);
		wotongyi = (CheckBox) findViewById(R.id.cb_wotongyi);
		readXieyi = (TextView) findViewById(R.id.btn_readxieyi);
		bianse = (TextView) findViewById(R.id.tv_bianse);
		// Characters at index 3 and 4 are coloured red (end index 5 is exclusive), so the layout
		// text must be at least 5 characters long or setSpan throws.
		SpannableStringBuilder style = new SpannableStringBuilder(bianse
				.getText().toString());
		// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after index 4 take the red colour too.
		style.setSpan(new ForegroundColorSpan(Color.RED), 3, 5,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		bianse.setText(style);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	public void bindEvent() {
		back.setOnClickListener(this);
		readXieyi.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Shared by every alert branch below; each branch inflates its own dialog layout into it.
		View mView = null;
		switch (v.getId()) {
		case R.id.btn_back:
			startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
			finish();
			break;
		case R.id.timeButton:
			// Checked again at click time because the user may have edited the number after the
			// screen opened.
			isTelphone = MyUtil.isMobileNum(registerName.getText().toString()
					.trim());
			if (isTelphone) {
				timeButton.setTextAfter("秒重新获取").setTextBefor("发送验证码")
						.setLength(60 * 1000);
				// The code request is sent only for a valid number; otherwise the alert below
				// explains the problem.
				resgisterResponse(registerName.getText().toString());
			} else {
				timeButton.setTextAfter("秒重新获取").setTextBefor("发送验证码")
						.setLength(0 * 1000);
				mView = mInflater.inflate(
						R.layout.dialog_text_button_alert, null);
				// Same alert pattern used throughout: inflate, show with top-slide animations, set
				// the message, and let the left button remove the dialog.
				AbDialogUtil.showDialog(
						mView,
						R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
				TextView input = (TextView) mView
						.findViewById(R.id.choice_one_text);
				input.setText(getResources().getString(
						R.string.dialog_no_telphone));
				Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
				leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(RegisterActivity.this);
					}
				});
			}

			break;
		case R.id.btn_readxieyi:
			in.setClass(this, AgreeMentActivity.class);
			startActivityForResult(in, 1);
			break;
		case R.id.btn_next:
			// The checks run in order (phone format, then non-empty code, then agreement) and only
			// the first one that fails shows its alert.
			boolean isTelphonet = MyUtil.isMobileNum(registerName.getText()
					.toString().trim());
			String code = vailMessage.getText().toString().trim();
			if (isTelphonet) {
				if (code.length() > 0) {
					if (wotongyi.isChecked()) {
						// Both values are sent as typed, without the trim used for validation.
						resgisterNextResponse(registerName.getText().toString(),
								vailMessage.getText().toString());
					} else {
						mView = mInflater.inflate(
								R.layout.dialog_text_button_alert, null);
						AbDialogUtil.showDialog(
								mView,
								R.animator.fragment_top_enter,
								R.animator.fragment_top_exit,
								R.animator.fragment_pop_top_enter,
								R.animator.fragment_pop_top_exit);
						TextView input = (TextView) mView
								.findViewById(R.id.choice_one_text);
						input.setText("请阅读阅读并同意物流管理协议");
						Button leftBtn = (Button) mView
								.findViewById(R.id.left_btn);
						leftBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(RegisterActivity.this);
							}
						});
					}
				} else {
					mView = mInflater.inflate(
							R.layout.dialog_text_button_alert, null);
					AbDialogUtil.showDialog(
							mView,
							R.animator.fragment_top_enter,
							R.animator.fragment_top_exit,
							R.animator.fragment_pop_top_enter,
							R.animator.fragment_pop_top_exit);
					TextView input = (TextView) mView
							.findViewById(R.id.choice_one_text);
					input.setText("请输入验证码");
					Button leftBtn = (Button) mView
							.findViewById(R.id.left_btn);
					leftBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(RegisterActivity.this);
						}
					});
				}

			} else {
				mView = mInflater.inflate(
						R.layout.dialog_text_button_alert, null);
				AbDialogUtil.showDialog(
						mView,
						R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
				TextView input = (TextView) mView
						.findViewById(R.id.choice_one_text);
				input.setText(getResources().getString(
						R.string.dialog_no_telphone));
				Button leftBtn = (Button) mView
						.findViewById(R.id.left_btn);
				leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(RegisterActivity.this);
					}
				});
			}
			break;

		}
	}

	// 销毁Activity时停止定时器的任务
	protected void onDestroy() {
		super.onDestroy();
		timeButton.onDestroy();
	}

	// 接收拒绝 同意的数据
	protected void onActivityResult(int requstCode, int resultCode, Intent data) {
		super.onActivityResult(requstCode, resultCode, data);
		// An "agree" extra of "0" ticks the box; any other value leaves the box as it already was,
		// since the else branch only sets the current state again.
		if (data.getExtras().getString("agree").equals("0")) {
			wotongyi.setChecked(true);
		} else {
			if (wotongyi.isChecked()) {
				wotongyi.setChecked(true);
			} else {
				wotongyi.setChecked(false);
			}

		}
	}

	// 点击验证码后请求数据
	private void resgisterResponse(String phone) {
		AbRequestParams params = new AbRequestParams();
		// Sends type "0" with the phone number to the code-request endpoint.
		params.put("type", "0");
		params.put("phone", phone);

		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/user/SmsAuthCodeAction/authCode.mobi?", params,
				new AbStringHttpResponseListener() {
					public void onStart() {

					}

					// 下载数据成功会调用这个方法
					public void onSuccess(int statusCode, String content) {
						// Only the two listed repCode values give feedback; any other code, and
						// any exception while reading the response, is silently ignored.
						RegisterResponse dataResponse = (RegisterResponse) AbJsonUtil
								.fromJson(content, RegisterResponse.class);
						try {
							if (dataResponse.repCode.equals("000000")) {
								// Toast text tells the user the SMS was sent.
								AbToastUtil.showToast(RegisterActivity.this,
										"短信发送成功！");
							} else if (dataResponse.repCode.equals("999999")) {
								AbToastUtil.showToast(RegisterActivity.this,
										dataResponse.repMsg);
							}
						} catch (Exception e) {
						}
					}

					// 下载数据失败会回调这个方法
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onFinish() {

					}
				});
	}

	// 点击下一步获取验证信息
	private void resgisterNextResponse(final String phone, String vailcode) {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", phone);
		// Reads the field again instead of the vailcode argument, so both hold the same text only
		// when they come from the same moment.
		params.put("code", vailMessage.getText().toString());
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/user/SmsAuthCodeAction/verification.mobi?", params,
				new AbStringHttpResponseListener() {
					public void onStart() {

					}

					// 下载数据成功会调用这个方法
					public void onSuccess(int statusCode, String content) {
						RegisterResponse dataResponse = (RegisterResponse) AbJsonUtil
								.fromJson(content, RegisterResponse.class);
						try {
							// On the matching code, role, the entered code and the phone are added
							// to the shared Intent, and this screen finishes so Back does not
							// return to it.
							if (dataResponse.repCode.equals("000000")) {
								in.setClass(RegisterActivity.this,
										AlertPassActivity.class);
								in.putExtra("role", User.getUserSelf().selrole);
								in.putExtra("vailCode", vailMessage.getText()
										.toString());
								in.putExtra("phone", phone);
								startActivity(in);
								finish();
							} else {
								// Any other repCode shows the server's message and keeps the user
								// here to retry.
								AbToastUtil.showToast(RegisterActivity.this,
										dataResponse.repMsg);
							}
						} catch (Exception e) {
						}
					}

					// 下载数据失败会回调这个方法
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onFinish() {

					}
				});
	}

	// 退出
	private void exit() {
		if (!isExit) {
			// First press: arms the flag, shows a 2-second toast asking to press again, and
			// schedules the reset.
			isExit = true;
			Toast.makeText(RegisterActivity.this, "再按一下退出程序", 2000).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Second press inside the window sends the user to the home screen, then ends the
			// process.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens LoginActivity without finishing this screen, and returning true stops the
			// default Back handling.
			in.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(in);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
