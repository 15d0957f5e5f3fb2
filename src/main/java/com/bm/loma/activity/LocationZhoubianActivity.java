/*
 * Shows nearby listings chosen by the "flag" extra: "8" shows goods with GoodsAdapter and "9"
 * shows vehicles with CarsAdapter, each opening its own detail screen with the row's id.
 * queryGoodRequest posts a search for currentPage using the user's token and position, turns the
 * reported row total into a page count, and passes the rows to initGoodsData. initGoodsData
 * appends them to the shared goods list and rebuilds the adapter. Pull-down refresh resets to page
 * 1 and clears goods before requesting again, and pull-up load advances currentPage while it is
 * below total.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.bm.loma.R;
import com.bm.loma.adapter.CarsAdapter;
import com.bm.loma.adapter.GoodsAdapter;
import com.bm.loma.bean.Goods;
import com.bm.loma.bean.GoodsDataRows;
import com.bm.loma.bean.GoodsListResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

public class LocationZhoubianActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout back;
	private Context context;
	/**
	 * Also decides the title, the adapter and the detail screen. A value such as "11" only changes
	 * the title, and only when the server returns a non-success code.
	 */
	private String flag;
	private Intent in = new Intent();
	private AbHttpUtil mAbHttpUtil;
	private ListView locationLv;
	private GoodsAdapter goodsAdapter;
	private CarsAdapter carsAdapter;
	/**
	 * Collects rows across every loaded page. It is cleared on refresh, or when the load-more
	 * delay is interrupted.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	private Goods good;
	private AbImageLoader mAbImageLoader = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private TextView title;
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * Counts pages, not rows. It stays at 50 until a successful non-empty response overwrites it.
	 */
	private int total =50;
	private LoadingDialogUitl loadingDialog;
	private TextView goods_time;// 最新信息发布时间
	private ImageView shuaXin;
	/**
	 * Comes from the "limit" extra, default false, and controls whether the "more" button is
	 * shown.
	 */
	private boolean limit = true;
	private ImageView img_m;//查看地图
	private ImageView img_g;//查看更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_location);
		context = this;
		
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// Request timeout in milliseconds.
		mAbHttpUtil.setTimeout(15000);
		
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setMaxWidth(400);
		mAbImageLoader.setMaxHeight(200);

		loadingDialog = new LoadingDialogUitl(this);
        loadingDialog.setTitle("加载中");
        loadingDialog.setCancelable(true);

        // Shown before the first request. The request's onFinish dismisses it whether the request
        // succeeds or fails.
        loadingDialog.show();
        
		flag = getIntent().getStringExtra("flag");
		limit = getIntent().getBooleanExtra("limit", false);
		initView();
		queryGoodRequest(flag);
		bindEvent();
	}

	@Override
	public void initView() {
		goods_time = (TextView) findViewById(R.id.goods_time);
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		shuaXin = (ImageView) findViewById(R.id.search_shuaxins);
		title = (TextView) findViewById(R.id.tv_title);
		
		locationLv = (ListView) findViewById(R.id.mListView_location);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_location);
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
             
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refreshTask();
            }
        });
         
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
             
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMoreTask();
            }
        });
      //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));  
		
		img_m = (ImageView) findViewById(R.id.img_m);
		img_g = (ImageView) findViewById(R.id.img_g);
		if (limit) {
			img_g.setVisibility(View.VISIBLE);
		} else {
			img_g.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		shuaXin.setOnClickListener(this);
		img_g.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.img_g:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			// Any flag other than "8" or "9" starts SearchActivity without a "flagt" extra.
			if (flag.equals("8")) {
				intent.putExtra("flagt", "8");
			} else if (flag.equals("9")) {
				intent.putExtra("flagt", "9");
			}
			startActivity(intent);
			break;
		case R.id.search_shuaxins:
			loadingDialog.show();
			// This button only shows the dialog for two seconds and sends no request.
			new Thread(){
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
		}
	}

	private void queryGoodRequest(String flags) {// 请求数据
		AbRequestParams params = new AbRequestParams();
		

		String status = "1";
		
		params.put("token", User.getUserSelf().token);
		params.put("type", flags);
		params.put("status", status);
		params.put("lat", User.getUserSelf().lng);
		params.put("lng", User.getUserSelf().lat);
		params.put("isSearchMap", "1");
		params.put("page", currentPage + "");
		// The page size is fixed at 20, matching pageSize and the divisions by 20 below.
		params.put("size", "20");
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/search.mobi?", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						GoodsListResponse dataResponse = (GoodsListResponse) AbJsonUtil
								.fromJson(content, GoodsListResponse.class);
						try {
							// A null or malformed response throws into the empty catch. Rows are
							// used only when repCode matches and the page is non-empty, so an
							// empty page leaves the list and the title unchanged.
							if (dataResponse.repCode.equals("000000")) {
								if (dataResponse.data.rows.size() > 0) {
									int totoldata = Integer
											.parseInt(dataResponse.data.total);
									// Ceiling division: a total of "45" gives 45/20 = 2 with
									// remainder 5, so 3 pages, while "40" gives exactly 2.
									if (totoldata % 20 == 0) {
										total = totoldata / 20;
									} else {
										total = totoldata / 20 + 1;
									}
									initGoodsData(dataResponse.data.rows);
								}
							} else {
								if (flag.equals("8")) {
									title.setText("附近货源");
								} else if (flag.equals("9")) {
									title.setText("附近车源");
								} else if (flag.equals("11")) {
									title.setText("专线搜索");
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
						loadingDialog.dismiss();
					}
					
				});
	}

	/**
	 * Copies each row into a Goods object, taking kinds from goods for flag "8" and from models
	 * otherwise, and appends it to goods. A new adapter over the whole accumulated list is then
	 * set for each loaded page.
	 */
	private void initGoodsData(ArrayList<GoodsDataRows> rows) {
		for (int i = 0; i < rows.size(); i++) {
			good = new Goods();
			good.Img = rows.get(i).titleImg;
			if (flag.equals("8")) {//8为附近货源，9为附近车源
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
			good.contactsPhone=rows.get(i).phone;//联系电话
			good.phone=rows.get(i).phone;
			good.publishTime=rows.get(i).publishTime;//刷新时间
			good.number = rows.get(i).number;
			good.wholeDistance = rows.get(i).wholeDistance;
			good.scStatus = rows.get(i).scStatus;
			goods.add(good);
		}
		if (flag.equals("8")) {
			title.setText("附近货源");
			goodsAdapter = new GoodsAdapter(this, goods, "1");
			locationLv.setAdapter(goodsAdapter);
			// Scrolls to the first row of the page just added; for example, page 3 selects row 40.
			locationLv.setSelection((currentPage - 1) * 20);
			locationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					in.setClass(LocationZhoubianActivity.this,
							GoodsInfoActivity.class);
					// arg2 indexes goods directly because this list has no header view.
					in.putExtra("id", goods.get(arg2).id);
					in.putExtra("flag", "0");
					startActivity(in);
				}
			});

		} else if (flag.equals("9")) {
			title.setText("附近车源");
			carsAdapter = new CarsAdapter(this, goods, "1");
			locationLv.setAdapter(carsAdapter);
			locationLv.setSelection((currentPage - 1) * 20);
			locationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					in.setClass(LocationZhoubianActivity.this,
							CarsInfoActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					in.putExtra("flag", "0");
					startActivity(in);
				}
			});

		}
	}
	/**
	 * getList waits one second and returns goods, then update decides whether to fetch. With
	 * currentPage 2 and total 3, it moves to page 3 and requests it. When currentPage equals
	 * total, nothing is fetched. When total is 0, only the page number is advanced. The footer is
	 * closed in every case.
	 */
	public void loadMoreTask(){
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener(){

			@Override
			public List<?> getList() {
				try{
					Thread.sleep(1000);
				    }
				catch (Exception e) {
					// If the wait is interrupted, the page is stepped back and the collected rows
					// are dropped.
					currentPage -=1;
					goods.clear();
				}
				return goods;
			}

			@Override
			public void update(List<?> paramList) {
				
				if(total != 0){
					if(currentPage < (total)){
						currentPage +=1;
						loadingDialog.show();
						queryGoodRequest(flag);
					}else if(currentPage == total){
						currentPage =total;
					}
				}
				else {
					currentPage +=1;
				}
				
				mAbPullToRefreshView.onFooterLoadFinish();
			}
        });
        mAbTask.execute(item);   
    }
	
	/**
	 * After a one-second wait, it resets to page 1, clears goods and notifies the current adapter
	 * so the old rows disappear before the request refills the list.
	 */
	public void refreshTask(){
		AbLogUtil.prepareLog(LocationZhoubianActivity.this);
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			@Override
			public void update(List<?> paramList) {
				currentPage = 1;
				goods.clear();
				// The adapter is still null until the first successful non-empty page has been
				// shown.
				if (locationLv.getAdapter() != null) {
					((BaseAdapter) locationLv.getAdapter()).notifyDataSetChanged();
				}
				AbLogUtil.d(MyMessageActivity.class, "返回", true);
				loadingDialog.show();
				queryGoodRequest(flag);
                mAbPullToRefreshView.onHeaderRefreshFinish();
			}
			
			@Override
			public List<?> getList() {
				try{
				    Thread.sleep(1000);
				    }
				catch (Exception e) {
					
				}
				return goods;
			}
		});
		mAbTask.execute(item);
	}
}
