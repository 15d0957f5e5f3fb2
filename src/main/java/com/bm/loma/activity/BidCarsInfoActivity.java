/*
 * Shows the detail page for one long-term vehicle listing, whose id arrives as the "id" intent
 * extra. onCreate shows a cancelable loading dialog, binds the views through initView and
 * getGoodsInfo, then posts a detail request. Its success callback fills the owner section via
 * settingUserResouce, which starts a second request for up to five comments, and the listing
 * section via settingInfoResouce. Both requests run asynchronously through the shared AbHttpUtil,
 * so every view field must be bound before either callback arrives. Two radio buttons switch
 * between the listing panel and the profile panel, and the gallery's timer is stopped in onStop
 * and restarted in onRestart.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

public class BidCarsInfoActivity extends BaseActivity implements OnClickListener {
	private LinearLayout back;
	private MyAdGallery gallery;
	private LinearLayout ovalLayout;
	private RadioButton btn_1,btn_2;
	private TextView zaizhong,carsinfo_pz,pay,chepai,remart,
					userName,userRols,userAddress,userTel,carsinfo_linkmantv,carsinfo_linkteltv,
					carsinfo_zaizhongtitle,carsinfo_chexingtitle,carsinfo_chechangtitle,chechang,
					carsNum,carsType,carsZk,carsLengths,carsZz,chexing,name;
	private TextView fahuo,shouhuo,time,carsinfo_pinlv;
	private TextView tv_title;
	private LinearLayout userTelLL;
	private RadioGroup mRadioGroup;
	private LinearLayout carsinfo,fahuodangan;
	/**
	 * Four placeholder drawables, passed to gallery.start together with the fetched image paths.
	 */
	private int[] imageId = new int[] { R.drawable.wutupianda,R.drawable.wutupianda,R.drawable.wutupianda,R.drawable.wutupianda};
	private ImageView userImg,location;
	/**
	 * Replaced with a fresh list in settingUserResouce before each comment request, so a second
	 * load does not append to old rows; the comment callback fills it and hands it to the adapter.
	 */
	private List<Comment> comments=new ArrayList<Comment>();
	private Comment comment;
	private ListView commentList;
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	private LoadingDialogUitl loadingDialog;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * One Intent is reused for every location click; setClass and putExtra overwrite the previous
	 * values each time.
	 */
	private Intent in=new Intent();
	private String id;
	@SuppressWarnings("unused")
	Intent intent;

	Uri uri;
	Timer timer=new Timer();
	public boolean timeFlag=true;
	private boolean isExit=false;
	int gallerypisition=0;
	private int positon=0;
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.ac_long_carsinfo);
	Log.e("123123 ", "BigCarsInfoActivity onCreate");
	context=this;
	mAbHttpUtil = AbHttpUtil.getInstance(this.context);
	// The 15000 ms timeout is set on the shared instance, so it applies to both the detail request
	// and the comment request.
	mAbHttpUtil.setTimeout(15000);
	mAbImageLoader = AbImageLoader.newInstance(this.context);
	//加载框
	loadingDialog = new LoadingDialogUitl(this);
	loadingDialog.setTitle("加载中");
	// The dialog is cancelable, and it is also dismissed in the detail request's onFinish.
	loadingDialog.setCancelable(true);
	loadingDialog.show();
	id= getIntent().getStringExtra("id");
	// initView runs before carsInfoRequest because the response callbacks write into the view
	// fields bound there and in getGoodsInfo.
	initView();
	carsInfoRequest(id);
	bindEvent();
	
}
protected void onStart() {
	super.onStart();
}

@Override
protected void onResume() {
	super.onResume();
	timeFlag=false;
}
@Override
protected void onPause() {
	super.onPause();
	
}


@Override
protected void onDestroy() {
	super.onDestroy();

}
@Override
protected void onStop() {
	// Stops the gallery's timer while the page is hidden; onRestart starts it again.
	gallery.stopTimer();
	super.onStop();
}
@Override
protected void onRestart() {
	gallery.startTimer();
	super.onRestart();
}

