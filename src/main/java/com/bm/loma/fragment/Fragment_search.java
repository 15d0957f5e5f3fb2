/*
 * Shows five search pages in a pager and lets the user switch between them from a popup menu
 * opened by tapping the title bar. onCreateView inflates the layout and calls initView. initView
 * fills viewList, attaches the pager adapter, builds the popup content through
 * initshaixuanPopWindow and then wraps that content in the PopupWindow. Choosing a menu row sets
 * the title label, stores a code in flagt, moves the pager to the matching page and closes the
 * popup. The menu rows, the switch cases and viewList share one order, so index 2 means the same
 * page in all three.
 */
package com.bm.loma.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.loma.R;
import com.bm.loma.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class Fragment_search extends Fragment implements View.OnClickListener {

	private TextView title_1;
	private ImageView fan_hui;
	private RadioGroup mRadioGroup;
	private CustomViewPager viewPager;

	/**
	 * Page fragments in pager order; the adapter reads this list directly, so a list index is a
	 * page index.
	 */
	private ArrayList<Fragment> viewList = new ArrayList<Fragment>();
	private LinearLayout title_LL;
	private android.widget.PopupWindow pop;
	private View popupView;
	private ListView popupListView;
	private TextView tv_titlekind;
	/**
	 * Code of the chosen page; it starts at "11", the value case 0 sets, matching page 0 being
	 * shown first.
	 */
	private String flagt = "11";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_search, null);
		initView(view);
		myClick();

		return view;

	}

	private void initView(View view) {

		fan_hui = (ImageView) view.findViewById(R.id.fan_hui);
		title_1 = (TextView) view.findViewById(R.id.tv_title);

		viewPager = ((CustomViewPager) view.findViewById(R.id.managerviewpager));
		// Cleared first because onCreateView can run again for the same fragment instance; without
		// this the list would grow past five entries on each new view.
		viewList.clear();
		viewList.add(new Fragment_SearchLine());
		viewList.add(new Fragment_SearchGood());
		viewList.add(new Fragment_SearchCar());
		viewList.add(new Fragment_SearchLongGood());
		viewList.add(new Fragment_SearchLongCar());
		// A limit of 5 covers the at most four neighbours any page has, so all five page fragments
		// stay created while switching.
		viewPager.setOffscreenPageLimit(5);
		// The child manager nests the page fragments under this fragment rather than under the
		// activity.
		viewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));

		viewPager.setCurrentItem(0);
		
		
		// Must run before the next line, since it assigns popupView, which the PopupWindow
		// constructor takes as its content.
		initshaixuanPopWindow();
		pop = new android.widget.PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
		title_LL = (LinearLayout) view.findViewById(R.id.title_LL);
		tv_titlekind = (TextView) view.findViewById(R.id.tv_titlekind);
		title_LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Focus and a background are set just before each show so the open popup receives
				// key input such as Back.
				pop.setFocusable(true);
				pop.setBackgroundDrawable(new BitmapDrawable());
				// Anchored to the activity's container view at its top-right corner with no
				// offset.
				pop.showAtLocation((View) getActivity().findViewById(R.id.container), Gravity.RIGHT | Gravity.TOP, 0, 0);
			}
		});
	}

	private void myClick() {

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * getItem hands back the instances prebuilt in viewList instead of creating new ones, so each
	 * page has exactly one fragment object.
	 */
	private class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return viewList.get(index);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// The inherited answer keeps existing pages in place when the adapter is notified of
			// changes.
			return super.getItemPosition(object);

		}
	}
	
	/**
	 * Builds popupView and its click handlers; the handlers use pop, which is assigned only after
	 * this method returns, so they depend on clicks arriving after initView finishes.
	 */
	void initshaixuanPopWindow() {
		popupView = getActivity().getLayoutInflater().inflate(R.layout.index_dialog, null);

		// 添加按键事件监听
		popupView.findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// This view and the next, like the title view above, only close the popup.
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// 初始化菜单
		popupListView = (ListView) popupView.findViewById(R.id.ac_main_gengduo_dialog_lv);
		
		// Row labels in page order; final so the anonymous adapter and click listener can capture
		// it.
		final List<String> list = new ArrayList<String>();
		list.add("专线信息");
		list.add("货源信息");
		list.add("车源信息");
		list.add("长期货源");
		list.add("长期车源");
		// 重写Adapter的初始化类
		popupListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row view when the ListView supplies one and inflates only when
				// it is null.
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.search_end_dialog_lv_item, null);
				}
				TextView tv = (TextView) convertView.findViewById(R.id.pop_itemm);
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

		// 选择菜单监听
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is the tapped row; for example row 3 sets flagt to "12", shows its
				// label and moves the pager to page 3.
				switch (position) {
				case 0:
					// Only this case touches title_1; the other rows leave its visibility as it
					// was.
					title_1.setVisibility(View.VISIBLE);
					flagt = "11";
					tv_titlekind.setText("专线信息");
					viewPager.setCurrentItem(0);

					break;
				case 1:
					// 货源
					flagt = "8";
					tv_titlekind.setText("货源信息");
					viewPager.setCurrentItem(1);

					break;
				case 2:
					// 车源
					flagt = "9";
					tv_titlekind.setText("车源信息");
					viewPager.setCurrentItem(2);

					break;
				case 3:
					// 长期货源
					flagt = "12";
					tv_titlekind.setText("长期货源");
					viewPager.setCurrentItem(3);

					break;
				case 4:
					// 长期车源
					tv_titlekind.setText("长期车源");
					flagt = "13";
					viewPager.setCurrentItem(4);

					break;
				}
				// Closes the popup after any row, including a position no case covers.
				pop.dismiss();
			}
		});

	}


}
