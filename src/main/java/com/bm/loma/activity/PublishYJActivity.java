/*
 * Shows the signed-in user's own publish history, one category at a time, in a paged list that can
 * be pulled down to refresh or up to load more, and opens a republish screen for a tapped row.
 * Tapping the title opens a popup of five categories. Picking one sets flag, resets paging, clears
 * goods and calls queryRequest. queryRequest posts token, type, page and a page size of 20, then
 * hands the returned rows to initGoodsData. initGoodsData appends them to goods and installs an
 * adapter and row-click handler chosen by flag. All of this shares goods, flag, currentPage, total
 * and the single Intent in.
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

public class PublishYJActivity extends BaseActivity implements OnClickListener{
	private LinearLayout back;
	private ImageView publish;
	private Context context;
	private TextView publishKinds;
	private ListView fabuList;
	/**
	 * Rows shown by whichever adapter is installed; every adapter is built over this same list, so
	 * clearing it and calling notifyDataSetChanged empties what is on screen.
	 */
	private List<Goods> goods=new ArrayList<Goods>();
	private GoodsAdapter goodsadapter;
	private CarsAdapter carsadapter;
	private LinesAdapter lineadapter;
	private Goods good;
	private String tiaoFlag;
	/**
	 * One Intent is reused for every screen launch, so extras put on it earlier, such as "id",
	 * stay on it for later launches until overwritten.
	 */
	private Intent in=new Intent();
   private PopupWindow pop ;	
	private View popupView;
	private ListView popupListView ;
	/**
	 * Category code sent as the type parameter; it starts as the first popup entry's code and also
	 * picks the row mapping and adapter in initGoodsData.
	 */
	private String flag="8";
	
	private AbHttpUtil mAbHttpUtil =null;
	//下拉刷新和更多view
	private AbPullToRefreshView mAbPullToRefreshView = null;
	//listView列表
	private ListView mListView = null;
	//加载框
	public LoadingDialogUitl loadingDialog;
	/**
	 * 1-based page index sent with each query and used for the scroll offset after a page arrives.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the last successful response; 0 means not known yet, which loadMoreTask
	 * handles on a separate branch.
	 */
	private int total=0;//总页数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_publish);
		context=this;
		tiaoFlag=getIntent().getStringExtra("tiaoFlag");
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// Timeout is in milliseconds: 1000*15 gives 15 seconds.
		mAbHttpUtil.setTimeout(1000*15);
		//自定义对话框
		loadingDialog=new LoadingDialogUitl(context);
		//设置对话框的标题
		loadingDialog.setTitle("加载中");
		//设置为false的话，点击屏幕其他部位不会取消
		loadingDialog.setCancelable(false);
		//显示
		loadingDialog.show();
		initView();
		bindEvent();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		back = (LinearLayout)findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		publish=(ImageView)findViewById(R.id.publish_fabu);
		publish.setVisibility(View.GONE);
		publishKinds=(TextView)findViewById(R.id.tv_title);
		publishKinds.setText("一键发布货源");
		fabuList=(ListView)findViewById(R.id.mListView_fabu);
		// Fires the first query for the starting flag before any list adapter exists; the request
		// is asynchronous, so results arrive after onCreate returns.
		queryRequest(flag);//查询初始数据
		
		//查询
		initshaixuanPopWindow();
		// The popup is created only after initshaixuanPopWindow has inflated popupView; the
		// listeners set up there refer to pop but run only on later clicks.
		this.pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
		
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_publish);
		// Pulling down restarts at page 1 through refreshTask; pulling up asks for the next page
		// through loadMoreTask.
		mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			//刷新
			@Override
			public void onHeaderRefresh(AbPullToRefreshView mAbPullToRefreshView) {
				refreshTask() ;
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {
			//加载更多
			
			@Override
			public void onFooterLoad(AbPullToRefreshView mAbPullToRefreshView) {
				loadMoreTask() ;
			}
		});
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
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
			
			// Focus and a background are set each time just before showing; the popup is placed at
			// the top-left of the container view.
			this.pop.setFocusable(true);
			this.pop.setBackgroundDrawable(new BitmapDrawable());
			// 设置好参数之后再show
			this.pop.showAtLocation((View) findViewById(R.id.container),
					Gravity.TOP | Gravity.LEFT, 0, 0);
			
			break;
		case R.id.btn_back://返回：
			finish();
			break;
		case R.id.publish_fabu://一键发布：
			// Publishing needs both applyStatus and payStatus equal to "1"; role then picks the
			// target screen, and any role other than "2" or "1" goes to MyPublishDataActivity.
			if(User.getUserSelf().applyStatus.equals("1")&&User.getUserSelf().payStatus.equals("1")){//通过认证  缴费
				if(User.getUserSelf().role.equals("2")){
					in.setClass(this, MyPublishDataGoodsActivity.class);
				}else if(User.getUserSelf().role.equals("1")){
					in.setClass(this, MyPublishDataCarsActivity.class);
				}else{
					in.setClass(this, MyPublishDataActivity.class);
				}
				
				startActivity(in);
			}else{
				// An applyStatus of "-1" gets a dialog whose right button leads to a profile
				// screen chosen by role; any other failing case, including unpaid, gets a notice
				// dialog with only a close button.
				if(User.getUserSelf().applyStatus.equals("-1")){//没认证
					final View mView = getLayoutInflater().inflate(R.layout.dialog_text_button_renzheng,null);
					AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
							R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
					Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
					Button rightBtn = (Button) mView.findViewById(R.id.right_btn);
					leftBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(PublishYJActivity.this);
						}
					});
					rightBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(PublishYJActivity.this);
							if(User.getUserSelf().role.equals("1")){//车主			
							in.setClass(PublishYJActivity.this, CompletCarsActivity.class);
							}else{
						    in.setClass(PublishYJActivity.this, CompletGoodsOrLineActivity.class);
							}
							startActivity(in);
						}
					});
				}else{//没交费
					final View mView = getLayoutInflater().inflate(R.layout.dialog_text_button_alert,null);
					AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
							R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
					TextView  newText = (TextView)mView.findViewById(R.id.choice_one_text);
					newText.setText("通过认证和缴纳服务之后才获得权限");
					Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
					leftBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(PublishYJActivity.this);
						}
					});
				}
			}
			
			
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the category popup: three views just close it, and its list maps row positions 0 to 4
	 * to flag codes 8, 9, 11, 12 and 13.
	 */
	void initshaixuanPopWindow(){
		//产生popo window 视图
		popupView =  getLayoutInflater().inflate(R.layout.search_end_dialog, null);
		//popupWindow绑定监听
		popupView.findViewById(R.id.tv_title).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
					pop.dismiss();
			}
		});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
		});
		//初始化 pop的listview 
		popupListView = (ListView)popupView.findViewById(R.id.ac_main_gengduo_dialog_lv);
		//list数据源
		final List<String> list = new ArrayList<String>();
		// Order matters: the item click handler switches on the position in this list.
		list.add("一键发布货源");
		list.add("一键发布车源");
		
		list.add("一键发布专线");
		list.add("一键发布长期货源");
		list.add("一键发布长期车源");
		//适配器
		BaseAdapter adapter_pop = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A row view is inflated only when no recycled view is offered; otherwise the old
				// one is relabelled.
				if(convertView==null){
					convertView = getLayoutInflater().inflate(R.layout.search_end_dialog_lv_item, null);
				}
			
				TextView tv  = (TextView)convertView.findViewById(R.id.pop_itemm);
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
		};
		//适配器关联listview
		popupListView.setAdapter(adapter_pop);
		
		//设置listview的子项点击事件
		popupListView.setOnItemClickListener(	new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					// Any choice restarts paging at page 1 with an unknown page count before
					// querying.
					currentPage=1;
					total=0;
					switch (arg2) {
					case 0://一键发布货源
						flag="8";
						publishKinds.setText("一键发布货源");
						loadingDialog.show();
						goods.clear();
						//初始化清空数据
						User.getUserSelf().resultlola="";
						User.getUserSelf().resultloladao="";
						queryRequest(flag);
						break;
					case 1://一键发布车源
						flag="9";
						publishKinds.setText("一键发布车源");
						loadingDialog.show();
						goods.clear();
						queryRequest(flag);
						break;
					case 2://一键发布专线
						flag="11";
						publishKinds.setText("一键发布专线");
						goods.clear();
						queryRequest(flag);
						break;
					case 3://一键发布长期货源
						flag="12";
						publishKinds.setText("一键发布长期货源");
						loadingDialog.show();
						goods.clear();
						queryRequest(flag);
						break;
					case 4://一键发布长期车源
						flag="13";
						goods.clear();
						publishKinds.setText("一键发布长期车源");
						loadingDialog.show();
						queryRequest(flag);
						break;
					default:
						break;
					}
					// Refreshes whatever adapter is installed so the cleared list shows empty at
					// once, before new results arrive.
					if(fabuList.getAdapter()!=null) ((BaseAdapter)fabuList.getAdapter()).notifyDataSetChanged();
					pop.dismiss();
			}
		}) ;
	}
	
	
	/**
	 * Posts one page request for the given type; on success rows are appended via initGoodsData,
	 * and on any other response code the list is emptied, hidden and given a placeholder
	 * background.
	 */
	private void queryRequest(final String type){
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		params.put("type",type);
		params.put("page", currentPage+"");
		// Page size is fixed at 20, the same divisor used for the page count and the scroll offset
		// in initGoodsData.
		params.put("size", "20");
		//发布历史记录
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/searchHistoryList.mobi?", params,new AbStringHttpResponseListener(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				
				//JSON 转化为reut实体
	        	 Log.i("swallowloma",content+type);
				
				// A null or malformed parse makes the field reads below throw, and the catch turns
				// that into a toast and closes the dialog.
				GoodsListResponse dataResponse=(GoodsListResponse)AbJsonUtil.fromJson(content,GoodsListResponse.class);
				
						try {
							// Only this exact repCode counts as success.
							if(dataResponse.repCode.equals("000000")){
								
								fabuList.setVisibility(View.VISIBLE);
								fabuList.setBackgroundResource(R.color.grey);
								// An empty rows list on success leaves goods, total and the
								// adapter unchanged.
								if(dataResponse.data.rows.size()>0){
									int totoldata=Integer.parseInt(dataResponse.data.total);
									// Page count is a ceiling division by 20: a total of 45 gives
									// 45/20 = 2 plus 1 = 3 pages, while 40 gives exactly 2.
									if(totoldata%20 == 0){
										total = totoldata/20;
									}else{
										total = (totoldata/20 +1);
									}
									initGoodsData(dataResponse.data.rows);
								}
							}else{
								goods.clear();
								if(fabuList.getAdapter()!=null) ((BaseAdapter)fabuList.getAdapter()).notifyDataSetChanged();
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
			public void onFailure(int statusCode, String content,
					Throwable error) {
				
				loadingDialog.dismiss();
			}

			@Override
			public void onFinish() {
				// onFinish also dismisses the dialog, so it closes on every outcome, not only on
				// the paths above.
				loadingDialog.dismiss();
			}
		});	
		
	}
		
	//初始化货源发布数据
	private void initGoodsData(ArrayList<GoodsDataRows> rows) {
		
		// Each row becomes a new Goods appended to goods, so pages build up in the list until a
		// category change or refresh clears it.
		for(int i=0;i<rows.size();i++){
			good=new Goods();
			good.Img=rows.get(i).titleImg;
			// Only category 8 takes kinds from the goods field; every other category takes it from
			// models.
			if(flag.equals("8")){//货源
				good.kinds=rows.get(i).goods;
			}else{
				good.kinds= rows.get(i).models;//车源
			}
			
			good.carLength=rows.get(i).length;
			good.pay=rows.get(i).cost;
			good.wayss=rows.get(i).originatingLand;
			good.wayse=rows.get(i).destination;
			good.weigt=rows.get(i).weight;
			good.date=rows.get(i).publishTime;
			good.id=rows.get(i).id;
			good.phone=rows.get(i).phone;
			good.models=rows.get(i).models;          //车源
			good.carpool=rows.get(i).carpool;
			good.distance=rows.get(i).distance;
			good.contactsPhone=rows.get(i).phone;
			good.publishTime=rows.get(i).publishTime;
			good.number=rows.get(i).number;//车源辆数
			
			good.wholeDistance=rows.get(i).wholeDistance;
			good.scStatus=rows.get(i).scStatus;
			good.publishStatus=rows.get(i).publishStatus;
			good.orderStatus=rows.get(i).orderStatus;
			goods.add(good);
		}
		
		// For every page a new adapter over the whole goods list is installed, then the list
		// scrolls to the first row of the page just added: page 3 selects position (3-1)*20 = 40.
		if(flag.equals("8")){
			goodsadapter=new GoodsAdapter(PublishYJActivity.this, goods,"8");
			fabuList.setAdapter(goodsadapter);
			fabuList.setSelection((currentPage-1)*20);
			
			// arg2 indexes goods directly because the adapter is built over that list; the row's
			// id is passed on as the "id" extra.
			fabuList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
					in.setClass(PublishYJActivity.this, AgainGoodPublishActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					
					startActivity(in);
					
				}
			});
		}else if(flag.equals("9")){
			carsadapter=new CarsAdapter(PublishYJActivity.this, goods,"8");
			fabuList.setAdapter(carsadapter);
			fabuList.setSelection((currentPage-1)*20);
     
			fabuList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
					in.setClass(PublishYJActivity.this, AgainCarPublishActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					startActivity(in);
					
				}
			});
		}else if(flag.equals("11")){
			lineadapter=new LinesAdapter(PublishYJActivity.this, goods,"8");
			fabuList.setAdapter(lineadapter);
			fabuList.setSelection((currentPage-1)*20);
			
			fabuList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
					in.setClass(PublishYJActivity.this, AgainLinePublishActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					startActivity(in);
					
				}
			});
    }else if(flag.equals("12")){
			fabuList.setAdapter(new LongGoodsAdapter(PublishYJActivity.this, goods,"8"));
			fabuList.setSelection((currentPage-1)*20);
			
			fabuList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
					in.setClass(PublishYJActivity.this, AgainBidGoodsPublishActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					startActivity(in);
					
				}
			});
    }else if(flag.equals("13")){
			fabuList.setAdapter(new LongCarsAdapter(PublishYJActivity.this, goods,"8"));
			fabuList.setSelection((currentPage-1)*20);
			fabuList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
					in.setClass(PublishYJActivity.this, AgainBidCarsPublishActivity.class);
					in.putExtra("id", goods.get(arg2).id);
					startActivity(in);
					
				}
			});
  }
	}
	/**
	 * Waits one second through AbTask, then in update decides whether to query the next page; the
	 * footer spinner stops without waiting for that query.
	 */
	public  void loadMoreTask() {
		AbTask mAbTask = new AbTask();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					// If the wait is interrupted, the page index steps back and the list is
					// cleared.
					currentPage--;
					goods.clear();
				}  
				return goods;
			}

			@Override
			public void update(List<?> paramList) {
				// With a known count, the next page is requested only while currentPage is below
				// total: with total 3, page 2 becomes 3 and queries, and at page 3 nothing is
				// fetched.
				if (total!=0) {
					if(currentPage<total){
						currentPage++;
						loadingDialog.show();
						queryRequest(flag);
					}else if(currentPage==total){
						currentPage=total;
					}
				}
				else{
					// With total still 0 the index is only advanced; no query is sent.
					currentPage++;
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}
	
public  void refreshTask() {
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
			// After the same one-second wait, goes back to page 1, empties the list and re-queries
			// the current flag; total keeps its last value until the new response sets it.
			currentPage=1;
			goods.clear();
			if(fabuList.getAdapter()!=null) ((BaseAdapter)fabuList.getAdapter()).notifyDataSetChanged();
			AbLogUtil.d(MyMessageActivity.class,"返回",true);
			loadingDialog.show();
			queryRequest(flag);
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	});
	mAbTask.execute(item);
			}
}
