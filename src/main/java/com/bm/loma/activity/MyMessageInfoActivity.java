/*
 * Shows one message handed over by the launching screen and lets the user agree to or reject the
 * related order. onCreate reads orderId, msgContent, msgTime, orderStatus and relType from the
 * Intent extras before initView runs, because initView formats msgContent and msgTime straight
 * away. bindEvent then wires the back, reject and agree buttons to onClick. Each decision button
 * opens a confirm dialog. That dialog's right button posts the chosen action code, with the user's
 * token and orderId, through agreeMessageResponse and then closes the screen.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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

@SuppressLint("CutPasteId")
public class MyMessageInfoActivity extends BaseActivity implements OnClickListener {


    private TextView content, date;
    private LinearLayout back;
    private Button jujue, comment;
    private Intent in = new Intent();
    private LinearLayout btnLL;
    // 网络请求工具类
    private AbHttpUtil mAbHttpUtil = null;
    private String msgContent, msgTime, orderStatus, relType;
    private String orderId;
    /**
     * Read once when the activity object is constructed, so every request from this screen sends
     * the token held at that moment.
     */
    private String token = User.getUserSelf().token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_mymessage_info);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(15000);
        // Extras must be read before initView. initView calls contains on msgContent without a
        // null check, so a missing msgContent extra makes it throw.
        orderId = getIntent().getStringExtra("orderId");
        msgContent = getIntent().getStringExtra("msgContent");
        msgTime = getIntent().getStringExtra("msgTime");
        orderStatus = getIntent().getStringExtra("orderStatus");
        relType = getIntent().getStringExtra("relType");
        initView();
        bindEvent();
    }

    @Override
    public void initView() {
        back = (LinearLayout) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        btnLL = (LinearLayout) findViewById(R.id.buttontongyi);
        content = (TextView) findViewById(R.id.messge_contentinfo);
        // The red highlight uses fixed offsets, so the text must be long enough. setSpan(7, 19)
        // colours characters 7 through 18 (12 characters) and needs at least 19 characters,
        // otherwise SpannableStringBuilder throws. This phrase is tested before the second one, so
        // text containing both gets this range.
        if (msgContent.contains("已经同意订单")) {
            SpannableStringBuilder style = new SpannableStringBuilder(msgContent);
            style.setSpan(new ForegroundColorSpan(Color.RED), 7, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            content.setText(style);
        } else if (msgContent.contains("您的订单")) {
            SpannableStringBuilder style = new SpannableStringBuilder(msgContent);
            style.setSpan(new ForegroundColorSpan(Color.RED), 4, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            content.setText(style);
        } else {
            content.setText(msgContent);
        }
        date = (TextView) findViewById(R.id.messge_dateinfo);
        // Only the first ten characters are kept and dashes become dots, so a "yyyy-MM-dd HH:mm"
        // value shows as "yyyy.MM.dd". A non-blank value shorter than ten characters makes
        // substring throw, while null or blank is shown as it is.
        if (msgTime != null && msgTime.trim().length() > 0) {
            String datet = msgTime.substring(0, 10);
            date.setText(datet.replace("-", "."));
        } else {
            date.setText(msgTime);
        }
        jujue = (Button) findViewById(R.id.jujue);
        comment = (Button) findViewById(R.id.tongyi);
    }

    @Override
    public void bindEvent() {
        back.setOnClickListener(this);
        jujue.setOnClickListener(this);
        comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        View mView;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The reject and agree branches build the same confirm dialog. They differ only in the
            // prompt string and the action code sent, which is "-3" here.
            case R.id.jujue://拒绝   -3
                //“确定弹出框”
                mView = mInflater.inflate(R.layout.dialog_text_buttont, null);
                AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
                TextView input = (TextView) mView.findViewById(R.id.choice_one_text);
                input.setText(getResources().getString(R.string.dialog_dont_jujue));
                Button leftBtnl = (Button) mView.findViewById(R.id.left_btn);
                Button rightBtn = (Button) mView.findViewById(R.id.right_btn);
                leftBtnl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left button only closes the dialog and sends nothing.
                        AbDialogUtil.removeDialog(MyMessageInfoActivity.this);
                    }
                });
                rightBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is removed first, then the request is posted and the screen
                        // finishes at once without waiting. Any toast from the response listener
                        // therefore appears after this screen has closed.
                        AbDialogUtil.removeDialog(MyMessageInfoActivity.this);
                        String jujueAction = "-3";
                        agreeMessageResponse(jujueAction);
                        finish();
                    }
                });
                break;
            case R.id.tongyi://同意
                //确定弹出框
                mView = mInflater.inflate(R.layout.dialog_text_buttont, null);
                AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
                TextView textT = (TextView) mView.findViewById(R.id.choice_one_text);
                textT.setText(getResources().getString(R.string.dialog_dont_tongyi));
                Button leftBtnT = (Button) mView.findViewById(R.id.left_btn);
                Button rightBtnT = (Button) mView.findViewById(R.id.right_btn);
                leftBtnT.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AbDialogUtil.removeDialog(MyMessageInfoActivity.this);
                    }
                });
                rightBtnT.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AbDialogUtil.removeDialog(MyMessageInfoActivity.this);
                        // Agree sends "-2" and is otherwise the same as the reject path.
                        String tongyiAction = "-2";
                        agreeMessageResponse(tongyiAction);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 同意或者拒绝
     */
    private void agreeMessageResponse(String action) {
        // Posts token, orderId and the action code. The reply is parsed as ResponseBase, and only
        // repCode and repMsg are read.
        AbRequestParams params = new AbRequestParams();
        params.put("token", token);
        params.put("orderId", orderId);
        params.put("action", action);
        mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/order/OrderAction/refundAction.mobi?", params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseBase dataResponse = AbJsonUtil.fromJson(content, ResponseBase.class);
                // A null parse result or a null repCode throws inside this try and is reported
                // with the generic structure toast.
                try {
                    // The success code "000000" triggers no UI action, while any other code shows
                    // the server's repMsg.
                    if (dataResponse.repCode.equals("000000")) {

                    } else {
                        AbToastUtil.showToast(MyMessageInfoActivity.this, dataResponse.repMsg);
                    }
                } catch (Exception e) {
                    AbToastUtil.showToast(MyMessageInfoActivity.this, "数据结构不对我的");
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Request failures only show the throwable's message.
                AbToastUtil.showToast(MyMessageInfoActivity.this, error.getMessage());
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
