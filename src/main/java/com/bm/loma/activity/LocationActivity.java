/*
 * Shows a paged, pull-to-refresh list of search results whose kind is chosen by the "flag" extra,
 * with the search filters also read from the starting Intent. onCreate shows a loading dialog,
 * reads the extras, wires the views and sends the first page request. Each successful response
 * appends its rows to the shared goods list and rebuilds the list adapter that matches the flag.
 * Pulling the footer advances currentPage and requests the next page, while pulling the header
 * resets to page 1, empties goods and requests again. currentPage, total and goods are the state
 * all these paths share, and every request reuses the flag read at startup.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.bm.loma.R;
import com.bm.loma.adapter.CarsAdapter;
import com.bm.loma.adapter.GoodsAdapter;
import com.bm.loma.adapter.LinesAdapter;
import com.bm.loma.adapter.LongCarsAdapter;
import com.bm.loma.adapter.LongGoodsAdapter;
import com.bm.loma.bean.Goods;
import com.bm.loma.bean.GoodsDataRows;
import com.bm.loma.bean.GoodsListResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity implements OnClickListener {
	private Context context;
	/**
	 * Http请求的公用类
	 */
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * One Intent instance is reused by every row click; each click sets its target class and
	 * overwrites the "id" extra before starting it.
	 */
	private Intent in = new Intent();
	private ImageView shuaXin;
	private TextView title;
	/**
	 * Collects rows from every loaded page and is only emptied by a header refresh, so adapters
	 * always receive the full list from page 1 onward.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	private ListView locationLv;
	private LinearLayout back;
	private LoadingDialogUitl loadingDialog;
	// 接受上一页面传来的值
	private String flag;
	private String carType;
	private String carLength;
	private String carPay;
	private String start;
	private String end;
	private AbImageLoader mAbImageLoader = null;
	private Goods good;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private GoodsAdapter goodsAdapter;
	private CarsAdapter carsAdapter;// 车源的adapter
	/**
	 * 1-based page number sent as "page"; the page size is fixed at 20 in queryGoodRequest.
	 */
	private int currentPage = 1;// 当前页面
	/**
	 * Number of pages, recomputed from the server's row count on each non-empty response; until
	 * then load-more treats it as 50.
	 */
	private int total = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_location);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setMaxWidth(400);
		mAbImageLoader.setMaxHeight(200);
		loadingDialog = new LoadingDialogUitl(this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		flag = getIntent().getStringExtra("flag");
		carType = getIntent().getStringExtra("carType");
		carLength = getIntent().getStringExtra("carLength");
		carPay = getIntent().getStringExtra("carPay");
		start = getIntent().getStringExtra("start");
		end = getIntent().getStringExtra("end");
		initView();
		// Must run after initView, since a response writes to title and locationLv; flag must be
		// non-null because the request code calls equals on it.
		queryGoodRequest(flag);
		bindEvent();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		shuaXin = (ImageView) findViewById(R.id.search_shuaxins);
		title = (TextView) findViewById(R.id.tv_title);
		locationLv = (ListView) findViewById(R.id.mListView_location);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_location);
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						refreshTask();
					}
				});

		mAbPullToRefreshView
				.setOnFooterLoadListener(new OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						loadMoreTask();
					}
				});
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));

		// 设置进度条的样式
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		shuaXin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// The refresh icon sends no request: it only shows the loading dialog, and a background
		// thread hides it after about two seconds.
		case R.id.search_shuaxins:
			loadingDialog.show();
			new Thread() {
				public void run() {
					try {
						sleep(2000);
						loadingDialog.dismiss();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
			break;
		default:
			break;
		}
	}

	/**
	 * 查找货源
	 * 
	 * @param flags 搜索类型
	 * 
	 */
	private void queryGoodRequest(final String flags) {
		AbRequestParams params = new AbRequestParams();
		String status = "1";
		params.put("token", User.getUserSelf().token);
		params.put("type", flags);
		params.put("status", status);
		// When flags is "11", only the start and end points are sent; every other flag also sends
		// the cost, length and model filters.
		if (flags.equals("11")) {
			params.put("starting", start);
			params.put("destination", end);
		} else {
			params.put("cost", carPay);
			params.put("length", carLength);
			params.put("models", carType);
			params.put("starting", start);
			params.put("destination", end);
		}
		params.put("lat", User.getUserSelf().lng);
		params.put("lng", User.getUserSelf().lat);
		params.put("page", currentPage + "");
		params.put("size", "20");
		mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/publish/PublishAction/search.mobi?", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i("swallowloma", content + flags);
						GoodsListResponse dataResponse = (GoodsListResponse) AbJsonUtil.fromJson(
								content, GoodsListResponse.class);
						try {
							// The response is parsed outside the try, but every dereference is
							// inside it, so a null or unexpected result ends in the empty catch
							// and leaves the list unchanged.
							if (dataResponse.repCode
									.equals("000000")) {
								// An empty rows array leaves total and goods untouched, so an
								// empty page neither adds rows nor changes the page count.
								if (dataResponse.data.rows.size() > 0) {
									int totoldata = Integer
											.parseInt(dataResponse.data.total);
									// Page count is the ceiling of the row count over 20: 45 rows
									// gives 45 / 20 + 1 = 3 pages, while 40 rows gives exactly 2.
									if (totoldata % 20 == 0) {
										total = totoldata / 20;
									} else {
										total = totoldata / 20 + 1;
									}
									initGoodsData(dataResponse.data.rows);
								}
							} else {
								// With any other repCode only the title is set, using the same
								// flag-to-title mapping as initGoodsData; the list keeps the rows
								// it already had.
								if (flag.equals("8")) {
									title.setText("货源搜索");
								} else if (flag.equals("9")) {
									title.setText("车源搜索");
								} else if (flag.equals("11")) {
									title.setText("专线搜索");
								}
								if (flag.equals("12")) {
									title.setText("长期货源搜索");
								}
								if (flag.equals("13")) {
									title.setText("长期车源搜索");
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onFinish() {
						// Hides the dialog shown before this request by onCreate, the load-more
						// task or the refresh task.
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * 初始化货源数据
	 * 
	 * @param rows
	 */
	private void initGoodsData(ArrayList<GoodsDataRows> rows) {
		// Copies each row into a new Goods and appends it; flag "8" takes kinds from the row's
		// goods field, all other flags from models, and the row's phone fills both phone and
		// contactsPhone.
		for (int i = 0; i < rows.size(); i++) {
			good = new Goods();
			good.Img = rows.get(i).titleImg;
			if (flag.equals("8")) {
				good.kinds = rows.get(i).goods;
			} else {
				good.kinds = rows.get(i).models;
			}
			good.carLength = rows.get(i).length;
			good.pay = rows.get(i).cost;
			good.wayss = rows.get(i).originatingLand;
			good.wayse = rows.get(i).destination;
			good.weigt = rows.get(i).weight;
			good.date = rows.get(i).publishTime;
			good.id = rows.get(i).id;
			good.phone = rows.get(i).phone;
			good.models = rows.get(i).models;
			good.carpool = rows.get(i).carpool;
			good.distance = rows.get(i).distance;
			good.contactsPhone = rows.get(i).phone;
			good.publishTime = rows.get(i).publishTime;
			good.number = rows.get(i).number;
			good.wholeDistance = rows.get(i).wholeDistance;
			good.scStatus = rows.get(i).scStatus;
			good.goods = rows.get(i).goods;
			goods.add(good);
		}
		if (flag.equals("8")) {
			title.setText("货源搜索");
			// A new adapter is built over the whole accumulated list on every response rather than
			// notifying the old one.
			goodsAdapter = new GoodsAdapter(this, goods, "1");
			locationLv.setAdapter(goodsAdapter);
			// Scrolls to the first row of the page just loaded: after page 3 arrives, (3 - 1) * 20
			// = 40 is the position of its first row.
			locationLv.setSelection((currentPage-1)*20);
			locationLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					in.setClass(LocationActivity.this, GoodsInfoActivity.class);
					// position indexes goods directly, which holds because the adapter was built
					// over that same list.
					in.putExtra("id", goods.get(position).id);
					in.putExtra("flag", "0");
					startActivity(in);
				}
			});
		} else if (flag.equals("9")) {
			title.setText("车源搜索");
			carsAdapter = new CarsAdapter(this, goods, "1");
			locationLv.setAdapter(carsAdapter);
			locationLv.setSelection((currentPage-1)*20);
			locationLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					in.setClass(LocationActivity.this, CarsInfoActivity.class);
					in.putExtra("id", goods.get(position).id);
					in.putExtra("flag", "0");
					startActivity(in);
				}
			});
		} else if (flag.equals("11")) {
			title.setText("专线搜索");
			// Flags "11", "12" and "13" keep no field reference to their adapters; the refresh
			// task reaches them through locationLv.getAdapter().
			locationLv.setAdapter(new LinesAdapter(this, goods, "1"));
			locationLv.setSelection((currentPage-1)*20);
			locationLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only the "id" extra is set here, not the "flag" extra that the goods and
					// cars branches put.
					in.setClass(LocationActivity.this, LineInfoActivity.class);
					in.putExtra("id", goods.get(position).id);
					startActivity(in);
				}
			});
		} else if (flag.equals("12")) {
			title.setText("长期货源搜索");
			locationLv.setAdapter(new LongGoodsAdapter(this, goods, "1"));
			locationLv.setSelection((currentPage-1)*20);
			locationLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					in.setClass(LocationActivity.this, BidGoodsInfoActivity.class);
					in.putExtra("id", goods.get(position).id);
					startActivity(in);
				}
			});
		} else if (flag.equals("13")) {
			title.setText("长期车源搜索");
			locationLv.setAdapter(new LongCarsAdapter(this, goods, "1"));
			locationLv.setSelection((currentPage-1)*20);
			locationLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					in.setClass(LocationActivity.this, BidCarsInfoActivity.class);
					in.putExtra("id", goods.get(position).id);
					startActivity(in);
				}
			});
		}
	}

	/**
	 * 加载更多数据的task
	 */
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 获取数据
				try {
					// The one-second sleep only delays the footer handling; update does not read
					// the list that getList returns.
					Thread.sleep(1000);
				} catch (Exception e) {
					currentPage = currentPage - 1;
					goods.clear();
				}
				return goods;
			}

			@Override
			public void update(List<?> obj) {
				// Requests the next page only while currentPage is below total: with total 3,
				// pulls from pages 1 and 2 fetch pages 2 and 3, and later pulls fetch nothing.
				// When total is zero, currentPage advances without a request.
				if (total != 0) {
					if (currentPage < total) {
						currentPage = (currentPage + 1);
						loadingDialog.show();
						queryGoodRequest(flag);
					} else if (currentPage == total) {
						currentPage = total;
					}
				} else {
					currentPage = currentPage + 1;
				}
				// The footer spinner stops right after the request is sent, not when its response
				// arrives.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * 刷新加载数据的task
	 */
	public void refreshTask() {
		AbLogUtil.prepareLog(LocationActivity.this);
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				// 获取数据
				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}
				return goods;
			}

			@Override
			public void update(List<?> obj) {
				// Resetting to page 1 and clearing goods before the request makes the response
				// rebuild the list from scratch and makes setSelection scroll to position 0.
				currentPage = 1;
				goods.clear();
				// The adapter holds the same goods list, so notifying it shows the empty list at
				// once; it is null until the first non-empty response.
				if (locationLv.getAdapter() != null)
					((BaseAdapter) locationLv.getAdapter()).notifyDataSetChanged();
				AbLogUtil.d(MyMessageActivity.class, "返回", true);
				loadingDialog.show();
				queryGoodRequest(flag);
				// As with the footer, the header spinner stops without waiting for the new
				// response.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}
}
