/*
 * Shows the signed-in user's own published listings in a paged list, fetched with a POST request
 * and switchable between two listing types through a popup opened from the title. The flag field
 * carries the current type into every request, and initGoodsData reads it again to pick the
 * adapter and the detail screen a tap opens. currentPage and total track paging across
 * queryRequest, loadMoreTask and refreshTask. Each response appends rows to the shared goods list,
 * so every path that starts over clears that list first. The publish button checks the user's
 * apply, pay and role status and either opens a publishing screen or shows one of two dialogs.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.loma.R;
import com.bm.loma.adapter.CarsFabuAdapter;
import com.bm.loma.adapter.LongCarsAdapter;
import com.bm.loma.bean.Goods;
import com.bm.loma.bean.GoodsDataRows;
import com.bm.loma.bean.GoodsListResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Constants;
import com.bm.loma.utils.LoadingDialogUitl;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class PublishCarsActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView   publish;
	private LinearLayout back;
	/**
	 * Shared by every adapter this screen builds. initGoodsData only appends to it, so each path
	 * that starts a fresh query (start-up, type switch, refresh) clears it first; otherwise rows
	 * of the old type or the old first page would stay in the list.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	/**
	 * One Intent is reused for every navigation from this screen. Each use sets its target class
	 * again, and extras put by earlier uses stay on it.
	 */
	private Intent in = new Intent();
	private CarsFabuAdapter carsAdapter;
	private LongCarsAdapter longCarsAdapter;
	private Goods good;
	private ListView fabuList;
	public  LoadingDialogUitl loadingDialog;
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private IWXAPI api;
	/**
	 * Sent as the request's type parameter. initView replaces this initial value before the first
	 * request is made.
	 */
	private String flag="1";
	private String tiaoFlag;
	private PopupWindow pop;
	private TextView publishKinds;
	private View popupView;
	private ListView popupListView;
	/**
	 * 1-based page number sent with each request.
	 */
	private int currentPage = 1;
	/**
	 * Page count computed from the last non-empty response. It stays 0 until one arrives, and
	 * loadMoreTask handles that case separately.
	 */
	private int total = 0;
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ac_publish);
			context = this;
			mAbHttpUtil = AbHttpUtil.getInstance(context);
			// http请求参数设置
			mAbHttpUtil.setTimeout(15000);
			// The dialog must exist before initView, because initView calls show and queryRequest
			// straight away. It cannot be cancelled, so it stays up until a response callback
			// dismisses it.
			loadingDialog = new LoadingDialogUitl(context);
			loadingDialog.setTitle("加载中");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			// 微信需要的参数
			api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
			api.registerApp(Constants.APP_ID);
			// Read before initView, which branches on it to pick the first query type.
			tiaoFlag = getIntent().getStringExtra("tiaoFlag");
			initView();
			bindEvent();
		}
	@Override
	public void initView() {

		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		publish = (ImageView) findViewById(R.id.publish_fabu);
		publishKinds = (TextView) findViewById(R.id.tv_title);
		fabuList = (ListView) findViewById(R.id.mListView_fabu);
		/** 代表从主页-我的车源转过来的，主页-我的长期车源转过来的细分**/
		if (tiaoFlag.equals("1")) {
			flag = "9";
			goods.clear();
			publishKinds.setText("我的车源");
			loadingDialog.show();
			queryRequest(flag);
		} else if (tiaoFlag.equals("4")) {
			flag = "13";
			goods.clear();
			publishKinds.setText("我的长期车源");
			loadingDialog.show();
			queryRequest(flag);
		} else {
			flag = "9";
			goods.clear();
			publishKinds.setText("我的车源");
			loadingDialog.show();
			queryRequest(flag);
		}
		//筛选界面
        initshaixuanPopWindow();
        pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(false); 
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_publish);

			// 设置监听器
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {

					refreshTask();

				}
			});
			// 设置监听器
			mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener(){

				@Override
				public void onFooterLoad(AbPullToRefreshView view) {

					loadMoreTask();
				}


			});

			// 设置进度条的样式
			mAbPullToRefreshView.getHeaderView()
					.setHeaderProgressBarDrawable(
							this.getResources().getDrawable(
									R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView()
			.setFooterProgressBarDrawable(
					this.getResources().getDrawable(
							R.drawable.progress_circular));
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
				// Giving the popup a background drawable and focus when it is shown lets the back
				// key and outside touches dismiss it. It is anchored at the top-left of the
				// container view.
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.showAtLocation((View) this.findViewById(R.id.container),
						Gravity.TOP + Gravity.LEFT, 0, 0);
				break;
			case R.id.btn_back:
				finish();
				break;
			case R.id.publish_fabu:
				// Both applyStatus and payStatus must equal "1" to reach a publishing screen, and
				// the role string then picks which one. If the role matches none of the three
				// values, startActivity uses whatever class the shared Intent was last given.
				if(User.getUserSelf().applyStatus.equals("1")&& User.getUserSelf().payStatus.equals("1")){
                  //已认证已缴费
				if(User.getUserSelf().role.equals("3")){
		        	   in.setClass(this, MyPublishDataActivity.class);
		           }else if(User.getUserSelf().role.equals("2")){
		        	   in.setClass(this, MyPublishDataGoodsActivity.class);
		           }else if(User.getUserSelf().role.equals("1")){
		        	   in.setClass(this, MyPublishDataCarsActivity.class);
		           }
		       startActivity(in);	
				}else{
					/** 未填认证信息**/
					if(User.getUserSelf().applyStatus.equals("-1")){
						 View mView = mInflater.inflate(R.layout.dialog_text_button_renzheng, null);
            			    AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
            			    		R.animator.fragment_top_exit,
                					R.animator.fragment_pop_top_enter, 
                					R.animator.fragment_pop_top_exit);
            			    Button leftBtn1  = (Button) mView.findViewById(R.id.left_btn);
            			    Button rightBtn1  = (Button) mView.findViewById(R.id.right_btn);
            			    leftBtn1.setOnClickListener(new View.OnClickListener() {
            					
            					@Override
            					public void onClick(View v) {
            						AbDialogUtil.removeDialog(PublishCarsActivity.this);
            						}
            				   });
            			    rightBtn1.setOnClickListener(new View.OnClickListener() {
            					
            					@Override
            					public void onClick(View v) {
            						AbDialogUtil.removeDialog(PublishCarsActivity.this);
            						// Role "1" goes to CompletCarsActivity, and every other role
            						// goes to CompletGoodsOrLineActivity.
            						if(User.getUserSelf().role.equals("1")){
            							in.setClass(PublishCarsActivity.this, CompletCarsActivity.class);
            						}else{
            							in.setClass(PublishCarsActivity.this, CompletGoodsOrLineActivity.class);
            						}
            							startActivity(in);
            						}
            				   });		
						break;
					}else{
						/** 未通过认证或未缴费**/
						View  mView = mInflater.inflate(R.layout.dialog_text_button_alert, null);
    				    AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
    				    		R.animator.fragment_top_exit,
            					R.animator.fragment_pop_top_enter, 
            					R.animator.fragment_pop_top_exit);
    				    TextView text = (TextView) mView.findViewById(R.id.choice_one_text);
    				    text.setText("通过认证和缴纳服务之后才获得权限");
    				    Button leftBtn1  = (Button) mView.findViewById(R.id.left_btn);
    				    
    				    leftBtn1.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							AbDialogUtil.removeDialog(PublishCarsActivity.this);
    							}
    					   });
					break;
					}
    				}
				break;
			default:
				break;
			}
		}
		
		
		
		/* 筛选的弹出框
		 * */
		void initshaixuanPopWindow() {
		        // The same popupView is reused each time pop is shown. Its title and the two extra
		        // views only close it.
		        popupView = getLayoutInflater().inflate(R.layout.search_end_dialog, null);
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
		        // A fixed two-entry list. Position 0 maps to query type "9" and position 1 to "13"
		        // in onItemClick below.
		        final List<String> list =new ArrayList<String>();
		        list.add("我的车源");
		        list.add("我的长期车源");
		        popupListView.setAdapter(new BaseAdapter() {
		            @Override
		            public View getView(int i, View view, ViewGroup viewGroup) {
		                if (view == null) {
		                    view = getLayoutInflater().inflate(R.layout.search_end_dialog_lv_item, null);
		                }
		                TextView tv = (TextView) view.findViewById(R.id.pop_itemm);
		                tv.setText(list.get(i));
		                tv.setTextColor(Color.BLACK);
		                return view;
		            }

		            @Override
		            public long getItemId(int i) {
		                return i;
		            }

		            @Override
		            public Object getItem(int i) {
		                return list.get(i);
		            }

		            @Override
		            public int getCount() {
		                return list.size();
		            }
		        });
		        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		            	// Paging restarts on every type change, so the new query asks for page 1
		            	// and the page count is recomputed from the new response.
		            	currentPage = 1;
		            	total = 0;
		                switch (i) {
		                    case 0:
		                    	flag = "9";
			        			goods.clear();
			        			publishKinds.setText("我的车源");
			        			loadingDialog.show();
			        			queryRequest(flag);
		                        break;
		                    case 1:
		                    	flag = "13";
			        			goods.clear();
			        			publishKinds.setText("我的长期车源");
			        			loadingDialog.show();
			        			queryRequest(flag);
		                        break;
		                }
		                // Notifying the current adapter right after goods was cleared empties the
		                // visible list while the new request runs. Before the first successful
		                // response no adapter exists, hence the null check.
		                if (fabuList.getAdapter() != null)
		                	((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
		                pop.dismiss();
		            }
		        });


		    }
		
		
		/**
		 * 网络数据请求
		 * */
		private void queryRequest(String type) {
			String url = "http://203.0.113.10:8080/lm/mobi/publish/PublishAction/search.mobi?";
			// Posts the token, the type, a fixed status, currentPage and a page size of 20. The
			// callback parses the JSON, and one response code appends rows through initGoodsData
			// while the other shows the empty state.
			AbRequestParams params = new AbRequestParams();
			String status = "3";
			params.put("token", User.getUserSelf().token);
			params.put("type", type);
			params.put("status", status);
			params.put("page",currentPage+ "");
			params.put("size", "20");
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
					
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					fabuList.setBackgroundResource(R.color.grey);
					GoodsListResponse dataResponse = AbJsonUtil.fromJson(content, GoodsListResponse.class);
					try {
						if (dataResponse.repCode.equals("000000")) {
							fabuList.setVisibility(View.VISIBLE);
							fabuList.setBackgroundResource(R.color.grey);
							// An empty rows array leaves total and goods unchanged and builds no
							// adapter.
							if (dataResponse.data.rows.size() > 0) {
                                // The page count rounds up. A total of 45 gives 45 % 20 = 5, so
                                // total = 45 / 20 + 1 = 3, while a total of 40 gives exactly 2.
                                int totoldata =Integer.parseInt(dataResponse.data.total);
                                // 按每页20条计算总页数
                                if(totoldata%20==0){
                                	 total = totoldata/20;
                                }else{
                                	 total=totoldata/20+1;
                                }
								initGoodsData(dataResponse.data.rows);
							}
						} else if (dataResponse.repCode.equals("111111")) {
							// Clears the data, hides the list and sets the empty-state drawable as
							// its background. The next response with the other code makes the list
							// visible again.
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
				public void onFailure(int statusCode, String content,
						Throwable error) {
					AbToastUtil.showToast(context, error.getMessage());
					loadingDialog.dismiss();
					
				}
				
				@Override
				public void onFinish() {
					// Closes the loading dialog once the request completes.
					loadingDialog.dismiss();
				}
			});
		}

		/** 初始化我的发布数据，传递长期和车源数据**/
		private void initGoodsData(ArrayList<GoodsDataRows> rows) {
			// Copies each row into a new Goods appended to goods. It then builds a fresh adapter
			// over the whole accumulated list and scrolls to the first row of the page just
			// loaded: on page 3 that is position (3 - 1) * 20 = 40.
			for (int i = 0; i < rows.size(); i++) {
				good = new Goods();
				good.Img = rows.get(i).titleImg;
				/** flag为8时取品名，否则取车型**/
				if(flag.equals("8")){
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
				good.carpool=rows.get(i).carpool;
				good.distance=rows.get(i).distance;
				// contactsPhone and phone both take the row's phone value, just as date and
				// publishTime both take publishTime.
				good.contactsPhone = rows.get(i).phone;
				good.publishTime = rows.get(i).publishTime;
				good.number = rows.get(i).number;
				good.wholeDistance = rows.get(i).wholeDistance;
				good.scStatus = rows.get(i).scStatus;
				good.publishStatus = rows.get(i).publishStatus;
				good.orderStatus=rows.get(i).orderStatus;
				goods.add(good);
			}
			/** 车源的适配器**/
			if (flag.equals("9")) {
				carsAdapter = new CarsFabuAdapter(PublishCarsActivity.this, goods);
				fabuList.setAdapter(carsAdapter);
				// 定位到当前页的第一条
					fabuList.setSelection((currentPage - 1) * 20);
				fabuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The tapped position indexes goods directly, which works because the
						// adapter was built over that same list.
						in.setClass(PublishCarsActivity.this, CarsInfoActivity.class);
						in.putExtra("id", goods.get(arg2).id);
						// The "0" flag extra is put only on this path, before opening
						// CarsInfoActivity.
						in.putExtra("flag", "0");
						startActivity(in);
					}
				});
				
			} else if (flag.equals("13")) { 
				/** 长期车源的适配器**/
				longCarsAdapter = new LongCarsAdapter(PublishCarsActivity.this,
						goods, flag);
				fabuList.setAdapter(longCarsAdapter);
					fabuList.setSelection((currentPage - 1) * 20);
				fabuList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								in.setClass(PublishCarsActivity.this,
										BidCarsInfoActivity.class);
								in.putExtra("id", goods.get(arg2).id);
								startActivity(in);
							}
						});
			}

		}

		/**
		 * 上拉加载
		 */
		public void loadMoreTask() {
			// Waits about a second on AbTask's background thread, then decides on the UI thread
			// whether to fetch another page. With total 3 and currentPage 2 it requests page 3. At
			// page 3 it only ends the footer animation. While total is still 0, it increments
			// currentPage without sending a request.
			AbTask mAbTask = new AbTask();
			AbTaskItem item = new AbTaskItem();
			item.setListener(new AbTaskListListener() {

				@Override
				public List<?> getList() {
					// 本方法是在非UI线程中执行的
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						// 如果出现异常,将当前页重置
						currentPage--;
						goods.clear();
					}

					return goods;
				}

				@Override
				public void update(List<?> data) {
					// 更新界面.本方法是在UI线程中执行的
					if(total!=0){
						if (currentPage < total) {
							currentPage++;
							loadingDialog.show();
							// The new rows are appended to goods, and initGoodsData then scrolls
							// to the start of this page.
							queryRequest(flag);
						} else if (currentPage == total) {
							currentPage = total;
						}
					}else{
						currentPage++;
					}

					// 加载完后调用这个方法
					mAbPullToRefreshView.onFooterLoadFinish();

				}

			});

			mAbTask.execute(item);
		}

		/**
		 * 下拉刷新
		 */
		public void refreshTask() {

			// Uses the same one-second background wait as loadMoreTask, after which update
			// restarts the current type from page 1.
			AbLogUtil.prepareLog(this);
			AbTask mAbTask = new AbTask();

			AbTaskItem item = new AbTaskItem();
			item.setListener(new AbTaskListListener() {

				@Override
				public List<?> getList() {
					// 本方法是在非UI线程中执行的
					try {
						Thread.sleep(1000);
                           	
					} catch (Exception e) {

					}
					
					return goods;
				}

				@Override
				public void update(List<?> arg0) {
					// 在这里更新UI.本方法是在UI线程中执行的
					currentPage = 1;
					goods.clear();
					if (fabuList.getAdapter() != null)
						((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
					AbLogUtil.d(MyMessageActivity.class, "返回", true);
					loadingDialog.show();
					queryRequest(flag);
					// Ends the header animation as soon as the request is sent, not when its
					// response arrives.
					mAbPullToRefreshView.onHeaderRefreshFinish();

				}

			});

			mAbTask.execute(item);
		}
 }
