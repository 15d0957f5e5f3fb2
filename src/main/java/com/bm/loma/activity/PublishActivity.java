/*
 * Shows the signed-in user's own published listings in one pull-to-refresh list, in one of five
 * list types. The type is picked first by the tiaoFlag extra and later from a popup opened by
 * tapping the title. Each type sets the shared flag, which queryRequest posts as the request type
 * and initGoodsData uses to choose the adapter and the detail screen. Pages of 20 rows are
 * appended to the shared goods list, with currentPage and total tracking paging, and refresh and
 * load-more wait one second in an AbTask before querying. The publish button routes by the user's
 * apply, pay and role status.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.loma.R;
import com.bm.loma.adapter.CarsFabuAdapter;
import com.bm.loma.adapter.GoodsFabuAdapter;
import com.bm.loma.adapter.LinesFabuAdapter;
import com.bm.loma.adapter.LongCarsAdapter;
import com.bm.loma.adapter.LongGoodsAdapter;
import com.bm.loma.bean.Goods;
import com.bm.loma.bean.GoodsDataRows;
import com.bm.loma.bean.GoodsListResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Constants;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private ImageView publish;
	/**
	 * One Intent is reused for every launch from this screen, so extras put for one launch, such
	 * as id or flag, stay on it for later ones.
	 */
	private Intent in = new Intent();
	private ListView fabuList;
	private Goods good;
	private GoodsFabuAdapter goodsAdapter;
	private CarsFabuAdapter carsAdapter;
	private PopupWindow pop;
	/**
	 * The current list type. It is sent as the request type and read by initGoodsData to choose
	 * the adapter and click target; initView always replaces this initial value before any
	 * request.
	 */
	private String flag = "1";
	public LoadingDialogUitl loadingDialog;
	/**
	 * Backing list shared by every adapter built here. Pages are appended to it, and it is cleared
	 * whenever the type changes or the list is refreshed.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	private ListView popupListView;
	private LinesFabuAdapter linesFabuAdapter;
	private View popupView;
	// 网络连接
	private AbHttpUtil mAbHttpUtil = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView;
	private LongGoodsAdapter longGoodsAdapter;
	private LongCarsAdapter longCarsAdapter;
	// 页数
	private int currentPage = 1;
	// 一共的数目
	private int total = 0;
	private LinearLayout back;
	private TextView publishKinds;

	private IWXAPI api;
	
	/**
	 * Raw type extra from the launching Intent; initView maps "0" to "3" to specific types and any
	 * other value to flag 13.
	 */
	private String tiaoFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_publish);
		Log.e("123123123","PublishActivity onCreate");
		this.context = this;
		//发布的标志
		tiaoFlag = getIntent().getStringExtra("tiaoFlag");

		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// Timeout of 15000 ms for the requests queryRequest makes.
		mAbHttpUtil.setTimeout(15000);

		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		// Not cancelable, so it closes only through the dismiss calls in queryRequest's callbacks.
		loadingDialog.setCancelable(false);
		// 开始加载
		loadingDialog.show();

		// 注册到微信
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		// Registers Constants.APP_ID with the IWXAPI held in api; nothing else in this class uses
		// api.
		api.registerApp(Constants.APP_ID);
		// initView must run first, because it finds back, publish and publishKinds, which
		// bindEvent attaches listeners to.
		initView();
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		publish = (ImageView) findViewById(R.id.publish_fabu);
		publishKinds = (TextView) findViewById(R.id.tv_title);
		fabuList = (ListView) findViewById(R.id.mListView_fabu);
		
		//获得传入的标志
		if(tiaoFlag.equals("0")){
			flag = "8";
			publishKinds.setText("我的货源");
			loadingDialog.show();
			// 发布接口
			queryRequest(flag);
		}else if(tiaoFlag.equals("1")){
			flag = "9";
			goods.clear();
			publishKinds.setText("我的车源");
			
			// Only the flag 9 branch blanks these two User fields and saves the whole user,
			// serialized by Gson, under the loma_user_data preference.
			User.getUserSelf().resultlola = "";
			User.getUserSelf().resultloladao = "";
			MyUtil.writePreferences(this, "loma_user_data",
					new Gson().toJson(User.getUserSelf()));
			
			loadingDialog.show();
			// 发布接口
			queryRequest(flag);
		}else if(tiaoFlag.equals("2")){
			flag = "11";
			publishKinds.setText("我的专线");
			goods.clear();
			loadingDialog.show();
			// 发布接口
			queryRequest(flag);
		}else if(tiaoFlag.equals("3")){
			flag = "12";
			goods.clear();
			publishKinds.setText("我的长期货源");
			loadingDialog.show();
			// 发布接口
			queryRequest(flag);
		}else{
			flag = "13";
			goods.clear();
			publishKinds.setText("我的长期车源");
			loadingDialog.show();
			// 发布接口
			queryRequest(flag);
		}

		try {
			initshaixuanPopWindow();
		} catch (Exception e) {

		}
		// The popup wraps popupView built just above, so initshaixuanPopWindow has to run before
		// this; it spans the full width and wraps its height.
		pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);

		// 下拉刷新
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_publish);
		// Pulling down calls refreshTask, which reloads page 1; pulling up calls loadMoreTask,
		// which fetches the next page while pages remain.
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						refreshTask();
					}

				});

		// 加载更多
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						loadMoreTask();
					}
				});
		// 使用默认的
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
			// The popup is made focusable and given a background just before each showing, then
			// drawn at the top-left corner of the container view.
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.LEFT, 0, 0);
			break;
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.publish_fabu:
			// Publishing needs both applyStatus and payStatus equal to "1". Role "2" opens the
			// goods form, role "1" the cars form, and any other role the general form.
			if (User.getUserSelf().applyStatus.equals("1") && User.getUserSelf().payStatus.equals("1")) {
				if (User.getUserSelf().role.equals("2")){// 如果是货主
					in.setClass(PublishActivity.this, MyPublishDataGoodsActivity.class);
			} else if (User.getUserSelf().role.equals("1")){// 如果是车主
					in.setClass(PublishActivity.this, MyPublishDataCarsActivity.class);
			} else{//服务商
				in.setClass(PublishActivity.this, MyPublishDataActivity.class);
			}
				startActivity(in);
			} else if (User.getUserSelf().applyStatus.equals("-1")) {// 认证失败
				{
					// For applyStatus "-1" a dialog offers to close or to reopen the completion
					// screen: role "1" goes to CompletCarsActivity, every other role to
					// CompletGoodsOrLineActivity.
					final View mView = getLayoutInflater().inflate(
							R.layout.dialog_text_button_renzheng, null);
					AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
							R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
							R.animator.fragment_pop_top_exit);

					final Button leftBtn1 = (Button) mView
							.findViewById(R.id.left_btn);
					final Button rightBtn1 = (Button) mView
							.findViewById(R.id.right_btn);

					leftBtn1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(PublishActivity.this);
						}
					});
					rightBtn1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(PublishActivity.this);
							if (User.getUserSelf().role.equals("1")){
								//车主
								in.setClass(PublishActivity.this, CompletCarsActivity.class);
							}else{
								//货主
								in.setClass(PublishActivity.this, CompletGoodsOrLineActivity.class);
							}
									
							startActivity(in);
						}
					});
				}
			} else {// 未认证或未缴费

				// Any other status only shows a notice, and its left button closes it.
				final View mView = getLayoutInflater().inflate(
						R.layout.dialog_text_button_alert, null);
				AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
				final TextView alertText = (TextView) mView
						.findViewById(R.id.choice_one_text);
				alertText.setText("通过认证和缴纳服务之后才获得权限");
				final Button leftBtn1 = (Button) mView
						.findViewById(R.id.left_btn);
				leftBtn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(PublishActivity.this);
					}
				});
				break;
			}
			break;
		default:
			break;
		}
	}

	void initshaixuanPopWindow() {
		// 筛选popupwindow
		popupView = getLayoutInflater().inflate(R.layout.search_end_dialog,
				null);

		// The title and both ac_main_gengduo_dialog_dis views just close the popup without
		// changing the type.
		popupView.findViewById(R.id.tv_title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});

		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});

		popupListView = (ListView) popupView
				.findViewById(R.id.ac_main_gengduo_dialog_lv);
		final List<String> list = new ArrayList<String>();
		list.add("我的货源");
		list.add("我的车源");
		list.add("我的专线");
		list.add("我的长期货源");
		list.add("我的长期车源");
		// Inline adapter over the five labels that recycles item views; the switch in the click
		// listener below relies on this position order.
		popupListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int i, View view, ViewGroup viewgroup) {
				if (view == null) {
					view = getLayoutInflater().inflate(
							R.layout.search_end_dialog_lv_item, null);
				}
				TextView tv = (TextView) view.findViewById(R.id.pop_itemm);
				tv.setText(list.get(i));
				tv.setTextColor(Color.BLACK);
				return view;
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
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Switching type restarts paging: page 1, no known page count, and goods cleared
				// before the request so rows of the old type are not mixed in.
				currentPage = 1;
				total = 0;
				switch (arg2) {
				case 0:
					flag = "8";
					publishKinds.setText("我的货源");
					loadingDialog.show();
					goods.clear();
					// 发布接口
					queryRequest(flag);
					break;
				case 1:
					flag = "9";
					goods.clear();
					publishKinds.setText("我的车源");
					loadingDialog.show();
					// 发布接口
					queryRequest(flag);
					break;
				case 2:
					flag = "11";
					publishKinds.setText("我的专线");
					goods.clear();
					loadingDialog.show();
					// 发布接口
					queryRequest(flag);
					break;
				case 3:
					flag = "12";
					goods.clear();
					publishKinds.setText("我的长期货源");
					loadingDialog.show();
					// 发布接口
					queryRequest(flag);
					break;
				case 4:
					flag = "13";
					goods.clear();
					publishKinds.setText("我的长期车源");
					loadingDialog.show();
					// 发布接口
					queryRequest(flag);
					break;
				default:
					break;
				}
				// Notifying right after the clear empties the visible list until the new page
				// arrives; the cast assumes the adapter is a BaseAdapter.
				if (fabuList.getAdapter() != null)
					((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
				pop.dismiss();
			}
		});
	}

	/**
	 * Posts one page request for the given type with status "3" and a page size of 20, the same 20
	 * used for page counts and scroll positions. The type sent is the parameter, while
	 * initGoodsData reads the field flag; every caller passes the field, so the two match.
	 */
	private void queryRequest(String flag) {

		AbRequestParams params = new AbRequestParams();

		String type = flag;
		String status = "3";
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("status", status);
		params.put("page", currentPage + "");
		params.put("size", 20 + "");

		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/search.mobi?", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {

						// A null result or a missing field throws inside the try below, which only
						// closes the dialog and leaves the list as it was.
						GoodsListResponse dataResponse = (GoodsListResponse) AbJsonUtil
								.fromJson(content, GoodsListResponse.class);
						try {
							if (dataResponse.repCode.equals("000000")) {
								fabuList.setVisibility(View.VISIBLE);
								fabuList.setBackgroundResource(R.color.grey);

								// An empty rows list on success changes nothing. Otherwise the
								// item count becomes a page count, rounding up: 45 items gives 45
								// / 20 + 1 = 3, and 40 items gives exactly 2.
								if (dataResponse.data.rows.size() > 0) {
									// 设置总页数
									int totoldata = Integer
											.parseInt(dataResponse.data.total);// 总数
									if (totoldata % 20 == 0)
										total = totoldata / 20;
									else
										total = totoldata / 20 + 1;

									initGoodsData(dataResponse.data.rows);
								}

							} else if (dataResponse.repCode.equals("111111")) {
								// 如果没有数据则需要清空，不然就会多一次在
								goods.clear();
								// Code 111111 hides the list and shows the empty background
								// instead; goods is emptied so a later page cannot append to stale
								// rows.
								fabuList.setVisibility(View.GONE);
								loadingDialog.dismiss();
								fabuList.setBackgroundResource(R.drawable.meiyoupublish);
							}
						} catch (Exception e) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						loadingDialog.dismiss();
					}

					@Override
					public void onFinish() {
						// Also dismisses here, since the success path that has rows never closes
						// the dialog itself.
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * Converts each row into a Goods and appends it to goods. It then builds a new adapter of the
	 * type matching flag over that same list and jumps to the first row of the page just loaded:
	 * on page 3 the selection is (3 - 1) * 20 = 40.
	 */
	private void initGoodsData(ArrayList<GoodsDataRows> list) {
		for (int i = 0; i < list.size(); i++) {
			good = new Goods();
			good.Img = list.get(i).titleImg;
			// Only the flag 8 list takes kinds from the row's goods field; every other type shows
			// models there.
			if (flag.equals("8")) {
				good.kinds = list.get(i).goods;

			} else {
				good.kinds = list.get(i).models;
			}
			good.carLength = list.get(i).length;
			good.pay = list.get(i).cost;
			good.wayss = list.get(i).originatingLand;
			good.wayse = list.get(i).destination;
			good.weigt = list.get(i).weight;
			good.date = list.get(i).publishTime;
			good.id = list.get(i).id;
			good.phone = list.get(i).phone;
			good.models = list.get(i).models; // 车型
			good.carpool = list.get(i).carpool;
			good.distance = list.get(i).distance;
			// contactsPhone and phone both come from the row's phone, and date and publishTime
			// both come from publishTime.
			good.contactsPhone = list.get(i).phone;
			
			good.publishTime = list.get(i).publishTime;
			good.number = list.get(i).number;
			good.wholeDistance = list.get(i).wholeDistance;
			good.scStatus = list.get(i).scStatus;
			good.publishStatus = list.get(i).publishStatus;
			good.orderStatus = list.get(i).orderStatus;
			
			goods.add(good);
		}
		//在这里添加一个跳转
		if (flag.equals("8")) {// 货源

			goodsAdapter = new GoodsFabuAdapter(this, goods);
			fabuList.setAdapter(goodsAdapter);
			fabuList.setSelection((currentPage - 1) * 20);
			
			// Clicks look up goods by position, so the list must still match the adapter; the
			// goods and cars detail screens also receive flag "15".
			fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					in.setClass(PublishActivity.this, GoodsInfoActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					in.putExtra("flag", "15");
					startActivity(in);
				}
			});

		} else if (flag.equals("9")) {// 车源

			carsAdapter = new CarsFabuAdapter(this, goods);
			fabuList.setAdapter(carsAdapter);
			fabuList.setSelection((currentPage - 1) * 20);
			
			fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					in.setClass(PublishActivity.this, CarsInfoActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					in.putExtra("flag", "15");
					startActivity(in);
				}
			});

		} else if(flag.equals("11")){//专线发布

			// Lines and both long-term types open their detail screens with only the id put on the
			// Intent.
			linesFabuAdapter = new LinesFabuAdapter(this, goods);
			fabuList.setAdapter(linesFabuAdapter);
			fabuList.setSelection((currentPage - 1) * 20);
			
			fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					in.setClass(PublishActivity.this, LineInfoActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					startActivity(in);
				}
			});

		}else if(flag.equals("12")){//长期货源
			// The long-term adapters also receive flag, which is 12 or 13 here.
			longGoodsAdapter = new LongGoodsAdapter(this, goods, flag);
			fabuList.setAdapter(longGoodsAdapter);
			fabuList.setSelection((currentPage - 1) * 20);
			
			fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					in.setClass(PublishActivity.this, BidGoodsInfoActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					startActivity(in);
				}
			});
		}else if(flag.equals("13")){//长期车源
			longCarsAdapter = new LongCarsAdapter(this, goods, flag);
			fabuList.setAdapter(longCarsAdapter);
			fabuList.setSelection((currentPage - 1) * 20);
			
			fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					in.setClass(PublishActivity.this, BidCarsInfoActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					startActivity(in);
				}
			});
		}

	}

	// 加载更多
	public void loadMoreTask() {
		// After a one-second wait, update advances the page. While currentPage is below total, it
		// increments and requests that page, which initGoodsData appends; at the last page it
		// stays put. For example, with total 3 and currentPage 1, page 2 is requested.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					// 延时1秒
					Thread.sleep(1000);
				} catch (Exception e) {
					// If the sleep throws, the page steps back one and goods is emptied.
					currentPage -= 1;
					goods.clear();
				}
				return goods;
			}

			@Override
			public void update(List<?> paramList) {
				if (total != 0) {
					if (currentPage < total) {
						currentPage += 1;
						loadingDialog.show();
						queryRequest(flag);
					} else if (currentPage == total) {
						currentPage = total;
					}
				} else {
					// With no page count yet (total 0), only currentPage moves forward and no
					// request is sent.
					currentPage += 1;
				}
				// Ends the footer spinner in every branch, including when no more pages remain.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}

	// 下拉刷新
	public void refreshTask() {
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
			public void update(List<?> paramList) {
				// Refresh restarts at page 1 and clears goods, notifying the adapter so the old
				// rows vanish before the new first page is appended. total keeps its old value
				// until a response with rows arrives.
				currentPage = 1;
				goods.clear();
				if (fabuList.getAdapter() != null)
					((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
				AbLogUtil.d(MyMessageActivity.class, "返回", true);
				loadingDialog.show();
				queryRequest(flag);
				// The header spinner stops as soon as the request is sent, not when it completes;
				// the loading dialog covers the wait.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}
}
