/*
 * Builds the home tab: it inflates the layout, sizes the top banner to the screen, fills an
 * eight-entry shortcut grid, and posts the user's area to load ads for the banner and a horizontal
 * strip. onCreateView fixes the order of steps. initConstant reads the screen size that initView
 * uses to size the banner, and initView binds the banner and strip views that the ad reply later
 * fills. Grid taps are routed by position, so each switch case depends on the index order of the
 * icon and name arrays. Publishing from the grid needs a login and opens a page chosen by the
 * user's role; otherwise a login dialog appears.
 */
package com.bm.loma.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bm.loma.R;
import com.bm.loma.activity.BannerLinkActivity;
import com.bm.loma.activity.DetailsActivity;
import com.bm.loma.activity.HomePopupActivity;
import com.bm.loma.activity.LocationZhoubianActivity;
import com.bm.loma.activity.LoginActivity;
import com.bm.loma.activity.PublishCarsYJActivity;
import com.bm.loma.activity.PublishGoodsYJActivity;
import com.bm.loma.activity.PublishYJActivity;
import com.bm.loma.adapter.HomePopupAdapter;
import com.bm.loma.adapter.HorizontalListViewAdapter;
import com.bm.loma.adapter.MapChoiceAdapter;
import com.bm.loma.banner.NetworkImageHolderView;
import com.bm.loma.bean.BannerResponse;
import com.bm.loma.bean.MapChoiceMessage;
import com.bm.loma.bean.adTopInfo;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Utils;
import com.bm.loma.view.HorizontalListView;
import com.bm.loma.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Fragment_home extends Fragment {
	protected static final int WHAT_NEXT_PAGE = 1;
	/**
	 * Root view inflated in onCreateView; initView and initData find their children on it, so they
	 * only work after inflation.
	 */
	private View view;
	private ConvenientBanner banner;
	private HorizontalListView hListView;
	private HorizontalListViewAdapter hListViewAdapter;

	// PopupWindow
	private PopupWindow popupWindowMenu;
	private RelativeLayout rl_head;
	private ViewPager vp_main;
	private HomePopupAdapter popupAdapter;
	private boolean isShowMenuPop = false;

	// 获取屏幕宽高
	private int width;
	private int height;
	// 上下文
	private Context context;
	// 轮播图的图片地址
	private String[] images = {
			"http://pic4.nipic.com/20090814/2362570_093341007_2.jpg",
			"http://img2.3lian.com/2014/f2/37/d/40.jpg",
			"http://digi.dnkb.com.cn/dnkb/res/1/20090816/56061250438310734.jpg",
			"http://pic21.nipic.com/20120602/9527735_220127194182_2.jpg",
			"http://img4.imgtn.bdimg.com/it/u=1522782974,2832177042&fm=21&gp=0.jpg",
			"http://img.movecar.com.cn/upload/carImg/big/2012-9-13/201209131455563195.jpg" };

	// 轮播图集合
	private List<ImageView> pageImageView = new ArrayList<ImageView>();
	// 下面的小点
	private LinearLayout ll_main_points;
	private List<ImageView> pointImageViews = new ArrayList<ImageView>();
	private TextView tv_main_msg;

	// 当前的页面
	private int currentPostion = 0;

	// 绑定数据
	private int[] icon_image = new int[] { R.drawable.zhuanxian_01,
			R.drawable.huoyuan_1, R.drawable.cheyuan_01,
			R.drawable.changhuoyuan_02, R.drawable.changcheyuan_02,
			R.drawable.icon_6, R.drawable.icon_7, R.drawable.fabu_01 };
	// 滚动的图标
	private int[] scroview_image = new int[] { R.drawable.img_1, R.drawable.img_2, R.drawable.img_3,
			R.drawable.img_4, R.drawable.img_5, R.drawable.img_6,R.drawable.img_7,R.drawable.img_8,
			R.drawable.img_9, R.drawable.img_10, R.drawable.img_11,R.drawable.img_12,R.drawable.img_13, R.drawable.img_14, R.drawable.img_15,R.drawable.img_16
			, R.drawable.img_17, R.drawable.img_18, R.drawable.img_19,R.drawable.img_20};

	/**
	 * Paired with icon_image by index, and initData reads icon_name[i] for every index of
	 * icon_image, so the two arrays need the same length (eight each). The grid's switch cases 0
	 * to 7 follow this order.
	 */
	private String[] icon_name = new String[] { "专线信息", "货源信息", "车源信息",
			"长期货源", "长期车源", "附近货源", "附近车源", "一键发布" };

	/**
	 * Backs the shortcut grid; initData clears it before refilling, so a repeated onCreateView
	 * does not duplicate entries.
	 */
	private List<MapChoiceMessage> list_msg = new ArrayList<MapChoiceMessage>();

	/**
	 * One entry per scroview_image drawable, holding an image only and no name.
	 */
	private List<MapChoiceMessage> scroview_list_msg = new ArrayList<MapChoiceMessage>();

	private AbHttpUtil mAbHttpUtil;
	private List<String> networkImages;
	private NoScrollGridView map_choice_show;
	private NoScrollGridView home_popup_ng;
	private TextView home_tv_popup;
	/**
	 * Bottom ads from the latest reply; the strip's click listener looks items up here by
	 * position.
	 */
	private List<adTopInfo> adBottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, null);
		// Set before initConstant, which needs it to reach the window service.
		context = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		// Requests made through this shared util instance time out after 15000 ms.
		mAbHttpUtil.setTimeout(15000);
		initConstant();
		initView();
		requestBanner();
		initData();
		return view;
	}

	/**
	 * 初始化常量
	 */
	private void initConstant() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Full display size in pixels, from the default display.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Posts the user's area and fills the bottom strip and top banner from the reply; a failed
	 * request or a reply without data leaves both as they were.
	 */
	private void requestBanner() {
		AbRequestParams params = new AbRequestParams();
		// The area comes from the current user's stored location.
		params.put("area", User.getUserSelf().arealocation);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/ad/AdAction/queryAdList.mobi?", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						BannerResponse dataResponse = (BannerResponse) AbJsonUtil
								.fromJson(content, BannerResponse.class);
						// Covers both a missing parse result and a reply without a data section.
						if (dataResponse == null || dataResponse.data == null) {
							return;
						}
						List<adTopInfo> adTops = dataResponse.data.getAdTop();
						adBottom = dataResponse.data.getAdBottom();
						// Only a non-empty bottom list replaces the strip, so an empty list keeps
						// whatever adapter was already set.
						if (adBottom.size() > 0) {
							// Each reply gets an adapter on its own list, the one the clicks read.
							hListViewAdapter = new HorizontalListViewAdapter(
									getActivity(), adBottom);
							hListView.setAdapter(hListViewAdapter);
							hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Items with an empty link do nothing when tapped; the others
									// open BannerLinkActivity with the link as the "url" extra.
									if(!AbStrUtil.isEmpty(adBottom.get(position).getAdLink())){
										Intent intent = new Intent(context,BannerLinkActivity.class);
										intent.putExtra("url", adBottom.get(position).getAdLink());
										context.startActivity(intent);
									}
								}
							});
						}
						// Each top ad becomes one page shown by a NetworkImageHolderView. The two
						// indicator drawables mark the unfocused and the focused page, and the
						// banner moves to the next page every 3000 ms.
						if (adTops.size() > 0) {
							banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
								@Override
								public NetworkImageHolderView createHolder() {
									return new NetworkImageHolderView();
								}
							}, adTops)
									// 设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自己换成自己的图片
									.setPageIndicator(new int[] {
											R.drawable.ic_page_indicator,
											R.drawable.ic_page_indicator_focused })

									// 设置指示器的方向
									.setPageIndicatorAlign(
											ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)

									// 设置翻页的效果，不需要翻页效果可用不设
									.setPageTransformer(
											ConvenientBanner.Transformer.DefaultTransformer)

									// 设置自动切换
									.startTurning(3000);
						}

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
		// 重置banner长宽
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, (height * 10) / 35);
		banner.setLayoutParams(params);
		hListView = (HorizontalListView) view.findViewById(R.id.horizon_listview);
		home_tv_popup = (TextView) view.findViewById(R.id.home_tv_popup);
		home_tv_popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup page only opens when a network is available; otherwise a toast asks
				// the user to check the network.
				if (Utils.isNetWorkAvailable(getActivity())) {
					Intent intent = new Intent(getActivity(),
							HomePopupActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "请先检查网络", 500).show();
				}
			}
		});

	}

	/**
	 * Registers the grid's click routing, then builds the grid items from the icon and name
	 * arrays.
	 */
	private void initData() {
		map_choice_show = (NoScrollGridView) view.findViewById(R.id.map_choice_show);

		map_choice_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Positions 0 to 4 open DetailsActivity with a type code and a title. Positions 5
				// and 6 open LocationZhoubianActivity with flags "8" and "9", the same codes that
				// positions 1 and 2 pass as types, with limit set to true. Position 7 is the
				// publish shortcut.
				switch (position) {
				case 0:
					Intent intent = new Intent(getActivity(),
							DetailsActivity.class);
					intent.putExtra("type", "11");
					intent.putExtra("title", "专线信息");
					startActivity(intent);
					break;
				case 1:
					Intent intent1 = new Intent(getActivity(),
							DetailsActivity.class);
					intent1.putExtra("type", "8");
					intent1.putExtra("title", "货源信息");
					startActivity(intent1);
					break;
				case 2:
					Intent intent2 = new Intent(getActivity(),
							DetailsActivity.class);
					intent2.putExtra("type", "9");
					intent2.putExtra("title", "车源信息");
					startActivity(intent2);
					break;
				case 3:
					Intent intent11 = new Intent(getActivity(), DetailsActivity.class);
					intent11.putExtra("type", "12");
					intent11.putExtra("title", "长期货源");
					startActivity(intent11);
					break;
				case 4:
					Intent intent12 = new Intent(getActivity(),
							DetailsActivity.class);
					intent12.putExtra("type", "13");
					intent12.putExtra("title", "长期车源");
					startActivity(intent12);
					break;
				case 5:
					Intent intent3 = new Intent(getActivity(),
							LocationZhoubianActivity.class);
					intent3.putExtra("flag", "8");
					intent3.putExtra("limit",true);
					startActivity(intent3);
					break;
				case 6:
					Intent intent4 = new Intent(getActivity(),
							LocationZhoubianActivity.class);
					intent4.putExtra("flag", "9");
					intent4.putExtra("limit",true);
					startActivity(intent4);
					break;
				case 7:
					Intent intent5 = new Intent();
					// When logged in, role "2" opens the goods publish page, role "1" opens the
					// vehicle page, and any other role opens the general page, all with tiaoFlag
					// "0". A user who is not logged in gets the login prompt.
					if (User.getUserSelf().isLogin) {
						if(User.getUserSelf().role.equals("2")) {
							intent5.setClass(getActivity(),
									PublishGoodsYJActivity.class);
						}else if(User.getUserSelf().role.equals("1")){
							intent5.setClass(getActivity(),
									PublishCarsYJActivity.class);
						}else {
							intent5.setClass(getActivity(),
									PublishYJActivity.class);
						}
						intent5.putExtra("tiaoFlag", "0");
						startActivity(intent5);
					} else {
						goLogin();
					}
					break;
				default:
					break;
				}
			}
		});
		list_msg.clear();
		// Builds one grid item per icon, and takes its label from icon_name at the same index.
		for (int i = 0; i < icon_image.length; i++) {
			MapChoiceMessage mapChoiceMessage = new MapChoiceMessage();
			mapChoiceMessage.setIcon_image(icon_image[i]);
			mapChoiceMessage.setIcon_name(icon_name[i]);
			list_msg.add(mapChoiceMessage);
		}
		MapChoiceAdapter mapChoiceAdapter = new MapChoiceAdapter(getActivity(),
				list_msg);
		map_choice_show.setAdapter(mapChoiceAdapter);

		scroview_list_msg.clear();
		// Image-only items, one per scroview_image drawable.
		for (int i = 0; i < scroview_image.length; i++) {
			MapChoiceMessage mapChoiceMessage = new MapChoiceMessage();
			mapChoiceMessage.setIcon_image(scroview_image[i]);
			scroview_list_msg.add(mapChoiceMessage);
		}
	}

	/**
	 * Shows a two-button prompt, using enter and exit animations for showing and removing it.
	 * Cancel only closes it; confirm closes it and then opens LoginActivity.
	 */
	private void goLogin() {
		// 弹出登录对话框
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		TextView title1 = (TextView) mView.findViewById(R.id.title_choices);
		title1.setText("示例应用提示您");
		TextView choice_one_text1 = (TextView) mView.findViewById(R.id.choice_one_text);
		choice_one_text1.setText("尚未登录,是否登录？");
		Button left_btn1 = (Button) mView.findViewById(R.id.left_btn);
		left_btn1.setText("取消");
		Button right_btn1 = (Button) mView.findViewById(R.id.right_btn);
		right_btn1.setText("确定");
		left_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is removed through the hosting activity.
				AbDialogUtil.removeDialog(getActivity());
			}
		});
		right_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed first, then the login screen is started from this fragment.
				AbDialogUtil.removeDialog(getActivity());
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
