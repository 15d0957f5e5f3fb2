/*
 * A Dialog in the loadingDialog style whose single text line is set through setTitle; the publish
 * form shows it around each request.
 */
package com.bm.loma.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bm.loma.R;

/**
 * 加载中对话框：转圈和一行文字
 */
public class LoadingDialogUitl extends Dialog {

	private TextView loadingtv;

	public LoadingDialogUitl(Context context) {
		super(context, R.style.loadingDialog);
		setContentView(R.layout.activity_custom_loding_dialog_layout);
		// Looked up right after setContentView, since setTitle writes into it.
		loadingtv = (TextView) findViewById(R.id.loadingtv);
	}

	/** 标题写在对话框自己的文字上 */
	@Override
	public void setTitle(CharSequence title) {
		loadingtv.setText(title);
	}
}
