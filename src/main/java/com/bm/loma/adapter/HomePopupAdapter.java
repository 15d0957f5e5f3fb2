/*
 * Keeps HorizontalListViewAdapter's binding and only swaps the row layout, which must also contain
 * an ImageView with id image.
 */
package com.bm.loma.adapter;

import android.content.Context;

import com.bm.loma.R;
import com.bm.loma.bean.adTopInfo;

import java.util.List;

/**
 * 首页弹出的广告格子：和底部广告条一样每条广告一张网络图片
 */
public class HomePopupAdapter extends HorizontalListViewAdapter {

	public HomePopupAdapter(Context context, List<adTopInfo> list) {
		super(context, list);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.pop_home_grid_view;
	}
}