@Override
public void initView() {
	back = (LinearLayout) this.findViewById(R.id.btn_back);
	location = (ImageView) this.findViewById(R.id.carinfo_location);
	tv_title = (TextView) findViewById(R.id.tv_title);
	back.setVisibility(View.VISIBLE);
	gallery = (MyAdGallery) findViewById(R.id.adgallery);
	ovalLayout = (LinearLayout) findViewById(R.id.dotLL);
	//tabs
	btn_1=(RadioButton)this.findViewById(R.id.coll_carsinfo_1);
	btn_2=(RadioButton)this.findViewById(R.id.coll_carsinfo_2);
	mRadioGroup=(RadioGroup)this.findViewById(R.id.carsifo_bottomrg);
	//tab内容
	carsinfo=(LinearLayout)this.findViewById(R.id.ac_carsinfo_infoll);
	fahuodangan=(LinearLayout)this.findViewById(R.id.ac_carsinfo_danganll);
	// Start with the listing panel shown and the profile panel hidden, matching the first tab.
	carsinfo.setVisibility(View.VISIBLE);
	fahuodangan.setVisibility(View.GONE);
	tv_title.setText("长期车源详情");
	// Binds the remaining detail and profile views, so it must run before any response callback
	// uses them.
	getGoodsInfo();
	
}

@Override
public void bindEvent() {
	back.setOnClickListener(this);
}

