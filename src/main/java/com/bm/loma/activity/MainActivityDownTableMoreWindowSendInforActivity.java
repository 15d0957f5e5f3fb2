/*
 * Hosts a single publish page chosen by the integer "fromType" intent extra. Each value from 1 to
 * 6 adds one fragment to viewList and sets the title, and the pager adapter serves whatever the
 * list holds. initView must run before bindEvent because the back view is looked up there. A
 * location result returning with request code 15 is stored on the shared User object, and the back
 * view and back key both simply finish the activity.
 */
package com.bm.loma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.loma.R;
import com.bm.loma.fragment.Fragment_PublishBidCars;
import com.bm.loma.fragment.Fragment_PublishBidGoods;
import com.bm.loma.fragment.Fragment_PublishCars;
import com.bm.loma.fragment.Fragment_PublishGoods;
import com.bm.loma.fragment.Fragment_PublishLine;
import com.bm.loma.fragment.Fragment_more;
import com.bm.loma.userdata.User;
import com.bm.loma.view.CustomViewPager;

import java.util.ArrayList;

/**
 * 发布 -弹窗按钮 所有fragment 发布页
 *
 */
public class MainActivityDownTableMoreWindowSendInforActivity extends BaseActivity implements
		OnClickListener {

	private int fromToThisType;
	private LinearLayout back;
	private TextView tv_title;
	private CustomViewPager publishviewpager;
	private ImageView touchPopWindowShowImage;
	private ArrayList<Fragment> viewList = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mypublish);
		this.initView();
		this.bindEvent();
	}

	@Override
	public void initView() {
		// A missing intent or missing extra gives 0, which falls to the default case, leaves
		// viewList empty and gives the pager no pages.
		fromToThisType = getIntent() != null ? getIntent().getIntExtra(
				"fromType", 0) : 0;
		touchPopWindowShowImage = (ImageView) findViewById(R.id.publish_zhuanxian_fabu);
		touchPopWindowShowImage.setVisibility(View.GONE);

		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Cleared first so that an unknown type leaves a blank title.
		tv_title.setText("");
		publishviewpager = (CustomViewPager) findViewById(R.id.publishviewpager);
		publishviewpager.setOffscreenPageLimit(1);

		switch (fromToThisType) {
		case 1:
			tv_title.setText("发布货源");
			viewList.add(new Fragment_PublishGoods());
			break;
		case 2:
			tv_title.setText("发布车源");
			viewList.add(new Fragment_PublishCars());
			break;
		case 3:
			tv_title.setText("发布专线");
			viewList.add(new Fragment_PublishLine());
			break;
		case 4:
			tv_title.setText("发布长期货源");
			viewList.add(new Fragment_PublishBidGoods());
			break;
		case 5:
			tv_title.setText("发布长期车源");
			viewList.add(new Fragment_PublishBidCars());
			break;
		case 6:
			tv_title.setText("更多");
			viewList.add(new Fragment_more());
			break;
		default:
			break;
		}

		// The adapter reads viewList directly, so the switch above must fill it before the adapter
		// is set.
		publishviewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		publishviewpager.setCurrentItem(0);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the prebuilt fragment instances from viewList instead of creating new ones, so
	 * getCount is always 0 or 1 here.
	 */
	private class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return viewList.get(position);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Delegates to FragmentPagerAdapter, which reports every position as unchanged, so
			// notifyDataSetChanged would not replace existing pages.
			return super.getItemPosition(object);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 15) {// 发布位置
			// Reads the "lonlat" string from the result extras; it expects data and its extras to
			// be present whenever request code 15 returns.
			User.getUserSelf().resultlola = data.getExtras().getString("lonlat");
		}
	}
	public interface callBack {
		public boolean onKeyDown(int keyCode, KeyEvent event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and finishes, the same as the back view; unlike the login screen,
		// it does not change any User state.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
