/*
 * Shows a two-button prompt built from the dialog_text_button_renzheng layout through AbDialogUtil
 * with top-slide animations. It fills the message and button labels according to a flag.
 */
package com.bm.loma.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.bm.loma.R;

public class Dialog {
	private LayoutInflater mInflater;
	Context context;
	
	public void dialog(String flag) {
		mInflater = LayoutInflater.from(context);
		View mView = mInflater.inflate(R.layout.dialog_text_button_renzheng, null, false);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		TextView choice_one_text = (TextView)mView.findViewById(R.id.choice_one_text);
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		// Only "2" picks the certification wording. Any other value, including an empty string,
		// picks the payment wording, and a null flag throws NullPointerException.
		if(flag.equals("2")){
			choice_one_text.setText("您还未认证，认证后体验更丰富的功能！");
			leftBtn1.setText("稍后再说");
			rightBtn1.setText("马上认证");
		}else{
			choice_one_text.setText("您还未缴费，缴费后体验更丰富的功能！");
			leftBtn1.setText("稍后再说");
			rightBtn1.setText("马上缴费");
		}
	}
}
