/*
 * Shows the details of one long-term goods listing, identified by the "id" extra of the launching
 * intent. onCreate shows a loading dialog, looks up the views and posts the detail request. On
 * success, settingUserResouce fills the publisher panel, starts a request for the publisher's
 * first five comments and builds an enlarged-avatar popup. settingInfoResouce then fills the
 * listing panel, the gallery and the tab labels. The navigation popup launches BNDemoMainActivity
 * with the stored start or destination coordinates. One shared Intent is reused for every launch,
 * and the gallery timer is stopped in onStop and restarted in onRestart.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.adapter.InfoCommentAdapter;
import com.bm.loma.bean.Comment;
import com.bm.loma.bean.CommentListResponse;
import com.bm.loma.bean.GoodsInfoDataInfo;
import com.bm.loma.bean.GoodsInfoDataUser;
import com.bm.loma.bean.GoodsInfoResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.bm.loma.view.MyAdGallery;
import com.bm.loma.view.MyAdGallery.MyOnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 类描述：长期货源详情
 */
public class BidGoodsInfoActivity extends BaseActivity implements OnClickListener{

	private LinearLayout back;
	private TextView tv_title;
	private MyAdGallery gallery;
	/**
	 * Filled from the detail response in settingInfoResouce and read only when the second
	 * navigation entry is tapped; gps follows the same pattern for the first entry.
	 */
	private String desGps;//到达地的经纬度
	private String gps;//出发地的经纬度
	// 中间图片底下那几个点
	private LinearLayout ovalLayout;

	private ImageView userImg;
	private RadioGroup mRadioGroup;
	private RadioButton btn_1;
	private RadioButton btn_2;
	private LinearLayout goodsinfo;
	private LinearLayout fahuodangan;
	private TextView startcardate;
	private Button go_comment;
	private TextView name;
	private TextView userName;
	private TextView userRols;
	private TextView userAddress;
	private TextView userTel;
	private ImageView location;
	private LinearLayout userTelLL;

	private TextView fahuo;
	private TextView shouhuo;
	private TextView time;
	private TextView type;
	private TextView kinds;
	private TextView length;
	private TextView weight;
	private TextView pay;
	private TextView linkmantv;
	private TextView linkteltv;
	private TextView remart;
	private TextView goodsinfo_jiedan;

	private PopupWindow pop;
	private View popupView;
	private ListView popupListView;
	private LoadingDialogUitl loadingDialog;

	private String orderUser;

	private Context context;
	//异步请求对象
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Listing id from the launching intent, sent unchanged as the "id" parameter of the detail
	 * request; it is null if the extra is absent.
	 */
	private String id;
	Intent intent;

	/**
	 * Local drawables handed to gallery.start next to the remote resource paths.
	 */
	private int[] imageId = new int[] {
			R.drawable.wutupianda,
			R.drawable.wutupianda,
			R.drawable.wutupianda,
			R.drawable.wutupianda
	};
	private PopupWindow popImage;
	private ImageView popupImageView;
	private View popupViewImage;

	/**
	 * Rows from the comment request are appended here; settingUserResouce swaps in a new empty
	 * list before each request.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	private Comment comment;
	private ListView commentList;
	/**
	 * Never recreated, so extras put for one launch stay in it for the next: opening navigation
	 * after the comment screen also carries "pinglun" and "orderId", and vice versa.
	 */
	private Intent in = new Intent();
	private int flag = 1;
	/** 图片管理类 */
	private AbImageLoader mAbImageLoader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede initView, whose findViewById lookups need this layout.
		setContentView(R.layout.ac_long_goodsinfo);
		context = this;
		//数据请求对象
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		//设置超时时间
		mAbHttpUtil.setTimeout(15*1000);
		
		//初始化图片管理类
		mAbImageLoader = AbImageLoader.newInstance(context);
		
