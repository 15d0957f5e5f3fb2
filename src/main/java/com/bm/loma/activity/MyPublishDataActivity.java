/*
 * Hosts five publish forms as pages of a pager, and lets the user switch between them through a
 * popup list opened by tapping the title. initView builds the fragment list and attaches the
 * adapter that serves those same instances. It then inflates the popup content and wraps it in a
 * PopupWindow, and bindEvent routes the title and back clicks to onClick. A "lonlat" string
 * returned for request code 15 is stored both here and on the shared User. Pressing back resets
 * that shared value and empties the static photo collections before closing.
 */
package com.bm.loma.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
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
import com.bm.loma.addphoto.PublishGoodsBimp;
import com.bm.loma.addphoto.PublishLinesBimp;
import com.bm.loma.fragment.Fragment_PublishBidCars;
import com.bm.loma.fragment.Fragment_PublishBidGoods;
import com.bm.loma.fragment.Fragment_PublishCars;
import com.bm.loma.fragment.Fragment_PublishGoods;
import com.bm.loma.fragment.Fragment_PublishLine;
import com.bm.loma.userdata.User;
import com.bm.loma.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布
 */
public class MyPublishDataActivity extends BaseActivity implements
		OnClickListener {
	private View mDataView1 = null;
	/**
	 * Pages in pager order, from index 0 (Fragment_PublishGoods) to index 4
	 * (Fragment_PublishBidCars), as added in initView; the popup's row positions index this list
	 * directly, so both orders must match.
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
	/**
	 * Last "lonlat" string received in onActivityResult; the copy on User is the one the back
	 * button clears.
	 */
	private String resultlola = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mypublish);
      Log.e("123123123", "MyPublishDataActivity onCreate");
		// initView must run before bindEvent, because bindEvent attaches listeners to the views
		// that initView looks up.
		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		publishKinds = (TextView) findViewById(R.id.tv_title);
		downImg = (ImageView) findViewById(R.id.publish_zhuanxian_fabu);
		locationImg = (ImageView) findViewById(R.id.publish_location);
		locationImg.setVisibility(View.INVISIBLE);
		

		publishviewpager = (CustomViewPager) findViewById(R.id.publishviewpager);
		publishviewpager.setOffscreenPageLimit(0);
		// The fragments are added before setAdapter, so the adapter reports a count of 5 from its
		// first query, and getItem hands back these exact instances.
		viewList.add(new Fragment_PublishGoods());
		viewList.add(new Fragment_PublishCars());
		viewList.add(new Fragment_PublishLine());
		viewList.add(new Fragment_PublishBidGoods());
		viewList.add(new Fragment_PublishBidCars());
		publishviewpager
				.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		publishviewpager.setCurrentItem(0);
		// 弹出框
		initshaixuanPopWindow();
		// popupView is set only by initshaixuanPopWindow just above, so that call has to come
		// first; the popup's own listeners read pop only when clicked, after this assignment has
		// run.
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		publishKinds.setOnClickListener(this);
		// locationImg gets this listener too, but onClick has no case for its id, so its clicks
		// fall to default and do nothing.
		locationImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			// Making the popup focusable and giving it a background, even an empty BitmapDrawable,
			// lets the PopupWindow take key events such as back; it is anchored at the top-left of
			// the container with no offset.
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP
					| Gravity.LEFT, 0, 0);
			break;
		case R.id.btn_back:
			// finish() only schedules the close, so the lines below still run: the shared lonlat
			// is reset and the bmp collections of the goods, cars, lines and bid-goods Bimp
			// classes are emptied.
			finish();
			User.getUserSelf().resultlola = "";
			PublishGoodsBimp.bmp.clear();
            PublishCarsBimp.bmp.clear();
            PublishLinesBimp.bmp.clear();
            PublishBidsGoodBimp.bmp.clear();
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
		// Tapping the popup's title or either dis view only closes the popup and leaves the
		// current page unchanged.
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
		// Row labels; row position n selects pager page n in the click handler below, so this
		// order must stay in step with viewList.
		final List<String> list = new ArrayList<String>();
		list.add("发布货源");
		list.add("发布车源");
		list.add("发布专线");
		list.add("发布长期货源");
		list.add("发布长期车源");
		
		popupListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated once and then recycled through convertView, so the label is
				// set on every call to replace one left by an earlier row.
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
				// Example: tapping the third row gives arg2 = 2, which shows page 2
				// (Fragment_PublishLine) and puts that row's label in the title. Every case hides
				// locationImg but keeps its space.
				switch (arg2) {
				case 0:
					publishviewpager.setCurrentItem(0);
					publishKinds.setText("发布货源");
                    locationImg.setVisibility(View.INVISIBLE);
					break;
				case 1:
					publishviewpager.setCurrentItem(1);
					publishKinds.setText("发布车源");
                    locationImg.setVisibility(View.INVISIBLE);
					break;
				case 2:
					publishviewpager.setCurrentItem(2);
					publishKinds.setText("发布专线");
                    locationImg.setVisibility(View.INVISIBLE);
					break;
				case 3:
					publishviewpager.setCurrentItem(3);
					publishKinds.setText("发布长期货源");
                    locationImg.setVisibility(View.INVISIBLE);
					break;
				case 4:
					publishviewpager.setCurrentItem(4);
					publishKinds.setText("发布长期车源");
                    locationImg.setVisibility(View.INVISIBLE);
					break;

				}
				// Runs for every row, including a position that matches no case.
				pop.dismiss();
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 15 is handled whatever the result code; a returned "lonlat" string is copied
		// into the shared user, a result without extras keeps the point.
		case 15:
			if (data != null && data.getExtras() != null) {
				// Bundle.getString returns null when "lonlat" is absent, and that null then
				// replaces both the field and the User copy.
				resultlola= data.getExtras().getString("lonlat");
				User.getUserSelf().resultlola=resultlola;
			}
			break;
		}
	}

	/**
	 * Serves the prebuilt fragments from viewList; FragmentPagerAdapter calls getItem only for a
	 * position whose fragment is not already held by the FragmentManager, and keeps that fragment
	 * afterwards.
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
			// Defers to the base class, which reports every item as unchanged, so
			// notifyDataSetChanged does not rebuild pages.
			return super.getItemPosition(object);

		}
	}
}
