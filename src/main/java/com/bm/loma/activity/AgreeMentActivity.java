/*
 * Shows the agreement screen and reports the user's choice to the caller in the result extra
 * "agree": "0" when the agree button is pressed, "1" when back is pressed. Both paths use result
 * code 1 and then finish, so the caller must read the extra, not the code.
 */
package com.bm.loma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bm.loma.R;

public class AgreeMentActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private Button agree;

    /**
     * One Intent is reused for both results; only one click path runs before finish.
     */
    private Intent in=new Intent();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_agreement);
        initView();
        bindEvent();
    }

    @Override
    public void initView() {
        back= (LinearLayout) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        agree= (Button) findViewById(R.id.btn_tongyixy);
    }

    @Override
    public void bindEvent() {
        back.setOnClickListener(this);
        agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tongyixy:
                in.putExtra("agree","0");
                setResult(1,in);
                finish();
                break;
            case R.id.btn_back:
                in.putExtra("agree","1");
                setResult(1,in);
                finish();
                break;
            default:
                break;
        }
    }
}
