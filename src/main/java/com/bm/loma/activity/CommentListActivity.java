/*
 * Shows two comment lists as pages of a CustomViewPager, switched by two radio buttons, with a
 * back button that closes the screen. initView fills viewList before attaching the adapter, and
 * the adapter serves pages straight from that list. So the order in which fragments are added
 * decides which list is page 0 and which is page 1, and the radio buttons depend on that order.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.bm.loma.R;
import com.bm.loma.fragment.Fragment_CommentOwn;
import com.bm.loma.fragment.Fragment_OwnComment;
import com.bm.loma.view.CustomViewPager;

import java.util.ArrayList;

public class CommentListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Index 0 holds Fragment_CommentOwn and index 1 holds Fragment_OwnComment; the radio buttons
	 * jump to these fixed indexes.
	 */
	private ArrayList<Fragment> viewList = new ArrayList<Fragment>();
	private TextView title; // 标题
	private LinearLayout back;// 返回
	private Context context;
	private CustomViewPager viewPager;
	private AbHttpUtil mAbHttpUtil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_commentlist);
		
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);

		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		// 初始化控件
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.commentlist_title);
		
		viewPager = (CustomViewPager) findViewById(R.id.commentviewpager);
		// With only two pages, a limit of 2 keeps both fragments attached, so switching pages does
		// not rebuild either list.
		viewPager.setOffscreenPageLimit(2);
		// Both fragments must be added before setAdapter, since getCount reads the list size when
		// the adapter is attached.
		viewList.add(new Fragment_CommentOwn());
		viewList.add(new Fragment_OwnComment());
		
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);

		RadioButton btn_1 = (RadioButton) findViewById(R.id.coll_comment_1);
		RadioButton btn_2 = (RadioButton) findViewById(R.id.coll_comment_2);

		btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0);// 切换到第一页
			}

		});

		btn_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);// 切换到第二页
			}

		});
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 返回
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the same fragment objects held in viewList instead of creating new ones per
	 * position; getItemPosition keeps the superclass result, so existing pages are not replaced
	 * when the adapter is notified of changes.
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
			return CommentListActivity.this.viewList.size();
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

}
