/*
 * Shows each MapChoiceMessage as icon plus name. It reuses the insurance row layout item_baoxian
 * with its image_one and baoxian_name ids, so the layout serves both lists.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.loma.R;
import com.bm.loma.bean.MapChoiceMessage;

import java.util.List;

/**
 * 周边服务种类：图标加名称
 */
public class MapChoiceAdapter extends BaseAdapter {
	private Context context;
	private List<MapChoiceMessage> list;

	public MapChoiceAdapter(Context context, List<MapChoiceMessage> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is none to reuse, and both views are rebound on
			// every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_baoxian, null);
		}
		MapChoiceMessage item = list.get(position);
		((ImageView) convertView.findViewById(R.id.image_one)).setImageResource(item.getIcon_image());
		((TextView) convertView.findViewById(R.id.baoxian_name)).setText(item.getIcon_name());
		return convertView;
	}
}
