/*
 * Completes password setup. After the user enters the password twice, it posts the phone, role,
 * password and the verification code from the intent to the register endpoint; on success it logs
 * in with the same phone and password. A successful login fills the shared User object, saves it
 * as JSON in preferences and opens MainActivity; a rejected login opens LoginActivity instead.
 * Both requests go through one AbHttpUtil, and after registration the screen stays open until the
 * login callback finishes it.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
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
import com.bm.loma.bean.LoginResponse;
import com.bm.loma.bean.ResponseBase;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

public class AlertPassActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private EditText pass;
    private EditText passToo;
    private Button registerBtn;
    private AbHttpUtil mAbHttpUtil;
    private Context context;
    private String role;
    private String vailCode;
    private String phone;
    private Intent in=new Intent();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_alerpassword);
        context=this;
        mAbHttpUtil = AbHttpUtil.getInstance(context);
        // The 15000 ms timeout applies to both the register post and the login post made by this
        // activity.
        mAbHttpUtil.setTimeout(15000);

        role=getIntent().getStringExtra("role");
        vailCode=getIntent().getStringExtra("vailCode");
        // phone and vailCode are sent unchanged in the register request, and phone is used again
        // as the login account.
        phone=getIntent().getStringExtra("phone");
        initView();
        bindEvent();
    }

    @SuppressLint("NewApi")
	@Override
    public void initView() {
        back= (LinearLayout) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        pass= (EditText) findViewById(R.id.et_pass);
        passToo= (EditText) findViewById(R.id.et_passtoo);
        registerBtn= (Button) findViewById(R.id.btn_register);
    }

    @Override
    public void bindEvent() {
        back.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final View mView=null;
        switch (v.getId()) {
            case R.id.btn_register:
                registerBtn(mView);
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Both fields are trimmed, then each must be 6 to 15 characters long, inclusive, before they
     * are compared. For example, "abc12" (5 characters) fails the length test and never reaches
     * the match check. Only a pair that passes both tests is sent.
     */
    private void registerBtn(final View mView) {
        final String passa = pass.getText().toString().trim();
        final String passTooa=passToo.getText().toString().trim();
        int passLen=passa.length();
        int passTooLen=passTooa.length();
        if (passLen < 6 || passLen > 15 || passTooLen < 6 || passTooLen > 15) {
            // Shows a one-button alert with dialog_dont_pass as its text; the left button removes
            // the dialog through AbDialogUtil.
            View view= mInflater.inflate(R.layout.dialog_text_button_alert, null);
            AbDialogUtil.showDialog(view, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
            TextView input = (TextView) view.findViewById(R.id.choice_one_text);
            input.setText(getResources().getString(R.string.dialog_dont_pass));
            Button leftBtn1 = (Button) view.findViewById(R.id.left_btn);
            leftBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbDialogUtil.removeDialog(AlertPassActivity.this);
                }
            });
        } else {
            // Both lengths are valid here. A mismatch shows the same alert layout with
            // dialog_no_two as its text.
            if (!passTooa.equals(passa)) {
                View view= mInflater.inflate(R.layout.dialog_text_button_alert, null);
                AbDialogUtil.showDialog(view, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
                TextView input = (TextView) view.findViewById(R.id.choice_one_text);
                input.setText(getResources().getString(R.string.dialog_no_two));
                Button leftBtn1 = (Button) view.findViewById(R.id.left_btn);
                leftBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AbDialogUtil.removeDialog(AlertPassActivity.this);
                    }
                });
            } else {
                SettingPassword(passa);

            }
        }


    }

    /*
    设置密码请求
     */
    private void SettingPassword(final String passa) {
        AbRequestParams params = new AbRequestParams();
        params.put("phone", phone);
        // The role is taken from the shared User's selrole, not from the role extra.
        params.put("role", User.getUserSelf().selrole);
        params.put("password", passa);
        params.put("code", vailCode);
        mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/user/RegeditAction/regedit.mobi?", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // A null response or a null repCode throws inside the try and is reported by the
                // catch toast.
                ResponseBase dataResponse = AbJsonUtil.fromJson(content, ResponseBase.class);
                try {
                    // Only "000000" counts as success, and success goes straight into login with
                    // the password that was just set.
                    if (dataResponse.repCode.equals("000000")) {
                        LoginRequest(phone, passa);

                    } else {

                        AbToastUtil.showToast(context, dataResponse.repMsg);

                    }
                } catch (Exception e) {

                    AbToastUtil.showToast(context, "数据结构有问题");
                }
            }

            // A network failure here shows nothing and leaves the screen open.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });
    }

    /*
 登录请求
  */
    protected void LoginRequest(final String phone, final String pass) {
        AbRequestParams params = new AbRequestParams();
        params.put("account", phone);
        params.put("password", pass);
        mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/user/LoginAction/login.mobi?", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LoginResponse dataResponse = AbJsonUtil.fromJson(content, LoginResponse.class);
                try {
                    // If data is missing, the first data field throws after isRemember and isLogin
                    // are already set, and the preferences write below is skipped.
                    if (dataResponse.repCode.equals("000000")) {
                        User.getUserSelf().isRemember = true;
                        User.getUserSelf().isLogin = true;
                        User.getUserSelf().phone = dataResponse.data.phone;
                        User.getUserSelf().password = pass;
                        User.getUserSelf().token = dataResponse.data.token;
                        User.getUserSelf().nickname = dataResponse.data.nickname;
                        User.getUserSelf().icon = dataResponse.data.icon;
                        User.getUserSelf().applyStatus = dataResponse.data.applyStatus;
                        User.getUserSelf().status = dataResponse.data.status;
                        User.getUserSelf().payStatus = dataResponse.data.payStatus;
                        User.getUserSelf().address = dataResponse.data.address;
                        User.getUserSelf().role = dataResponse.data.role;
                        User.getUserSelf().userId = dataResponse.data.userId;

                        // Writes the updated User as JSON under the key loma_user_data. It comes
                        // after every field is set, so the stored copy holds the full login
                        // result.
                        MyUtil.writePreferences(AlertPassActivity.this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
                        in.setClass(context, MainActivity.class);
                        startActivity(in);
                        finish();
                    } else {

                        // On a rejected login the user is sent to LoginActivity and shown repMsg.
                        // The toast still works after finish, because finish only queues this
                        // activity to close.
                        startActivity(new Intent(context,LoginActivity.class));
                        finish();
                        AbToastUtil.showToast(context, dataResponse.repMsg);
                    }
                } catch (Exception e) {
                    AbToastUtil.showToast(context, "数据结构不对登陆");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(context, error.getMessage());
            }
        });
    }
}
