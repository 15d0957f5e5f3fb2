/*
 * Completes password recovery for the phone and verification code passed in by the previous
 * screen. The user enters the new password twice. replacePwd checks that both are 6 to 15
 * characters after trimming and that they match, showing an alert otherwise. SettingPassword then
 * posts phone, password and code. A matching response code returns to LoginActivity; any other
 * code opens FindPswAcitivity with the server's message.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.bm.loma.bean.ResponseBase;

public class ReplacePswAcitivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout back;
	private EditText pwd;
	private EditText pwdToo;
	private Button sure;
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	private Intent in = new Intent();
	private String vailCode;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_replacepsw);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		// Both extras are sent unchanged with the new password; a missing extra is sent as null.
		vailCode = getIntent().getStringExtra("vailCode");
		phone = getIntent().getStringExtra("phone");
		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		pwd = (EditText) findViewById(R.id.et_passrp);
		pwdToo = (EditText) findViewById(R.id.et_passtoorp);
		sure = (Button) findViewById(R.id.btn_registerrp);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		View mView = null;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_registerrp:
			// mView is always null here; replacePwd inflates its own dialog view into the
			// parameter.
			replacePwd(mView);
			break;
		}
	}

	private void replacePwd(View mView) {
		String passa = pwd.getText().toString().trim();
		String passTooa = pwdToo.getText().toString().trim();
		int passLen = passa.length();
		int passTooLen = passTooa.length();
		// Bounds are exclusive: 6 to 15 characters pass, so a 5-character or 16-character entry in
		// either field shows the length alert.
		if (passLen > 5 && passLen < 16 && passTooLen > 5 && passTooLen < 16) {
			// Equality is checked only after both lengths pass, so a length problem is reported
			// first.
			if (passTooa.equals(passa)) {
				SettingPassword(passa);
			} else {
				mView = mInflater.inflate(R.layout.dialog_text_button_alert,
						null);
				AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
				TextView input = (TextView) mView
						.findViewById(R.id.choice_one_text);
				input.setText(getResources().getString(R.string.dialog_no_two));
				Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
				leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(ReplacePswAcitivity.this);
					}
				});
			}
		} else {
			mView = mInflater.inflate(R.layout.dialog_text_button_alert, null);
			AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
					R.animator.fragment_top_exit,
					R.animator.fragment_pop_top_enter,
					R.animator.fragment_pop_top_exit);
			TextView input = (TextView) mView.findViewById(R.id.choice_one_text);
			input.setText(getResources().getString(R.string.dialog_dont_pass));
			Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(ReplacePswAcitivity.this);
				}
			});
		}

	}

	/** 设置密码 **/
	private void SettingPassword(String passa) {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", phone);
		params.put("password", passa);
		params.put("code", vailCode);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/user/GetBackPasswordAction/getBackPassword.mobi?", params,
				new AbStringHttpResponseListener() {
					public void onStart() {

					}

					// 下载数据成功会调用这个方法
					public void onSuccess(int statusCode, String content) {
						// Parsed as RegisterResponse but read only through the ResponseBase fields
						// repCode and repMsg.
						ResponseBase dataResponse = (ResponseBase) AbJsonUtil
								.fromJson(content, RegisterResponse.class);
						try {
							// On the matching code the user goes back to login, and this screen
							// finishes so Back cannot reopen it.
							if (dataResponse.repCode.equals("000000")) {
								startActivity(new Intent(context,
										LoginActivity.class));
								finish();

							} else {
								// Any other code opens FindPswAcitivity without finishing this
								// screen, and shows the server's message.
								startActivity(new Intent(context,
										FindPswAcitivity.class));
								AbToastUtil.showToast(context,
										dataResponse.repMsg);
							}
						} catch (Exception e) {
							// Parse failures or a missing repCode end up here and show a
							// data-format toast.
							AbToastUtil.showToast(context, "数据结构有问题");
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
}