//初始化详情界面的控件
private void getGoodsInfo() {
	//上半部分
	fahuo=(TextView)this.findViewById(R.id.carsinfo_fhadress);
	shouhuo=(TextView)this.findViewById(R.id.carsinfo_shadress);
	time=(TextView)this.findViewById(R.id.carsinfo_zctime);
	carsinfo_pinlv=(TextView)this.findViewById(R.id.carsinfo_pinlv);
	chechang=(TextView)this.findViewById(R.id.carsinfo_chechang);
	carsinfo_chechangtitle=(TextView)this.findViewById(R.id.carsinfo_chechangtitle);
	chexing=(TextView)this.findViewById(R.id.carsinfo_chexing);
	carsinfo_chexingtitle=(TextView)this.findViewById(R.id.carsinfo_chexingtitle);
	zaizhong=(TextView)this.findViewById(R.id.carsinfo_zaizhong);
	carsinfo_zaizhongtitle=(TextView)this.findViewById(R.id.carsinfo_zaizhongtitle);
	chepai=(TextView)this.findViewById(R.id.carsinfo_chepai);
	pay=(TextView)this.findViewById(R.id.carsinfo_pay);
	carsinfo_pz=(TextView)this.findViewById(R.id.carsinfo_pz);
	carsinfo_linkmantv=(TextView)this.findViewById(R.id.carsinfo_linkmantv);
	carsinfo_linkteltv=(TextView)this.findViewById(R.id.carsinfo_linkteltv);
	remart=(TextView)this.findViewById(R.id.carsinfo_remart);
	//下半部分
	userImg=(ImageView)this.findViewById(R.id.carsinfo_userimg);
	userName=(TextView)this.findViewById(R.id.carsinfo_username);
	name=(TextView)this.findViewById(R.id.carsinfo_name);
	userRols=(TextView)this.findViewById(R.id.carsinfo_userjiaose);
	userAddress=(TextView)this.findViewById(R.id.carsinfo_useraddress);
	userTel=(TextView)this.findViewById(R.id.carsinfo_tel);
	userTelLL=(LinearLayout)this.findViewById(R.id.carsinfo_telLL);
	carsNum=(TextView)this.findViewById(R.id.carsinfo_carsnum);
	carsType=(TextView)this.findViewById(R.id.carsinfo_carstype);
	carsZk=(TextView)this.findViewById(R.id.carsinfo_carszk);
	carsLengths=(TextView)this.findViewById(R.id.carsinfo_carslength);
	carsZz=(TextView)this.findViewById(R.id.carsinfo_carszz);
	commentList=(ListView)this.findViewById(R.id.mListView_mycarsinfo);
}
private void carsInfoRequest(String id) {
	AbRequestParams params=new AbRequestParams();
	params.put("id", id);
	// The same "13" is later passed as the "flag" extra when the location screen is opened.
	params.put("type", "13");
	
	mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/detail.mobi?", params, new AbStringHttpResponseListener() {
		
			@Override
			public void onFinish() {
				// remove progress dialog
				loadingDialog.dismiss();
		}
			@Override
		    public void onSuccess(int statusCode, String content) {
				Log.i("swallowloma", content);
				GoodsInfoResponse dataResponse = AbJsonUtil.fromJson(content, GoodsInfoResponse.class);
				try {
					// Only repCode "000000" renders anything. Any exception is swallowed, so if
					// settingUserResouce throws partway through, settingInfoResouce never runs and
					// the listing fields keep their layout defaults.
					if (dataResponse.repCode.equals("000000")) {
						if (dataResponse.data.info.resources.size() > 0) {
							for (int i = 0; i < dataResponse.data.info.resources.size(); i++) {
								dataResponse.data.info.resources.get(i);
							}
						}
						// The user part runs first: it starts the comment request and loads the
						// avatar before the listing fields are filled.
						settingUserResouce(dataResponse.data.user,dataResponse.data.info);
						settingInfoResouce(dataResponse.data.user,dataResponse.data.info);
					}
				} catch (Exception e) {
				
				}
		}
		@Override
		    public void onStart() {
		}
		@Override
	  public void onFailure(int statusCode, String content, Throwable error)
	  {
			// On failure the only feedback is a toast with the error's message.
			AbToastUtil.showToast(context, error.getMessage());
		}
	});
}
//点击后操作和设置
@SuppressLint("NewApi")
private void settingInfoResouce(GoodsInfoDataUser user,
		final GoodsInfoDataInfo info) {
	// The location button opens BNDemoMainActivity with the listing's gps value under "latlon" and
	// the flag "13".
	location.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			in.setClass(BidCarsInfoActivity.this, BNDemoMainActivity.class);
			in.putExtra("latlon", info.gps);
			in.putExtra("flag", "13");
			startActivity(in);
		}
	});
	int resourceCount=info.resources.size();
	List<String> mris=new ArrayList<String>();
	// Image paths are collected in resource order. gallery.start receives them together with the
	// placeholders, 2500, the dot layout and the focused and normal dot drawables. The item click
	// listener does nothing.
	for (int i = 0; i < resourceCount; i++) {
		mris.add(info.resources.get(i).rsPath);
	}
	gallery.start(this, mris, imageId,2500, ovalLayout, R.drawable.dot_focusedtwo, R.drawable.dot_normaltwo);
	gallery.setMyOnItemClickListener(new MyOnItemClickListener() {
		@Override
		public void onItemClick(int curIndex) {
		}
	});
	// "全国" is shown as is. Any other value is split on "-" into three parts, and when the first
	// two parts are equal only one is kept: "A-A-B" shows "A-B", while "A-B-C" stays unchanged.
	// Null or blank text is set directly.
	if (info.originatingLand!=null&&info.originatingLand.trim().length()>0) {
		if (info.originatingLand.equals("全国")) {
			fahuo.setText(info.originatingLand);	
		}else {
			String strings[]= info.originatingLand.split("-");
			String starts=strings[0];
			String ends=strings[1];
			String endse=strings[2];
			if (starts.equals(ends)) {
				fahuo.setText(starts+"-"+endse);
			}else {
				fahuo.setText(starts+"-"+ends+"-"+endse);
			}
		}
		
	}else {
		fahuo.setText(info.originatingLand);	
	}
	// The destination follows the same formatting rule as the origin above.
	if (info.destination!=null&&info.destination.trim().length()>0) {
		if (info.destination.equals("全国")) {
			shouhuo.setText(info.destination);
		}else {
			String strings[]= info.destination.split("-");
			String starts=strings[0];
			String ends=strings[1];
			String endse=strings[2];
			if (starts.equals(ends)) {
				shouhuo.setText(starts+"-"+endse);
			}else {
				shouhuo.setText(starts+"-"+ends+"-"+endse);
			}
		}	
	}else {
		shouhuo.setText(info.destination);	
	}
	
	time.setText(info.longStartTime);
	carsinfo_pinlv.setText(info.rate);
	// The cost is shown with " 元" appended, so a cost of 300 displays as "300 元".
	pay.setText(info.cost+" 元");
	carsinfo_pz.setText(info.carpool);
	carsinfo_pz.setText(info.carpool);
	carsinfo_pz.setText(info.carpool);
	// MyUtil.isLookTel decides whether the real phone numbers or a fixed number are shown. The
	// dial handler in settingUserResouce makes the same check.
	if (MyUtil.isLookTel()) {
		userTel.setText(user.phone);
		carsinfo_linkteltv.setText(info.contactsPhone);
	}else {
		userTel.setText("400-000-0000");
		carsinfo_linkteltv.setText("400-000-0000");
	}
	
	carsinfo_linkmantv.setText(info.contactsName);
	remart.setText(info.remarks);
	
	//第二页
	carsNum.setText(info.number);
	chepai.setText(info.number);
	carsType.setText(info.models);
	chexing.setText(info.models);
	carsZk.setText(info.carbody);
	// A length of "不限" is shown with only a leading space, "17.5" gets " 米以上", and any other value
	// gets " 米": "9.6" becomes " 9.6 米". The value is trimmed only for the comparison; the text
	// shown keeps its original spacing.
	if (info.length.trim().equals("不限")) {
		carsLengths.setText(" "+info.length);
		chechang.setText(" "+info.length);
	}else if (info.length.trim().equals("17.5")) {
		carsLengths.setText(" "+info.length+" 米以上");
		chechang.setText(" "+info.length+" 米以上");
	}else {
		carsLengths.setText(" "+info.length+" 米");
		chechang.setText(" "+info.length+" 米");
	}
	carsZz.setText(info.weight+" 吨");
	zaizhong.setText(info.weight+" 吨");
	
	// The tab listeners are attached only here, so the tabs do not switch panels until the detail
	// response has arrived.
	btn_1.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			carsinfo.setVisibility(View.VISIBLE);
			fahuodangan.setVisibility(View.GONE);
			mRadioGroup.setBackgroundResource(R.drawable.tabmone);
		}
	});
	btn_2.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			carsinfo.setVisibility(View.GONE);
			fahuodangan.setVisibility(View.VISIBLE);
			mRadioGroup.setBackgroundResource(R.drawable.tabmtwo);
		}
	});
	// When the listing owner's phone matches the logged-in user's phone, the labels and tab titles
	// switch to their "我的" forms.
	if (user.phone.equals(User.getUserSelf().phone)) {
		carsinfo_chechangtitle.setText("我的车长:");
		carsinfo_chexingtitle.setText("我的车型:");
		carsinfo_zaizhongtitle.setText("我的载重:");
		btn_1.setText("我的车源");
		btn_2.setText("我的档案");
	}else {
		carsinfo_chechangtitle.setText("车长:");
		carsinfo_chexingtitle.setText("车型:");
		carsinfo_zaizhongtitle.setText("载重:");
	}
}
private void settingUserResouce(GoodsInfoDataUser user,GoodsInfoDataInfo info) {
	// A new list is created so that rows from an earlier load are not mixed in.
	comments=new ArrayList<Comment>();
	queryCommentRequest(user.usersId);
	//设置图片
	mAbImageLoader.display(userImg, user.userIcon);
	//设置监听事件
	initshaixuanPopWindowImage(user.userIcon);
    popImage = new PopupWindow(popupViewImage, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    popImage.setOutsideTouchable(false);
    userImg.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // Focus and a background drawable are set each time before showing, then the popup is
			 // anchored at the top right of the container view.
			 popImage.setFocusable(true);
		    popImage.setBackgroundDrawable(new BitmapDrawable());
		    popImage.showAtLocation((View) findViewById(R.id.container), Gravity.RIGHT|Gravity.TOP, 0, 0);
		}
	});
    // A null or empty real name falls back to "未知"; the nickname below follows the same rule.
    if (user.realName != null&&!TextUtils.isEmpty(user.realName)) {
    	name.setText(user.realName);
	}else {
		name.setText("未知");
	}
    if (user.nickName!=null&&!TextUtils.isEmpty(user.nickName)) {
    	userName.setText(user.nickName);
	}else {
    userName.setText("未知");
	}
    // Role "1" shows 车源方, "2" shows 货源方, and any other value shows 专线方.
    if (user.role.equals("1")) {
    	userRols.setText("车源方");
	}else if (user.role.equals("2")) {
		userRols.setText("货源方");
	}else {
		userRols.setText("专线方");
	}
    // An address that is blank, or an exception while reading it, both show "未知".
    try {
      	 if (user.address!=null&&user.address.trim().length()>0) {
      		userAddress.setText(""+user.address);
			}else {
				userAddress.setText("未知");
			}
		} catch (Exception e) {
			userAddress.setText("未知");
		}
    // Tapping the phone row dials either the owner's phone or the fixed number, using the same
    // isLookTel check as the displayed text.
    userTelLL.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (MyUtil.isLookTel()) {
				MyUtil.callMobileNum(BidCarsInfoActivity.this, user.phone);	
			}else {
				MyUtil.callMobileNum(BidCarsInfoActivity.this, "400-000-0000");	
			}
		}
	});
}
/**
 * Requests the first page of five comments of type "3" for the given user, sending the logged-in
 * user's token. The method returns the comments list immediately; the callback fills that same
 * list object later. The caller in settingUserResouce ignores the return value.
 */
