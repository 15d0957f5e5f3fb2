/*
 * Shows the signed-in user's published cargo listings in one ListView that switches between two
 * query types: flag "8" (titled 我的货源) and flag "12" (titled 我的长期货源). The starting type comes from
 * the "tiaoFlag" intent extra, and tapping the title opens a popup that switches type.
 * Pull-to-refresh, load-more and type switches all end in queryRequest, whose response feeds
 * initGoodsData. That method appends rows to the shared goods list and rebuilds the adapter. The
 * fields currentPage, total and flag are shared state that each path resets or advances before
 * querying, while the publish button routes by the user's apply, pay and role status.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.bm.loma.R;
import com.bm.loma.adapter.GoodsFabuAdapter;
import com.bm.loma.adapter.LongGoodsAdapter;
import com.bm.loma.bean.Goods;
import com.bm.loma.bean.GoodsDataRows;
import com.bm.loma.bean.GoodsListResponse;
import com.bm.loma.bean.MoreZhuanXianMesasge;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Constants;
import com.bm.loma.utils.LoadingDialogUitl;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布的货源，长期货源和发布新货源入口
 */
public class PublishGoodsActivity extends BaseActivity implements OnClickListener {

	private ListView fabuList;
	private GoodsFabuAdapter goodsAdapter;
	private LongGoodsAdapter longGoodsAdapter;
	private Goods good;
	/**
	 * The one backing list for both adapters; each query path clears it for page 1, and
	 * initGoodsData appends later pages to it, so adapter positions index straight into it.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	/**
	 * One Intent is reused for every navigation, so extras put for one start stay on it for later
	 * starts.
	 */
	private Intent in = new Intent();
	private ImageView publish;
	private Context context;
	private PopupWindow pop;
	private TextView publishKinds;
	public LoadingDialogUitl loadingDialog;
	private View popupView;
	private ListView popupListView;
	private LinearLayout back;
	private ListView mListView;
	private MoreZhuanXianMesasge mesage;
	private List<MoreZhuanXianMesasge> list_zhuanxian_msg = new ArrayList<MoreZhuanXianMesasge>();
	private AbPullToRefreshView mAbPullToRefreshView = null;
	// 网络请求
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Sent as the "type" parameter; only "8" and "12" are ever assigned, and initGoodsData also
	 * uses it to pick the kinds field and the adapter class.
	 */
	private String flag="1";
	/**
	 * A 1-based page number sent with each query, reset to 1 whenever the type changes or a
	 * refresh runs.
	 */
	private int currentPage = 1;
	/**
	 * The page count derived from the server's total; it stays 0 until a non-empty page arrives,
	 * and loadMoreTask compares currentPage against it.
	 */
	private int total=0;
	private String tiaoFlag;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_publish);
		context=this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// The request timeout is 15000 ms, or 15 seconds.
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(false);
		// The dialog is shown again before each query and is dismissed only by the request's
		// onFinish or onFailure, or by the error branches in onSuccess.
		loadingDialog.show();
		api = WXAPIFactory.createWXAPI(context,
				Constants.APP_ID,
				false);
		api.registerApp(Constants.APP_ID);
		// This must be read before initView, which uses it to choose the first query type.
		tiaoFlag=getIntent().getStringExtra("tiaoFlag");
		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		publish = (ImageView) findViewById(R.id.publish_fabu);
		publishKinds = (TextView) findViewById(R.id.tv_title);
		publishKinds.setText("我的货源");
		fabuList = (ListView) findViewById(R.id.mListView_fabu);
		// "3" selects flag "12"; "0" and every other value fall through to flag "8", so the first
		// and last branches behave the same.
		if(tiaoFlag.equals("0")){
			flag = "8";
			goods.clear();
			publishKinds.setText("我的货源");
			loadingDialog.show();
			queryRequest(flag);
		}else if(tiaoFlag.equals("3")){
			flag = "12";
			goods.clear();
			publishKinds.setText("我的长期货源");
			loadingDialog.show();
			queryRequest(flag);
		}else{
			flag = "8";
			goods.clear();
			publishKinds.setText("我的货源");
			loadingDialog.show();
			queryRequest(flag);
		}

		// popupView must be inflated before the PopupWindow wraps it, and the dismiss listeners
		// set inside reach pop only at click time, after it has been assigned.
		initshaixuanPopWindow();
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);

		mAbPullToRefreshView = (AbPullToRefreshView) this
				.findViewById(R.id.mPullRefreshView_publish);
		// 设置监听器
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// A header pull goes through refreshTask, which restarts from page 1 with
						// the current flag.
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
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		publish.setOnClickListener(this);
		publishKinds.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Focus is enabled just before showing, and the popup is anchored at the top-left of the
		// container view.
		case R.id.tv_title:// 点击popupwindow
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP
					| Gravity.LEFT, 0, 0);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.publish_fabu:
			// Both applyStatus and payStatus must be "1"; role "2" then opens
			// MyPublishDataGoodsActivity, role "1" opens MyPublishDataCarsActivity, and any other
			// role opens MyPublishDataActivity.
			if (User.getUserSelf().applyStatus.equals("1")&&User.getUserSelf().payStatus.equals("1")) {
				if (User.getUserSelf().role.equals("2")) {
					in.setClass(PublishGoodsActivity.this,
							MyPublishDataGoodsActivity.class);
				}else if (User.getUserSelf().role.equals("1")) {
					in.setClass(PublishGoodsActivity.this,
							MyPublishDataCarsActivity.class);
				} else {
					in.setClass(PublishGoodsActivity.this,
							MyPublishDataActivity.class);
				}
				startActivity(in);
			} else {
				// applyStatus "-1" shows a dialog whose right button leads to a completion screen
				// for the user's role; any other unmet status shows an alert with only a dismiss
				// button.
				if (User.getUserSelf().applyStatus.equals("-1")) {
					View mView = getLayoutInflater().inflate(
							R.layout.dialog_text_button_renzheng, null);

					AbDialogUtil.showDialog(mView,
							R.animator.fragment_top_enter,
							R.animator.fragment_top_exit,
							R.animator.fragment_pop_top_enter,
							R.animator.fragment_pop_top_exit);

					Button leftBtn1 = (Button) mView
							.findViewById(R.id.left_btn);
					Button rightBtn1 = (Button) mView
							.findViewById(R.id.right_btn);
					leftBtn1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(PublishGoodsActivity.this);
						}
					});

					rightBtn1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(PublishGoodsActivity.this);
							// Role "1" goes to CompletCarsActivity; every other role goes to
							// CompletGoodsOrLineActivity.
							if (User.getUserSelf().role.equals("1")) {
								in.setClass(PublishGoodsActivity.this,
										CompletCarsActivity.class);
							} else {
								in.setClass(PublishGoodsActivity.this,
										CompletGoodsOrLineActivity.class);
							}
							startActivity(in);
						}
					});
				} else {
					View mView = getLayoutInflater().inflate(
							R.layout.dialog_text_button_alert, null);

					AbDialogUtil.showDialog(mView,
							R.animator.fragment_top_enter,
							R.animator.fragment_top_exit,
							R.animator.fragment_pop_top_enter,
							R.animator.fragment_pop_top_exit);
					TextView text = (TextView) mView
							.findViewById(R.id.choice_one_text);
					text.setText("通过认证和缴纳服务之后才获得权限");
					Button leftBtn1 = (Button) mView
							.findViewById(R.id.left_btn);
					leftBtn1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(PublishGoodsActivity.this);
						}
					});
				}
				break;
			}
		}
	}

	/**
	 * Builds the popup content: three views that only dismiss it, and a two-row list whose
	 * positions 0 and 1 map to flags "8" and "12".
	 */
	void initshaixuanPopWindow() {
		popupView = getLayoutInflater().inflate(R.layout.search_end_dialog,
				null);// 初始化布局文件
																// search_end_dialog.xml
		popupView.findViewById(R.id.tv_title).setOnClickListener(
				new OnClickListener() {// 关闭弹出框
							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2)
				.setOnClickListener(new OnClickListener() {// 关闭弹出框
							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new OnClickListener() {// 关闭弹出框
							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
		popupListView = (ListView) popupView
				.findViewById(R.id.ac_main_gengduo_dialog_lv);// 只有一个ListView

		final List<String> list = new ArrayList<String>();
		list.add("我的货源");
		list.add("我的长期货源");
		// An inline adapter over the two fixed labels; it inflates a row only when no convertView
		// is passed in for reuse.
		popupListView.setAdapter(new BaseAdapter() {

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
					convertView = getLayoutInflater().inflate(
							R.layout.search_end_dialog_lv_item, null);
				}
				TextView tv = (TextView) convertView
						.findViewById(R.id.pop_itemm);
				tv.setText(list.get(position));
				tv.setTextColor(Color.BLACK);
				return convertView;
			}
		});
		// 设置点击监听
		popupListView.setOnItemClickListener(new OnItemClickListener() {// 在这里点Item的时候传值过来
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Paging is reset before the query so that a switch always starts at page
						// 1 and the new response recomputes total.
						currentPage = 1;
						total = 0;
						switch (position) {
						case 0:
							publishKinds.setText("我的货源");
							flag = "8";//货源
							goods.clear();
							loadingDialog.show();
							queryRequest(flag);
							break;
						case 1:
							flag = "12";//长期
							goods.clear();
							publishKinds.setText("我的长期货源");
							loadingDialog.show();
							queryRequest(flag);
							break;
						default:
							break;
						}
						// The adapter is notified after the clear, so the list shows empty until
						// the new page arrives.
						if (fabuList.getAdapter() != null) ((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
						pop.dismiss();
					}
				});
	}

	/**
	 * Posts one page request for the given type, with status fixed at "3" and size "20". The reply
	 * is handled only in the listener callbacks.
	 */
	private void queryRequest(String type) {
		AbRequestParams params = new AbRequestParams();
		String status = "3";

		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("status", status);
		params.put("page", String.valueOf(currentPage));
		params.put("size", "20");

		mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/publish/PublishAction/search.mobi?", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {

						// Any exception while reading the parsed response, including a missing
						// field, is caught below and shown as a toast.
						GoodsListResponse dataResponse = AbJsonUtil.fromJson(content,
								GoodsListResponse.class);
						try {
							if (dataResponse.repCode.equals("000000")) {
								fabuList.setVisibility(View.VISIBLE);
								fabuList.setBackgroundResource(R.color.grey);
								// An empty rows list leaves both goods and total unchanged.
								if (dataResponse.data.rows.size() > 0){
									// The page count is the ceiling of total/20. A total of "45"
									// gives 45%20=5, so 45/20+1 = 3 pages, while "40" gives
									// exactly 2. A non-numeric total throws here and lands in the
									// catch.
									int totoldata = Integer.parseInt(dataResponse.data.total);
									if (totoldata%20==0) {
										total = totoldata/20;
									}else {
										total = totoldata/20+1;
									}
									initGoodsData(dataResponse.data.rows);
								}
							} else if (dataResponse.repCode.equals("111111")){
								// repCode "111111" clears and hides the list and swaps in the
								// meiyoupublish background; any other code changes nothing.
								goods.clear();
								if (fabuList.getAdapter() != null) ((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
								fabuList.setVisibility(View.GONE);
								fabuList.setBackgroundResource(R.drawable.meiyoupublish);
								loadingDialog.dismiss();
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "数据结构不对货源");
							loadingDialog.dismiss();
						}
					}

					// 开始执行前
					@Override
					public void onStart() {
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						loadingDialog.dismiss();
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
					}

				});
	}

	/**
	 * Converts each row into a Goods appended to goods, then builds a fresh adapter over the whole
	 * list, so earlier pages stay visible.
	 */
	private void initGoodsData(ArrayList<GoodsDataRows> rows){
		for (int i = 0; i < rows.size(); i++) {
			good = new Goods();
			good.Img = rows.get(i).titleImg;
			// For flag "8" the goods field fills kinds; otherwise the models field does.
			if (flag.equals("8")) {
				good.kinds = rows.get(i).goods;	
			} else {
				good.kinds = rows.get(i).models;
			}
			good.carLength = rows.get(i).length;
			good.pay =  rows.get(i).cost;
			good.wayss =  rows.get(i).originatingLand;
			good.wayse = rows.get(i).destination;
			good.weigt = rows.get(i).weight;
			good.date =  rows.get(i).publishTime;
			good.id = rows.get(i).id;
			good.phone = rows.get(i).phone;
			good.models = rows.get(i).models;
			good.carpool = rows.get(i).carpool;
			good.distance = rows.get(i).distance;
			// contactsPhone and phone both take the row's phone value.
			good.contactsPhone = rows.get(i).phone;
			good.publishTime =rows.get(i).publishTime;
			good.number =rows.get(i).number;
			good.wholeDistance =rows.get(i).wholeDistance;
			good.scStatus =rows.get(i).scStatus;
			good.publishStatus = rows.get(i).publishStatus;
			good.orderStatus = rows.get(i).orderStatus;
			goods.add(good);
		}
		if (flag.equals("8")) {
			goodsAdapter =new GoodsFabuAdapter(PublishGoodsActivity.this, goods);
			fabuList.setAdapter(goodsAdapter);
			// The adapter is rebuilt over the full list, so this scrolls to the first item of the
			// newest page; page 3 lands on position 40.
			fabuList.setSelection((currentPage-1)*20);
			fabuList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// The handler reads goods by position, so goods must stay aligned with what
					// the adapter shows.
					in.setClass(PublishGoodsActivity.this, GoodsInfoActivity.class);
					in.putExtra("id", goods.get(position).id);
					// Only the flag "8" detail screen receives the "flag" extra "0".
					in.putExtra("flag", "0");
					startActivity(in);
				}
			});
		} else if (flag.equals("12")) {
			longGoodsAdapter =new LongGoodsAdapter(PublishGoodsActivity.this, goods,"12");
			fabuList.setAdapter(longGoodsAdapter);
			fabuList.setSelection((currentPage-1)*20);
			fabuList.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
	
					in.setClass(PublishGoodsActivity.this, BidGoodsInfoActivity.class);
					in.putExtra("id", goods.get(position).id);
					startActivity(in);
				}
			});
		}
	}

	/**
	 * 加载更多
	 */
	public void loadMoreTask() {
		// AbTask runs getList, which sleeps for one second, and then update, which issues a
		// request only while currentPage is below total.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					// If the sleep is interrupted, the page steps back and the list is cleared.
					currentPage--;
					goods.clear();
				}
				return goods;
			}

			@Override
			public void update(List<?> items) {
				// With total 3 and currentPage 2, page 3 is requested; at page 3 nothing is
				// requested. While total is still 0, the counter advances with no request.
				if (total != 0) {
					if (currentPage < total) {
						currentPage++;
						loadingDialog.show();
						queryRequest(flag);
					}else if (currentPage == total) {//总共page等于当前page
						currentPage = total;
					}					
				}else {
					currentPage++;
				}

				// The footer spinner stops right away, since the request completes through its own
				// callback.
				mAbPullToRefreshView.onFooterLoadFinish();
			}

		});
		mAbTask.execute(item);
	}

	/**
	 * 刷新
	 */
	public void refreshTask() {

		// Prepares AbLogUtil for this activity before the AbLogUtil.d call in update.
		AbLogUtil.prepareLog(this);
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				return goods;
			}

			@Override
			public void update(List<?> items) {
				// The refresh resets to page 1 and clears goods before re-querying the current
				// flag. total is not reset here and is overwritten only when the reply has rows.
				currentPage = 1;
				goods.clear();
				if (fabuList.getAdapter() != null) ((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
				AbLogUtil.d(MyMessageActivity.class, "返回", true);
				loadingDialog.show();
				queryRequest(flag);
				// The header spinner stops as soon as the request is issued, not when it returns.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

		});
		mAbTask.execute(item);

	}

}
