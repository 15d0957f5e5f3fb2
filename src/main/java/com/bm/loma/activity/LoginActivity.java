/*
 * Shows the login screen. It restores any saved user from preferences into the shared User object
 * and prefills phone and password when remembering is on. It checks the phone number and the
 * password length locally, then posts both to the server. On a success code the response fields
 * are copied into User.getUserSelf(), the whole object is written back to preferences as JSON
 * under "loma_user_data", and MainActivity is started, while failures surface as toasts. Leaving
 * by the back view or the back key marks the user as not logged in and returns to MainActivity.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.LoginResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

/**
 * 登陆页面
 */
@SuppressLint("ShowToast")
public class LoginActivity extends AbActivity implements OnClickListener {
	/**
	 * Reused for every jump to MainActivity; setClass replaces the target component each time
	 * before it is started.
	 */
	private Intent in = new Intent();
	private LinearLayout back;
	public LoadingDialogUitl loadingDialog;
	private AbHttpUtil mAbHttpUtil;
	private EditText mPhonelView,mPasswordView;
	private Context context;
	private CheckBox jizhumima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		context = LoginActivity.this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15*1000);
		
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		// Not cancellable, so the user cannot close it while a request is running; only the
		// listener's onFinish dismisses it.
		loadingDialog.setCancelable(false);
		
		initView();

	}

	private void initView() {
		// Must run before the isRemember check at the end of this method, because that check reads
		// the User singleton that this line restores from the JSON saved after the last successful
		// login.
		String data = MyUtil.readPreferences(LoginActivity.this, "loma_user_data");
		// 已登陆
		if (!AbStrUtil.isEmpty(data)) {
			User.setUserSelf(new Gson().fromJson(data, User.class));
		}
		
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the logged-in flag in memory only; the copy in preferences is not
				// rewritten here.
				User.getUserSelf().isLogin = false;
				in.setClass(context, MainActivity.class);
				startActivity(in);
				finish();
			}
		});

		mPhonelView = (EditText) findViewById(R.id.et_username);
		mPasswordView = (EditText) findViewById(R.id.et_password);
		Button bt_login = (Button) findViewById(R.id.btn_sign_in);
		bt_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = mPhonelView.getText().toString().trim();
				boolean isTelphone = MyUtil.isMobileNum(phone);
				String pass = mPasswordView.getText().toString().trim();
				int passLength = pass.length();
				View mView = null;
				if (isTelphone) {
					// Accepts 6 to 15 characters: a 6-character password passes, while a 5- or
					// 16-character one shows the alert instead of sending a request.
					if (passLength > 5 && passLength <16) {
						// Shown here and dismissed in the listener's onFinish, which runs after
						// both success and failure.
						loadingDialog.show();
						LoginRequest(phone, pass);
					} else {
						// Uses the same alert layout as the invalid-phone branch, differing only
						// in the message string; its single button removes the dialog.
						mView = mInflater.inflate(R.layout.dialog_text_button_alert, null);
						AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
								R.animator.fragment_top_exit,
								R.animator.fragment_pop_top_enter,
								R.animator.fragment_pop_top_exit);
						TextView input = (TextView) mView.findViewById(R.id.choice_one_text);
						input.setText(getResources().getString(R.string.dialog_dont_pass));
						Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
						leftBtn1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(LoginActivity.this);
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
					input.setText(getResources().getString(R.string.dialog_no_telphone));
					Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
					leftBtn1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(LoginActivity.this);
						}
					});
				}
			}
		});


		Button register_button = (Button) findViewById(R.id.btn_register);
		register_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, SelectRoleActivity.class));
				// Login is finished when going to registration, so pressing back there does not
				// return to this screen.
				finish();
			}
		});
		Button wangjimima = (Button) findViewById(R.id.btn_wangjimima);
		wangjimima.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike registration, this does not finish, so returning from password recovery
				// lands back on the login form.
				startActivity(new Intent(LoginActivity.this, FindPswAcitivity.class));
			}
		});
		jizhumima = (CheckBox) findViewById(R.id.cb_jizhumima);
		// When remember was off at the last login, the stored password was saved as an empty
		// string, and both fields are cleared explicitly here anyway.
		if (User.getUserSelf().isRemember) {
			jizhumima.setChecked(true);
			mPhonelView.setText(User.getUserSelf().phone);
			mPasswordView.setText(User.getUserSelf().password);
		} else {
			jizhumima.setChecked(false);
			mPhonelView.setText("");
			mPasswordView.setText("");
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 登陆请求网络
	 */
	protected void LoginRequest(final String phone, final String pass) {
		AbRequestParams params = new AbRequestParams();
		params.put("account", phone);
		params.put("password", pass);
		mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/user/LoginAction/login.mobi?", params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// If parsing yields null, the dereference below throws inside the try, and the
				// catch shows the data-structure toast instead of crashing.
				LoginResponse dataResponse = (LoginResponse) AbJsonUtil.fromJson(content, LoginResponse.class);
				try {
					// Any other repCode is treated as a rejection, and the server's repMsg is
					// shown as a toast.
					if (dataResponse.repCode.equals("000000")) {
						// 登陆成功
						if (jizhumima.isChecked()) {
							User.getUserSelf().isRemember = true;
						} else {
							User.getUserSelf().isRemember = false;
						}
						// 保存账号，记住密码时保存密码
						User.getUserSelf().isLogin = true;
						User.getUserSelf().phone = dataResponse.data.phone;
						// The password is kept only when the checkbox is ticked, so the next
						// initView can prefill it; otherwise an empty string overwrites any
						// earlier one.
						User.getUserSelf().password = jizhumima.isChecked() ? pass : "";
						User.getUserSelf().token = dataResponse.data.token;
						User.getUserSelf().nickname = dataResponse.data.nickname;
						User.getUserSelf().icon = dataResponse.data.icon;
						User.getUserSelf().applyStatus = dataResponse.data.applyStatus;
						User.getUserSelf().status = dataResponse.data.status;
						User.getUserSelf().payStatus = dataResponse.data.payStatus;
						User.getUserSelf().address = dataResponse.data.address;
						User.getUserSelf().role = dataResponse.data.role;
						User.getUserSelf().userId = dataResponse.data.userId;
						
						// Persists the full User object, including isRemember and the token, which
						// initView reads back on the next launch.
						MyUtil.writePreferences(LoginActivity.this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
						
						in.setClass(context, MainActivity.class);
						startActivity(in);
						finish();
					}else {
						AbToastUtil.showToast(context, dataResponse.repMsg);
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context,"数据结构不对登陆" );
				}
				
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Only the error's message text is shown; the status code and content are ignored.
				AbToastUtil.showToast(context, error.getMessage());
			}
			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}

		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts like the back view: it clears isLogin and opens MainActivity rather than simply
		// popping the stack, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			User.getUserSelf().isLogin = false;
			in.setClass(context, MainActivity.class);
			startActivity(in);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void exit() {
		finish();
	}
}
