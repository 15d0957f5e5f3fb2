/*
 * Lists the current user's orders twenty at a time, with pull-down refresh and pull-up paging.
 * queryGoodRequest posts the token, currentPage and page size, turns each returned row into a
 * Goods, appends it to goods and rebinds the ListView; its success path also derives total, the
 * page count. loadMoreTask and refreshTask each run a one-second background pause through AbTask
 * and then, in update, move currentPage and call queryGoodRequest. currentPage, total and goods
 * are therefore state shared by all three methods. Tapping a row opens a goods or car detail
 * screen for it.
 */
package com.bm.loma.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.bm.loma.R;
import com.bm.loma.adapter.MyOrderAdapter;
import com.bm.loma.bean.Goods;
import com.bm.loma.bean.GoodsListResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements OnClickListener {
    private LinearLayout back;
    private ListView myOrder, popupListView;
    private ImageView arrow, notOrderImg;
    private PopupWindow pop;
    private View popupView;
    private Button notOrderBtn;
    private Intent in = new Intent();
    private TextView tv_title;
    private LoadingDialogUitl loadingDialog;
    public MyOrderAdapter myGoodsAdapter; //自定义适配器
    /**
     * Rows build up across pages. Only refreshTask (and an interrupted loadMoreTask) clears the
     * list, and every adapter built in queryGoodRequest wraps this same list.
     */
    private List<Goods> goods = new ArrayList<Goods>();; //定义数组
    private Goods good;
    private String flagtop="1";
    private String role;
    private Context context;
    // 网络请求工具类
    private AbHttpUtil mAbHttpUtil = null;
    // 下拉
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * 1-based page number sent as "page". It is advanced by loadMoreTask and reset to 1 by
     * refreshTask.
     */
    private int currentPage = 1; // 分页加载的当前页码
    /**
     * A page count, not a row count. It starts at 50 and is replaced by the rounded-up page count
     * only after a response that has at least one row.
     */
    private int total=50; 	// 分页加载的总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_myorder);
        mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.setTimeout(15000);
        // It cannot be cancelled, so the user cannot dismiss it. It is shown only before a load in
        // loadMoreTask and is hidden in queryGoodRequest's onSuccess and onFinish.
        loadingDialog = new LoadingDialogUitl(this);
        loadingDialog.setTitle("加载中");
        loadingDialog.setCancelable(false);
        initView();
        bindEvent();
    }

    @Override
    public void initView() {
        back = (LinearLayout) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("我的订单");
        tv_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        notOrderImg=(ImageView)findViewById(R.id.meiyoudingdan);
        notOrderBtn=(Button)findViewById(R.id.btn_myorder);
        // 下拉刷新提示组件
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_my);
        myOrder = (ListView) findViewById(R.id.mListView_myorder);

        // The first page (currentPage 1) is requested during initView, before the refresh
        // listeners are attached.
        queryGoodRequest();

        // Pull-down restarts from page 1 through refreshTask, and the next listener's pull-up
        // fetches the next page through loadMoreTask. Both pause one second before requesting.
        mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refreshTask();
            }
        });

        // 设置上拉刷新
        mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {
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
        // 设置进度条的样式
        mAbPullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(
                        this.getResources().getDrawable(
                                R.drawable.progress_circular));

        pop = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(false);
    }

    @Override
    public void bindEvent() {
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //返回
            case R.id.btn_back:
                this.finish();
                break;
            default:
                break;
        }

    }

    /*
     * 展示我的提交订单
     */

    private void queryGoodRequest() {
        // Asks for page currentPage with size 20. This size must stay in step with the 20 used
        // below for the page count and the scroll position.
        AbRequestParams params = new AbRequestParams();

        params.put("token", User.getUserSelf().token);
        params.put("page", currentPage + "");
        params.put("size", "20");
        mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/order/OrderAction/search.mobi?", params,
                new AbStringHttpResponseListener() {

                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        GoodsListResponse dataResponse = AbJsonUtil.fromJson(content, GoodsListResponse.class);
                        try {
                            // A success code with an empty rows list skips conversion but still
                            // rebinds the adapter and dismisses the dialog.
                            if(dataResponse.repCode.equals("000000")) {
                                if(dataResponse.data.rows.size() > 0) {
                                    // total is rounded up to whole pages: 45 rows gives 45/20 + 1
                                    // = 3 pages, while 40 rows gives exactly 2. A non-numeric
                                    // total throws NumberFormatException, which is caught below as
                                    // a structure error.
                                    int totoldata = Integer.parseInt(dataResponse.data.total);
                                    if(totoldata % 20 == 0) {
                                        total = totoldata/20;
                                    } else {
                                        total = totoldata/20 + 1;
                                    }
                                    // Each row is copied field by field into a new Goods appended
                                    // to goods, so a second page's rows follow the first page's.
                                    for (int i = 0; i < dataResponse.data.rows.size(); i++) {
                                        good =new Goods();
                                        good.Img = dataResponse.data.rows.get(i).titleImg;
                                        good.kinds = dataResponse.data.rows.get(i).goods;
                                        good.carLength = dataResponse.data.rows.get(i).length;
                                        good.pay = dataResponse.data.rows.get(i).cost;
                                        good.wayss = dataResponse.data.rows.get(i).originatingLand;
                                        good.wayse = dataResponse.data.rows.get(i).destination;
                                        good.weigt = dataResponse.data.rows.get(i).weight;
                                        good.date = dataResponse.data.rows.get(i).orderTime;
                                        good.id = dataResponse.data.rows.get(i).id;
                                        good.models = dataResponse.data.rows.get(i).models;
                                        good.carpool = dataResponse.data.rows.get(i).carpool;
                                        good.orderStatus = dataResponse.data.rows.get(i).orderStatus;
                                        good.path = dataResponse.data.rows.get(i).path;
                                        good.publishType = dataResponse.data.rows.get(i).publishType;
                                        good.publishId = dataResponse.data.rows.get(i).publishId;
                                        good.phone = dataResponse.data.rows.get(i).phone;
                                        good.wholeDistance = dataResponse.data.rows.get(i).wholeDistance;
                                        goods.add(good);
                                    }
                                }
                                // 创建Adapter
                                myGoodsAdapter = new MyOrderAdapter(MyOrderActivity.this,goods);

                                // 赋予Adapter
                                myOrder.setAdapter(myGoodsAdapter);
                                myOrder.setSelection((currentPage - 1) * 20);
                                // 单击获取内容信息
                                myOrder.setOnItemClickListener(new OnItemClickListener() {
                                    // The shared Intent field is reused for every tap. publishType
                                    // "8" opens GoodsInfoActivity and any other value opens
                                    // CarsInfoActivity. The extras are id (the row's publishId),
                                    // orderId (the row's id) and flag "3", which the code's own
                                    // comment marks as coming from my orders.
                                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                                        //判断点进来的是货物还是车辆
                                        if(goods.get(position).publishType.equals("8")) {
                                            in.setClass(MyOrderActivity.this, GoodsInfoActivity.class);

                                        } else {
                                            in.setClass(MyOrderActivity.this, CarsInfoActivity.class);
                                        }
                                        String publshId = goods.get(position).publishId;
                                        in.putExtra("id", publshId);
                                        in.putExtra("orderId", goods.get(position).id);
                                        in.putExtra("flag", "3"); //标记是我的订单进来的
                                        startActivity(in);
                                    }
                                });

                                loadingDialog.dismiss();

                            }
                        } catch (Exception e) {
                            // Any exception while reading the response, such as a null response or
                            // null rows, ends here with a generic toast, and onFinish still
                            // dismisses the dialog.
                            AbToastUtil.showToast(MyOrderActivity.this, "数据结构不对");
                        }

                    }
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        // A failure only shows the message, and a currentPage already advanced by
                        // loadMoreTask stays advanced.
                        AbToastUtil.showToast(MyOrderActivity.this, error.getMessage());
                    }
                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss(); //加载完毕隐藏dialog

                    }
                });
    }

    /**
     *
     * 此方法描述的是：上拉加载更多
     */
    public void loadMoreTask() {
        // getList only sleeps one second on the task's worker and returns goods unchanged. If the
        // sleep throws, currentPage is stepped back and goods is cleared before update runs.
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                // 模拟请求网络
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    currentPage--;
                    goods.clear();
                }
                return goods;
            }
            @Override
            public void update(List<?> paramList) {
                // Below the last page, update moves to the next page, shows the dialog and
                // requests it. On the last page nothing is requested, and with total 0 the page
                // number still advances without a request. Example: with total 3, a pull on page 2
                // loads page 3, and a further pull on page 3 only ends the footer animation.
                if(total!=0){
                    if(currentPage<total){
                        currentPage++;
                        loadingDialog.show();
                        queryGoodRequest();
                    }else if(currentPage==total){
                        currentPage=total;
                    }
                }else{
                    currentPage++;
                }
                // 更新数据，更新UI
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        });
        // 设置要执行的任务
        mAbTask.execute(item);

    }

    /**
     *
     * 此方法描述的是：下拉刷新
     */
    public void refreshTask() {
        // 输出Log开关
        AbLogUtil.prepareLog(this);
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                // 模拟请求网络
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }
                return goods;
            }
            @Override
            public void update(List<?> paramList) {
                // After the pause, update resets to page 1, empties goods and notifies the old
                // adapter, so the list clears before the new first page arrives.
                currentPage=1;
                goods.clear();
                if (myGoodsAdapter != null) myGoodsAdapter.notifyDataSetChanged();
                AbLogUtil.d(MyMessageActivity.class, "返回", true);
                // The header animation is ended right after posting, not when the response
                // arrives.
                queryGoodRequest();
                // 更新数据，更新UI
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        // 设置要执行的任务
        mAbTask.execute(item);
    }

    /**
     * Back-key guard; the handler below only ever sets it back to false, and while it is false,
     * exit() finishes the activity.
     */
    private Boolean isExit = false;
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through exit() instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        if (!isExit) {
            this.finish();
        }
    }
}