private List<Comment> queryCommentRequest(String usersId) {
	AbRequestParams params=new AbRequestParams();
	String type="3";
	params.put("token", User.getUserSelf().token);
	params.put("type", type);
	params.put("userid",usersId);
	params.put("page", "1");
	params.put("size", "5");
	mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/commentReply/CommentReplyAction/queryList.mobi?", params, new AbStringHttpResponseListener() {
		
			@Override
			public void onFinish() {
		}
			@Override
		    public void onSuccess(int statusCode, String content) {
				CommentListResponse dataRes = AbJsonUtil.fromJson(content, CommentListResponse.class);
				try {
					if (dataRes.repCode.equals("000000")) {
						// Each row is copied into a new Comment. The field comment only ever holds
						// the last row added.
						if (dataRes.data.rows.size()>0) {
							for (int i = 0; i < dataRes.data.rows.size(); i++) {
								comment=new Comment();
								comment.img=dataRes.data.rows.get(i).userIcon;
								comment.userName=dataRes.data.rows.get(i).nickName;
								comment.star=dataRes.data.rows.get(i).cmtScore;
								comment.content=dataRes.data.rows.get(i).cmtContent;
								comments.add(comment);
							}
						}
						// The adapter is set even when there are no rows. The list is resized
						// after the adapter is set, so the resize sees the new rows.
						commentList.setAdapter(new InfoCommentAdapter(context, comments));
						MyUtil.setListViewHeightBasedOnChildren(commentList);
						
					}
				} catch (Exception e) {
					
				}
			}
			@Override
		    public void onStart() {
		}
		@Override
	  public void onFailure(int statusCode, String content, Throwable error)
	  {
		}
	});
	return comments;
}

@Override
public void onClick(View view) {
	// Only the back button uses this listener; it closes the page.
	switch (view.getId()) {
	case R.id.btn_back:
		finish();
		break;

	default:
		break;
	}

}
private PopupWindow popImage;
private View popupViewImage;
private ImageView popupImageView;
void initshaixuanPopWindowImage(String userIcon) {
	// A new popup view is inflated on each call. The close button dismisses popImage, which
	// settingUserResouce assigns right after this method returns.
	popupViewImage = getLayoutInflater().inflate(R.layout.area_location, null);
	// 点击关闭大图弹窗
	popupViewImage.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popImage.dismiss();
				}
			});
	// 头像
	popupImageView = (ImageView) popupViewImage.findViewById(R.id.big_image);
	// The popup's large image loads the same avatar URL that is used for the small image.
	mAbImageLoader.display(popupImageView, userIcon);
}
}
