/*
 * Reuses CityChoiceDialogLocationWu with the photo_choice layout instead of the city layout.
 */
package com.bm.loma.loading;

import android.content.Context;

import com.bm.loma.R;

/**
 * 选择拍照或相册的对话框
 */
public class PhotoChoiceDialog extends CityChoiceDialogLocationWu {

	public PhotoChoiceDialog(Context context) {
		super(context, R.layout.photo_choice);
	}
}
