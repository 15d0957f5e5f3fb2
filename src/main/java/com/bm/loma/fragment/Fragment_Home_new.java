/*
 * Builds the home screen. onCreateView inflates the layout and runs a fixed series of init steps:
 * an ad request, the bottom-layout animations, a two-page pager, the banner and the grid of entry
 * icons. The ad request posts the user's area. On success the top ads fill the auto-turning banner
 * and the bottom ads fill the horizontal strip; on failure a fallback adapter fills the strip.
 * Scroll callbacks show or hide the bottom layout with animations that ANMO_TAG keeps from
 * overlapping. Entry icons need the network, and publishing also needs a logged-in user, otherwise
 * a login dialog appears.
 */
package com.bm.loma.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.bm.loma.activity.MapFuJinChoiceActivity;
import com.bm.loma.activity.PublishCarsYJActivity;
import com.bm.loma.activity.PublishGoodsYJActivity;
import com.bm.loma.activity.PublishYJActivity;
import com.bm.loma.adapter.Home_NoNet_Btm_Adapter;
import com.bm.loma.adapter.HorizontalListViewAdapter;
import com.bm.loma.banner.NetworkImageHolderView;
import com.bm.loma.bean.BannerResponse;
import com.bm.loma.bean.adTopInfo;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Utils;
import com.bm.loma.view.HorizontalListView;
import com.bm.loma.view.UpDownScrollView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Home_new extends Fragment {

	/**
	 * view is the inflated root, and v1 and v2 are the two pager pages. They are fields because
	 * initClick looks up its icons in v1 and v2 after initViewPager has inflated them.
	 */
	private View view, v1, v2;
	private Context context;
	/**
	 * Only initConstant assigns height and width.
	 */
	private int height, width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_new_home, null);
		context = getActivity();
		// The shared HTTP client is fetched and given a 15000 ms timeout before initData posts the
		// ad request with it.
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setTimeout(15000);
		// The order matters. initViewPager must run before initClick, or v1 and v2 are still null
		// there. initData assigns hListView, which alpaUp's end listener later makes visible.
		initData();
		initAnimo();
		initViewPager();
		initTopView();
		initScrollView();
		initClick();
		return view;
	}

	private RelativeLayout btm_layout;
	private Animation alpaUp, alpaDown;
	/**
	 * ANMO_TAG is true only while no bottom-layout animation is running. Both animation listeners
	 * clear it on start and set it again on end, and the scroll callbacks start a new animation
	 * only while it is true.
	 */
	private boolean ANMO_TAG = true;

	/**
	 * Loads the open and close animations once for btm_layout and attaches listeners that track
	 * ANMO_TAG and finish each transition.
	 */
	private void initAnimo() {
		btm_layout = (RelativeLayout) view.findViewById(R.id.btm_layout);
		alpaUp = AnimationUtils.loadAnimation(context, R.anim.activity_open);
		alpaDown = AnimationUtils.loadAnimation(context, R.anim.activity_close);
		alpaUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				ANMO_TAG = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once btm_layout has finished appearing, the horizontal ad strip inside it is
				// made visible.
				hListView.setVisibility(View.VISIBLE);
				ANMO_TAG = true;
				btm_layout.clearAnimation();
			}
		});
		alpaDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				ANMO_TAG = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ANMO_TAG = true;
				// Visibility becomes GONE only when the close animation ends, so the layout stays
				// drawn while it plays. Until then, up() and top() see it as VISIBLE and do not
				// restart the open animation.
				btm_layout.setVisibility(View.GONE);
				btm_layout.clearAnimation();
			}
		});

	}
	private ConvenientBanner banner;
	/**
	 * Only looks up the banner here; its pages are set later by initData's success callback. The
	 * popup icon opens HomePopupActivity with the open and close transitions, or shows a toast
	 * when there is no network.
	 */
	private void initTopView() {
		banner = (ConvenientBanner)view.findViewById(R.id.convenientBanner);
		home_tv_popup = (ImageView) view.findViewById(R.id.home_tv_popup);
		home_tv_popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetWorkAvailable(getActivity())) {
					Intent intent = new Intent(getActivity(),
							HomePopupActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.activity_open, R.anim.activity_close);
				} else {
					Toast.makeText(getActivity(), "请先检查网络", 500).show();
				}
			}
		});

	}

	private HorizontalListView hListView;
	private HorizontalListViewAdapter hListViewAdapter;
	private AbHttpUtil mAbHttpUtil;
	private List<adTopInfo> adBottom;
	/**
	 * Finds the strip, then posts the user's area to the ad list endpoint. The callbacks fill the
	 * banner and strip, track progress text, and switch to the no-network view on failure.
	 */
	private void initData() {
		hListView = (HorizontalListView) view
				.findViewById(R.id.horizon_listview);
		AbRequestParams params = new AbRequestParams();
 		// The area comes from the current User's arealocation field.
 		params.put("area", User.getUserSelf().arealocation);
		mAbHttpUtil
				.post("http://203.0.113.10:8080/lm/mobi/ad/AdAction/queryAdList.mobi?", params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								BannerResponse dataResponse = (BannerResponse) AbJsonUtil.fromJson(
										content, BannerResponse.class);
								// A body that does not parse, or has no data, returns early and
								// leaves the banner and the strip as they were.
								if (dataResponse == null || dataResponse.data == null) {
									return;
								}
								List<adTopInfo> adTops = dataResponse.data.getAdTop();
								adBottom = dataResponse.data.getAdBottom();
								
								// The bottom ads go into the strip only when the list is
								// non-empty. The click listener reads adBottom at the tapped
								// position, so this field must stay the same list that was given
								// to the adapter.
								if(adBottom.size()>0){
									hListViewAdapter = new HorizontalListViewAdapter(getActivity(),adBottom);
									hListView.setAdapter(hListViewAdapter);
									hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											// Tapping an item with an empty link does nothing. Any
											// other item opens BannerLinkActivity with the link
											// passed as "url".
											if(!AbStrUtil.isEmpty(adBottom.get(position ).getAdLink())){
												Intent intent = new Intent(context,
														BannerLinkActivity.class);
												intent.putExtra("url", adBottom.get(position ).getAdLink());
												context.startActivity(intent);
											}
										}
									});
								}
								// Non-empty top ads become NetworkImageHolderView pages with a
								// two-image dot indicator, centred. The banner turns every 3000
								// ms.
								if(adTops.size()>0){
									banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
										@Override
										public NetworkImageHolderView createHolder() {
											return new NetworkImageHolderView();
										}
									}, adTops)
									//设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
			                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
			                        //设置指示器的方向
			                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
			                        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
			                        .startTurning(3000);
								}
							 
							}

							@Override
							public void onStart() {
								// noNetImg and pro_text are looked up here in onStart, so
								// onProgress, onFailure and onFinish depend on onStart having run
								// first.
								noNetImg = (ImageView) view.findViewById(R.id.noNet_Img);
								pro_text =(TextView)view.findViewById(R.id.progress_text);
							}

							@Override
							public void onProgress(int bytesWritten, int totalSize) {
								super.onProgress(bytesWritten, totalSize);
								// The cast to long before multiplying keeps bytesWritten * 100
								// from overflowing int. For example, 512 of 2048 bytes gives 51200
								// / 2048 = 25, shown as "25%".
								pro_text.setText((int) ((long) bytesWritten * 100 / totalSize)+"%");
							}

							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {
								// On failure the no-network image appears and the strip gets
								// Home_NoNet_Btm_Adapter in place of ad data.
								noNetImg.setVisibility(View.VISIBLE);
								hListView.setAdapter(new Home_NoNet_Btm_Adapter(context));
							}

							@Override
							public void onFinish() {
								// The progress text is hidden when the request finishes.
								pro_text.setVisibility(View.GONE);
							}
						});

	}
	private ImageView noNetImg;
	private TextView pro_text;

	private UpDownScrollView scroll;
	/**
	 * Links UpDownScrollView's direction callbacks to btm_layout. up and top bring the layout in,
	 * and down sends it out.
	 */
	private void initScrollView() {
		scroll = (UpDownScrollView) view.findViewById(R.id.scroll);
		scroll.setOnScrollListener(new UpDownScrollView.OnScrollListener() {
			@Override
			public void up() {
				// The layout is shown only if it is hidden and no animation is running. It is set
				// VISIBLE before startAnimation so that the open animation has something to draw.
				if (btm_layout.getVisibility() != View.VISIBLE && ANMO_TAG) {
					btm_layout.setVisibility(View.VISIBLE);
					btm_layout.startAnimation(alpaUp);
				}

			}

			@Override
			public void down() {
				// The close animation starts only while the layout is visible and idle; alpaDown's
				// end listener then hides it.
				if (btm_layout.getVisibility() == View.VISIBLE && ANMO_TAG) {
					btm_layout.startAnimation(alpaDown);
				}
			}

			@Override
			public void top() {
				if (btm_layout.getVisibility() != View.VISIBLE && ANMO_TAG) {
					btm_layout.setVisibility(View.VISIBLE);
					btm_layout.startAnimation(alpaUp);
				}
			}
		});
	}

	/**
	 * Inflates the two pages, hands them to vPagerAdapter and swaps the leftImg and rightImg
	 * indicators between red and white as the selected page changes.
	 */
	private void initViewPager() {
		v1 = LayoutInflater.from(getActivity()).inflate(R.layout.home_v1_view,
				null);
		v2 = LayoutInflater.from(getActivity()).inflate(R.layout.home_v2_view,
				null);
		List<View> ViewContainter = new ArrayList<View>();
		ViewContainter.add(v1);
		ViewContainter.add(v2);
		ViewPager vPager = (ViewPager) view.findViewById(R.id.ViewPager_Home);
		vPagerAdapter VPagerAdapter = new vPagerAdapter(ViewContainter);
		vPager.setAdapter(VPagerAdapter);
		final ImageView left = (ImageView) view.findViewById(R.id.leftImg);
		final ImageView right = (ImageView) view.findViewById(R.id.rightImg);

		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int number) {
				// Only positions 0 and 1 can occur, because the adapter holds exactly two views.
				if (number == 0) {
					left.setImageResource(R.drawable.vp_red);
					right.setImageResource(R.drawable.vp_white);
				} else if (number == 1) {
					right.setImageResource(R.drawable.vp_red);
					left.setImageResource(R.drawable.vp_white);
				}
			}
		});
	}

	private void initConstant() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Reads the default display's size in pixels into width and height.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}

	private void initClick() {
		// All icons except show_zhoubian live on page v1; show_zhoubian lives on v2.
		ImageView show_zhuanxian, show_huoyuan, show_cheyuan, show_changqihuo, show_changqiche, show_fujinhuo, show_fujinche, show_fabu, show_zhoubian;
		show_zhuanxian = (ImageView) v1.findViewById(R.id.show_zhuanxian);
		show_huoyuan = (ImageView) v1.findViewById(R.id.show_huoyuan);
		show_cheyuan = (ImageView) v1.findViewById(R.id.show_cheyuan);
		show_changqihuo = (ImageView) v1.findViewById(R.id.show_changqihuo);
		show_changqiche = (ImageView) v1.findViewById(R.id.show_changqiche);
		show_fujinhuo = (ImageView) v1.findViewById(R.id.show_fujinhuo);
		show_fujinche = (ImageView) v1.findViewById(R.id.show_fujinche);
		show_fabu = (ImageView) v1.findViewById(R.id.show_fabu);
		show_zhoubian=(ImageView)v2.findViewById(R.id.show_zhoubian);
		
		// show_zhoubian opens MapFuJinChoiceActivity directly, without the network check the other
		// icons make.
		show_zhoubian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), MapFuJinChoiceActivity.class));
			}
		});

		// Each DetailsActivity icon passes its own "type" string and a "title" text. Without a
		// network it shows the same toast message.
		show_zhuanxian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetWorkAvailable(context)) {
					Intent intent = new Intent(getActivity(),
							DetailsActivity.class);
					intent.putExtra("type", "11");
					intent.putExtra("title", "专线信息");
					startActivity(intent);
				} else {
					Utils.showMessageToast(context, "请先检查您的网络");
				}
			}
		});
		show_huoyuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetWorkAvailable(context)) {
					Intent intent = new Intent(getActivity(),
							DetailsActivity.class);
					intent.putExtra("type", "8");
					intent.putExtra("title", "货源信息");
					startActivity(intent);
				} else {
					Utils.showMessageToast(context, "请先检查您的网络");
				}
			}
		});
		show_cheyuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetWorkAvailable(context)) {
					Intent intent = new Intent(getActivity(),
							DetailsActivity.class);
					intent.putExtra("type", "9");
					intent.putExtra("title", "车源信息");
					startActivity(intent);
				} else {
					Utils.showMessageToast(context, "请先检查您的网络");
				}
			}
		});

		show_changqihuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetWorkAvailable(context)) {
					Intent intent = new Intent(getActivity(),
							DetailsActivity.class);
					intent.putExtra("type", "12");
					intent.putExtra("title", "长期货源");
					startActivity(intent);
				} else {
					Utils.showMessageToast(context, "请先检查您的网络");
				}
			}
		});

		show_changqiche.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetWorkAvailable(context)) {
					Intent intent = new Intent(getActivity(),
							DetailsActivity.class);
					intent.putExtra("type", "13");
					intent.putExtra("title", "长期车源");
					startActivity(intent);
				} else {
					Utils.showMessageToast(context, "请先检查您的网络");
				}
			}
		});
		// The two nearby icons open LocationZhoubianActivity with "flag" set to "8" or "9" and
		// "limit" set to true. These flags match the type strings the show_huoyuan and
		// show_cheyuan icons send.
		show_fujinhuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetWorkAvailable(context)) {
					Intent intent = new Intent(getActivity(),
							LocationZhoubianActivity.class);
					intent.putExtra("flag", "8");
					intent.putExtra("limit", true);
					startActivity(intent);
				} else {
					Utils.showMessageToast(context, "请先检查您的网络");
				}
			}
		});

		show_fujinche.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetWorkAvailable(context)) {
					Intent intent = new Intent(getActivity(),
							LocationZhoubianActivity.class);
					intent.putExtra("flag", "9");
					intent.putExtra("limit", true);
					startActivity(intent);
				} else {
					Utils.showMessageToast(context, "请先检查您的网络");
				}
			}
		});

		show_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing needs the network and a logged-in user. Role "2" opens
				// PublishGoodsYJActivity, role "1" opens PublishCarsYJActivity and any other role
				// opens PublishYJActivity. Each gets "tiaoFlag" set to "0".
				if (Utils.isNetWorkAvailable(context)) {
					Intent intent = new Intent();
					if (User.getUserSelf().isLogin) {
						if (User.getUserSelf().role.equals("2")) {
							intent.setClass(getActivity(),
									PublishGoodsYJActivity.class);
						} else if (User.getUserSelf().role.equals("1")) {
							intent.setClass(getActivity(),
									PublishCarsYJActivity.class);
						} else {
							intent.setClass(getActivity(),
									PublishYJActivity.class);
						}

						intent.putExtra("tiaoFlag", "0");
						startActivity(intent);
					} else {
						// A user who is not logged in gets the login prompt dialog in place of a
						// publish screen.
						goLogin();
					}
				} else {
					Utils.showMessageToast(context, "请先检查您的网络");
				}
			}

		});
	}

	private ImageView home_tv_popup;

	/**
	 * Pages a fixed list of views that were inflated in advance. instantiateItem adds the view at
	 * the given position and returns that same view as the page key, so isViewFromObject compares
	 * by identity. destroyItem removes that view so it can be added again when the user pages
	 * back.
	 */
	private class vPagerAdapter extends PagerAdapter {
		private List<View> viewContainter;

		public vPagerAdapter(List<View> viewContainter) {
			this.viewContainter = viewContainter;
		}

		@Override
		public int getCount() {
			return viewContainter.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewContainter.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewContainter.get(position));
			return viewContainter.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Defers to PagerAdapter's default, which reports every page as unchanged, so existing
			// pages are kept across data-change notifications.
			return super.getItemPosition(object);
		}
	}

	/**
	 * Shows a two-button dialog built from dialog_text_buttont with the fragment_top enter and
	 * exit animators. Cancel closes it; confirm closes it and opens LoginActivity.
	 */
	private void goLogin() {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView title_choices = (TextView) mView
				.findViewById(R.id.title_choices);
		// The texts are set after showDialog, on the same mView the dialog is showing, so they
		// appear in the open dialog.
		title_choices.setText("车友物流提示您");

		TextView choice_one = (TextView) mView
				.findViewById(R.id.choice_one_text);
		choice_one.setText("尚未登录,是否登录？");
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");
		leftBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(getActivity());
			}
		});
		rightBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(getActivity());
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected static final int WHAT_NEXT_PAGE = 1;
}
