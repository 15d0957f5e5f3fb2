/*
 * Shows a paged list of the user's earlier published entries, fetched from the server by type, and
 * lets the user switch between two types from a popup under the title. queryRequest posts the
 * token, type, page and a fixed size of 20. Its success handler works out the page count into
 * total and hands the rows to initGoodsData, which appends them to the shared goods list and
 * builds a new adapter. Pull-to-refresh resets currentPage to 1 and clears goods before querying
 * again, while pull-up loading advances currentPage only while it is below total. The flag field
 * decides the request type, the adapter and the detail screen.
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
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.bm.loma.R;
import com.bm.loma.adapter.GoodsAdapter;
import com.bm.loma.adapter.LongGoodsAdapter;
import com.bm.loma.bean.Goods;
import com.bm.loma.bean.GoodsDataRows;
import com.bm.loma.bean.GoodsListResponse;
import com.bm.loma.bean.MoreZhuanXianMesasge;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * 货源app
 * 
 */
public class PublishGoodsYJActivity extends BaseActivity implements OnClickListener{
	private LinearLayout back;
	private Goods good;
	private MoreZhuanXianMesasge mesage;
	public LoadingDialogUitl loadingDialog;// loading框
	/**
	 * Holds rows from every page loaded so far; each path that restarts at page 1 clears it first
	 * so old rows are not kept alongside new ones.
	 */
	private List<Goods> goods=new ArrayList<Goods>();
	private ImageView publish;
	private Context context;
	private GoodsAdapter goodsadapter;
	private ListView fabuList;
	private TextView publishKinds;
	/**
	 * One Intent reused for every navigation; each use sets its target class first, and any extras
	 * put earlier stay on it.
	 */
	private Intent in=new Intent();
	private PopupWindow pop;
	private View popupView;
	private ListView popupListView;
	private List<MoreZhuanXianMesasge> list_zhuanxian_msg = new ArrayList<MoreZhuanXianMesasge>();
	private ListView mListView;
	private AbHttpUtil mAbHttpUtil = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Type sent with every request, "8" by default; initGoodsData also reads it to pick the row
	 * field, the adapter and the activity a tapped row opens.
	 */
	private String flag="8";
	/**
	 * Pages are 1-based, so the first request asks for page 1 and setSelection offsets use
	 * currentPage - 1.
	 */
	private int currentPage=1;//第几页
	/**
	 * Stays 0 until a successful response with at least one row sets it, and loadMoreTask treats 0
	 * as not yet known.
	 */
	private int total=0;//共几页
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_publish);
		context=this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// Timeout in milliseconds, 15 seconds for every request made through this helper.
		mAbHttpUtil.setTimeout(15 * 1000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(false);
		// Shown before initView because initView sends the first request; the response callbacks
		// dismiss it.
		loadingDialog.show();	
		initView();
		bindEvent();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		back=(LinearLayout)findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		publish=(ImageView) findViewById(R.id.publish_fabu);
		publishKinds=(TextView)findViewById(R.id.tv_title);
		publishKinds.setText("一键发布货源");
		fabuList=(ListView)findViewById(R.id.mListView_fabu);
		queryRequest(flag);
	
		initshaixuanPopWindow();
		// initshaixuanPopWindow must run first because it inflates popupView, which this window
		// wraps.
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
		
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_publish);
		
		mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView arg0) {
				refreshTask();
			}

		});
		//设置可以加载更多
		mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView arg0) {
				loadMoreTask();
			}

		});
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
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
			// Together with setFocusable, a background drawable lets touches outside the popup and
			// the back key close it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			// Anchored at the top-left corner of the container view, spanning its full width.
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.LEFT|Gravity.TOP, 0, 0);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.publish_fabu:
			// Both applyStatus and payStatus must be "1". Role "2" and role "1" each open their
			// own screen, and any other role falls back to MyPublishDataActivity.
			if(User.getUserSelf().applyStatus.equals("1")&&User.getUserSelf().payStatus.equals("1")){
				if(User.getUserSelf().role.equals("2")){
					in.setClass(this, MyPublishDataGoodsActivity.class);
				}else if(User.getUserSelf().role.equals("1")){
					in.setClass(this, MyPublishDataCarsActivity.class);
				}else{
					in.setClass(this, MyPublishDataActivity.class);
				}
				startActivity(in);
			}
			else if(User.getUserSelf().applyStatus.equals("-1")){
				View mView = getLayoutInflater().inflate(
						R.layout.dialog_text_button_renzheng, null);
				AbDialogUtil.showDialog(
						mView,
						R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
				Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
				Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
				leftBtn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(PublishGoodsYJActivity.this);
					}
				});
				rightBtn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(PublishGoodsYJActivity.this);
						if(User.getUserSelf().role.equals("1")){
							in.setClass(PublishGoodsYJActivity.this, CompletCarsActivity.class);
						}else{
							in.setClass(PublishGoodsYJActivity.this, CompletGoodsOrLineActivity.class);
						}
						startActivity(in);
					}
				});
			}else{
				// Any other combination, for example applyStatus "1" with payStatus not "1", only
				// shows a message with a close button.
				View mView = getLayoutInflater().inflate(
						R.layout.dialog_text_button_alert, null);
				AbDialogUtil.showDialog(
						mView,
						R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
				TextView one = (TextView) mView
						.findViewById(R.id.choice_one_text);
				one.setText("通过认证和缴纳服务之后才获得权限");
				Button leftBtn1 = (Button) mView
						.findViewById(R.id.left_btn);
				leftBtn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(PublishGoodsYJActivity.this);
					}
				});
			}
			
			break;
		}
	}
	
	/**
	 * 筛选菜单
	 */
	void initshaixuanPopWindow() {
		popupView = getLayoutInflater().inflate(R.layout.search_end_dialog,
				null);
		popupView.findViewById(R.id.tv_title).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupListView=(ListView)popupView.findViewById(R.id.ac_main_gengduo_dialog_lv);
		// List order matters: position 0 selects type "8" and position 1 selects type "12" in the
		// click handler below.
		final List<String> list = new ArrayList<String>();
		list.add("一键发布货源");
		list.add("一键发布长期货源");
		popupListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused as they are; only the text and its colour are reset for
				// the new position.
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
		popupListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Each choice clears goods and resets currentPage before requesting, so
						// the chosen type starts from page 1 in an empty list.
						switch (arg2) {
						case 0:
							publishKinds.setText("一键发布货源");
							flag="8";
							loadingDialog.show();
							goods.clear();
							currentPage=1;
							queryRequest(flag);
							break;
						case 1:
							flag="12";
							publishKinds.setText("一键发布长期货源");
							loadingDialog.show();
							goods.clear();
							currentPage=1;
							queryRequest(flag);
							break;
						default:
							break;
						}
						pop.dismiss(); 
					}
				});
	}
	 /**
     * 获取网络数据.
     */
	private void queryRequest(String type){
		AbRequestParams params = new AbRequestParams();
		params.put("token",User.getUserSelf().token);
		params.put("type",type);//货运类型
		params.put("page",currentPage+"");//分页      
		// The size of 20 must match the divisor 20 used for the page count and the setSelection
		// offset in initGoodsData.
		params.put("size", "20");
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/searchHistoryList.mobi?",params,
				new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				GoodsListResponse dataResponse=AbJsonUtil.fromJson(content, GoodsListResponse.class);
					try {
						// Any other repCode clears goods, hides the list and shows the empty-state
						// background instead.
						if (dataResponse.repCode.equals("000000")) {
							fabuList.setVisibility(View.VISIBLE);
							fabuList.setBackgroundResource(R.color.grey);
							// An empty rows list leaves total and goods as they were and only
							// closes the dialog.
							if(dataResponse.data.rows.size()>0){
								// Ceiling division into pages of 20, for example 45 rows gives 45
								// / 20 = 2 with remainder 5, so total is 3, while 40 rows gives
								// exactly 2.
								int totoldata=Integer.parseInt(dataResponse.data.total);
								if(totoldata%20==0){
									total=totoldata/20;
								}else{
									total=(totoldata/20)+1;
								}
								initGoodsData(dataResponse.data.rows);	
							}
							loadingDialog.dismiss();
						} else {
							goods.clear();
							fabuList.setVisibility(View.GONE);
							fabuList.setBackgroundResource(R.drawable.meiyoupublish);
								loadingDialog.dismiss();
							}
					} catch (Exception e) {
						loadingDialog.dismiss();
					}
					
				
			}
			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loadingDialog.dismiss();
				}

			@Override
			public void onFinish() {
				// Also called after success or failure, so the dialog is closed whichever path the
				// request took.
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * Copies each row field by field into a new Goods, appends it to goods, then attaches a new
	 * adapter over the whole list.
	 */
	private void initGoodsData(ArrayList<GoodsDataRows> dataRows) {
		for(int i=0;i<dataRows.size();i++){
			good=new Goods();
			good.Img=dataRows.get(i).titleImg;
			// The kinds field comes from the row's goods for type "8" and from its models for any
			// other type.
			if(flag.equals("8")){
				good.kinds=dataRows.get(i).goods;//货物种类
			}else{
				good.kinds=dataRows.get(i).models;//车型
			}
			good.carLength=dataRows.get(i).length;//车长
			good.pay=dataRows.get(i).cost;//付款方式
			good.wayss=dataRows.get(i).originatingLand;//起始地
			good.wayse=dataRows.get(i).destination;//目的地
			good.weigt=dataRows.get(i).weight;//货物重量
			good.date=dataRows.get(i).publishTime;//时间
			good.id=dataRows.get(i).id;//获取货源的Id为了查询详情
			good.phone=dataRows.get(i).phone;
			good.models=dataRows.get(i).models;
			good.carpool=dataRows.get(i).carpool;
			good.distance=dataRows.get(i).distance;
			
			good.contactsPhone=dataRows.get(i).phone;//电话号码
			good.publishTime=dataRows.get(i).publishTime;
			good.number=dataRows.get(i).number;
			good.wholeDistance=dataRows.get(i).wholeDistance;
			
			good.scStatus=dataRows.get(i).scStatus;
			good.publishStatus=dataRows.get(i).publishStatus;
			good.orderStatus=dataRows.get(i).orderStatus;
			
			goods.add(good);
		}
		if(flag.equals("8")){
			goodsadapter=new GoodsAdapter(this, goods, "8");
			fabuList.setAdapter(goodsadapter);
			// A new adapter starts at the top, so this jumps to the first row of the page just
			// loaded, for example page 3 goes to position 40.
			fabuList.setSelection((currentPage - 1)*20);
			fabuList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					in.setClass(PublishGoodsYJActivity.this, AgainGoodPublishActivity.class);
					// The click position indexes goods directly because the adapter is built over
					// that same list.
					in.putExtra("id", goods.get(arg2).id);
					startActivity(in);
				}
			});
		}else if(flag.equals("12")){
			fabuList.setAdapter(new LongGoodsAdapter(this, goods, "8"));
			fabuList.setSelection((currentPage - 1)*20);
			fabuList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// For type "12", a tapped row opens AgainBidGoodsPublishActivity with the
					// row's id.
					in.setClass(PublishGoodsYJActivity.this, AgainBidGoodsPublishActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					startActivity(in);
				}
			});
		}
	}
	/**
     * 加载更多.
     */
	public void loadMoreTask() {
		// getList only waits one second before update runs, and update does the paging work.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch(Exception e) {
					// If the wait is interrupted, the page counter steps back one and goods is
					// cleared.
					currentPage--;
					goods.clear();
				}
				return goods;
			}
			
			@Override
			public void update(List<?> paramList) {
				// With total 3 and currentPage 2, the counter moves to 3 and that page is
				// requested; at 3 nothing more is fetched.
				if (total != 0) {
					if (currentPage < total) {
						currentPage++;
						loadingDialog.show();
						queryRequest(flag);
					} else if(currentPage == total) {
						currentPage = total;
					}
				} else {
					// While total is still 0, the counter advances with no request sent.
					currentPage++;
				}
				
				// Called on every path so the footer spinner stops even when there is no next
				// page.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}
	/**
     * 刷新
     */
	public void refreshTask() {
		AbLogUtil.prepareLog(this);
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch(Exception e) {}
				return goods;
			}
			
			@Override
			public void update(List<?> paramList) {
				// The refresh restarts at page 1 with an empty list, and the notify call below
				// redraws the list as empty until the new response arrives.
				currentPage=1;
				goods.clear();
				if (fabuList.getAdapter() != null) {
					((BaseAdapter) fabuList.getAdapter()).notifyDataSetChanged();
				}
				AbLogUtil.d(MyMessageActivity.class, "返回", true);
				loadingDialog.show();
				queryRequest(flag);
				// Called right after the request is sent, so the header spinner stops while the
				// loading dialog stays up until the response.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}
}
