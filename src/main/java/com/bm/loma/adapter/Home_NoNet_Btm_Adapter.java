/*
 * Serves a fixed set of three bundled poster drawables that need no data, so the bottom banner has
 * content while there is no network.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.loma.R;

/**
 * 没有网络时首页底部广告条显示的本地海报
 */
public class Home_NoNet_Btm_Adapter extends BaseAdapter {
	private static final int[] IMAGES = { R.drawable.haibao_01, R.drawable.haibao_02, R.drawable.haibao_03 };
	private Context context;

	public Home_NoNet_Btm_Adapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return IMAGES.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id itself, boxed as an Integer.
		return IMAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lm_horizontal_list_item, null);
		}
		((ImageView) convertView.findViewById(R.id.image)).setImageResource(IMAGES[position]);
		return convertView;
	}
}
