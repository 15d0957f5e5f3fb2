/*
 * Shows the details of one published goods listing and lets the viewer grab (抢单) it. onCreate
 * reads the listing id and a mode flag from the launching Intent, binds the views, then posts a
 * detail request. Its success callback fills the publisher profile through settingUserResouce,
 * which also starts the comment query. It then fills the listing through settingInfoResouce, which
 * sets the button labels and visibility and starts a once-per-second countdown. The mode flag, the
 * current user from User.getUserSelf() and the listing's publishStatus together decide what the
 * two grab buttons show and do. One shared Intent field carries every navigation, and two popups
 * offer navigation to the start or destination point and an enlarged avatar.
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
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.adapter.InfoCommentAdapter;
import com.bm.loma.bean.Comment;
import com.bm.loma.bean.CommentOwnResponse;
import com.bm.loma.bean.GoodsInfoDataInfo;
import com.bm.loma.bean.GoodsInfoDataUser;
import com.bm.loma.bean.GoodsInfoResponse;
import com.bm.loma.bean.PersonalDataIconResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.bm.loma.view.MyAdGallery;
import com.bm.loma.view.MyAdGallery.MyOnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GoodsInfoActivity extends BaseActivity implements OnClickListener{
	
	private TextView tv_title, startcardate;
	private LinearLayout back;  //返回
	private Button qiangDan, qiangDangood;  //抢单
	private Context context;
	
	private MyAdGallery gallery;
	private LinearLayout ovalLayout;
	/**
	 * Four local drawables handed to the gallery along with the remote image paths in
	 * settingInfoResouce.
	 */
	private int [] imageId = new int[]{R.drawable.wutupianda,R.drawable.wutupianda,R.drawable.wutupianda,R.drawable.wutupianda};
	/**
	 * Start and destination coordinates copied from the listing in settingInfoResouce and read by
	 * the navigation popup; both stay null until the detail response arrives.
	 */
	private String gps;
	private String desGps;
	
	private LinearLayout fahuodangan, goodsinfo, goodsinfo_daojishill;
	private ImageView location;
	private RadioButton btn_1,btn_2;
	private RadioGroup mRadioGroup;

	private Button go_comment;  //评论
	private ListView commentList;
	private Comment comment;
	/**
	 * Comment rows shown in commentList; settingUserResouce replaces this with an empty list
	 * before queryCommentRequest appends to it.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	/**
	 * One Intent reused for every screen this activity opens; setClass changes the target each
	 * time, but extras put by earlier navigations stay on it.
	 */
	private Intent in = new Intent();
	Intent intent;
	private int flag = 1;
	/**
	 * Shown in onCreate and dismissed in the detail request's onFinish, whether that request
	 * succeeded or failed.
	 */
	private LoadingDialogUitl loadingDialog;
	
	private TextView 
	fahuo,      //发货城市
	shouhuo,    //收货城市
	time, 	    //装车时间
	kinds, 	    //货物种类
	type, 	    //车型
	length, 	//车长
	weight, 	//重量
	pay, 	    //运费
	remart,     //备注
	userName,   //个人信息
	name,       //个人信息
	userRols,   //身份
	linkmantv,  //联系人
	daojishitv, // 订单倒计时
	goodsInfo_carNub_title, 
	
	userAddress,
	goodsinfo_carNub,
	linkteltv,  //联系人电话
	userTel;
	
	/**
	 * Set up in onCreate with a 15000 ms timeout before any request is posted.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * pop wraps the navigation list built by initshaixuanPopWindow; popImage wraps the enlarged
	 * avatar built by initshaixuanPopWindowImage.
	 */
	private PopupWindow pop, popImage;
	private ListView popupListView;
	private ImageView userImg, popupImageView;
	private LinearLayout userTelLL;   
	private View popupView, popupViewImage;
	
			
	/**
	 * Listing id from the launching Intent; it is sent as id in the detail request and as
	 * publishId when grabbing.
	 */
	private String id;
	/**
	 * Replaced in onCreate by the Intent's flag extra. The code gives meaning to "3" (own order
	 * view, with the comment button and no countdown row), "1", and "15" (both grab buttons hidden
	 * at the end). It is compared with equals without a null check, so the extra must be present.
	 */
	private String	flaganniu = "0";
	private String orderUser;
	private String usersId;//用户id
	
	private AbImageLoader mAbImageLoader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_goodsinfo);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		mAbImageLoader = AbImageLoader.newInstance(context);
		loadingDialog = new LoadingDialogUitl(this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		id = getIntent().getStringExtra("id");
		flaganniu = getIntent().getStringExtra("flag");
		
		// initView must run before goodsInfoRequest, because the response callback writes into the
		// views and into the popup that initView creates.
		initView();
		goodsInfoRequest(id);
		
		

		bindEvent();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}	
	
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
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		qiangDan =  (Button) findViewById(R.id.btn_qiangdan);
		qiangDan.setVisibility(View.GONE);
		gallery = (MyAdGallery) findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) findViewById(R.id.dotLL);
		btn_1 = (RadioButton) findViewById(R.id.coll_goodsinfo_1);
		btn_2 = (RadioButton) findViewById(R.id.coll_goodsinfo_2);
		mRadioGroup = (RadioGroup) findViewById(R.id.car_bottom);
		goodsinfo = (LinearLayout) findViewById(R.id.ac_goodsinfo_infoll);
		fahuodangan = (LinearLayout) findViewById(R.id.ac_goodsinfo_fahuoll);
		goodsinfo_daojishill = (LinearLayout) findViewById(R.id.goodsinfo_daojishill);
		goodsinfo.setVisibility(View.VISIBLE);
		fahuodangan.setVisibility(View.GONE);
		location = (ImageView) findViewById(R.id.goodinfo_location);
		
		// Mode "3" retitles the screen and hides the countdown row; every other mode shows it.
		if (flaganniu.equals("3")) {
			tv_title.setText("我的货源订单");
			goodsinfo_daojishill.setVisibility(View.GONE);
		}else{
			goodsinfo_daojishill.setVisibility(View.VISIBLE);
			tv_title.setText("货源详情");
		}
		
		// getGoodsInfo binds the detail views, and initshaixuanPopWindow must inflate popupView
		// before the PopupWindow below wraps it.
		getGoodsInfo();
		initshaixuanPopWindow();
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
		
	}
	
	/**
	 * Seconds left before the listing expires; computed in settingInfoResouce and decremented once
	 * per tick.
	 */
	private long recLen = 0;
	/**
	 * The task below is scheduled in settingInfoResouce and cancelled on expiry or in onDestroy. A
	 * TimerTask can be scheduled only once, so settingInfoResouce must run only once per activity.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Timer ticks run on a background thread, so each tick is posted to the UI thread
			// before it touches views.
			runOnUiThread(new Runnable() {      
		        public void run() {   
		        	// The value is decremented first, then tested. With recLen at 1, the next tick
		        	// shows the formatted 0, and the tick after that, at -1, marks the listing
		        	// expired.
		        	recLen--;
		        	if(recLen < 0){
		        		daojishitv.setText("0秒");
		        		// On expiry the timer stops and both grab buttons turn grey with 已过期.
		        		// Their click listeners are replaced by a toast, overriding whatever
		        		// settingInfoResouce installed.
		        		timer.cancel();
		        		qiangDan.setBackgroundResource(R.drawable.orderhui);
		        		qiangDangood.setBackgroundResource(R.drawable.orderhui);
		        		qiangDan.setText("已过期");
		        		qiangDangood.setText("已过期");
		        		qiangDangood.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								AbToastUtil.showToast(context, "已过期");
							}
						});
		        		qiangDan.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								AbToastUtil.showToast(context, "已过期");
							}
						});
		        	}else{
		        		daojishitv.setText(MyUtil.formatDuring(recLen)+"");
		        	}
		            
		        }
		    });  
		}
	};
	
	public boolean timeFlag = true;
	
	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}
	
	private boolean isExit = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so that no tick is posted after the activity is destroyed.
		timer.cancel();
	}
	
	@Override
	protected void onStop() {
		// The gallery's auto-scroll is stopped here and restarted in onRestart.
		gallery.stopTimer();
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
	    gallery.startTimer();
		super.onRestart();
	}
	
	int gallerypisition = 0;
	private int positon = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

//---------------------------货源信息---------------------------------------------	
	Uri uri;
	
	/**
	 * Binds every view that the detail response fills; it sends no request. The comment button is
	 * shown only in mode "3".
	 */
	private void getGoodsInfo() {
		fahuo = (TextView) findViewById(R.id.goodsinfo_fhadress);
		shouhuo = (TextView) findViewById(R.id.goodsinfo_shadress);
		time = (TextView) findViewById(R.id.goodsinfo_zctime);
		kinds= (TextView) findViewById(R.id.goodsinfo_zhtype);
		type= (TextView) findViewById(R.id.goodsinfo_carstyle);
		length= (TextView) findViewById(R.id.goodsinfo_carlength);
		startcardate= (TextView) findViewById(R.id.goodsinfo_startcardate);
		weight= (TextView) findViewById(R.id.goodsinfo_weigth);
		pay= (TextView) findViewById(R.id.goodsinfo_pay);
		linkmantv = (TextView) findViewById(R.id.goodsinfo_linkmantv);
		linkteltv = (TextView) findViewById(R.id.goodsinfo_linkteltv);
		daojishitv = (TextView) findViewById(R.id.goodsinfo_daojishitv);
		remart = (TextView) findViewById(R.id.goodsinfo_remart);
		qiangDangood = (Button) findViewById(R.id.btn_qiangdan_good);
		userImg = (ImageView) findViewById(R.id.goodsinfo_userimg);
		userName = (TextView) findViewById(R.id.goodsinfo_username);
		name = (TextView) findViewById(R.id.goodsinfo_name);
		userRols = (TextView) findViewById(R.id.goodsinfo_userjiaose);
		userAddress= (TextView) findViewById(R.id.goodsinfo_useraddress);
		goodsinfo_carNub = (TextView) findViewById(R.id.goodsinfo_carNub);
		goodsInfo_carNub_title = (TextView) findViewById(R.id.willLayout_title_carNumber);
		userTel= (TextView) findViewById(R.id.goodsinfo_tel);
		userTelLL= (LinearLayout) findViewById(R.id.goodsinfo_telLL);
		
		go_comment = (Button) findViewById(R.id.go_comment);
		if (flaganniu.equals("3")) {
			go_comment.setVisibility(View.VISIBLE);
		}else {
			go_comment.setVisibility(View.GONE);
		}

		commentList = (ListView) findViewById(R.id.mListView_mygoodsinfo);
		
	}


	
	/**
	 * Posts the listing id with type "8". On repCode "000000" it picks which party to show. In
	 * mode "3" the shown party is whichever of user and user2 is not the current user, and "1" or
	 * "2" tells settingInfoResouce which tab labels to use. Other modes show data.user with "0".
	 * Any other repCode shows repMsg as a toast.
	 */
	private void goodsInfoRequest(String id){
		AbRequestParams params = new AbRequestParams();
		params.put("id", id);
		params.put("type", "8");
		Log.i("swallowloma", id);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/detail.mobi?",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {

						loadingDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i("swallowloma", content);
						GoodsInfoResponse dataResponse = (GoodsInfoResponse) AbJsonUtil.fromJson(
								content, GoodsInfoResponse.class);
						try {
							if (dataResponse.repCode
									.equals("000000")) {
								orderUser = dataResponse.data.info.orderUser;
								if(dataResponse.data.info.resources.size()>0){
									for (int i = 0; i < dataResponse.data.info.resources.size(); i++) {
										
										dataResponse.data.info.resources.get(i);
									}
								}
							
								if (flaganniu.equals("3")) {
									// If user2 is the current user, the other side is data.user,
									// shown with flag "1"; otherwise user2 is shown with flag "2".
									if (dataResponse.data.user2.phone.equals(User.getUserSelf().phone)) {
										settingUserResouce(dataResponse.data.user, dataResponse.data.info);
										settingInfoResouce(dataResponse.data.user, dataResponse.data.info,"1");
									}else {
										settingUserResouce(dataResponse.data.user2, dataResponse.data.info);
										settingInfoResouce(dataResponse.data.user2, dataResponse.data.info,"2");
									}
								}else {
									settingUserResouce(dataResponse.data.user, dataResponse.data.info);
									settingInfoResouce(dataResponse.data.user, dataResponse.data.info,"0");
								}
							
								
							} else {
								AbToastUtil.showToast(context,dataResponse.repMsg);
							}
						} catch (Exception e) {
						}
						
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(context, error.getMessage());
					}
				});
	}
	
	/**
	 * Fills the listing panel from info and sets the grab buttons in stages. First comes the
	 * own-listing case, then someone else's listing by publishStatus, and finally mode "15", which
	 * hides both buttons last and so overrides everything before it. The flag argument only
	 * chooses tab labels, and only when the shown party is not the current user.
	 */
	@SuppressLint("NewApi")
	private void settingInfoResouce(final GoodsInfoDataUser user, final GoodsInfoDataInfo info, String flag){
		gps = info.gps;
		desGps = info.desGps;
		// The location icon opens the navigation popup at the top-right of the container.
		location.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.setFocusable(true);
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.showAtLocation((View) findViewById(R.id.container), Gravity.RIGHT
						| Gravity.TOP, 0, 0);
			}
		});
		// Collects the remote image paths. An empty resources list passes an empty path list to
		// the gallery together with imageId.
		int resourceCount = info.resources.size();
		List<String> mris=new ArrayList<String>(); 
		if(resourceCount>0){
			
			for(int i=0;i<resourceCount;i++){
				mris.add(info.resources.get(i).rsPath);  
			}
		}
		
		gallery.start(this, mris, imageId, 2500, ovalLayout, R.drawable.dot_focusedtwo,R.drawable.dot_normaltwo);
		gallery.setMyOnItemClickListener(new MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
			}
		});
		
		
		// A place is split on "-" into three parts, and the middle part is dropped when it repeats
		// the first: "A-A-B" shows as "A-B", while "A-C-B" stays as is. "全国" and null or blank
		// values are shown unchanged.
		if(info.originatingLand!=null&&info.originatingLand.trim().length()>0){
			if(info.originatingLand.equals("全国")){
				fahuo.setText(info.originatingLand);
			}else{
				String[] strings = info.originatingLand.split("-");
				String starts = strings[0];
				String ends = strings[1];
				String endse = strings[2];
				if(starts.equals(ends)){
					fahuo.setText(starts+"-"+endse);
				}else{
					fahuo.setText(starts+"-"+ends+"-"+endse);
				}
			}
		}else{
			fahuo.setText(info.originatingLand);
		}
		
		if(info.destination!=null&&info.destination.trim().length()>0){
			if(info.destination.equals("全国")){
				shouhuo.setText(info.destination);
			}else{
				String[] strings = info.destination.split("-");
				String starts = strings[0];
				String ends = strings[1];
				String endse = strings[2];
				if(starts.equals(ends)){
					shouhuo.setText(starts+"-"+endse);
				}else{
					shouhuo.setText(starts+"-"+ends+"-"+endse);
				}
			}
		}else{
			shouhuo.setText(info.destination);
		}
		
		// Keeps the first 10 characters and swaps dashes for dots, so a value starting
		// "yyyy-MM-dd" shows as "yyyy.MM.dd" in both date views. The value needs at least 10
		// characters.
		if(info.startTime!=null&&info.startTime.trim().length()>0){
			String date = info.startTime.substring(0, 10);
			time.setText(date.replace("-", "."));
			startcardate.setText(date.replace("-", "."));
		}else{
			time.setText(info.startTime);
			startcardate.setText(info.startTime);
		}
		
		kinds.setText(info.goods);
		type.setText(info.models);
		// "不限" is shown alone, "17.5" gets 米以上, and anything else gets 米; for example "9.6"
		// becomes " 9.6 米".
		if(info.length.trim().equals("不限")){
			length.setText(" "+info.length);
		}else if(info.length.trim().equals("17.5")){
			length.setText(" " + info.length + " 米以上");
		}else{
			length.setText(" " + info.length + " 米");
		}
			
		weight.setText(info.weight + "吨");
		pay.setText(info.cost + "元");
		linkmantv.setText(info.contactsName);
		// Expiry is the publish time (a number from MyUtil.getTime) plus availTime hours times
		// 3600, minus now in epoch seconds, so the publish time must be in seconds as well.
		// Example: publish 1000, availTime 2 and now 8000 give 1000 + 7200 - 8000 = 200 seconds
		// left.
		recLen = Long.parseLong(MyUtil.getTime(info.publishTime))+Long.parseLong(info.availTime)*3600-System.currentTimeMillis()/1000;
		// The first tick comes after one second, then one every second, running the countdown task
		// declared beside the timer field.
		timer.schedule(task, 1000, 1000);
		remart.setText(info.remarks);
		
		// The first tab shows the listing panel and always hides qiangDan; qiangDangood keeps its
		// earlier state except in mode "15".
		btn_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goodsinfo.setVisibility(View.VISIBLE);
				fahuodangan.setVisibility(View.GONE);
				mRadioGroup.setBackgroundResource(R.drawable.tabmone);
				qiangDan.setVisibility(View.GONE);
				
				if (flaganniu!=null&&"15".equals(flaganniu)) {
					qiangDan.setVisibility(View.GONE);
					qiangDangood.setVisibility(View.GONE);
				}
				
			}
		});
		
		
		// The second tab shows the profile panel and decides qiangDan again. For the current
		// user's own listing it is shown only outside modes "1" and "3". For someone else's
		// listing it is also hidden when the current user's role is "2".
		btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fahuodangan.setVisibility(View.VISIBLE);
				goodsinfo.setVisibility(View.GONE);
				mRadioGroup.setBackgroundResource(R.drawable.tabmtwo);
				
				
				if (user.phone.equals(User.getUserSelf().phone)) {
					if (flaganniu.equals("1")) {
						qiangDan.setVisibility(View.GONE);
					}else if (flaganniu.equals("3")) {
						qiangDan.setVisibility(View.GONE);
					}else{
						qiangDan.setVisibility(View.VISIBLE);
					}
				}else {
					if (flaganniu.equals("3")) {
						qiangDan.setVisibility(View.GONE);
					}else if (User.getUserSelf().role.equals("2")) {
						qiangDan.setVisibility(View.GONE);
					}else if (flaganniu.equals("1")) {
						qiangDan.setVisibility(View.GONE);
					}  else {
						qiangDan.setVisibility(View.VISIBLE);
					}
				}
				
				if (flaganniu!=null&&"15".equals(flaganniu)) {
					qiangDan.setVisibility(View.GONE);
					qiangDangood.setVisibility(View.GONE);
				}
			}
		});
		
		// The shown party is the current user, so the buttons become shortcuts to publishing
		// instead of grabbing.
		if (user.phone.equals(User.getUserSelf().phone)) {
			if (flaganniu.equals("1")) {
				qiangDangood.setVisibility(View.GONE);
			}else {
				qiangDangood.setVisibility(View.VISIBLE);
			}
			
			btn_1.setText("货源信息");
			btn_2.setText("我的档案");
			
			// Mode "3" hides both buttons; otherwise both get the red background and the 我的发布
			// label.
			if(flaganniu.equals("3")){
				qiangDan.setVisibility(View.GONE);
				qiangDangood.setVisibility(View.GONE);
			}else {
				qiangDan.setBackgroundResource(R.drawable.qiangdanhong);
				qiangDangood.setBackgroundResource(R.drawable.qiangdanhong);
				qiangDan.setText("我的发布");
				qiangDangood.setText("我的发布");
			}
			
			// The publish screen follows the current user's role: "2" opens PublishGoodsActivity,
			// "1" opens PublishCarsActivity, and any other role opens PublishActivity, each with
			// tiaoFlag "0".
			qiangDan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    if (User.getUserSelf().role.equals("2")) {
						in.setClass(context, PublishGoodsActivity.class);
					}else if (User.getUserSelf().role.equals("1")) {
						in.setClass(context, PublishCarsActivity.class);
					}else {
						in.setClass(context, PublishActivity.class);
					}
        		   in.putExtra("tiaoFlag", "0");
        		   startActivity(in);
				}
			});
			
			// Same routing as qiangDan above.
			qiangDangood.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (User.getUserSelf().role.equals("2")) {
						in.setClass(context, PublishGoodsActivity.class);
					}else if (User.getUserSelf().role.equals("1")) {
						in.setClass(context, PublishCarsActivity.class);
					}else {
						in.setClass(context, PublishActivity.class);
					}
        		   in.putExtra("tiaoFlag", "0");
        		   startActivity(in);
				}
			});
		}else {
			// Only mode "3" relabels the tabs: flag "1" gives 货源信息/货源方档案 and flag "2" gives
			// 我的货源/司机档案.
			if (flaganniu.equals("3")) {
				if (flag.equals("1")) {
					btn_1.setText("货源信息");
					btn_2.setText("货源方档案");
				}else if (flag.equals("2")) {
					btn_1.setText("我的货源");
					btn_2.setText("司机档案");
				}
			}
			
		// qiangDangood is hidden for users with role "2" and in mode "1"; otherwise it is shown.
		if (User.getUserSelf().role.equals("2")) {
			qiangDangood.setVisibility(View.GONE);
		}else if (flaganniu.equals("1")) {
			qiangDangood.setVisibility(View.GONE);
		}else {
			qiangDangood.setVisibility(View.VISIBLE);
		}
		
		// For someone else's listing, publishStatus decides the buttons. "1" makes them active
		// grab buttons, "2" hides them, and "-1" and "0" grey them with a status label; any other
		// value leaves them as set above. The countdown can still override them on expiry.
		if(info.publishStatus.equals("1")){//1:上线
			qiangDan.setBackgroundResource(R.drawable.qiangdanhong);
			qiangDangood.setBackgroundResource(R.drawable.qiangdanhong);
			qiangDan.setText(getResources().getString(R.string.action_goods_order)); 
			qiangDangood.setText(getResources().getString(R.string.action_goods_order)); 
			qiangDan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			    	// Checks run in order. A user who is not logged in goes to goLogin.
			    	// applyStatus other than "1" opens the certification dialog. Role "1" users
			    	// also need payStatus "1", or they get the payment dialog. Everyone else
			    	// reaches the confirm dialog.
			    	if (User.getUserSelf().isLogin) {
			    		if (User.getUserSelf().applyStatus.equals("1")) {
							if (User.getUserSelf().role.equals("1")) { //是车源
								if (User.getUserSelf().payStatus.equals("1")) {//已经缴费
									DialogOrder(id,user.phone,info.contactsPhone);
								}else {
									dialog("1");
								}
							}else {
								DialogOrder(id,user.phone,info.contactsPhone);
							}
			    		}else{
			    			dialog("2");
			    		}
			    	}else {
			    		goLogin();
					}
				}
			});
			
			qiangDangood.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			    	if (User.getUserSelf().isLogin) {
			    		if (User.getUserSelf().applyStatus.equals("1")) {
							if (User.getUserSelf().role.equals("1")) { //是车源
								if (User.getUserSelf().payStatus.equals("1")) {//已经缴费
									DialogOrder(id,user.phone,info.contactsPhone);
								}else {
									dialog("1");
								}
							}else {
								DialogOrder(id,user.phone,info.contactsPhone);
							}
							
			    		}else{
			    			dialog("2");
			    		}
			    	}else {
			    		goLogin();
					}
				}
			});
		}else if(info.publishStatus.equals("2")){//2:被抢单
			
			qiangDan.setVisibility(View.GONE);
			qiangDan.setText("已被抢单");
			qiangDangood.setVisibility(View.GONE);
			qiangDangood.setText("已被抢单");
		}else if(info.publishStatus.equals("-1")){//-1:审核失败
			qiangDan.setBackgroundResource(R.drawable.orderhui);
			qiangDan.setText("审核失败");
			qiangDangood.setBackgroundResource(R.drawable.orderhui);
			qiangDangood.setText("审核失败");
		}else if(info.publishStatus.equals("0")){//0:待审核
			qiangDan.setBackgroundResource(R.drawable.orderhui);
			qiangDan.setText("等待审核");
			qiangDangood.setBackgroundResource(R.drawable.orderhui);
			qiangDangood.setText("等待审核");
		}
		}
		
		// Runs last so that mode "15" hides both buttons whatever the branches above set.
		if (flaganniu!=null&&"15".equals(flaganniu)) {
			qiangDan.setVisibility(View.GONE);
			qiangDangood.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Fills the profile panel from user and the contact line from info. It starts the comment
	 * query for user.usersId and wires up the avatar popup and the two dial actions.
	 */
	private void settingUserResouce(final GoodsInfoDataUser user, GoodsInfoDataInfo info){
		
		go_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order id comes from the launching Intent's orderId extra, not from the
				// listing id, and the result is requested with code 7788.
				in.setClass(GoodsInfoActivity.this, CommentActivity.class);
				String id = getIntent().getStringExtra("orderId");
				in.putExtra("pinglun", "0");
				in.putExtra("orderId", id);
				startActivityForResult(in, 7788);
				
			}
		});
		
		// Reset before the query so that each call starts from an empty list, which
		// queryCommentRequest then appends to.
		comments = new ArrayList<Comment>();
		usersId = user.usersId;
		queryCommentRequest(user.usersId);
		mAbImageLoader.display(userImg,user.userIcon);
		
		// The avatar popup view is inflated first and then wrapped in a new PopupWindow. The close
		// listener inside reads popImage at click time, so it reaches this instance.
		initshaixuanPopWindowImage(user.userIcon);
		popImage = new PopupWindow(popupViewImage, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popImage.setOutsideTouchable(false);
		
		userImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popImage.setFocusable(true);
				popImage.setBackgroundDrawable(new BitmapDrawable());
				popImage.showAtLocation((View) findViewById(R.id.container), Gravity.RIGHT | Gravity.TOP, 0, 0);
			}
		});
		
		if(user.realName != null&&!TextUtils.isEmpty(user.realName)){
			
			name.setText(user.realName);
		}else{
			name.setText("未知");
		}
		if(user.nickName != null&&!TextUtils.isEmpty(user.nickName)){
			
			userName.setText(user.nickName);
		}else{

			userName.setText("未知");
		}
		
		// Role codes map to labels; any value other than "1", "2" or "3" shows 配货站.
		if(user.role.equals("1")){
			userRols.setText("车源方");
		}else if(user.role.equals("2")){
			userRols.setText("货源方");
		}else if(user.role.equals("3")){
			userRols.setText("专线方");
		}else{
			userRols.setText("配货站");
		}
		
		// The car number row is always hidden on this screen.
		goodsInfo_carNub_title.setVisibility(View.GONE);
		goodsinfo_carNub.setVisibility(View.GONE);
		if(user.address!=null&&user.address.trim().length()>0){
			userAddress.setText("" + user.address);
		}else{
			userAddress.setText("未知");
		}
		
		// MyUtil.isLookTel decides whether the real numbers are shown and dialled; otherwise both
		// lines show and dial the fixed number instead.
		if (MyUtil.isLookTel()) {
			userTel.setText(user.phone);
			linkteltv.setText(info.contactsPhone);
		}else {
			userTel.setText("400-000-0000"); //负责人
			linkteltv.setText("400-000-0000"); //联系人
		}

		
		userTelLL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MyUtil.isLookTel()) {
					MyUtil.callMobileNum(GoodsInfoActivity.this, user.phone);
				}else {
					MyUtil.callMobileNum(GoodsInfoActivity.this, "400-000-0000");
				}
			}
		});
		
		
		linkteltv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MyUtil.isLookTel()) {
					MyUtil.callMobileNum(GoodsInfoActivity.this, info.contactsPhone);
				}else {
					MyUtil.callMobileNum(GoodsInfoActivity.this, "400-000-0000");
				}
			}
		});
		
	}

	
	/**
	 * Prompts for the missing step: flag "2" asks for certification, and any other value asks for
	 * payment. Confirming closes the dialog first. For certification it then opens
	 * CompletCarsActivity for role "1" or CompletGoodsOrLineActivity otherwise; for payment it
	 * opens BuyServiseActivity with request code 5252.
	 */
	private void dialog(final String flag) {//1未缴费  2未认证

		View mView = getLayoutInflater().inflate(
				R.layout.dialog_text_button_renzheng, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView choice_one_text = (TextView) mView
				.findViewById(R.id.choice_one_text);
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		
		if (flag.equals("2")) {
			choice_one_text
			.setText("您还未认证，认证后体验更丰富的功能！");
			leftBtn1.setText("稍后再说");
			rightBtn1.setText("马上认证");
		}else {
			choice_one_text
			.setText("您还未缴费，缴费后体验更丰富的功能！");
			leftBtn1.setText("稍后再说");
			rightBtn1.setText("马上缴费");
		}
		
		leftBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(GoodsInfoActivity.this);
			}
		});

		rightBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(GoodsInfoActivity.this);
				
				if (flag.equals("2")) {
					if (User.getUserSelf().role.equals("1")) {
						in.setClass(GoodsInfoActivity.this, CompletCarsActivity.class);
					}else {
						in.setClass(GoodsInfoActivity.this, CompletGoodsOrLineActivity.class);
					}
					startActivity(in);
				}else {
					in.setClass(GoodsInfoActivity.this, BuyServiseActivity.class);
					startActivityForResult(in, 5252);
				}
			}
		});
	
	}
	
	/**
	 * Asks the user to confirm the grab. Only the confirm button sends QiangOrderResponse for id,
	 * and the dialog is removed right after the request is posted.
	 */
	private void DialogOrder(final String id, final String  phone, final String contactsPhone){

		View mView = mInflater.inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);

		((TextView) mView.findViewById(R.id.title_choices)).setText("提示");
		((TextView) mView.findViewById(R.id.choice_one_text))
				.setText("        您确认要抢该订单!         ");
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		leftBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(GoodsInfoActivity.this);
			}
		});
		rightBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QiangOrderResponse(id);
				AbDialogUtil.removeDialog(GoodsInfoActivity.this);
			}
		});
	}
	
	/**
	 * On confirm, the activity finishes before LoginActivity starts, so this detail screen is not
	 * left behind on the back stack.
	 */
	private void goLogin(){
		
		View mView = mInflater.inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);

		((TextView) mView.findViewById(R.id.title_choices)).setText("示例应用提示您");
		((TextView) mView.findViewById(R.id.choice_one_text))
				.setText("          尚未登录，是否登录？            ");
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");
		leftBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(GoodsInfoActivity.this);
			}
		});
		rightBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(GoodsInfoActivity.this);
				finish();
				startActivity(new Intent(GoodsInfoActivity.this,LoginActivity.class));
			}
		});
	}
	
	/**
	 * Posts the token, type "3", the target userid, page "1" and size "5". On "000000" each row
	 * becomes a Comment and is appended to comments. The list view then gets a new adapter and is
	 * resized by MyUtil.setListViewHeightBasedOnChildren. A parse error shows a toast; a failed
	 * request shows nothing.
	 */
	private List<Comment> queryCommentRequest(String usersId){
		AbRequestParams params = new AbRequestParams();
		String type = "3";
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("userid", usersId);
		params.put("page", "1");
		params.put("size", "5");
		
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/commentReply/CommentReplyAction/queryList.mobi?", params, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				CommentOwnResponse dataResponse = (CommentOwnResponse) AbJsonUtil.fromJson(content, CommentOwnResponse.class);
				try {
					if(dataResponse.repCode.equals("000000")){
						if(dataResponse.data.rows.size()>0){
							for (int i = 0; i < dataResponse.data.rows.size(); i++) {
								
								comment = new Comment();
								comment.content = dataResponse.data.rows.get(i).cmtContent;
								comment.img = dataResponse.data.rows.get(i).userIcon;
								comment.userName = dataResponse.data.rows.get(i).nickName;
								comment.star = dataResponse.data.rows.get(i).cmtScore;
								comment.commentid = dataResponse.data.rows.get(i).commentId;
								// Only the first reply is kept; rows without replies leave
								// rpContent unset.
								if (dataResponse.data.rows.get(i).replyList.size()>0) {
									comment.rpContent = dataResponse.data.rows.get(i).replyList.get(0).rpContent;
								}
								
								comments.add(comment);
							}
						}
						commentList.setAdapter(new InfoCommentAdapter(context, comments));
						MyUtil.setListViewHeightBasedOnChildren(commentList);
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context, "数据结构不对评论");
				}
				
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

			}
		});
		
		// Returns the comments field itself; settingUserResouce ignores the value, and the rows
		// arrive through the callback.
		return comments;
	}
	
	/**
	 * Posts the token and the listing id as publishId. On "000000" both buttons turn grey with the
	 * action_goods_orderafter text but keep their click listeners; other codes show repMsg as a
	 * toast.
	 */
	private List<Comment> QiangOrderResponse(String orderId){
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		params.put("publishId", orderId);
		
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/order/OrderAction/orderAction.mobi?", params, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				PersonalDataIconResponse dataRes = (PersonalDataIconResponse) AbJsonUtil.fromJson(content, PersonalDataIconResponse.class);
				try {
					if(dataRes.repCode.equals("000000")){
						qiangDan.setBackgroundResource(R.drawable.orderhui);
						qiangDan.setText(getResources().getString(R.string.action_goods_orderafter));
						qiangDangood.setBackgroundResource(R.drawable.orderhui);
						qiangDangood.setText(getResources().getString(R.string.action_goods_orderafter));
					}else{
						AbToastUtil.showToast(context,dataRes.repMsg);
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context, "数据结构不对评论");
				}
				
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			
			}
		});
		
		return comments;
	}
	
	/**
	 * Builds the navigation popup; the title and both dismiss views close it. Its list has two
	 * rows: row 0 sends gps and row 1 sends desGps to BNDemoMainActivity as latlon with flag "8",
	 * and then the popup closes.
	 */
	void initshaixuanPopWindow() {
		popupView = getLayoutInflater().inflate(R.layout.location_dialog, null);
		popupView.findViewById(R.id.tv_title).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupListView = (ListView) popupView
				.findViewById(R.id.ac_main_gengduo_dialog_lv);
		final List<String> list = new ArrayList<String>();
		list.add("出发地导航");
		list.add("到达地导航");
		popupListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows reuse convertView when one is given and inflate the item layout only
				// otherwise.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.search_end_dialog_lv_item, null);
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2){
				case 0:
					in.setClass(GoodsInfoActivity.this, BNDemoMainActivity.class);
					in.putExtra("latlon", gps);
					in.putExtra("flag", "8");
					startActivity(in);
					break;
				case 1:
					in.setClass(GoodsInfoActivity.this, BNDemoMainActivity.class);
					in.putExtra("latlon", desGps);
					in.putExtra("flag", "8");
					startActivity(in);
					break;
				}
				pop.dismiss();
			}
		});
		
	}
	
	/**
	 * Inflates a fresh view on each call and loads userIcon into its large image; the close view
	 * dismisses popImage.
	 */
	void initshaixuanPopWindowImage(String userIcon) {
		popupViewImage = getLayoutInflater().inflate(R.layout.area_location, null);
		popupViewImage.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(
										new View.OnClickListener() {
											public void onClick(View v) {
												popImage.dismiss();
											}
				});
		popupImageView = (ImageView) popupViewImage.findViewById(R.id.big_image);
		mAbImageLoader.display(popupImageView,userIcon);
	}
	


}
