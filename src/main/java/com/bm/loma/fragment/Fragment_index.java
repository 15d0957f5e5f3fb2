/*
 * Shows a paged list of published entries fetched from a search endpoint, with pull-down refresh
 * and pull-up load-more. onCreateView inflates the layout, shows the loading dialog and fires the
 * first queryRequest for the current type. The pull listeners go through refreshTask and
 * loadMoreTask, which wait on a background AbTask and then adjust currentPage before calling
 * queryRequest again. Each successful response appends rows to the shared goods list through
 * initGoodsData, recomputes the page count and rebinds a type-specific adapter and item-click
 * target. The fields currentPage, total, type and goods are the state these methods share.
 */
package com.bm.loma.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.bm.loma.R;
import com.bm.loma.activity.BidCarsInfoActivity;
import com.bm.loma.activity.BidGoodsInfoActivity;
import com.bm.loma.activity.CarsInfoActivity;
import com.bm.loma.activity.GoodsInfoActivity;
import com.bm.loma.activity.LineInfoActivity;
import com.bm.loma.activity.MyMessageActivity;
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

/**
 * Suppresses the lint check that flags fragments with a non-default constructor, since
 * Fragment_index(String) exists beside the no-argument one.
 */
@SuppressLint("ValidFragment")
public class Fragment_index extends Fragment {
    /**
     * Holds every row loaded so far across pages. Each adapter is built over this same list, so
     * clearing or appending it changes what the list shows once the adapter is notified or
     * replaced.
     */
    public List<Goods> goods = new ArrayList<Goods>();
    public GoodsAdapter goodsAdapter;
    public LinesAdapter linesAdapter;
    public CarsAdapter carsAdapter;
    public LongGoodsAdapter longGoodsAdapter;
    public LongCarsAdapter longCarsAdapter;
    /**
     * 1-based page number sent as the page parameter. refreshTask resets it to 1, and loadMoreTask
     * advances it only while it is below total.
     */
    public int currentPage = 1;
    /**
     * Selects both the request type and, in initGoodsData, which adapter and detail activity are
     * used. It starts as "11" and is not reassigned within this class.
     */
    public String type = "11";
    public LoadingDialogUitl loadingDialog;
    private View view;
    private Context context;
    private ListView goodsList;
    private Button location;
    private Goods good;
    private Intent in = new Intent();
    private TextView mScrollview;
    private AbHttpUtil mAbHttpUtil = null;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private String city;
    /**
     * Page count, recomputed from the server's row total on every successful response with rows.
     * Before the first such response, the initial 50 is the bound that loadMoreTask compares
     * against.
     */
    private int total = 50;
    private int pageSize = 20;

    public Fragment_index() {
        super();
    }

    public Fragment_index(String city) {
        super();
        this.city = city;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.pull_to_refresh_list_null, null);
        context = getActivity();

        // The 15000 ms timeout is set on the instance returned here, so it applies to every
        // request this fragment posts through it.
        mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.setTimeout(15000);

