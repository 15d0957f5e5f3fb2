/*
 * Shows a paged, pull-to-refresh list of postings for one category, taken from the launching
 * intent's "type" extra, and lets the user search or publish in that category. onCreate reads the
 * extras, builds the views and loading dialog in initView, wires the listeners and requests page 1
 * through queryRequest. A reply with repCode 000000 updates the page count and hands the rows to
 * initGoodsData, which appends them to the shared goods list and rebuilds the adapter that matches
 * the type. Header refresh resets to page 1 and clears goods; footer load advances currentPage
 * only while it is below total.
 */
package com.bm.loma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class DetailsActivity extends BaseActivity{
	
	/**
	 * Only one of the five adapters is ever set, picked in initGoodsData by type: 8 goods, 9 cars,
	 * 11 lines, 12 long goods, 13 long cars.
	 */
	private GoodsAdapter goodsAdapter;
	
	private CarsAdapter carsAdapter;
	
	private LongGoodsAdapter longGoodsAdapter;
	
	private LongCarsAdapter longCarsAdapter;
	
	private LinesAdapter linesAdapter;
	
	private ListView goodsList;
	
	private AbPullToRefreshView mAbPullToRefreshView;
	
	private TextView tv_title;
	
	private LoadingDialogUitl loadingDialog;
	
	private LinearLayout more_back;
	
	private AbHttpUtil mAbHttpUtil = null;
	
	private String flag;
	
	/**
	 * One-based page sent as the "page" parameter; initGoodsData also uses it to scroll to the
	 * first row of the newest page.
	 */
	private int currentPage = 1;
	
	/**
	 * Number of pages, recomputed from the server total on every non-empty reply; until the first
	 * such reply, the starting 50 lets footer loads keep asking.
	 */
	private int total = 50;
	
	private int pageSize = 20;
	
	private String type;
	
	private String title;
	
	/**
	 * Holds all rows loaded so far across pages, is handed to whichever adapter is built, and is
	 * cleared only by refreshTask or a failed sleep in loadMoreTask.
	 */
	public List<Goods> goods = new ArrayList<Goods>();
	
	/**
	 * Reused by every item click to open the detail screen, so each click overwrites the same "id"
	 * extra.
	 */
	private Intent in = new Intent();
	
	private Goods good;
	
	private ImageView img_m,img_n,img_g;
	
	private Button location;
	
	private TextView mScrollview;
	
	private Intent intent = new Intent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_details);
		// type and title must be read before initView, which puts title in the header, and before
		// queryRequest, which sends type.
		Intent in =getIntent();
		type = in.getStringExtra("type");
		title = in.getStringExtra("title");
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(15000);
		// initView creates loadingDialog, which queryRequest shows immediately, so initView must
		// run first.
		initView();
		setListenner();
		bindEvent();
		queryRequest(type);
		
	}
	
	/**
	 * Hides the publish button for some type/role pairs: type 11 for roles 1 and 2, types 8 and 12
	 * for role 1, and types 9 and 13 for role 2.
	 */
	private void yinCangFaBu(){
		if(type.equals("11")){
			if(User.getUserSelf().role.equals("1")){
				img_m.setVisibility(View.GONE);
			}else if(User.getUserSelf().role.equals("2")){
				img_m.setVisibility(View.GONE);
			}
		}else if(type.equals("8")){
			if(User.getUserSelf().role.equals("1")){
				img_m.setVisibility(View.GONE);
			}
		}else if(type.equals("12")){
			if(User.getUserSelf().role.equals("1")){
				img_m.setVisibility(View.GONE);
			}
		}else if(type.equals("9")){
			if(User.getUserSelf().role.equals("2")){
				img_m.setVisibility(View.GONE);
			}
		}else if(type.equals("13")){
			if(User.getUserSelf().role.equals("2")){
				img_m.setVisibility(View.GONE);
			}
		}
	}
	
	private void setListenner(){
		// The search screen gets the current type as "flagt", but only for the five known types;
		// any other type starts it with no extra.
		img_g.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(DetailsActivity.this, SearchActivity.class);
				if(type.equals("8")){
					intent.putExtra("flagt", "8");
				}else if(type.equals("11")){
					intent.putExtra("flagt", "11");
				}else if(type.equals("9")){
					intent.putExtra("flagt", "9");
				}else if(type.equals("12")){
					intent.putExtra("flagt", "12");
				}else if(type.equals("13")){
					intent.putExtra("flagt", "13");
				}
				startActivity(intent);
			}
		});
		
		img_m.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// A logged-in user must have applyStatus 1 to publish, and role 1 also needs
				// payStatus 1; every other role publishes directly. Failing either check opens
				// dialog with "2" (not certified) or "1" (not paid).
				if (User.getUserSelf().isLogin) {
					if(User.getUserSelf().applyStatus.equals("1")){
						if(User.getUserSelf().role.equals("1")){
							if (User.getUserSelf().payStatus.equals("1")) {
								EnterFabu();
							} else {
								dialog("1");
							}
							
						}else if(User.getUserSelf().role.equals("2")){
							EnterFabu();
						}else{
							EnterFabu();
						}
					}else{
						dialog("2");
					}
					
				}else{
					// The loading dialog is closed before the login prompt so the two dialogs are
					// not shown together.
					loadingDialog.dismiss();
					goLogin();
				}
			}
		});
		
	
	}
	
	//按类型进入对应的发布页面
	private void EnterFabu(){
		// Maps the list type to the publish screen's fromType: 8→1, 9→2, 11→3, 12→4, 13→5. Any
		// other type starts the screen without fromType.
		Intent intent = new Intent();
		intent.setClass(DetailsActivity.this, MainActivityDownTableMoreWindowSendInforActivity.class);
		if(type.equals("8")){
			intent.putExtra("fromType", 1);
		}else if(type.equals("11")){
			intent.putExtra("fromType", 3);
		}else if(type.equals("9")){
			intent.putExtra("fromType", 2);
		}else if(type.equals("12")){
			intent.putExtra("fromType", 4);
		}else if(type.equals("13")){
			intent.putExtra("fromType", 5);
		}
		DetailsActivity.this.startActivity(intent);
	}
	
	
	/**
	 * 2未认证   1未缴费
	 * @param flag
	 */
	private void dialog(final String flag){
		// Any flag other than "2" is treated as the unpaid case, so the wording and the confirm
		// target depend on that one comparison.
		View mView=getLayoutInflater().inflate(R.layout.dialog_text_button_renzheng, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, 
				R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
		TextView choice_one_text=(TextView) mView.findViewById(R.id.choice_one_text);
		Button leftBtn1=(Button) mView.findViewById(R.id.left_btn);
		Button rightBtn1=(Button) mView.findViewById(R.id.right_btn);
		if(flag.equals("2")){
			choice_one_text.setText("您还未认证，认证后体验更丰富的功能！");
			leftBtn1.setText("稍后再说");
			rightBtn1.setText("马上认证");
		}else{
			choice_one_text.setText("您还未缴费，缴费后体验更丰富的功能！");
			leftBtn1.setText("稍后再说");
			rightBtn1.setText("马上缴费");
		}
		
		leftBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(DetailsActivity.this);
				loadingDialog.dismiss();
			}
		});
		
		rightBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(DetailsActivity.this);
				Intent intent = new Intent();
				// Certification opens the car form for role 1 and the goods/line form for every
				// other role, while payment opens the purchase screen for a result.
				if (flag.equals("2")) {
					if(User.getUserSelf().role.equals("1")){
						intent.setClass(DetailsActivity.this, CompletCarsActivity.class);
					}else{
						intent.setClass(DetailsActivity.this, CompletGoodsOrLineActivity.class);
					}
					startActivity(intent);
				}else{
					intent.setClass(DetailsActivity.this, BuyServiseActivity.class);
					startActivityForResult(intent, 5252);
				}
			}
		});
	}
	
	private void goLogin(){
		// Confirm closes this activity before opening LoginActivity, so after logging in the user
		// does not return to this list.
		View mView=getLayoutInflater().inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, 
				R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
		TextView title_choices=(TextView) mView.findViewById(R.id.title_choices);
		title_choices.setText("车友物流提示您");
		TextView choice_one_text=(TextView) mView.findViewById(R.id.choice_one_text);
		choice_one_text.setText("          尚未登录，是否登录？            ");
		Button leftBtn1=(Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");
		Button rightBtn1=(Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");
		leftBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(DetailsActivity.this);
				loadingDialog.dismiss();
			
			}
		});
		rightBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(DetailsActivity.this);
				DetailsActivity.this.finish();
				startActivity(new Intent(DetailsActivity.this, LoginActivity.class));
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * 配置请求参数
	 */
	public void queryRequest( String type){
		// Every query shows the loading dialog, and onFinish or onFailure dismisses it.
		loadingDialog.show();
		AbRequestParams params = new AbRequestParams();
		String urlFabu = "http://203.0.113.1:8080/lm/mobi/publish/PublishAction/search.mobi?";

		String status = "1";
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("status", status);
		// The page comes from currentPage, which refreshTask and loadMoreTask set before calling
		// this, while the size is fixed at 20 to match the page math in onSuccess.
		params.put("page", currentPage+"");
		params.put("size", "20");
		params.put("city", User.getUserSelf().city);
		params.put("lat", User.getUserSelf().lng);
		params.put("lng", User.getUserSelf().lat);		
		mAbHttpUtil.post(urlFabu, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("swallowloma搜索", content);
				// Any exception while handling the parsed reply, such as a missing field, is
				// caught below and ignored, which leaves the list as it was.
				GoodsListResponse dataResponse = (GoodsListResponse) AbJsonUtil.fromJson(content,GoodsListResponse.class);
				
				try {
					if(dataResponse.repCode.equals("000000")){
						goodsList.setVisibility(View.VISIBLE);
						location.setVisibility(View.GONE);
						mScrollview.setVisibility(View.GONE);
						mAbPullToRefreshView.setBackgroundResource(R.drawable.public_bg);
							// An empty rows list changes neither total nor goods, so a refresh
							// that returns no rows leaves an empty list and the previous page
							// count.
							if(dataResponse.data.rows.size()>0){
								if(dataResponse.data.rows.size()>0){
									// total is the ceiling of the server count over 20: a count of
									// 45 gives 45/20 = 2 with a remainder, so 3 pages, and a count
									// of 40 gives exactly 2.
									int totoldata = Integer.parseInt(dataResponse.data.total);
									if(totoldata%20 == 0){
										total = totoldata/20;
									}else{
										total = (totoldata/20)+1;
									}
									initGoodsData(dataResponse.data.rows);
								}	
							}
					}else if(dataResponse.repCode.equals("111111")){
						// For repCode 111111 the list is hidden and the text view becomes a retry
						// button that repeats the query for the same page.
						goodsList.setVisibility(View.GONE);
						location.setVisibility(View.GONE);
						mScrollview.setVisibility(View.VISIBLE);
						mScrollview.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								loadingDialog.show();
								queryRequest(type);
							}
						});	
					}
				} catch (Exception e) {
					
				}
			}
			
			@Override
			public void onStart() {

			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// The failure message is shown in the one-button notice dialog built by
				// goCollection.
				goCollection(error.getMessage());
				loadingDialog.dismiss();
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}
		});					
	}
	
	
	@Override
	public void initView() {
		// Repeats the HTTP setup from onCreate, so the timeout is 15 seconds whichever runs last.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog=new LoadingDialogUitl(DetailsActivity.this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// Shown here and again in queryRequest, so the dialog is already visible while the views
		// are being bound.
		loadingDialog.show();
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_m = (ImageView) findViewById(R.id.img_m);
		img_g = (ImageView) findViewById(R.id.img_g);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_my);
		goodsList=(ListView) findViewById(R.id.mListView_my);
		location = (Button) findViewById(R.id.chongxindingwei);
		mScrollview = (TextView) findViewById(R.id.mTextView);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		more_back = (LinearLayout) findViewById(R.id.btn_back);
		more_back.setVisibility(View.VISIBLE);
		
		// Pulling down reloads from page 1 and pulling up loads the next page; both go through
		// AbTask and a one-second delay.
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView paramAbPullToRefreshView) {
				refreshTask();
			}
		});
		
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView paramAbPullToRefreshView) {
				loadMoreTask();
			}
		});
		// Both ends of the pull view use the same circular progress drawable.
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}


	@Override
	public void bindEvent() {
		more_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailsActivity.this.finish();
			}
		});
	}
	


	public void refreshTask() {
		AbLogUtil.prepareLog(this);
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					// The one-second sleep runs in getList before update; the returned list is not
					// used by update.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				return goods;
			}
			@Override
			public void update(List<?> paramList) {
				AbLogUtil.d(MyMessageActivity.class, "返回", true);
				// 下拉刷新查询最新数据
				currentPage = 1;
				// The adapter is notified right after clearing so the list never shows rows that
				// are no longer in goods, before the page-1 reply arrives.
				goods.clear();
				if (goodsList.getAdapter() != null) ((BaseAdapter) goodsList.getAdapter()).notifyDataSetChanged();
				queryRequest(type);
				// The header finishes as soon as the request is sent, not when the reply arrives.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}

	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					// If the sleep is interrupted, the page is stepped back and the rows are
					// cleared before update runs.
					currentPage--;
					goods.clear();
				}
				return goods;
			}

			@Override
			public void update(List<?> paramList) {
				// A further page is requested only while currentPage < total; with total 3, loads
				// from pages 1 and 2 fetch pages 2 and 3, and a load at page 3 fetches nothing.
				if (total != 0) {
					if (currentPage < total) {
						currentPage++;
						loadingDialog.show();
						queryRequest(type);
					} else if (currentPage == total) {
						currentPage = total;
					}
				} else {
					// With total 0 the page still advances but no request is sent.
					currentPage++;
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}
	

	
	private void goCollection(String str){
		// A notice dialog with only the confirm button: the cancel button is hidden and confirm
		// just removes the dialog.
		View mView=LayoutInflater.from(this).inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, 
				R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
		TextView title_choices=(TextView) mView.findViewById(R.id.title_choices);
		title_choices.setText("车友物流提示您");
		TextView choice_one_text=(TextView) mView.findViewById(R.id.choice_one_text);
		choice_one_text.setText(str+"!");
		Button leftBtn1=(Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");
		leftBtn1.setVisibility(View.GONE);
		Button rightBtn1=(Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");
		rightBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(DetailsActivity.this);
			}
		});
		
	}
	
	
	private void initGoodsData(ArrayList<GoodsDataRows> rows){
		for(int i = 0;i < rows.size();i++){
			// Each row becomes a new Goods appended to the shared list; the good field only ever
			// holds the last one built.
			good = new Goods();
			
			good.Img = rows.get(i).titleImg;
			// For type 8 the kinds column shows the goods description; every other type shows the
			// vehicle models.
			if(type.equals("8")){//货运
				good.kinds = rows.get(i).goods;
			}else{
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
		
		// A new adapter is built over the whole goods list on every page, so earlier pages stay
		// visible, and the matching click listener is set again each time.
		if(type.equals("8")){
			goodsAdapter = new GoodsAdapter(DetailsActivity.this,goods,"1");
			goodsList.setAdapter(goodsAdapter);
			// Scrolls to the first row of the latest page: on page 3 the selection is (3-1)*20 =
			// 40.
			goodsList.setSelection((currentPage-1)*20);
			goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					String id = goods.get(arg2).id;
					// Short-haul detail screens for types 8, 9 and 11 get flag "0" with the id,
					// while the types 12 and 13 screens get only the id.
					in.setClass(DetailsActivity.this, GoodsInfoActivity.class);
					in.putExtra("id", id);
					in.putExtra("flag", "0");
					startActivity(in);
				}
			});
			
			
		}else if(type.equals("9")){
			carsAdapter = new CarsAdapter(DetailsActivity.this,goods,"1");
			goodsList.setAdapter(carsAdapter);
			goodsList.setSelection((currentPage-1)*20);
			goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					in.setClass(DetailsActivity.this, CarsInfoActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					in.putExtra("flag", "0");
					startActivity(in);
				}
			});
		}else if(type.equals("11")){
			linesAdapter = new LinesAdapter(DetailsActivity.this,goods,"1");
			goodsList.setAdapter(linesAdapter);
			goodsList.setSelection((currentPage-1)*20);
			goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					in.setClass(DetailsActivity.this, LineInfoActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					in.putExtra("flag", "0");
					startActivity(in);
				}
			});
		}else if(type.equals("12")){
			longGoodsAdapter = new LongGoodsAdapter(DetailsActivity.this,goods,"1");
			goodsList.setAdapter(longGoodsAdapter);
			goodsList.setSelection((currentPage-1)*20);
			goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					String id = goods.get(arg2).id;
					in.setClass(DetailsActivity.this, BidGoodsInfoActivity.class);
					in.putExtra("id", id);
					startActivity(in);
				}
			});
			
		}else if(type.equals("13")){
			longCarsAdapter = new LongCarsAdapter(DetailsActivity.this,goods,"1");
			goodsList.setAdapter(longCarsAdapter);
			goodsList.setSelection((currentPage-1)*20);
			goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					in.setClass(DetailsActivity.this, BidCarsInfoActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					startActivity(in);
				}
			});
			// Only the type 13 branch closes the loading dialog here; the others rely on the
			// request's onFinish.
			loadingDialog.dismiss();
		}
		
	}

	
	
}
