/*
 * Passes the city_choice_show layout to CityChoiceDialogLocationWu; the publish form opens it for
 * place rows.
 */
package com.bm.loma.loading;

import android.content.Context;

import com.bm.loma.R;

/**
 * 选择省市区的对话框（可选"全国"），选中的地点由city_choice广播送出
 */
public class CityChoiceDialog extends CityChoiceDialogLocationWu {

	public CityChoiceDialog(Context context) {
		super(context, R.layout.city_choice_show);
	}
}