        // The dialog is shown before the first query so the user sees progress at once.
        // queryRequest shows it again, onFinish and onFailure dismiss it, and setCancelable(true)
        // lets the user close it while waiting.
        loadingDialog = new LoadingDialogUitl(getActivity());
        loadingDialog.setTitle("加载中");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // initView must run before queryRequest, because the response callbacks use goodsList,
        // location, mScrollview and the pull view that it looks up.
        initView(view);
        queryRequest(type);
        return view;
    }

    private void initView(View view) {
        mAbPullToRefreshView = (AbPullToRefreshView) view
                .findViewById(R.id.mPullRefreshView_my);
        goodsList = (ListView) view.findViewById(R.id.mListView_my);
        location = (Button) view.findViewById(R.id.chongxindingwei);
        mScrollview = (TextView) view.findViewById(R.id.mTextView);

        // Pulling the header restarts from page 1 through refreshTask. Pulling the footer moves to
        // the next page through loadMoreTask.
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
        // 设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     * @Title:loadMoreTask
     * @Description:加载更多
     */
    public void loadMoreTask() {

        // AbTask runs getList off the UI thread and then hands its result to update. The
        // one-second sleep only delays update, and update ignores the returned list and works on
        // the fields directly.
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {

            @Override
            public List<?> getList() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // If the sleep is interrupted, the page counter is stepped back and all loaded
                    // rows are dropped before update runs.
                    currentPage--;
                    goods.clear();
                }
                return goods;
            }

            @Override
            public void update(List<?> paramList) {
                // A next page is requested only while currentPage is below total, and the new rows
                // are appended to goods. Example: a row total of 45 gives total 3, so from page 3
                // nothing more is fetched and only the footer is closed. When total is 0, the
                // counter advances without any request.
                if (total != 0) {
                    if (currentPage < total) {
                        currentPage++;
                        loadingDialog.show();
                        queryRequest(type);
                    } else if (currentPage == total) {
                        currentPage = total;
                    }
                } else {
                    currentPage++;
                }

                // The footer spinner is closed right away, before the asynchronous request
                // returns; the loading dialog covers the wait instead.
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        });
        mAbTask.execute(item);
    }

    /**
     * @Title:refreshTask
     * @Description:刷新
     */
    public void refreshTask() {
        AbLogUtil.prepareLog(getActivity());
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
                // Resets to page 1, empties goods and notifies the current adapter, so the old
                // rows disappear before the fresh page arrives. initGoodsData then appends the new
                // rows to the emptied list.
                currentPage = 1;
                goods.clear();
                if (goodsList.getAdapter() != null) {
                    ((BaseAdapter) goodsList.getAdapter()).notifyDataSetChanged();
                }
                AbLogUtil.d(MyMessageActivity.class, "返回", true);
                loadingDialog.show();
                queryRequest(type);

                // As in loadMoreTask, the header is closed without waiting for the request to
                // finish.
                mAbPullToRefreshView.onHeaderRefreshFinish();

            }
        });
        mAbTask.execute(item);

    }

    /**
     * Posts the search for the given type and currentPage. The type parameter goes only into the
     * request, while initGoodsData reads the field type to pick the adapter, so callers pass the
     * field to keep the two in step. The size of 20 must match the divisor 20 used for total and
     * for setSelection.
     */
    public void queryRequest(final String type) {
        loadingDialog.show();
        AbRequestParams params = new AbRequestParams();
        // The token, city and coordinates are all read from the shared User.getUserSelf() object
        // at the time of the call.
        String token = User.getUserSelf().token;
        String status = "1";

        params.put("token", token);
        params.put("type", type);
        params.put("status", status);
        params.put("page", String.valueOf(currentPage));
        params.put("size", "20");
        params.put("city", User.getUserSelf().city);
        params.put("lat", User.getUserSelf().lng);
        params.put("lng", User.getUserSelf().lat);

        mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/publish/PublishAction/search.mobi?", params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.i("swallowloma搜索", content);
                        // A response that fails to parse, or that lacks repCode or data, throws
                        // inside the try below. The catch then swallows it, so the views stay as
                        // they were and onFinish still dismisses the dialog.
                        GoodsListResponse dataResponse = (GoodsListResponse) AbJsonUtil.fromJson(content,
                                GoodsListResponse.class);
                        try {
                            // For repCode "000000" the list is made visible and the location
                            // button and message text are hidden. Rows are appended only when the
                            // page holds at least one.
                            if (dataResponse.repCode.equals("000000")) {
                                goodsList.setVisibility(View.VISIBLE);
                                location.setVisibility(View.GONE);
                                mScrollview.setVisibility(View.GONE);
                                mAbPullToRefreshView.setBackgroundResource(R.drawable.public_bg);
                                if (dataResponse.data.rows.size() > 0) {
                                    if (dataResponse.data.rows.size() > 0) {
                                        // The page count is the row total divided by 20, rounded
                                        // up. Example: "41" gives 41 / 20 = 2 with remainder 1, so
                                        // total = 3, while "40" gives exactly 2. A non-numeric
                                        // total makes parseInt throw into the catch.
                                        int totoldata = Integer
                                                .parseInt(dataResponse.data.total);

                                        if ((totoldata % 20) == 0) {
                                            total = (totoldata / 20);
                                        } else {
                                            total = (totoldata / 20) + 1;
                                        }

                                        initGoodsData(dataResponse.data.rows);
                                    }

                                }
                            } else if (dataResponse.repCode
                                    .equals("111111")) {
                                // For repCode "111111" the list is hidden and the message text is
                                // shown. Tapping the text reruns the same query for the current
                                // page.
                                goodsList.setVisibility(View.GONE);
                                location.setVisibility(View.GONE);
                                mScrollview.setVisibility(View.VISIBLE);
                                mScrollview.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        loadingDialog.show();
                                        queryRequest(type);
                                    }
                                });

                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // Shows the error message in a dialog. The dialog is dismissed here and
                        // again in onFinish.
                        goCollection(error.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }

                });
    }

    /**
     * Shows a single-button message dialog with the given text followed by "!". The left button is
     * hidden, so only the right one remains, and pressing it removes the dialog.
     */
    private void goCollection(String mess) {
        // Animator resources for entering, exiting and back-stack transitions are passed on to
        // AbDialogUtil.showDialog.
        final int animationIn = R.animator.fragment_top_enter;
        final int animationOut = R.animator.fragment_top_exit;
        final int animationPopIn = R.animator.fragment_pop_top_enter;
        final int animationPopOut = R.animator.fragment_pop_top_exit;
        View mView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_text_buttont, null);
        // 设置显示对话框
        // 可设置进场和退场动画
        AbDialogUtil.showDialog(mView, animationIn, animationOut, animationPopIn,
                animationPopOut);

        final TextView choices = (TextView) mView
                .findViewById(R.id.title_choices);
        choices.setText("车友物流提示您");
        final TextView textone = (TextView) mView
                .findViewById(R.id.choice_one_text);
        textone.setText(mess + "!");
        final Button button1 = (Button) mView.findViewById(R.id.left_btn);
        button1.setText("取消");
        button1.setVisibility(View.GONE);

        final Button button2 = (Button) mView.findViewById(R.id.right_btn);
        button2.setText("确定");
        button2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AbDialogUtil.removeDialog(getActivity());
            }
        });
    }

    /**
     * Copies each server row into a new Goods and appends it to goods, so pages accumulate rather
     * than replace one another. For type "8", kinds comes from the row's goods field; for every
     * other type it comes from models.
     */
    private void initGoodsData(final ArrayList<GoodsDataRows> rows) {
        for (int i = 0; i < rows.size(); i++) {
            // A new Goods is created on each pass, so every entry in goods is a distinct object
            // even though the field good is reused.
            good = new Goods();
            good.Img = rows.get(i).titleImg;
            if (type.equals("8")) {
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
            good.contactsPhone = rows.get(i).phone;
            good.publishTime = rows.get(i).publishTime;
            good.number = rows.get(i).number;
            good.wholeDistance = rows.get(i).wholeDistance;
            good.scStatus = rows.get(i).scStatus;

            goods.add(good);
        }
        // A new adapter over the whole goods list is created for every page.
        // setSelection((currentPage - 1) * 20) then scrolls to the first row of the page just
        // loaded. Example: page 3 scrolls to position 40.
        if (type.equals("8")) {
            goodsAdapter = new GoodsAdapter(getActivity(), goods, "1");
            goodsList.setAdapter(goodsAdapter);
            goodsList.setSelection((currentPage - 1) * 20);
            // The click position indexes goods directly, because the adapter is built over that
            // same list. The field Intent in is reused for every click, and types 8, 9 and 11 also
            // pass flag "0".
            goodsList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String publishid = goods.get(position).id;
                    in.setClass(getActivity(), GoodsInfoActivity.class);
                    in.putExtra("id", publishid);
                    in.putExtra("flag", "0");
                    startActivity(in);
                }
            });
        } else if (type.equals("9")) {
            carsAdapter = new CarsAdapter(getActivity(), goods, "1");
            goodsList.setAdapter(carsAdapter);
            goodsList.setSelection((currentPage - 1) * 20);
            goodsList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    in.setClass(getActivity(), CarsInfoActivity.class);
                    in.putExtra("id", goods.get(position).id);
                    in.putExtra("flag", "0");
                    startActivity(in);
                }
            });
        } else if (type.equals("11")) {
            linesAdapter = new LinesAdapter(getActivity(), goods, "1");
            goodsList.setAdapter(linesAdapter);
            goodsList.setSelection((currentPage - 1) * 20);
            goodsList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    in.setClass(getActivity(), LineInfoActivity.class);
                    in.putExtra("id", goods.get(position).id);
                    in.putExtra("flag", "0");
                    startActivity(in);
                }
            });
        } else if (type.equals("12")) {
            // Types 12 and 13 open their detail screens with only the id extra and no flag.
            longGoodsAdapter = new LongGoodsAdapter(getActivity(), goods, "1");
            goodsList.setAdapter(longGoodsAdapter);
            goodsList.setSelection((currentPage - 1) * 20);
            goodsList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String publishid = goods.get(position).id;
                    in.setClass(getActivity(), BidGoodsInfoActivity.class);
                    in.putExtra("id", publishid);
                    startActivity(in);
                }
            });

        } else if (type.equals("13")) {
            longCarsAdapter = new LongCarsAdapter(getActivity(), goods, "1");
            goodsList.setAdapter(longCarsAdapter);
            goodsList.setSelection((currentPage - 1) * 20);
            goodsList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    in.setClass(getActivity(), BidCarsInfoActivity.class);
                    in.putExtra("id", goods.get(position).id);
                    startActivity(in);
                }
            });
            // Only this branch dismisses the dialog itself; for the other types, onFinish closes
            // it.
            loadingDialog.dismiss();
        }

    }
}
