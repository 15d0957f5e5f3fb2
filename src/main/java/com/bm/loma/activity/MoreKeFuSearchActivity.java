/*
 * Lists agents for a city in pages of 20. The city field starts with the user's saved city, and a
 * first query runs on creation. The search button and pull-down reload page 1, while pull-up asks
 * for the next page until currentPage reaches total. Every reply is appended to list, which is
 * cleared first when page 1 is loaded. DaiLiAdapter draws list, and a tap on a phone number passes
 * it to MyUtil.callMobileNum.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.loma.R;
import com.bm.loma.bean.MoreKeFuSearchMesage;
import com.bm.loma.bean.SearchNumResponse;
import com.bm.loma.bean.SearchNumRows;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Constants;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;

import java.util.ArrayList;
import java.util.List;

/** 客服 → 代理查询 */
public class MoreKeFuSearchActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back;
	private EditText mobile_msg;// 城市
	private Button search;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView show_daili_msg;
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	private LoadingDialogUitl loadingDialog;
	private List<MoreKeFuSearchMesage> list = new ArrayList<MoreKeFuSearchMesage>();
	private DaiLiAdapter adapter;
	/**
	 * The 1-based page last requested; the reply handler reads it to decide whether to clear list.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the last successful reply; it starts at 1, so pull-up does nothing before
	 * any reply arrives.
	 */
	private int total = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_ke_fu_search);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		initView();
		bindEvent();
		loadingDialog.show();
		searchRequest();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		mobile_msg = (EditText) findViewById(R.id.mobile_msg);
		mobile_msg.setText(User.getUserSelf().city);
		search = (Button) findViewById(R.id.queryBtn);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_kefu);
		show_daili_msg = (ListView) findViewById(R.id.show_daili_msg);
		adapter = new DaiLiAdapter();
		show_daili_msg.setAdapter(adapter);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				currentPage = 1;
				searchRequest();
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// With total 3, pull-up loads pages 2 and 3, and after that it only ends the
				// footer animation.
				if (currentPage < total) {
					currentPage = currentPage + 1;
					searchRequest();
				} else {
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.queryBtn:
			// A new search goes back to page 1, so its reply replaces the list instead of adding
			// to it.
			currentPage = 1;
			loadingDialog.show();
			searchRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * 按城市查询代理
	 */
	private void searchRequest() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		params.put("city", mobile_msg.getText().toString().trim());
		// The page number is sent as text, together with size "20", which the page count below
		// also assumes.
		params.put("page", currentPage + "");
		params.put("size", "20");
		mAbHttpUtil.post(Constants.SearchNum, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				SearchNumResponse dataResponse = AbJsonUtil.fromJson(content,
						SearchNumResponse.class);
				// The list is cleared before repCode is checked, so a failed first-page reply
				// still empties it. currentPage is read when the reply arrives, so a page change
				// made while a request is in flight decides what this reply does.
				if (currentPage == 1) {
					list.clear();
				}
				try {
					if (dataResponse.repCode.equals("000000")) {
						// Rounds the item count up to whole pages: total "45" gives (45 + 19) / 20
						// = 3, and "40" gives 2.
						total = (Integer.parseInt(dataResponse.data.total) + 19) / 20;
						for (SearchNumRows row : dataResponse.data.rows) {
							MoreKeFuSearchMesage msg = new MoreKeFuSearchMesage();
							msg.id = row.id;
							msg.remark = row.remark;
							// The city goes into address_msg, and the adapter shows it in brackets
							// after remark.
							msg.address_msg = row.city;
							msg.phone_msg = row.telphone;
							list.add(msg);
						}
					} else {
						AbToastUtil.showToast(context, dataResponse.repMsg);
					}
				} catch (Exception e) {
				}
				// Refreshes even after an error, so the view matches the list, which may have just
				// been cleared.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
			}

			@Override
			public void onFinish() {
				// Closes the dialog and both pull animations in the listener's last callback,
				// whichever action started the request.
				loadingDialog.dismiss();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
	}

	private class DaiLiAdapter extends BaseAdapter {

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
			// Reuses a recycled row when one is given; its child views are looked up again on each
			// bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.more_daili_item, null);
			}
			final MoreKeFuSearchMesage item = list.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.message_name);
			TextView phone = (TextView) convertView.findViewById(R.id.message_phone);
			name.setText(item.remark + "（" + item.address_msg + "）");
			phone.setText(item.phone_msg);
			// The listener is set again on every bind, so a recycled row calls the number of its
			// current item, not an old one.
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyUtil.callMobileNum(context, item.phone_msg);
				}
			});
			return convertView;
		}
	}
}
