/*
 * Wraps a full-screen Dialog around an inflated layout and hands out views from that layout so
 * callers can attach their own listeners before showing or hiding it. The constructor inflates the
 * layout and builds the dialog; Show and Close act only if that succeeded.
 */
package com.bm.loma.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bm.loma.R;

public class CityChoiceDialogLocationWu {
	private Dialog loading;
	private View loadingView;
	private Context context;
	private Button city_ok,city_quxiao;
	private LinearLayout beijing;
	public CityChoiceDialogLocationWu(Context context) {
		// Public entry point with the default layout; the protected constructor accepts any layout
		// id.
		this(context, R.layout.city_choice_show_locationwu);
	}

	/** The same dialog on another layout (CityChoiceDialog, PhotoChoiceDialog). */
	protected CityChoiceDialogLocationWu(Context context, int layout) {
		super();
		this.context = context;
		// Any exception while inflating or building the dialog is swallowed and leaves loading
		// null, so Show and Close then do nothing.
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			loadingView = inflater.inflate(layout, null);
			InitData();
		} catch (Exception e) {
		}

	}
	private void InitData(){
		loading = new Dialog(context, R.style.loadingDialog);
		loading.setContentView(loadingView);
		// FILL gravity makes the dialog window span the screen in both directions.
		loading.getWindow().setGravity(Gravity.FILL);
		loading.setCanceledOnTouchOutside(true);
	}
	
	public Button CloseDialog(){
		// Each call looks the view up again; callers set listeners on the returned button.
		city_ok=(Button)loadingView.findViewById(R.id.city_ok);
		return city_ok;
	}

	public Button CloseLeftDialog(){
		city_quxiao=(Button)loadingView.findViewById(R.id.city_quxiao);
		return city_quxiao;
	}
	
	public LinearLayout CloseDialogWindow(){
		beijing=(LinearLayout)loadingView.findViewById(R.id.beijing);
		return beijing;
	}
	/**
	 * 展示
	 * */
	public void Show() {
		if (loading != null)
			loading.show();
	}
	/**
	 * 隐藏
	 * */
	public void Close() {
		if (loading != null)
			loading.dismiss();
	}


}
