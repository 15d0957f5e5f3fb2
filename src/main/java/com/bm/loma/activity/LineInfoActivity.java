/*
 * Shows one dedicated-line listing, fetched by the "id" extra from the launching intent. onCreate
 * shows a loading dialog, and initView immediately posts the detail request; the dialog is
 * dismissed in that request's onFinish. A successful response flows into settingInfoResouce, which
 * fills the route, date, phone and poster views. It also starts the image gallery, wires a
 * navigation popup and an enlarged-avatar popup, and triggers a second request for the poster's
 * comments. The gps/desGps fields and the popups are shared between these callbacks, so the
 * popups' click handlers only work once the detail response has filled them.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

/**
 * 专线详情
 */
public class LineInfoActivity extends BaseActivity implements OnClickListener {

	private MyAdGallery gallery;//轮播图
	/**
	 * Four copies of the same drawable, handed to gallery.start together with the resource paths
	 * from the response.
	 */
	private int[] imageId = new int[] { R.drawable.wutupianda, R.drawable.wutupianda, R.drawable.wutupianda, R.drawable.wutupianda };
	private LinearLayout ovalLayout;//小白点
	private Context context;
	private ListView commentList;
	private Comment comment;
	private TextView start,end,qu_startDate,qu_endDate,hui_start,hui_end,hui_startDate,hui_endDate;
	/**
	 * One Intent reused for both navigation choices; each click re-sets its class and overwrites
	 * the "latlon" and "flag" extras before starting the activity.
	 */
	private Intent in=new Intent();
	Intent intent;
	Uri uri;
	private AbHttpUtil mAbHttpUtil;
	private AbImageLoader mAbImageLoader = null;
	private LoadingDialogUitl loadingDialog;
	public boolean timeFlag=true;
	private LinearLayout back;
	private PopupWindow pop,popImage;
	private ImageView popupImageView;
	private View popupView,popupViewImage;
	private ListView popupListView;
	private ImageView location;
	private RelativeLayout telRL;
	private TextView telphone;
	private boolean isExit=false;
	/**
	 * gps and desGps stay null until the detail response arrives, so a navigation choice made
	 * before then passes null as "latlon".
	 */
	private String desGps,gps,id;
	private ImageView userImg;
	private TextView userAddress,userName,name,userRols,content;
	/**
	 * Filled asynchronously by queryCommentRequest and replaced with a fresh list in
	 * settingInfoResouce before each comment query.
	 */
	private List<Comment> comments=new ArrayList<Comment>();
	int gallerypisition=0;
	private int positon=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_lineinfo);
		context=LineInfoActivity.this;
		// The 15000 ms timeout set below applies to this shared instance, which both requests use.
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		//设置超时时间
		mAbHttpUtil.setTimeout(15000);
		
		//初始化图片框
		mAbImageLoader = AbImageLoader.newInstance(context);
		// The same drawable covers loading, error and empty states for both the avatar and the
		// enlarged-avatar image.
		mAbImageLoader.setLoadingImage(R.drawable.wutupianda);
		mAbImageLoader.setErrorImage(R.drawable.wutupianda);
		mAbImageLoader.setEmptyImage(R.drawable.wutupianda);
		
		loadingDialog=new LoadingDialogUitl(LineInfoActivity.this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// The dialog is shown before initView sends the request, and only the detail request's
		// onFinish dismisses it; it is cancelable, so the user can close it early.
		loadingDialog.show();
		// Must be read before initView, which sends the detail request using this id.
		id=getIntent().getStringExtra("id");
		initView();
		bindEvent();
	}
	@Override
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
	public void initView() {
		gallery=(MyAdGallery) findViewById(R.id.adgallery);//广告轮播
		ovalLayout=(LinearLayout) findViewById(R.id.dotLL);//轮播的小白点
		gallery.setFocusableInTouchMode(true);
		back=(LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		start=(TextView) findViewById(R.id.qu_lineinfo_startadress);
		end=(TextView) findViewById(R.id.qu_lineinfo_endadress);
		hui_start=(TextView) findViewById(R.id.hui_lineinfo_startadress);
		hui_end=(TextView) findViewById(R.id.hui_lineinfo_endadress);
		qu_startDate=(TextView) findViewById(R.id.qu_lineinfo_startdate);
		qu_endDate=(TextView) findViewById(R.id.qu_lineinfo_enddate);
		hui_startDate=(TextView) findViewById(R.id.hui_lineinfo_startdate);
		hui_endDate=(TextView) findViewById(R.id.hui_lineinfo_enddate);
		
		telRL=(RelativeLayout) findViewById(R.id.lineinfo_telphone);
		telphone=(TextView) findViewById(R.id.lineinfo_tel);
		content=(TextView) findViewById(R.id.lineinfo_content);
		location=(ImageView) findViewById(R.id.lineinfo_location);
		
		userImg=(ImageView) findViewById(R.id.carsinfo_userimg);
		userName=(TextView) findViewById(R.id.carsinfo_username);
		name=(TextView) findViewById(R.id.carsinfo_name);
		userRols=(TextView) findViewById(R.id.carsinfo_userjiaose);
		userAddress=(TextView) findViewById(R.id.carsinfo_useraddress);
		
		//评论列表
		commentList=(ListView)findViewById(R.id.mListView_mycarsinfo);
		/**
		 * 专线信息接口
		 */
		linesInfoRequest(id);
		
		// 导航的pop
		initshaixuanPopWindow();
		// Created only after initshaixuanPopWindow has inflated popupView; the dismiss listeners
		// inside refer to pop, which is safe because they run only on later clicks.
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
	@Override
	protected void onStop() {
		// The gallery's timer is stopped when the screen is hidden and restarted in onRestart, so
		// it does not keep running in the background.
		gallery.stopTimer();
		super.onStop();
	}
	@Override
	protected void onRestart() {
		gallery.startTimer();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回
			finish();
			break;
		}
	}
	
	/**
	 * 专线信息接口
	 */
	private void linesInfoRequest(String id){
		AbRequestParams params = new AbRequestParams();
		// The "type" value "11" is sent with the id; the same string is later passed as the "flag"
		// extra to the navigation screen.
		String flag="11";
		params.put("id",id );
		params.put("type", flag);
		mAbHttpUtil.post("http://203.0.113.1:8080/lm/mobi/publish/PublishAction/detail.mobi?", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i("<<<<<<<<<<<<<<swallowloma>>>>>>>>>>", content);
						// Parsing happens outside the try, so only the checks and view updates
						// below are guarded.
						GoodsInfoResponse dataResponse=(GoodsInfoResponse) AbJsonUtil.fromJson(content,GoodsInfoResponse.class);
						try{
							// Only a repCode of "000000" fills the screen; any other code shows
							// repMsg as a toast.
							if (dataResponse.repCode.equals("000000")) {
								if(dataResponse.data.info.resources.size()>0){
									for(int i=0;i<dataResponse.data.info.resources.size();i++){
										dataResponse.data.info.resources.get(i);
									}
								}
								//处理专线信息
								settingInfoResouce(dataResponse.data.info,dataResponse.data.user);
							}else{
								AbToastUtil.showToast(context, dataResponse.repMsg);
							}
						}catch(Exception e){
							
						}
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// The dialog is still dismissed afterwards, because onFinish runs after
						// this.
						AbToastUtil.showToast(context, error.getMessage());

					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
						
					}

				});
	}
	
	
	/**
	 * 处理专线信息
	 */
	private void settingInfoResouce(final GoodsInfoDataInfo info,GoodsInfoDataUser user) {
		// Stored in fields because the navigation popup's item listener reads them later, not at
		// this point.
		gps=info.gps;
		desGps=info.desGps;
		location.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.setFocusable(true);
				pop.setBackgroundDrawable(new BitmapDrawable());// 点击空白处时，隐藏掉pop窗口
				pop.showAtLocation((View) findViewById(R.id.container), Gravity.RIGHT | Gravity.TOP, 0, 0);
			}
		});
		
		// Collects each resource's rsPath in response order; an empty list still starts the
		// gallery with no paths.
		int resourceCount=info.resources.size();
		List<String> mris=new ArrayList<String>();
		for(int i=0;i<resourceCount;i++){
			mris.add(info.resources.get(i).rsPath);
		}
		gallery.start(this, mris, imageId, 2500, ovalLayout,R.drawable.dot_focusedtwo, R.drawable.dot_normaltwo);
		gallery.setMyOnItemClickListener(new MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				
			}
		});
		// Region strings are expected as three hyphen-separated parts; a repeated first part is
		// collapsed. For example, "A-A-B" shows "A-B" and "A-B-C" shows "A-B-C". "全国" is shown
		// unchanged, and fewer than three parts throws, which the try in onSuccess swallows.
		if(info.originatingLand!=null && info.originatingLand.trim().length()>0){
			if(info.originatingLand.equals("全国")){
				start.setText(info.originatingLand);
			}else{
				String[] strings=info.originatingLand.split("-");
				String starts=strings[0];
				String ends=strings[1];
				String endse=strings[2];
				if(starts.equals(ends)){
					start.setText(starts+"-"+endse);
				}else{
					start.setText(starts+"-"+ends+"-"+endse);
				}
			}
			
		}else{
			// Reached for null or blank values, which are set as they are.
			start.setText(info.originatingLand);
		}
		// Same formatting rules as the origin above.
		if(info.destination!=null && info.destination.trim().length()>0){
			if(info.destination.equals("全国")){
				end.setText(info.destination);
			}else{
				String[] strings=info.destination.split("-");
				String starts=strings[0];
				String ends=strings[1];
				String endse=strings[2];
				if(starts.equals(ends)){
					end.setText(starts+"-"+endse);
				}else{
					end.setText(starts+"-"+ends+"-"+endse);
				}
			}
		}else{
			end.setText(info.destination);
		}
		/***去程回程**/
		hui_start.setText(info.destination);
		hui_end.setText(info.originatingLand);
		/***详情**/
		content.setText(info.content);
		
		qu_startDate.setText(info.startTime);
		qu_endDate.setText(info.endTime);
		hui_startDate.setText(info.startTime2);
		hui_endDate.setText(info.endTime2);
		telphone.setText(info.phone);
		// The dial listener is registered only for a non-blank phone; otherwise tapping the phone
		// row does nothing.
		if(info.phone.trim().length()>0){
			telRL.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyUtil.callMobileNum(LineInfoActivity.this, info.phone);
				}
			});
		}
		
		/**user牛人资料**/
		mAbImageLoader.display(userImg, user.userIcon);
		/**牛人的评价**/
		comments=new ArrayList<Comment>();
		queryCommentRequest(user.usersId);
		
		initshaixuanPopWindowImage(user.userIcon);
		// Built after initshaixuanPopWindowImage inflates popupViewImage with this user's icon, so
		// the enlarged view matches the avatar shown.
		popImage = new PopupWindow(popupViewImage, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popImage.setOutsideTouchable(false);
		userImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popImage.setFocusable(true);
				popImage.setBackgroundDrawable(new BitmapDrawable());// 点击空白处时，隐藏掉pop窗口
				popImage.showAtLocation((View) findViewById(R.id.container), Gravity.RIGHT | Gravity.TOP, 0, 0);
			}
		});
		
		// Role "1" and role "2" each get their own label, and every other value, including unknown
		// ones, gets the third label.
		if(user.role.equals("1")){
			userRols.setText("车源方");
		}else if(user.role.equals("2")){
			userRols.setText("货源方");
		}else{
			userRols.setText("专线方");
		}
		// Each of these blocks shows "未知" when the field is blank; a null field throws on trim()
		// and the catch shows the same fallback.
		try{
			if (user.address.trim().length()>0 && user.address!="") {
				userAddress.setText(""+user.address);
			}else{
				userAddress.setText("未知");
			}
		}catch(Exception e){
			userAddress.setText("未知");
		}
		try{
			if (user.nickName.trim().length()>0 && user.nickName!="") {
				userName.setText(user.nickName);
			}else{
				userName.setText("未知");
			}
		}catch(Exception e){
			userName.setText("未知");
		}
		try{
			if (user.realName.trim().length()>0 && user.realName!="") {
				name.setText(user.realName);
			}else{
				name.setText("未知");
			}
		}catch(Exception e){
			name.setText("未知");
		}
	}
	
	// 导航选择弹出
	void initshaixuanPopWindow() {
		//设置单击事件
		popupView = getLayoutInflater().inflate(R.layout.location_dialog, null);
		
		popupView.findViewById(R.id.tv_title).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// 空白部分
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// 空白部分
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		popupListView = (ListView) popupView.findViewById(R.id.ac_main_gengduo_dialog_lv);
		final List<String> list=new ArrayList<String>();
		list.add("出发地导航");
		list.add("到达地导航");
		// Two fixed entries; recycled rows reuse convertView, and only the text and its black
		// color are set.
		popupListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.search_end_dialog_lv_item, null);
				}
				
				TextView tv = (TextView) view.findViewById(R.id.pop_itemm);
				tv.setText(list.get(position));
				tv.setTextColor(Color.BLACK);
				return view;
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 passes the origin's gps, and position 1 passes the destination's
				// desGps; both then close the popup.
				switch (arg2) {
				case 0:// 出发地导航
					in.setClass(LineInfoActivity.this, BNDemoMainActivity.class);
					in.putExtra("latlon", gps);
					in.putExtra("flag", "11");
					startActivity(in);
					break;
				case 1:// 到达地导航
					in.setClass(LineInfoActivity.this, BNDemoMainActivity.class);
					in.putExtra("latlon", desGps);
					in.putExtra("flag", "11");
					startActivity(in);
					break;
				}
				pop.dismiss();
			}
		});
	}
	
	/**
	 * 查询评论
	 */
	private List<Comment> queryCommentRequest(String usersId) {
		AbRequestParams params = new AbRequestParams();
		String type="3";
		// Requires a logged-in user, since the token is read from User.getUserSelf(); only the
		// first page of up to 5 comments is asked for.
		params.put("token", User.getUserSelf().token);
		params.put("type",type);
		params.put("userid", usersId);
		params.put("page", "1");
		params.put("size", "5");
		mAbHttpUtil.post("http://203.0.113.1:8080/lm/mobi/commentReply/CommentReplyAction/queryList.mobi?", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						CommentListResponse dataRes=(CommentListResponse) AbJsonUtil.fromJson(content,CommentListResponse.class);
						try{
							// A non-"000000" code or a failure leaves the comment list untouched,
							// with no message shown.
							if (dataRes.repCode.equals("000000")) {
								if(dataRes.data.rows.size()>0){
									for(int i=0;i<dataRes.data.rows.size();i++){
										// Each row is copied into a new Comment with icon,
										// nickname, score and text, then added to the shared
										// comments list.
										comment=new Comment();
										comment.img=dataRes.data.rows.get(i).userIcon;
										comment.userName=dataRes.data.rows.get(i).nickName;
										comment.star=dataRes.data.rows.get(i).cmtScore;
										comment.content=dataRes.data.rows.get(i).cmtContent;
										comments.add(comment);
									}
								}
								//信息列表
								InfoCommentAdapter commentAdapter=new InfoCommentAdapter(context,comments);
								commentList.setAdapter(commentAdapter);
								// Resizes the ListView after the adapter is set, so its height
								// reflects the loaded rows.
								MyUtil.setListViewHeightBasedOnChildren(commentList);
							}
						}catch(Exception e){
							
						}
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onFinish() {
						
					}

				});
		// Returns right after posting, so the caller gets the shared list before any rows have
		// been added; the rows arrive later in onSuccess.
		return comments;
	}
	
	
	/**
	 *放大图片
	 */
	void initshaixuanPopWindowImage(String userIcon) {
		//设置单击事件
		popupViewImage = getLayoutInflater().inflate(R.layout.area_location, null);
		// 空白部分
		popupViewImage.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popImage.dismiss();
			}
		});
		//放大图片
		popupImageView=(ImageView) popupViewImage.findViewById(R.id.big_image);
		mAbImageLoader.display(popupImageView, userIcon);
	}
}
