/*
 * Lets the user pick one of four roles, or go back to login. Each role button opens registration
 * with a "role" extra from "1" to "4" and stores the same code in User.getUserSelf().selrole. Back
 * opens login with role "0". Every branch closes this screen, so onDestroy then saves the whole
 * User as JSON under "loma_user_data", and the chosen role survives a restart.
 */
package com.bm.loma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.loma.R;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

/**
 * 选择角色
 */
public class SelectRoleActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout zhuanXian,xinxibu,huoZhu,cheZhu,back;
	/**
	 * All branches share this one Intent. Each branch sets both the target class and the "role"
	 * extra before starting it, so a value left from earlier setup is overwritten rather than
	 * sent.
	 */
	private Intent in = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //设置布局内容
        setContentView(R.layout.ac_selectrole);
        initView();
        bindEvent();
	}

	@Override
	public void initView() {
        back = (LinearLayout) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        zhuanXian = (LinearLayout) findViewById(R.id.zhuangxian);
        xinxibu = (LinearLayout) findViewById(R.id.xinxibu);
        huoZhu = (LinearLayout) findViewById(R.id.huozhufang);
        cheZhu = (LinearLayout) findViewById(R.id.chezhufang);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		zhuanXian.setOnClickListener(this);
		xinxibu.setOnClickListener(this);
		huoZhu.setOnClickListener(this);
		cheZhu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			in.setClass(this, LoginActivity.class);
			// Back sends role "0" but, unlike the role branches, leaves User.selrole at whatever
			// it held before.
			in.putExtra("role", "0");
			startActivity(in);
			finish();
			break;
		case R.id.zhuangxian://专线
			in.setClass(this, RegisterActivity.class);
			in.putExtra("role", "3");
			User.getUserSelf().selrole="3";
			startActivity(in);
			finish();
			break;
		case R.id.xinxibu:
			in.setClass(this, RegisterActivity.class);
			in.putExtra("role", "4");
			User.getUserSelf().selrole="4";
			startActivity(in);
			finish();
			break;
		case R.id.huozhufang://货主方
			in.setClass(this, RegisterActivity.class);
			in.putExtra("role", "2");
			User.getUserSelf().selrole="2";
			startActivity(in);
			finish();
			break;
		case R.id.chezhufang:
			in.setClass(this, RegisterActivity.class);
			in.putExtra("role", "1");
			User.getUserSelf().selrole="1";
			startActivity(in);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the finish() in every branch, so a selrole set just before is saved. The
		// preference holds the entire User serialized by Gson, not only the role.
		MyUtil.writePreferences(this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
	}
}
