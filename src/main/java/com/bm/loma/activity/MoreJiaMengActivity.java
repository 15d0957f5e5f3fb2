/*
 * Collects an application form (name, phone, up to three cities, and a start and end callback
 * time) and posts it to the server. initView binds the fields and attaches focus checks to the two
 * time fields. A tap on the submit button validates the fields in order; only when all pass does
 * it show the loading dialog and call CommentJiaMengData. Every message to the user, whether a
 * validation prompt or a submit result, goes through initDialog.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.bm.loma.bean.ResponseBase;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;

@SuppressLint({"CutPasteId", "ValidFragment"})
public class MoreJiaMengActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back,kefu_telLL;
	private Button sure;
	private Intent in = new Intent();
	
	private EditText name,tel,cityOne,cityTwo,cityThree,timeOne,timeTwo;
	
	private LoadingDialogUitl loadingDialog;
	
	private AbHttpUtil mAbHttpUtil; // 网络请求引擎
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_jiameng);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(15000); // 设置超时时间
		loadingDialog = new LoadingDialogUitl(this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		initView();
	}

	@Override
	public void initView(){
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.telphone);
		cityOne = (EditText) findViewById(R.id.cityone);
		cityTwo = (EditText) findViewById(R.id.citytwo);
		cityThree = (EditText) findViewById(R.id.citythree);
		timeOne = (EditText) findViewById(R.id.timeone);
		timeOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when the field loses focus. Text that MyUtil.isTimeNum
				// rejects triggers a toast and is cleared, so the empty-field check at submit then
				// catches it.
				if (!hasFocus) {
					if (!MyUtil.isTimeNum(timeOne.getText().toString())) {
						AbToastUtil.showToast(MoreJiaMengActivity.this, "需要输入正确的时间格式");
						timeOne.setText("");
					}
				}
				
			}
		});
		timeTwo = (EditText) findViewById(R.id.timetwo);
		timeTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!MyUtil.isTimeNum(timeTwo.getText().toString())) {
						AbToastUtil.showToast(MoreJiaMengActivity.this, "需要输入正确的时间格式");
						timeTwo.setText("");
					}
				}
			}
		});
		
		kefu_telLL = (LinearLayout) findViewById(R.id.kefu_telLL);
		kefu_telLL.setOnClickListener(this);
		
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		View mView = null;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.kefu_telLL:
			MyUtil.callMobileNum(this, "400-000-0000");
			break;
		case R.id.sure:
			// The checks run top to bottom and stop at the first failure, showing a single prompt.
			// A name that is blank after trimming, or that equals the fixed prompt string, is
			// rejected, and the phone field uses the same test.
			if (name.getText().toString().equals("请输入货物类型")
					||name.getText().toString().trim().length()==0) {
				initDialog(mView, "请输入姓名！");
			}else if (tel.getText().toString().equals("请输入货物类型")
					||tel.getText().toString().trim().length()==0) {
				initDialog(mView, "请输入联系电话！");
			}else if(cityOne.getText().toString().trim().length()==0&&cityTwo.getText().toString().trim().length()==0&&cityThree.getText().toString().trim().length()==0){
				initDialog(mView, "请输入至少一个加盟城市！");
			}else if(timeOne.getText().toString().trim().length()==0){
				initDialog(mView, "请输入回访开始时间！");
			}else if(timeTwo.getText().toString().trim().length()==0){
				initDialog(mView, "请输入回访结束时间！");
			}else{
				// The dialog was made cancelable in onCreate, so the user can dismiss it while the
				// request is still running.
				loadingDialog.show();
				CommentJiaMengData();
			}
			break;
		}
		
		
	}
	
	// The passed view is never read: each call inflates a new alert layout, so callers pass null.
	// Only the left button gets a listener, and it removes the dialog.
	private void initDialog(View mView,String text) {
		mView = LayoutInflater.from(this).inflate(R.layout.dialog_text_button_alert, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
		TextView input = (TextView) mView.findViewById(R.id.choice_one_text);
		input.setText(text);
		Button left_btn = (Button) mView.findViewById(R.id.left_btn);
		left_btn.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(MoreJiaMengActivity.this);
			}
		});
		
	}
	@Override
	public void bindEvent() {
		
	}
	
	private void CommentJiaMengData() {
		
		AbRequestParams params = new AbRequestParams();
		// Fields are sent as typed, without trimming. Spaces around text that passed validation
		// reach the server, and empty city fields are sent as empty strings.
		params.put("token", User.getUserSelf().token);
		params.put("userName",name.getText().toString());
		params.put("lgTel",tel.getText().toString());
		params.put("lgCity1",cityOne.getText().toString());
		params.put("lgCity2",cityTwo.getText().toString());
		params.put("lgCity3",cityThree.getText().toString());
		params.put("lgBackStartTime",timeOne.getText().toString());
		params.put("lgBackEndTime",timeTwo.getText().toString());
		mAbHttpUtil.post("http://203.0.113.10:8080/"
				+ "lm/mobi/league/LeagueAction/apply.mobi?", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onFinish() {
						// Closes the loading dialog whether the request succeeded or failed.
						loadingDialog.dismiss();
					}
					
					@Override
					public void onSuccess(int statusCode, String content) {
							Log.i("swallowloma", content);
							
						ResponseBase dataResponse = (ResponseBase) AbJsonUtil
								.fromJson(content, ResponseBase.class);
						try {
							// Only the success code clears the form, so after a rejected
							// submission the typed values stay for another try. A parse failure or
							// a missing repCode is swallowed by the catch and shows no dialog.
							if (dataResponse.repCode.equals("000000")) {
								loadingDialog.dismiss();
								View mView = null;
								initDialog(mView, "提交成功！");
								name.setText("");
								tel.setText("");
								cityOne.setText("");
								cityTwo.setText("");
								cityThree.setText("");
								timeOne.setText("");
								timeTwo.setText("");
								
							}else{
								View mView = null;
								initDialog(mView, "提交失败！");
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						
					}
				});
	}
}
