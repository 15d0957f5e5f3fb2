/*
 * Shows two vehicle publish forms, Fragment_PublishCars and Fragment_PublishBidCars, as pager
 * pages, with the title preset to the first form's label. Tapping the title opens a popup list
 * whose row position picks the page and the title text. initView builds the pages, the adapter and
 * the popup in that order, and bindEvent routes the title and back clicks to onClick. A "lonlat"
 * string returned for request code 15 goes to both the local field and the shared User. Back
 * clears that shared value and two static photo collections, then closes.
 */
package com.bm.loma.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.loma.R;
import com.bm.loma.addphoto.PublishBidsGoodBimp;
import com.bm.loma.addphoto.PublishCarsBimp;
import com.bm.loma.fragment.Fragment_PublishBidCars;
import com.bm.loma.fragment.Fragment_PublishCars;
import com.bm.loma.userdata.User;
import com.bm.loma.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布
 */
public class MyPublishDataCarsActivity extends BaseActivity implements
		OnClickListener {
	private View mDataView1 = null;
	/**
	 * Holds pages 0 (Fragment_PublishCars) and 1 (Fragment_PublishBidCars); the popup rows map
	 * onto these indices one to one.
	 */
	private ArrayList<Fragment> viewList = new ArrayList<Fragment>();
	private CustomViewPager publishviewpager;
	private LinearLayout back;// 返回
	private TextView publishKinds;
	private ImageView downImg, locationImg;// 下拉图
	private View popupView;
	private ListView popupListView;
	private Intent in = new Intent();
	private PopupWindow pop;
	private String resultlola = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mypublish);
		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		publishKinds = (TextView) findViewById(R.id.tv_title);
		// The title is set here because the layout's text is not changed until a popup row is
		// picked, and page 0 is the cars form.
		publishKinds.setText("发布车源");
		downImg = (ImageView) findViewById(R.id.publish_zhuanxian_fabu);
		locationImg = (ImageView) findViewById(R.id.publish_location);
		locationImg.setVisibility(View.INVISIBLE);

		publishviewpager = (CustomViewPager) findViewById(R.id.publishviewpager);
		publishviewpager.setOffscreenPageLimit(0);
		// Added before setAdapter so the adapter's first count is 2, and getItem returns these
		// exact instances.
		viewList.add(new Fragment_PublishCars());
		viewList.add(new Fragment_PublishBidCars());

		publishviewpager
				.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		publishviewpager.setCurrentItem(0);
		// 弹出框
		initshaixuanPopWindow();
		// Built after initshaixuanPopWindow because it wraps popupView; the popup listeners read
		// pop only at click time.
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		publishKinds.setOnClickListener(this);
		// No case in onClick matches locationImg, so its clicks reach default and do nothing.
		locationImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			// Focusable with a background drawable, so the PopupWindow can take key events such as
			// back; it opens at the container's top-left with no offset.
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP
					| Gravity.LEFT, 0, 0);
			break;
		case R.id.btn_back:
            // The shared lonlat and the cars and bid-goods bmp collections are cleared before
            // finish() schedules the close.
            User.getUserSelf().resultlola = "";
            PublishCarsBimp.bmp.clear();
            PublishBidsGoodBimp.bmp.clear();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 我的发布类别弹出框
	 */
	void initshaixuanPopWindow() {
		popupView = getLayoutInflater().inflate(R.layout.search_end_dialog,
				null);
		// The popup's title and both dis views just close the popup and leave the page as it is.
		popupView.findViewById(R.id.tv_title).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupListView = (ListView) popupView
				.findViewById(R.id.ac_main_gengduo_dialog_lv);
		// Row labels; row n selects page n, so this order must match viewList.
		final List<String> list = new ArrayList<String>();
		list.add("发布车源");
		list.add("发布长期车源");
		popupListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows keep their old label, so the text is set on every call.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.search_end_dialog_lv_item, null);
				}
				TextView tv = (TextView) convertView
						.findViewById(R.id.pop_itemm);
				tv.setText(list.get(position));
				tv.setTextColor(Color.BLACK);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		});
		popupListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Example: tapping the second row gives arg2 = 1, which shows
				// Fragment_PublishBidCars and sets the title to that row's label. Both cases
				// remove locationImg from the layout with GONE, not just hide it.
				switch (arg2) {
				case 0:
					publishviewpager.setCurrentItem(0);
					publishKinds.setText("发布车源");
					locationImg.setVisibility(View.GONE);
					break;
				case 1:
					publishviewpager.setCurrentItem(1);
					publishKinds.setText("发布长期车源");
					locationImg.setVisibility(View.GONE);
					break;

				}
				// Runs for every row, even a position that matches no case.
				pop.dismiss();
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Handled for request code 15 whatever the result code; a result without extras keeps the
		// point.
		case 15:
			if (data != null && data.getExtras() != null) {
				// A missing "lonlat" key makes getString return null, which then replaces both the
				// field and the User copy.
				resultlola= data.getExtras().getString("lonlat");
				User.getUserSelf().resultlola=resultlola;
			}
			break;
		}
	}

	/**
	 * Returns the fragments from viewList; the base adapter asks for a position only when the
	 * FragmentManager holds no fragment for it yet.
	 */
	private class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return viewList.get(arg0);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// The base class reports each item as unchanged, so notifyDataSetChanged keeps the
			// existing pages.
			return super.getItemPosition(object);

		}
	}
}
