/*
 * Shows the signed-in user's saved (collected) items, one category at a time, in a paged
 * pull-to-refresh list. `flag` holds the current category code, `currentPage` the page being
 * loaded and `total` the page count, and all three are shared by the popup picker, the request and
 * both pull handlers. Every load goes through queryRequest, whose success callback appends rows to
 * `goods` through initGoodsData. initGoodsData then rebuilds the adapter matching `flag` and wires
 * row clicks to the matching detail screen. Choosing a category or pulling the header clears
 * `goods` and restarts at page 1, while pulling the footer asks for the next page.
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
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.loma.R;
import com.bm.loma.adapter.CarsAdapter;
import com.bm.loma.adapter.GoodsAdapter;
import com.bm.loma.adapter.LinesAdapter;
import com.bm.loma.adapter.LongCarsAdapter;
import com.bm.loma.adapter.LongGoodsAdapter;
import com.bm.loma.adapter.MoreZhuanXianAdapter;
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

public class CollectionActivity extends BaseActivity implements View.OnClickListener {
	public LoadingDialogUitl loadingDialog;
	private LinearLayout back;
    public	 MoreZhuanXianAdapter bidsadapter; 
	public LinesAdapter linesadapter;
     public CarsAdapter carsadapter;
	public GoodsAdapter goodsadapter;
	private CarsAdapter carsAdapter;
	private IWXAPI api;
	private GoodsAdapter goodsAdapter;
	private Context context;
	private ListView fabuList;
	/**
	 * Holds every row loaded so far for the current category. Each page is appended, so it must be
	 * cleared whenever the category changes or the list restarts, or rows from different queries
	 * would mix.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	private Goods good;
	/**
	 * One Intent is reused for every row click; its class and "id" extra are overwritten before
	 * each startActivity.
	 */
	private Intent in = new Intent();
	/**
	 * Category code sent as relType. It starts at "8", which matches the initial title "货源" and
	 * the first popup entry.
	 */
	private String flag = "8";
	private TextView publishKinds;
	private PopupWindow pop;
	private LinearLayout title_LL;
	private ListView popupListView;
	private View popupView;
	private AbHttpUtil mAbHttpUtil;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * One-based page index sent to the server. It also sets the scroll position after each load.
	 */
	private int currentPage = 1;
	private ListView mListView;
	private MoreZhuanXianMesasge mesage;
	/**
	 * Number of 20-row pages, not a row count. It stays 0 until a successful response arrives.
	 */
	private int total = 0;
	/**
	 * Shows the non-cancelable loading dialog before initView fires the first request, so the
	 * dialog is already up when that request's callbacks dismiss it. Network calls time out after
	 * 15000 ms.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_collection);
		context=CollectionActivity.this;
		mAbHttpUtil=AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		// The WeChat API object is created and registered with Constants.APP_ID.
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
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

    
	/**
	 * Binds the title views, starts the first query, and builds the picker popup and
	 * pull-to-refresh handlers.
	 */
	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		publishKinds = (TextView) findViewById(R.id.tv_titlekind);
		title_LL = (LinearLayout) findViewById(R.id.title_LL);
		fabuList = (ListView) findViewById(R.id.mListView_fabu);
		publishKinds.setText("货源");
		// The request is asynchronous, so its callback runs after the rest of this method has
		// finished.
		queryRequest(flag);
		  // Must run before the PopupWindow constructor on the next line, because it creates
		  // popupView. The popup's own listeners refer to `pop`, but they only run on clicks,
		  // after `pop` has been assigned.
		  initshaixuanPopWindow();
	        pop=new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        pop.setOutsideTouchable(false);
		 mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView_publish);
		 mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				
				@Override
				public void onHeaderRefresh(AbPullToRefreshView arg0) {
					refreshTask();
				}
			});
			//设置footer刷新监听
			mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
				
				@Override
				public void onFooterLoad(AbPullToRefreshView arg0) {
					loadMoreTask();
				}
			});
			//设置进度条的样式
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		title_LL.setOnClickListener(this);
	}

	/**
	 * The back button closes the screen. Tapping the title bar opens the category popup at the
	 * top-left of the container view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.title_LL:
			// Focus and a background are set each time just before showing, so the popup takes
			// input while it is open.
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.LEFT|Gravity.TOP, 0, 0);
			break;
		default:
			break;

		}
	}
		 /**
		  * Inflates the category picker. Tapping its title or either dismiss view just closes it.
		  * The list rows are the five category names, and tapping a row switches the category.
		  */
		 void initshaixuanPopWindow() {
			 popupView = getLayoutInflater().inflate(R.layout.index_dialog, null);
		        popupView.findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                pop.dismiss();
		            }
		        });
		        popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		        popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		        popupListView = (ListView) popupView.findViewById(R.id.ac_main_gengduo_dialog_lv);
			      // The order here must match the switch on the clicked position below, where
			      // index 0 maps to "8", 1 to "9", 2 to "11", 3 to "12" and 4 to "13".
			      final List<String> list = new ArrayList<String>();
			      list.add("货源"); 
			      list.add("车源"); 
			      list.add("专线"); 
			      list.add("长期货源"); 
			      list.add("长期车源"); 
			      popupListView.setAdapter(new BaseAdapter() {
						
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							if(convertView==null)
								convertView=getLayoutInflater().inflate(R.layout.search_end_dialog_lv_item, null);
							TextView tv=(TextView)convertView.findViewById(R.id.pop_itemm);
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
		        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Log.e("123123123123123123123", "dasdasdad");
						// Every branch follows the same pattern: set the flag and title, show the
						// dialog, clear `goods`, reset to page 1, then re-query. For example,
						// tapping "专线" (index 2) sends relType "11" with page "1".
						switch (arg2) {
						case 0:
							flag="8";
							publishKinds.setText("货源");
							loadingDialog.show();
							goods.clear();
							currentPage = 1;
							queryRequest(flag);
							break;
						case 1:
							flag="9";
							goods.clear();
							currentPage = 1;
							publishKinds.setText("车源");
							loadingDialog.show();
							queryRequest(flag);
							break;
						case 2:
							flag="11";
							publishKinds.setText("专线");
							goods.clear();
							currentPage = 1;
							loadingDialog.show();
							queryRequest(flag);
							break;
						case 3:
							flag="12";
							publishKinds.setText("长期货源");
							loadingDialog.show();
							goods.clear();
							currentPage = 1;
							queryRequest(flag);
							break;
						case 4:
							flag="13";
							publishKinds.setText("长期车源");
							loadingDialog.show();
							goods.clear();
							currentPage = 1;
							queryRequest(flag);
							break;

						default:
							break;
						}
						// Runs for every position, so the popup always closes after a selection.
						pop.dismiss();
						
					}
				});
		}
		 /**
		  * Posts token, relType, page and a fixed size of 20 to the collection endpoint. On
		  * success it updates `total` and appends the returned rows. Whatever the outcome,
		  * onFinish dismisses the loading dialog.
		  */
		 private void queryRequest(String type) {
				AbRequestParams params = new AbRequestParams();
				params.put("token", User.getUserSelf().token);
				params.put("relType", type);
				// Reads currentPage at call time, so callers must change it before calling this
				// method.
				params.put("page", currentPage+"");
				params.put("size", "20");
				mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/action/UserAction/getUserCollect.mobi?", params,
						new AbStringHttpResponseListener() {
		                    @Override
		                    public void onSuccess(int statusCode, String content) {
		                   
		                    	GoodsListResponse dataResponse = (GoodsListResponse) AbJsonUtil.fromJson(content, GoodsListResponse.class);
		                    	
		                    	// A null parse result or a non-numeric total throws inside this
		                    	// try and ends in the toast branch.
		                    	try {
			                    	if (dataResponse.repCode.equals("000000")) {
			                    		// Rounds the row count up to whole 20-row pages. For
			                    		// example, 45 rows gives 45 % 20 = 5, so total = 2 + 1 =
			                    		// 3; 40 rows gives exactly 2.
			                    		int totoldata = Integer.parseInt(dataResponse.data.total);
			                    		if(totoldata%20==0){
			                    			total=totoldata/20;
			                    		}else{
			                    			total=totoldata/20+1;
			                    		}
			                    		fabuList.setVisibility(View.VISIBLE);
			                    		fabuList.setBackgroundResource(R.color.grey);
										initGoodsData(dataResponse.data.rows);
										loadingDialog.dismiss();
									} else {
										// Any other repCode hides the list and shows the
										// empty-state background image instead. Rows already in
										// `goods` are left untouched.
										fabuList.setVisibility(View.GONE);
										fabuList.setBackgroundResource(R.drawable.meiyoupublish);
										loadingDialog.dismiss();
									}
								} catch (Exception e) {
									AbToastUtil.showToast(context, "数据结构不对货源");
									loadingDialog.dismiss();
								}
		                    }
		                    @Override
		        			public void onFailure(int statusCode, String content, Throwable error) {
		        				loadingDialog.dismiss();
		        			}

		        			@Override
		        			public void onStart() {
		        			}

		        			@Override
		        			public void onFinish() {
		        				// Runs after either success or failure, so the dialog is never
		        				// left open after a request completes.
		        				loadingDialog.dismiss();
		        			}

		                });
			}
		 /**
		  * Copies each response row into a Goods object, appends it to `goods`, then sets a fresh
		  * adapter over the whole list for the current flag. In every branch the adapter gets "2"
		  * as its third argument.
		  */
		 private void initGoodsData(ArrayList<GoodsDataRows> rows) {
					for (int i = 0; i < rows.size(); i++) {
						good = new Goods();
						good.Img=rows.get(i).titleImg;
						// Only category "8" takes its kind text from the `goods` field. Every
						// other category takes it from `models`.
						if(flag.equals("8")){
							good.kinds=rows.get(i).goods;
						}else{
							good.kinds=rows.get(i).models;
						}
						good.carLength=rows.get(i).length;
						good.pay=rows.get(i).cost;
						good.wayss=rows.get(i).originatingLand;
						good.wayse=rows.get(i).destination;
		        		good.weigt=rows.get(i).weight;
		        		good.date=rows.get(i).publishTime;
		        		good.id=rows.get(i).id;
		        		good.phone=rows.get(i).phone;
		        		good.models=rows.get(i).models;
		        		good.carpool=rows.get(i).carpool;
		        		good.distance=rows.get(i).distance;
		        		good.contactsPhone=rows.get(i).phone;
		        		good.publishTime=rows.get(i).publishTime;
		        		good.number=rows.get(i).number;
		        		good.wholeDistance=rows.get(i).wholeDistance;
		        		good.scStatus=rows.get(i).scStatus;
						goods.add(good);
					}
					
					// A new adapter is created for each page, so the view jumps back to the top.
					// setSelection then moves it to the first row of the page just loaded.
					if(flag.equals("8")){
						 goodsAdapter = new GoodsAdapter(CollectionActivity.this, goods,"2");
							fabuList.setAdapter(goodsAdapter);
					        // With currentPage 3, this selects position (3 - 1) * 20 = 40, the
					        // first row of page 3.
					        fabuList.setSelection((currentPage - 1) * 20);
							fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				                    in.setClass(CollectionActivity.this, GoodsInfoActivity.class);
				                    // The clicked position indexes straight into `goods`, which is
				                    // the list backing this adapter.
				                    in.putExtra("id", goods.get(arg2).id);
				                    in.putExtra("flag", "0");
				                    startActivity(in);
								}
							});
					}
				
					else if(flag.equals("9")){

			     	 carsAdapter = new CarsAdapter(CollectionActivity.this, goods,"2");
						fabuList.setAdapter(carsAdapter);
					        fabuList.setSelection((currentPage - 1) * 20);
						fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			                    in.setClass(CollectionActivity.this, CarsInfoActivity.class);
			                    in.putExtra("id", goods.get(arg2).id);
			                    in.putExtra("flag", "0");
			                    startActivity(in);
							}
						});
					}
					else if(flag.equals("11")){
						fabuList.setAdapter(new LinesAdapter(CollectionActivity.this, goods,"2"));
						fabuList.setSelection((currentPage - 1) * 20);
						fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			                    in.setClass(CollectionActivity.this, LineInfoActivity.class);
			                    in.putExtra("id", goods.get(arg2).id);
			                    startActivity(in);
							}
						});
					
					}
					else if(flag.equals("12")){
			
						fabuList.setAdapter(new LongGoodsAdapter(CollectionActivity.this, goods,"2"));
						fabuList.setSelection((currentPage - 1) * 20);
						fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			                    in.setClass(CollectionActivity.this, BidGoodsInfoActivity.class);
			                    in.putExtra("id", goods.get(arg2).id);
			                    startActivity(in);
							}
						});
					
					}
					else if(flag.equals("13")){
					
						fabuList.setAdapter(new LongCarsAdapter(CollectionActivity.this, goods,"2"));
						fabuList.setSelection((currentPage - 1) * 20);
						
						
						fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			                    in.setClass(CollectionActivity.this, BidCarsInfoActivity.class);
			                    in.putExtra("id", goods.get(arg2).id);
			                    startActivity(in);
							}
						});
					
					}
		 }
			
			/**
			 * Runs on a footer pull. An AbTask waits about one second in getList, then update runs
			 * the paging decision and closes the footer spinner.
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
							currentPage = currentPage - 1;
							goods.clear();
						}
						// Returns the shared list itself, not a copy. update ignores this value.
						return goods;
					}
			        
					@Override
					public void update(List<?> paramList) {
						// Before any successful response, `total` is 0 and only the page counter
						// moves.
						if (!(total==0)) {
							// Requests the next page only while one remains. With total 3 and
							// currentPage 2, this loads page 3; the next pull finds currentPage ==
							// total and sends no request.
							if (currentPage<total) {
								currentPage = currentPage + 1;
								loadingDialog.show();
								queryRequest(flag);
							}else if(currentPage==total){
								currentPage=total;
								
								
							}
						} else {
							currentPage = currentPage + 1;	
						}

						// Always called, so the footer spinner stops even when no further page is
						// requested.
						mAbPullToRefreshView.onFooterLoadFinish();
					}
					
				});
		    	
		    	mAbTask.execute(item);
		    	
		    }
			/**
			 * Runs on a header pull. After the same one-second wait, it restarts the current
			 * category from page 1.
			 */
			public void refreshTask() {
		        AbLogUtil.prepareLog(CollectionActivity.this);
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
						// The reset and clear must happen before queryRequest, which reads
						// currentPage and appends to `goods`.
						currentPage = 1;
						goods.clear();
						// The adapter is notified straight after the clear, so the emptied list
						// shows until the new rows arrive.
						if (fabuList.getAdapter() != null) {
							((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
						}
						AbLogUtil.d(MyMessageActivity.class, "返回", true);
						loadingDialog.show();
						queryRequest(flag);
						// The header spinner is closed straight away, not when the response
						// arrives; the loading dialog covers the wait instead.
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}
					
				});
		    	
		    	mAbTask.execute(item);
		    	
		    }
}