		//初始化加载框
		loadingDialog = new LoadingDialogUitl(this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// Dismissed in onFinish of the detail request, after success or failure; being cancelable,
		// the user can also close it earlier.
		loadingDialog.show();

		id = getIntent().getStringExtra("id");
		// initView must run before the request, because the response callbacks write into the
		// views it looks up and into pop.
		initView();
		goodsInfoRequest(id);
		bindEvent();
	}
	Timer timer = new Timer();
	@Override
	protected void onStart() {
		super.onStart();
	}
	public boolean timeFlag = true;
	private boolean isExit = false;
	int gallerypisition = 0;
	private int positon = 0;
	@Override
	protected void onResume() {
		super.onResume();
		timeFlag = false;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void initView() {
		back=(LinearLayout)findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		tv_title=(TextView)findViewById(R.id.tv_title);
		gallery=(MyAdGallery)findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) findViewById(R.id.dotLL);
		btn_1 = (RadioButton)findViewById(R.id.coll_goodsinfo_1);
		btn_2 = (RadioButton)findViewById(R.id.coll_goodsinfo_2);
		mRadioGroup = (RadioGroup) findViewById(R.id.car_bottom);
		goodsinfo = (LinearLayout) findViewById(R.id.ac_goodsinfo_infoll);
		fahuodangan = (LinearLayout) findViewById(R.id.ac_goodsinfo_fahuoll);

		// The listing panel is visible first; the tab listeners attached in settingInfoResouce
		// switch between the two panels.
		goodsinfo.setVisibility(View.VISIBLE);
		fahuodangan.setVisibility(View.GONE);
		location  = (ImageView) findViewById(R.id.goodinfo_location);
		tv_title.setText("长期货源详情");
		//货物信息
		getGoodsInfo();
		// Assigns popupView, which the next line wraps; reversing the two lines would build the
		// popup around null.
		initshaixuanPopWindow();
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Not closed by outside touches; it closes through its own dismiss views or when a
		// navigation entry is chosen.
		pop.setOutsideTouchable(false);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 当Activity被覆盖，直接停止了timer
	 */
	@Override
	protected void onStop() {
		// Stops the gallery's auto timer while the screen is hidden; onRestart, which only follows
		// an onStop, starts it again.
		gallery.stopTimer();
		super.onStop();
	}

	/**
	 * 当Activity被覆盖，在从这个Activity上面开始的时候开启
	 */
	@Override
	protected void onRestart() {
		gallery.startTimer();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered in bindEvent, so this is the only case handled.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	Uri uri;
	// 获得货物信息控件,货源方，车源方，通用信息
	private void getGoodsInfo() {
		fahuo = (TextView) findViewById(R.id.goodsinfo_fhadress);
		shouhuo = (TextView) findViewById(R.id.goodsinfo_shadress);
		time = (TextView) findViewById(R.id.goodsinfo_zctime);
		goodsinfo_jiedan = (TextView) findViewById(R.id.goodsinfo_jiedan);
		kinds = (TextView) findViewById(R.id.goodsinfo_zhtype);
		type = (TextView) findViewById(R.id.goodsinfo_carstyle);
		length = (TextView) findViewById(R.id.goodsinfo_carlength);
		startcardate = (TextView) findViewById(R.id.goodsinfo_startcardate);
		weight = (TextView) findViewById(R.id.goodsinfo_weigth);
		pay = (TextView) findViewById(R.id.goodsinfo_pay);
		linkmantv = (TextView) findViewById(R.id.goodsinfo_linkmantv);
		linkteltv = (TextView) findViewById(R.id.goodsinfo_linkteltv);
		remart = (TextView) findViewById(R.id.goodsinfo_remart);

		userImg = (ImageView) findViewById(R.id.goodsinfo_userimg);

		name = (TextView) findViewById(R.id.goodsinfo_name);
		userName = (TextView) findViewById(R.id.goodsinfo_username);
		userRols = (TextView) findViewById(R.id.goodsinfo_userjiaose);
		userAddress = (TextView) findViewById(R.id.goodsinfo_useraddress);
		userTel = (TextView) findViewById(R.id.goodsinfo_tel);
		userTelLL = (LinearLayout) findViewById(R.id.goodsinfo_telLL);
		go_comment = (Button)findViewById(R.id.go_comment);
		commentList = (ListView)findViewById(R.id.mListView_mygoodsinfo);
	}
	
 
	// 获得货物信息接口
	private void goodsInfoRequest(String id) {
		AbRequestParams params = new AbRequestParams();
		params.put("id", id);
		// The request sends the listing id with type "12". A repCode of "000000" is handled as
		// success; any other code shows repMsg in a toast.
		params.put("type", "12");
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/detail.mobi?", params,
				new AbStringHttpResponseListener() {
			
					@Override
					public void onStart() {
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i("swallowloma", content);
						GoodsInfoResponse dataResponse = (GoodsInfoResponse) AbJsonUtil.fromJson(content, GoodsInfoResponse.class);
						// Any exception thrown in this block, including one from the two setting
						// methods, is caught without a message, so the screen stays as far as it
						// had been filled.
						try{
							if(dataResponse.repCode.equals("000000")){
							orderUser = dataResponse.data.info.orderUser;
							if (dataResponse.data.info.resources.size() > 0) {
								for (int i = 0; i < dataResponse.data.info.resources
										.size(); i++) {
									dataResponse.data.info.resources.get(i);
									
								}
							}
							// 用户信息和评论
							settingUserResouce(dataResponse.data.user,dataResponse.data.info);
							
							settingInfoResouce(dataResponse.data.user, dataResponse.data.info);
						  } else {
							AbToastUtil.showToast(context, dataResponse.repMsg);
						  }
					  }catch(Exception e){}
					}
					
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(context, error.getMessage());
					}
					@Override
					public void onFinish() {
						// Called after both success and failure, so the loading dialog never stays
						// open after a response.
						loadingDialog.dismiss();
					}
				});
	}
	
