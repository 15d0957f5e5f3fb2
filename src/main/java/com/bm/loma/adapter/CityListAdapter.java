/*
 * Backs an alphabetical city list in which a row shows its letter header only when it is the first
 * city with that first letter. Sections are the char code of each city's first letter.
 * getSectionForPosition and getPositionForSection translate between rows and letters by scanning
 * the current list. The list must be grouped by letter for each header to appear once.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bm.loma.R;
import com.bm.loma.view.City;

import java.util.List;

/**
 * 按首字母分组的城市列表：每组第一行上方显示字母
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<City> list;

	public CityListAdapter(Context context, List<City> list) {
		this.context = context;
		this.list = list;
	}

	/** 改为显示newList（如搜索过滤后的城市） */
	public void updateListView(List<City> newList) {
		// The new list is kept by reference, not copied.
		this.list = newList;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, null);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.city_letter);
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		City city = list.get(position);
		// For Anqing, Anshan, Baotou: row 1 has section 'A', whose first position is 0, so its
		// header is hidden. Row 2 is the first 'B', so its header shows.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(city.getFirstLetter());
		} else {
			letter.setVisibility(View.GONE);
		}
		name.setText(city.getName());
		return convertView;
	}

	/** 首字母为section（字符）的第一个城市的位置，没有时为-1 */
	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan on every call, so each getView costs time in proportion to the
		// list size. A city with an empty first letter throws at charAt(0).
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getFirstLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getFirstLetter().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
