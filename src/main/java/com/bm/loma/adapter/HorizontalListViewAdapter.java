/*
 * Loads each ad's imgpath into the row's image through the Universal Image Loader singleton, using
 * the app-wide MyApplication.options. Subclasses change only the row layout, through
 * getItemLayout.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.loma.MyApplication;
import com.bm.loma.R;
import com.bm.loma.bean.adTopInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页底部横向广告条：每条广告一张网络图片
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	/**
	 * Protected so that subclasses can reach the context.
	 */
	protected Context context;
	private List<adTopInfo> list;

	public HorizontalListViewAdapter(Context context, List<adTopInfo> list) {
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

	/** 条目布局，其中的图片id为image */
	protected int getItemLayout() {
		return R.layout.lm_horizontal_list_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getItemLayout(), null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// ImageLoader.getInstance() must be initialized before the first row binds. A recycled row
		// gets a fresh load for its new position.
		ImageLoader.getInstance().displayImage(list.get(position).getImgpath(), image, MyApplication.options);
		return convertView;
	}
}