	@SuppressLint("NewApi")
	private void settingInfoResouce(final GoodsInfoDataUser user,
			final GoodsInfoDataInfo info) {
		// Kept in fields because the navigation list reads them only later, on tap.
		gps = info.gps;
		desGps = info.desGps;
		// The listener is attached only here, so tapping the location icon does nothing until the
		// detail has loaded; the navigation entries therefore never read unset coordinates.
		location.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.setFocusable(true);
				pop.setBackgroundDrawable(new BitmapDrawable());
				// Shown at the top right of the container view.
				pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.RIGHT, 0, 0);
			}
		});
		
		// 图片轮播
		int count = info.resources.size();
		List<String> mris =new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			mris.add(info.resources.get(i).rsPath);
		}
		gallery.start(this, mris, imageId, 2500, ovalLayout,
				R.drawable.dot_focusedtwo, R.drawable.dot_normaltwo);
		// The item listener is empty, so tapping a slide has no effect.
		gallery.setMyOnItemClickListener(new MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
			}
			
		});

		// The whole-country value is shown as is. Any other value is split on "-" into three
		// parts, and a repeated first part is collapsed: "X-X-Y" shows as "X-Y", while "X-Z-Y"
		// shows unchanged.
		if (info.originatingLand != null && info.originatingLand.trim().length()>0) {
			if (info.originatingLand.equals("全国")) {
				fahuo.setText(info.originatingLand);
			}else{
				String[] strings = info.originatingLand.split("-");
				String starts = strings[0];
				String ends = strings[1];
				String endse = strings[2];
				if (starts.equals(ends)) {
					fahuo.setText(starts + "-" + endse);
				}else{
					fahuo.setText(starts + "-" + ends + "-" + endse);
				}
			}
		}else{
			// A null or blank value is set directly.
			fahuo.setText(info.originatingLand);
		}
		
		// Destination follows the same rule as the origin above.
		if (info.destination != null && info.destination.trim().length()>0) {
			if (info.destination.equals("全国")) {
				shouhuo.setText(info.destination);
			}else{
				String[] strings1 = info.destination.split("-");
				String starts1 = strings1[0];
				String ends1 = strings1[1];
				String endse1 = strings1[2];
				if (starts1.equals(ends1)) {
					shouhuo.setText(starts1 + "-" + endse1);
				}else{
					shouhuo.setText(starts1 + "-" + ends1 + "-" + endse1);
				}
			}
		}else{
			shouhuo.setText(info.destination);
		}
		
		goodsinfo_jiedan.setText(info.longStartTime);
		time.setText(info.rate);
		kinds.setText(info.goods);
		type.setText(info.models);
		// The trim applies only to the comparison; the displayed value keeps its spaces. "17.5"
		// gets the "and above" metre suffix, e.g. " 17.5 米以上"; any other value, e.g. "9.6", shows
		// as " 9.6 米".
		if (info.length.trim().equals("不限")) {
			length.setText(" "+info.length);
		}else
			if (info.length.trim().equals("17.5")) {
			length.setText(" "+info.length+" 米以上");
		}else{
			length.setText(" "+info.length+" 米");
		}
		// Weight is shown with a ton suffix and cost with a yuan suffix.
		weight.setText(info.weight+"吨");
		
		pay.setText(info.cost+"元");
		linkmantv.setText(info.contactsName);
		remart.setText(info.remarks);
		
		
		// Each tab shows its own panel, hides the other and swaps the tab bar background to match.
		btn_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goodsinfo.setVisibility(View.VISIBLE);
				fahuodangan.setVisibility(View.GONE);
				mRadioGroup.setBackgroundResource(R.drawable.tabmone);
				
			}
		});
		btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fahuodangan.setVisibility(View.VISIBLE);
				goodsinfo.setVisibility(View.GONE);
				mRadioGroup.setBackgroundResource(R.drawable.tabmtwo);
			}
		});
		// If the publisher's phone equals the logged-in user's phone, the second tab is labelled
		// as the user's own archive; otherwise it is labelled as the goods-side archive.
		if (user.phone.equals(User.getUserSelf().phone)) {
			btn_1.setText("货源信息");
			btn_2.setText("我的档案");
		}else{
			btn_1.setText("货源信息");
			btn_2.setText("货源方档案");
		}
		
	}
	
	/**
	 * Fills the publisher panel and wires the comment button, the avatar popup and the two call
	 * targets. The user and info objects are captured by the click listeners and read again when
	 * tapped.
	 */
	private void settingUserResouce(final GoodsInfoDataUser user,final GoodsInfoDataInfo info) {
		//评论  
		go_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				in.setClass(BidGoodsInfoActivity.this, CommentActivity.class);
				// Reads the same intent extra as the id field, so the comment screen gets the
				// listing id as "orderId", with "pinglun" set to "0".
				String id = getIntent().getStringExtra("id");
				in.putExtra("pinglun", "0");
				in.putExtra("orderId", id);
				startActivity(in);
			}
		});
		// A fresh list makes the comment callback append only this request's rows.
		comments =new ArrayList<Comment>();
		//评论列表
		queryCommentRequest(user.usersId);
		
		// 发布方信息
		// 异步加载图片
		mAbImageLoader.display(userImg, user.userIcon);
		// Inflates popupViewImage and starts loading the large avatar; it must run before the
		// PopupWindow on the next line wraps that view.
		initshaixuanPopWindowImage(user.userIcon);
		popImage = new PopupWindow(popupViewImage, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popImage.setOutsideTouchable(false);
	    userImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popImage.setFocusable(true);
				popImage.setBackgroundDrawable(new BitmapDrawable());
				popImage.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.RIGHT, 0, 0);
			}
		});
	    
		// 发布方信息
		if (user.realName!=null && !TextUtils.isEmpty(user.realName)) {
			name.setText(user.realName);
		}else{
			name.setText("未知");
		}
		if (user.nickName!=null && !TextUtils.isEmpty(user.nickName)) {
			userName.setText(user.nickName);
		}else{
			userName.setText("未知");
		}
		
		// Role "1" shows the vehicle side and "2" the goods side; any other value shows the
		// dedicated-line side.
		if (user.role.equals("1")) {
			userRols.setText("车源方");
		}else if (user.role.equals("2")) {
			userRols.setText("货源方");
		}else{
			userRols.setText("专线方");
		}
		// A null, blank or failing address falls back to the unknown label.
		try{
			if (user.address !=null && user.address.trim().length()>0) {
				userAddress.setText(user.address + "");
			}else{
				userAddress.setText("未知");
			}
		}catch(Exception e){
			userAddress.setText("未知");
		}
		// When MyUtil.isLookTel is false, both phone fields show the fixed number instead of the
		// real ones.
		if(MyUtil.isLookTel()){
			userTel.setText(user.phone);
			linkteltv.setText(info.contactsPhone);
		}else {
			userTel.setText("400-000-0000");
			linkteltv.setText("400-000-0000");
		}
		
		userTelLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// isLookTel is checked again on each tap, so the number dialled follows its state
				// at tap time, not at display time.
				if(MyUtil.isLookTel()){
					MyUtil.callMobileNum(BidGoodsInfoActivity.this, user.phone);
				}else{
					MyUtil.callMobileNum(BidGoodsInfoActivity.this, "400-000-0000");
				}
			}
		});
		linkteltv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(MyUtil.isLookTel()){
					MyUtil.callMobileNum(BidGoodsInfoActivity.this, info.contactsPhone);
				}else{
					MyUtil.callMobileNum(BidGoodsInfoActivity.this, "400-000-0000");
				}
			}
		});
	}

	//查询评论列表接口
	private List<Comment> queryCommentRequest(String usersId) {
		AbRequestParams params = new AbRequestParams();
		String type = "3";
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("userid", usersId);//被评论人ID
		params.put("page", "1");
		params.put("size", "5");//每页评论个数
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/commentReply/CommentReplyAction/queryList.mobi?", params,
				new AbStringHttpResponseListener() {
			
					@Override
					public void onStart() {
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						// Each row is copied into a new Comment with icon, nickname, score and
						// content, in response order.
						CommentListResponse dataRes = (CommentListResponse) AbJsonUtil.fromJson(content, CommentListResponse.class);
						try{
							if(dataRes.repCode.equals("000000")){
							//评论
							if (dataRes.data.rows.size() > 0) {
								for (int i = 0; i < dataRes.data.rows.size(); i++) {
									comment =new Comment();
									comment.img = dataRes.data.rows.get(i).userIcon;
										comment.userName = dataRes.data.rows.get(i).nickName;
										comment.star = dataRes.data.rows.get(i).cmtScore;
										comment.content = dataRes.data.rows.get(i).cmtContent;
										comments.add(comment);
									}
								}
							
							// The adapter is set even when there are no rows. The list height is
							// then recalculated from its children so that all rows are shown.
							commentList.setAdapter(new InfoCommentAdapter(context, comments));
	                        MyUtil.setListViewHeightBasedOnChildren(commentList);
						  }
						}catch(Exception e){
							AbToastUtil.showToast(context, "数据结构不对评论");
						}
						
					}
					
					// A failed comment request is silent and leaves the list unset.
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						
					}
					@Override
					public void onFinish() {
					}
				});
		return comments;
	}

	void initshaixuanPopWindow() {
		// The title and both dismiss views close the popup. The list holds two fixed entries:
		// start-point navigation and destination navigation.
		popupView = getLayoutInflater().inflate(R.layout.location_dialog, null);
		
		popupView.findViewById(R.id.tv_title).setOnClickListener(new OnClickListener() {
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
		popupListView = (ListView) popupView.findViewById(R.id.ac_main_gengduo_dialog_lv);
		final List<String> list = new ArrayList<String>();
		list.add("出发地导航");
		list.add("到达地导航");
		popupListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				// Reuses convertView when one is given, so item views are inflated only once per
				// reused row.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.search_end_dialog_lv_item, null);
				}
				TextView tv = (TextView) convertView.findViewById(R.id.pop_itemm);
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

		popupListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 passes the start coordinates and position 1 the destination
				// coordinates as "latlon", both with flag "12"; the popup closes after either.
				switch (position) {
				case 0:
					in.setClass(BidGoodsInfoActivity.this,BNDemoMainActivity.class);
					in.putExtra("latlon", gps);
					in.putExtra("flag", "12");
					startActivity(in);
					break;
				case 1:
					in.setClass(BidGoodsInfoActivity.this,BNDemoMainActivity.class);
					in.putExtra("latlon", desGps);
					in.putExtra("flag", "12");
					startActivity(in);
					break;
				}
				pop.dismiss();
			}
		});
	}
	
	void initshaixuanPopWindowImage(String userIcon) {
		// The large avatar is loaded into big_image, and the single dismiss view closes popImage.
		popupViewImage = getLayoutInflater().inflate(R.layout.area_location,null);
		popupViewImage.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popImage.dismiss();
					}
				});
		popupImageView = (ImageView) popupViewImage.findViewById(R.id.big_image);
		mAbImageLoader.display(popupImageView, userIcon);
		
	}

}
