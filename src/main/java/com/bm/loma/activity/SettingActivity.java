/*
 * Settings screen that reloads the User from the "loma_user_data" preference and shows two on/off
 * toggles backed by User.isMovement and User.diabolo. Each tap flips a local flag, swaps the
 * background drawable, writes "1" or "0" into User and saves the whole User as JSON at once. The
 * version row only shows a fixed toast. Logout is offered only when User.isLogin is true: a
 * confirmation dialog leads to a POST carrying the token, and a success callback clears the
 * session, saves it and opens LoginActivity.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.ResponseBase;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	private LinearLayout back;
	private Button check;
	private Button blingBtn;
	private Button exitlogin;
	private RelativeLayout banBen;
	/**
	 * Mirrors isMovement == "1" for the check button. The true start value is always replaced in
	 * initView before any click can read it.
	 */
	private boolean checkFlag = true;
	/**
	 * Same role as checkFlag, but for blingBtn and User.diabolo.
	 */
	private boolean checkFlagt = true;
	private Intent in = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        context = this;
        mAbHttpUtil = AbHttpUtil.getInstance(context);
        // Timeout in milliseconds, 15 seconds, for requests sent through mAbHttpUtil; here that is
        // the logout POST.
        mAbHttpUtil.setTimeout(15000);
        initView();
        bindEvent();
	}

	@Override
	public void initView() {
		// Reloads the saved User so values written by other screens show up here. If the
		// preference is empty, the User already in memory is kept.
		String user = MyUtil.readPreferences(this, "loma_user_data");
		if (!AbStrUtil.isEmpty(user)) {
			User.setUserSelf(new Gson().fromJson(user, User.class));
		}
        back = (LinearLayout) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        
        //初始化Checkbutton
        check = (Button) findViewById(R.id.mSliderBtn);
        // Only the exact string "1" shows as on; any other value shows as off. The field must be
        // non-null, or equals throws a NullPointerException.
        if(User.getUserSelf().isMovement.equals("1")){
        	check.setBackgroundResource(R.drawable.tuisong);
        	checkFlag = true;
        }else{
        	check.setBackgroundResource(R.drawable.butuisong);
        	checkFlag = false;
        }
        
        blingBtn = (Button) findViewById(R.id.blingBtn);
        if(User.getUserSelf().diabolo.equals("1")){
        	blingBtn.setBackgroundResource(R.drawable.tuisong);
        	checkFlagt = true;
        }else{
        	blingBtn.setBackgroundResource(R.drawable.butuisong);
        	checkFlagt = false;
        }
        
        blingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, with the toggle off (flag false) a tap sets the tuisong drawable,
				// the flag to true and diabolo to "1"; a second tap reverses all three.
				if(!checkFlagt){
					blingBtn.setBackgroundResource(R.drawable.tuisong);
					checkFlagt = true;
					User.getUserSelf().diabolo="1";
				}else{
					blingBtn.setBackgroundResource(R.drawable.butuisong);
					checkFlagt= false;
					User.getUserSelf().diabolo="0";
				}
				// The full User is saved on every tap, so the toggle state is kept even if the
				// screen is never closed normally.
				MyUtil.writePreferences(SettingActivity.this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
			}
		});
        
        check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!checkFlag){
					check.setBackgroundResource(R.drawable.tuisong);
					checkFlag = true;
					User.getUserSelf().isMovement = "1";
				}else{
					check.setBackgroundResource(R.drawable.butuisong);
					checkFlag = false;
					User.getUserSelf().isMovement = "0";
				}
				MyUtil.writePreferences(SettingActivity.this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
			}
		});
        
        banBen = (RelativeLayout) findViewById(R.id.ll_setting_gengxin);
        banBen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbToastUtil.showToast(SettingActivity.this, "已经是最新版了");
			}
		});
        //退出登录
        exitlogin = (Button) findViewById(R.id.btn_exit_login);
        // Checked once, when the view is built. The click listener is attached only when the
        // button is visible, so logging in elsewhere is not reflected until initView runs again.
        if(User.getUserSelf().isLogin){
        	exitlogin.setVisibility(View.VISIBLE);
        	exitlogin.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				isExit();
    			}
    		});
        }else{
        	exitlogin.setVisibility(View.GONE);
        }
	}
	
	@SuppressWarnings("deprecation")
	private void isExit() {
		// Cancel removes the dialog. Confirm only starts the request; leaving this screen happens
		// later, in the request's success callback.
		View mView = mInflater.inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView,R.animator.fragment_top_enter,R.animator.fragment_top_exit,
							            R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
		TextView title = (TextView) mView.findViewById(R.id.title_choices);
		title.setText("提示");
		TextView content = (TextView) mView.findViewById(R.id.choice_one_text);
		content.setText("          确定要退出登录吗？            ");
		Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
		leftBtn.setText("取消");
		Button rightBtn = (Button) mView.findViewById(R.id.right_btn);
		rightBtn.setText("确定");
		 
		leftBtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				AbDialogUtil.removeDialog(SettingActivity.this);
			 }
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				exitLoginRequest();
			 }
		});
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	//退出登录请求
	protected void exitLoginRequest() {
		AbRequestParams params = new AbRequestParams();
		// The session token is the only parameter the logout request sends.
		params.put("token", User.getUserSelf().token);
		
		mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/user/LoginAction/logout.mobi?", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				@SuppressWarnings("unused")
				ResponseBase dataResponse = AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					User.getUserSelf().token = "";
					User.getUserSelf().isLogin = false;
					MyUtil.writePreferences(SettingActivity.this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
					Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {}
			}
			@Override
			public void onStart() {}
			@Override
			public void onFinish() {}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {}
		});
	}
}
