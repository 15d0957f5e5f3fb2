/*
 * Shows a paged list of the user's own published vehicle entries, fetched from a server by a type
 * code picked from a popup under the title, and routes the publish button by the user's status.
 * onCreate shows the loading dialog, then initView sends the first request and sets up the popup
 * and pull-to-refresh. queryRequest posts token, type, page and size 20, and on success
 * initGoodsData appends the rows to goods and installs a fresh adapter. The fields flag,
 * currentPage, total and goods are shared by the popup, refresh and load-more paths. Switching
 * type or refreshing resets to page 1 and clears goods before asking again, while load-more
 * advances currentPage and appends.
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
import com.bm.loma.adapter.CarsAdapter;
import com.bm.loma.adapter.LongCarsAdapter;
import com.bm.loma.bean.Goods;
import com.bm.loma.bean.GoodsDataRows;
import com.bm.loma.bean.GoodsListResponse;
import com.bm.loma.bean.MoreZhuanXianMesasge;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

public class PublishCarsYJActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout back;
	private ImageView publish;//发布
	private TextView publishKinds;
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	private CarsAdapter carsadapter;
	private ListView fabuList;
	/**
	 * Single backing list handed to whichever adapter is active; it grows page by page and is
	 * cleared on a type switch, a refresh or a non-success response.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	private Goods good;
	/**
	 * One Intent reused for every navigation; its target class and "id" extra are overwritten
	 * before each start.
	 */
	private Intent in = new Intent();
	private List<MoreZhuanXianMesasge> list_zhuanxian_msg = new ArrayList<MoreZhuanXianMesasge>();
	private MoreZhuanXianMesasge mesage;
	private ListView mListView;
	public LoadingDialogUitl loadingDialog;// loading的对话框
	// 刷新
	private AbPullToRefreshView mAbPullToRefreshView = null;
	// 发布类型
	private String flag = "9";
	private int currentPage = 1;// 某一页
	/**
	 * Page count derived from the server's row total; 0 means no non-empty page has arrived yet,
	 * which changes how loadMoreTask behaves.
	 */
	private int total = 0;// 总页数
	private int currentPagefour = 1;// 某一页
	private int totalfour = 0;// 总数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_publish);
		// 网络框架
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(false);
		// Shown before initView because initView sends the first request, and that request's
		// callbacks are what dismiss it.
		loadingDialog.show();
		this.initView();
		this.bindEvent();

	 
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		publish = (ImageView) findViewById(R.id.publish_fabu);
		publishKinds = (TextView) findViewById(R.id.tv_title);
		publishKinds.setText("一键发布车源");
		fabuList = (ListView) findViewById(R.id.mListView_fabu);
		queryRequest(flag);// 请求
		initshaixuanPopWindow();
		// Built once here and reused on every title click, so initshaixuanPopWindow must run first
		// to create popupView.
		pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_publish);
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
		case R.id.tv_title:
			pop.setFocusable(true);

			pop.setBackgroundDrawable(new BitmapDrawable());
			// 设置PopupWindow的View点击空白处弹出栏隐藏，即pop.dismiss();
			pop.showAtLocation((View) this.findViewById(R.id.container),
					Gravity.TOP | Gravity.LEFT, 0, 0);

			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.publish_fabu:
			// Publishing needs both applyStatus and payStatus equal to "1"; applyStatus "-1"
			// offers a dialog to complete the profile, and any other combination shows an alert
			// with only a close button.
			if (User.getUserSelf().applyStatus.equals("1")
					&& User.getUserSelf().payStatus.equals("1")) {
				// 通过认证，1.车主 2.货主
				if (User.getUserSelf().role.equals("2")) {
					in.setClass(PublishCarsYJActivity.this,
							MyPublishDataGoodsActivity.class);
				} else if (User.getUserSelf().role.equals("1")) {
					in.setClass(PublishCarsYJActivity.this,
							MyPublishDataCarsActivity.class);
				} else {
					in.setClass(PublishCarsYJActivity.this,
							MyPublishDataActivity.class);
				}
				startActivity(in);

			} else if (User.getUserSelf().applyStatus.equals("-1")) {
				final View mView = mInflater.inflate(
						R.layout.dialog_text_button_renzheng, null);
				AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
				Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
				Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
				leftBtn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(PublishCarsYJActivity.this);
					}
				});
				rightBtn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(PublishCarsYJActivity.this);

						// Role "1" completes a vehicle profile; every other role goes to the
						// goods-or-line profile screen.
						if (User.getUserSelf().role.equals("1"))
							in.setClass(PublishCarsYJActivity.this,
									CompletCarsActivity.class);
						else
							in.setClass(PublishCarsYJActivity.this,
									CompletGoodsOrLineActivity.class);

						PublishCarsYJActivity.this.startActivity(in);
					}
				});
			} else {
				final View mView = mInflater.inflate(
						R.layout.dialog_text_button_alert, null);
				AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
				TextView info = (TextView) mView
						.findViewById(R.id.choice_one_text);
				info.setText("通过认证和缴纳服务之后才获得权限");
				Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
				leftBtn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(PublishCarsYJActivity.this);

					}
				});
			}

			break;
		}
	}

	private PopupWindow pop;
	private ListView popupListView;
	private View popupView;

	/**
	 * Inflates the popup content once; the title, the close cross and the shaded area all dismiss
	 * it, and the two list entries switch the request type.
	 */
	void initshaixuanPopWindow() {
		popupView = this.getLayoutInflater().inflate(
				R.layout.search_end_dialog, null);
		// 得到资源
		// 标题
		popupView.findViewById(R.id.tv_title).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		// 叉
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		// 阴影
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});

		popupListView = (ListView) popupView
				.findViewById(R.id.ac_main_gengduo_dialog_lv);

		// Order matters: position 0 maps to flag "9" and position 1 to flag "13" in the item
		// listener below.
		final List<String> list = new ArrayList<String>();
		list.add("一键发布车源");
		list.add("一键发布长期车源");
		popupListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a row only when the list has no recycled view to reuse; the text is
				// reset on every call either way.
				if (convertView == null) {
					convertView = PublishCarsYJActivity.this.getLayoutInflater()
							.inflate(R.layout.search_end_dialog_lv_item, null);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					flag = "9";
					publishKinds.setText("一键发布车源");
					loadingDialog.show();
					// Page and list are reset before the request so the new type's first page is
					// not appended to the previous type's rows.
					currentPage = 1;
					total = 0;
					goods.clear();
					queryRequest(flag);// 刷新
					break;
				case 1:
					flag = "13";
					publishKinds.setText("一键发布长期车源");
					currentPage = 1;
					total = 0;
					goods.clear();
					queryRequest(flag);// 刷新
					break;
				}
				// Redraws at once so the cleared list shows empty while the new request is still
				// pending.
				if (fabuList.getAdapter() != null)
					((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
				pop.dismiss();
			}
		});
	}

	/**
	 * The page comes from currentPage and the size is fixed at 20; the same 20 is used for the
	 * page count and the scroll position, so all three must change together.
	 */
	private void queryRequest(String type) {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("page", currentPage + "");
		params.put("size", 20 + "");
		mAbHttpUtil
				.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/searchHistoryList.mobi?", params,
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								// The grey background is set before parsing so it is in place even
								// if reading the response throws.
								fabuList.setBackgroundResource(R.color.grey);
								GoodsListResponse dataResponse = AbJsonUtil
										.fromJson(content,
												GoodsListResponse.class);
								try {
									if (dataResponse.repCode
											.equals("000000")) {
										fabuList.setVisibility(View.VISIBLE);
										fabuList.setBackgroundResource(R.color.grey);
										// An empty page leaves total and goods untouched, so
										// earlier pages stay on screen.
										if (dataResponse.data.rows.size() > 0) {
											// Rounds the total up to whole pages: "45" gives 45 %
											// 20 = 5, so 45 / 20 + 1 = 3 pages; "40" gives exactly
											// 2.
											int totoldata = Integer
													.parseInt(dataResponse.data.total);
											if (totoldata % 20 == 0) {
												total = totoldata / 20;
											} else {
												total = totoldata / 20 + 1;
											}
											initGoodsData(dataResponse.data.rows);
										}
										loadingDialog.dismiss();
									} else {
										// On a non-success code the list is emptied and hidden,
										// and the placeholder background is shown in its place.
										goods.clear();
										fabuList.setVisibility(View.GONE);
										loadingDialog.dismiss();
										fabuList.setBackgroundResource(R.drawable.meiyoupublish);
									}
								} catch (Exception e) {
									loadingDialog.dismiss();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// Network failures are reported only as a toast of the error
								// message; paging state is left unchanged.
								AbToastUtil.showToast(context,
										error.getMessage());
								loadingDialog.dismiss();
							}

							@Override
							public void onFinish() {
								// Runs after success or failure alike, so the dialog is always
								// closed when the request ends.
								loadingDialog.dismiss();
							}
						});

	}

	/**
	 * Copies each row into a Goods; phone fills both phone and contactsPhone, and publishTime
	 * fills both date and publishTime.
	 */
	private void initGoodsData(ArrayList<GoodsDataRows> rows) {
		for (int i = 0; i < rows.size(); i++) {
			good = new Goods();
			good.Img = rows.get(i).titleImg;
			// kinds takes the row's goods field only when flag is "8"; otherwise it takes models.
			if (flag.equals("8"))
				good.kinds = rows.get(i).goods;
			else
				good.kinds = rows.get(i).models;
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
			good.publishStatus = rows.get(i).publishStatus;
			good.orderStatus = rows.get(i).orderStatus;
			goods.add(good);
		}
		// A new adapter over the whole goods list is installed after every page, and the selection
		// jumps to the first row of the newest page, e.g. page 3 scrolls to position (3 - 1) * 20
		// = 40.
		if (flag.equals("9")) {
			carsadapter = new CarsAdapter(PublishCarsYJActivity.this, goods,
					"8");
			fabuList.setAdapter(carsadapter);
			fabuList.setSelection((currentPage - 1) * 20);
			fabuList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					in.setClass(PublishCarsYJActivity.this,
							AgainCarPublishActivity.class);
					// The clicked position indexes goods directly, which holds because the adapter
					// is built over the same list in the same order.
					in.putExtra("id", goods.get(position).id);
					startActivity(in);
				}
			});
		} else if (flag.equals("13")) {

			// Same paging scroll as above, but the long-term adapter is used and clicks open the
			// bid republish screen with the entry id.
			fabuList.setSelection((currentPage - 1) * 20);
			fabuList.setAdapter(new LongCarsAdapter(PublishCarsYJActivity.this,
					goods, "8"));
			fabuList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					in.setClass(PublishCarsYJActivity.this,
							AgainBidCarsPublishActivity.class);
					in.putExtra("id", goods.get(position).id);
					startActivity(in);
				}
			});
		}

	}

	/**
	 * Waits one second in the background, then decides on the UI thread whether to fetch the next
	 * page. For example, with total 3 and currentPage 2 it moves to page 3 and sends a request
	 * whose rows are appended; on the next pull currentPage equals total, so nothing is fetched.
	 * While total is 0 it only increments currentPage and sends no request.
	 */
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					// An interrupted wait steps the page back and empties the list before update
					// runs.
					currentPage = currentPage - 1;
					goods.clear();
				}
				return goods;
			}

			@Override
			public void update(List<?> result) {
				if (total != 0) {
					if (currentPage < total) {
						currentPage = currentPage + 1;
						loadingDialog.show();
						queryRequest(flag);
					} else if (currentPage == total) {
						currentPage = total;
					}
				}else{
					currentPage = currentPage + 1;
				}
				// The footer spinner is stopped straight away in every branch; it does not wait
				// for the request to finish.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});

		mAbTask.execute(item);
	}

	/**
	 * After a one-second background wait, restarts the current type from page 1 with an empty list
	 * and sends a new request.
	 */
	public void refreshTask() {
		AbLogUtil.prepareLog(this);
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {

			/**
			 * 获取数据
			 */
			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}

				return goods;
			}

			/**
			 * 更新数据
			 */
			@Override
			public void update(List<?> result) {
				currentPage = 1;
				goods.clear();
				if (fabuList.getAdapter() != null)
					((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
				AbLogUtil.d(MyMessageActivity.class, "返回", true);
				loadingDialog.show();
				queryRequest(flag);// 刷新
				// Stops the header spinner right away; the loading dialog shown above covers the
				// wait for the response.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});

		mAbTask.execute(item);
	}

}
