/*
 * Shows the detail screen for one vehicle listing and lets the user take the order, open their own
 * publish screens, or view comments on the publisher. onCreate reads the listing id and a screen
 * flag from the launching intent, binds views, and posts a detail request. Its callback fills the
 * publisher panel (settingUserResouce, which also starts the comment query) and the listing panel
 * (settingInfoResouce, which starts the expiry countdown and wires the order buttons). The flag,
 * the current user's phone and role, and the listing's publishStatus together decide which buttons
 * show and what they do. Each remaining network call updates the same views from its own callback.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 车源详情
 */
public class CarsInfoActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout back;
	private TextView tv_title;
	private MyAdGallery gallery;
	private LinearLayout ovalLayout;// 圆点容器
	/**
	 * Fallback drawables handed to the gallery next to the image paths from the response; all four
	 * entries are the same placeholder.
	 */
	private int[] imageId = new int[] { R.drawable.wutupianda,R.drawable.wutupianda, R.drawable.wutupianda,R.drawable.wutupianda};
	private RadioButton btn_1,btn_2;
	private RadioGroup mRadioGroup;
	private LinearLayout carsinfo,fahuodangan;
	/**
	 * Every field here and below is bound in getGoodsInfo, called from initView, so none may be
	 * touched before initView has run.
	 */
	private TextView fahuo,shouhuo,time,chechang,chexing,zaizhong,chepai,pay,carsinfo_pz,daojishitv,remart;//人地址，货地址，货的时间，车长度，车型号，载重，车牌号，运费，车类别，项目
	private TextView userName,userRols,userAddress;//发布方名称，身份，地址
	private TextView carsNum,carsType,carsZk,carsLengths,carsZz;//车数，车型，车档，车长，车载重
	private Button qiangDan,qiangDancar;//抢单按钮,找车文件的抢单按钮
	private ListView commentList;
	private List<Comment> comments = new ArrayList<Comment>();
	private Comment comment;
	private LoadingDialogUitl loadingDialog;
	private Context context;
	private AbHttpUtil mAbHttpUtil = null;
	private AbImageLoader mAbImageLoader = null;
	private LinearLayout userTelLL;//电话信息
	private TextView userTel,name;//发布方电话
	private ImageView userImg,location;//发布方头像
	/**
	 * Read from the "flag" extra in onCreate, which replaces this default; a launch without that
	 * extra leaves it null, and the unguarded flaganniu.equals calls in initView and getGoodsInfo
	 * then throw.
	 */
	private String flaganniu="0";//抢单标记
	private Button go_comment_car;
	Intent intent;
	/**
	 * One Intent reused for every screen this activity starts, so extras put for one launch
	 * (latlon, tiaoFlag, orderId) are still on it for later launches.
	 */
	private Intent in = new Intent();
	/**
	 * Seconds left before the listing expires; set in settingInfoResouce and lowered by one on
	 * each tick of task.
	 */
	private long recLen =0;
	Timer timer = new Timer();
	private LinearLayout carsinfo_daojishill;//是否隐藏倒计时
	private String id;//接单文件ID
	private TextView carsInfo_carNub_title;//找货文件显示车牌号
	private TextView carsinfo_carNub,carsinfo_chechangtitle,carsinfo_chexingtitle,carsinfo_zaizhongtitle;//车牌号,标题
	Uri uri;
	/**
	 * Runs on the Timer's background thread and posts its work to the UI thread, because it
	 * changes views. A TimerTask can be scheduled only once, so settingInfoResouce, which
	 * schedules it, must run only once per activity.
	 */
	TimerTask task = new TimerTask() {
	    public void run() {
	      runOnUiThread(new Runnable() { // UI thread
	        @Override
	        public void run() {
	          // Each tick counts one second down; the expired branch runs on the first tick that
	          // takes recLen below zero. For example, with recLen 2 the ticks show 1 and 0, and
	          // the third tick expires the listing.
	          recLen--;
	          if(recLen < 0){
	        	  daojishitv.setText("0秒");
	        	  // Stops further ticks. The expired branch then replaces both buttons' click
	        	  // handlers, so an order made after expiry only gets a toast.
	        	  timer.cancel();
	        	  qiangDan.setBackgroundResource(R.drawable.orderhui);
	        	  qiangDancar.setBackgroundResource(R.drawable.orderhui);
	        	  qiangDan.setText("已过期");
	        	  qiangDancar.setText("已过期");
	        	  qiangDancar.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AbToastUtil.showToast(context, "已过期");
						}
					});
	        	  qiangDan.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AbToastUtil.showToast(context, "已过期");
						}
					});
	        	  
	          }else{
	        	  // Shows the remaining time as formatted by MyUtil.formatDuring from the seconds
	        	  // count.
	        	  daojishitv.setText(MyUtil.formatDuring(recLen)+"");
	          }
	        }
	      });
	    }
	};
	public boolean timeFlag = true;//倒计时标记
	
	 private boolean isExit = false;
	 int gallerypisition=0;
	 private int positon =0;
	
	 //放大图片的imgeView
		private View popupViewImage;
		private PopupWindow popImage;
		private ImageView popupImageView;//放大图片的imgeView
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ac_carsinfo);
        
        context = this;
        
        // The shared HTTP helper is used by all three requests in this class; the 15000 timeout
        // applies to each of them.
        mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.setTimeout(15000);
        mAbImageLoader = AbImageLoader.newInstance(context);
        
        loadingDialog = new LoadingDialogUitl(this);
	  	loadingDialog.setTitle("加载中");
	  	loadingDialog.setCancelable(true);
	    // The loading dialog stays up until the detail request's onFinish dismisses it, whether
	    // the request succeeded or failed.
	    loadingDialog.show(); 
	    
	    // Both extras must be read before initView, which branches on flaganniu; the request goes
	    // out last, because its callback writes into views that initView binds.
	    id = getIntent().getStringExtra("id");
	    flaganniu = getIntent().getStringExtra("flag");
        initView();
        carsInfoRequest(id);
        
        //绑定事件
        bindEvent();
    }
	
    @Override
   	protected void onStop() {
   		// Pauses the gallery's automatic paging while the screen is hidden; onRestart resumes it.
   		gallery.stopTimer();
   		super.onStop();
   	}
       @Override
   	protected void onRestart() {
   		  gallery.startTimer();
   		super.onRestart();
   	}
    
       //生命周期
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
   	protected void onDestroy() {
   		// Cancels the countdown so task stops posting updates to this activity's views after it is
   		// destroyed.
   		timer.cancel();
   		super.onDestroy();
   	}
    
	/**
   	 * 初始化组件
   	 */
	@Override
	public void initView(){
		//初始化组件
		back = (LinearLayout)findViewById(R.id.btn_back);
		location = (ImageView)findViewById(R.id.carinfo_location);
		tv_title = (TextView)findViewById(R.id.tv_title);
		back.setVisibility(View.VISIBLE);
		
		qiangDan = (Button)findViewById(R.id.btn_qiangdancarsifo);
		qiangDan.setVisibility(View.GONE);
		
		gallery = (MyAdGallery) findViewById(R.id.adgallery);// 自定义广告条
		ovalLayout = (LinearLayout) findViewById(R.id.dotLL);// 圆点容器View初始化
		btn_1 = (RadioButton)findViewById(R.id.coll_carsinfo_1);
		btn_2 = (RadioButton)findViewById(R.id.coll_carsinfo_2);
		mRadioGroup = (RadioGroup)findViewById(R.id.carsifo_bottomrg);
		carsinfo = (LinearLayout)findViewById(R.id.ac_carsinfo_infoll);
		fahuodangan = (LinearLayout)findViewById(R.id.ac_carsinfo_danganll);
		carsinfo_daojishill = (LinearLayout)findViewById(R.id.carsinfo_daojishill);
		carsinfo.setVisibility(View.VISIBLE);
		fahuodangan.setVisibility(View.GONE);
		
		// With flag "3" the title changes and the countdown row is hidden. The timer is still
		// scheduled later, so the order buttons can still switch to the expired state.
		if(flaganniu.equals("3")){
			tv_title.setText("我的车源订单");//设置标题
			carsinfo_daojishill.setVisibility(View.GONE);
		}else{
			tv_title.setText("车源详情");//设置标题
			carsinfo_daojishill.setVisibility(View.VISIBLE);
		}
		getGoodsInfo();
		
	}
	
	/**
   	 * 绑定事件
   	 */
	@Override
	public void bindEvent(){
		back.setOnClickListener(this);
	}
	/**
	 * 点击进入
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	/*
	 * 车源信息详情
	 */
	private void getGoodsInfo(){
		fahuo = (TextView)findViewById(R.id.carsinfo_fhadress);
		shouhuo = (TextView)findViewById(R.id.carsinfo_shadress);
		time = (TextView)findViewById(R.id.carsinfo_zctime);
		chechang = (TextView)findViewById(R.id.carsinfo_chechang);
		carsinfo_chechangtitle = (TextView)findViewById(R.id.carsinfo_chechangtitle);
		chexing = (TextView)findViewById(R.id.carsinfo_chexing);
		carsinfo_chexingtitle = (TextView)findViewById(R.id.carsinfo_chexingtitle);
		zaizhong = (TextView)findViewById(R.id.carsinfo_zaizhong);
		carsinfo_zaizhongtitle = (TextView)findViewById(R.id.carsinfo_zaizhongtitle);
		chepai = (TextView)findViewById(R.id.carsinfo_chepai);
		pay = (TextView)findViewById(R.id.carsinfo_pay);
		carsinfo_pz = (TextView)findViewById(R.id.carsinfo_pz);
		daojishitv = (TextView)findViewById(R.id.carsinfo_daojishitv);
		remart = (TextView)findViewById(R.id.carsinfo_remart);
		qiangDancar = (Button)findViewById(R.id.btn_qiangdan_car);
		
		//用户信息
		userImg = (ImageView)findViewById(R.id.carsinfo_userimg);//userImg
		userName = (TextView)findViewById(R.id.carsinfo_username);//公司名称
		name = (TextView)findViewById(R.id.carsinfo_name);//姓名
		userRols = (TextView)findViewById(R.id.carsinfo_userjiaose);//角色
		userAddress = (TextView)findViewById(R.id.carsinfo_useraddress);//地址
		carsInfo_carNub_title = (TextView)findViewById(R.id.will_layout_carNumber);//找货文件显示车牌号
		carsinfo_carNub = (TextView)findViewById(R.id.carsinfo_carNub);//车牌号
		userTel = (TextView)findViewById(R.id.carsinfo_tel);//电话
		userTelLL = (LinearLayout)findViewById(R.id.carsinfo_telLL);//电话信息
		//车源档案
		carsNum = (TextView)findViewById(R.id.carsinfo_carsnum);//车数
		carsType = (TextView)findViewById(R.id.carsinfo_carstype);//车型
		carsZk = (TextView)findViewById(R.id.carsinfo_carszk);//车档
		carsLengths = (TextView)findViewById(R.id.carsinfo_carslength);//车长
		carsZz = (TextView)findViewById(R.id.carsinfo_carszz);//车载重
		
		go_comment_car = (Button)findViewById(R.id.go_comment_car);
		if(flaganniu.equals("3")){
			go_comment_car.setVisibility(View.VISIBLE);
		}else{
			go_comment_car.setVisibility(View.GONE);
		}
		//评论
		commentList = (ListView)findViewById(R.id.mListView_mycarsinfo);
	}
	/**
	 * 车源详情请求
	 * @param id
	 */
	private void carsInfoRequest(String id) {
		
		// Sends the listing id with a fixed type of "9"; the response carries the listing (info)
		// and the parties (user, user2).
		AbRequestParams params = new AbRequestParams();
		params.put("id", id);
		params.put("type", "9");
		mAbHttpUtil
				.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/detail.mobi?",
						params, new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								// The whole success path sits in the try block, so a null field in
								// the parsed response, or an exception thrown by either setting
								// method, is swallowed. Views not reached by then keep their
								// layout defaults.
								GoodsInfoResponse dataResponse = (GoodsInfoResponse) AbJsonUtil.fromJson(
										content, GoodsInfoResponse.class);
								try {
									if (dataResponse.repCode.equals("000000")) {
										if(dataResponse.data.info.resources.size()>0){
											for (int i = 0; i < dataResponse.data.info.resources.size(); i++) {
									    		dataResponse.data.info.resources.get(i);
									    	}
										}
										//加载发布方和相关的信息
										if(flaganniu.equals("3")){
											if(dataResponse.data.user2.phone.equals(User.getUserSelf().phone)){
												settingUserResouce(dataResponse.data.user,dataResponse.data.info);
												settingInfoResouce(dataResponse.data.user,dataResponse.data.info,"1");
											}else{
												settingUserResouce(dataResponse.data.user2,dataResponse.data.info);
												settingInfoResouce(dataResponse.data.user2,dataResponse.data.info,"2");
											}
										}else{
											settingUserResouce(dataResponse.data.user,dataResponse.data.info);
											settingInfoResouce(dataResponse.data.user,dataResponse.data.info,"0");
										}
	    							
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onStart() {
								
							}

							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {
								// On failure only the error message is toasted; onFinish still
								// closes the loading dialog.
								AbToastUtil.showToast(context, error.getMessage());
								
							}

							@Override
							public void onFinish() {
								loadingDialog.dismiss();
							}
			
		});
	}
	
	/*
	 * 车源信息详情的加载
	 */
	@SuppressLint("NewApi") private void settingInfoResouce(final GoodsInfoDataUser user,final GoodsInfoDataInfo info,String flag){
		
		// The map button passes the listing's gps value under "latlon" and a fixed flag "9" to the
		// map screen.
		location.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				in.setClass(CarsInfoActivity.this, BNDemoMainActivity.class);
				in.putExtra("latlon", info.gps);
				in.putExtra("flag", "9");
				startActivity(in);
			}
		});
		
		// Collects every resource's rsPath as an image URL for the gallery; with no resources the
		// list is empty and only imageId is passed.
		int size= info.resources.size();
        List<String> mris = new ArrayList<String>();
        for(int i =0;i<size;i++){
        	mris.add(info.resources.get(i).rsPath);
        }
        gallery.start(this, mris, imageId, 2500, ovalLayout, R.drawable.dot_focusedtwo, R.drawable.dot_normaltwo);
        gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener(){
			public void onItemClick(int curIndex) {
				
			}   	
        	
        });
		
		//设置详情
        if(info.originatingLand!=null&&info.originatingLand.trim().length()>0){
        	if(info.originatingLand.equals("全国")){
        		fahuo.setText(info.originatingLand);
        	}else{
        		String str[] = info.originatingLand.split("-");
        		String strs = str[0];
        		String strss = str[1];
        		String strsss = str[2];
        		if(strs.equals(strss)){
        			fahuo.setText(strs+"-"+strsss);
        		}else{
        			fahuo.setText(strs+"-"+strss+"-"+strsss);
        		}
        	}
        }else{
        	fahuo.setText(info.originatingLand);
        }
        // Same three-part collapse as the loading place above, applied to the destination.
        if(info.destination!=null&&info.destination.trim().length()>0){
        	if(info.destination.equals("全国")){
        		shouhuo.setText(info.destination);
        	}else{
        		
        		String str[] = info.destination.split("-");
        		String strs = str[0];
        		String strss = str[1];
        		String strsss = str[2];
        		if(strs.equals(strss)){
        			shouhuo.setText(strs+"-"+strsss);
        		}else{
        			shouhuo.setText(strs+"-"+strss+"-"+strsss);
        		}
        	}
        }else{
        	shouhuo.setText(info.destination);
        }
        
        if(info.startTime!=null&&info.startTime.trim().length()>0){
        	// Keeps the first ten characters, the date in "yyyy-MM-dd" form, and shows it with
        	// dots, e.g. "yyyy.MM.dd". A non-blank value shorter than ten characters throws.
        	String date = info.startTime.substring(0,10);
        	time.setText(date.replace("-", "."));
        }else{
        	time.setText(info.startTime);
        }
        pay.setText(info.cost+" 元");
        carsinfo_pz.setText(info.carpool);
        // Expiry minus now, in seconds: the publish time from MyUtil.getTime, plus availTime hours
        // times 3600, minus the current epoch seconds. For example, a publish time of 1000,
        // availTime "2" and a current time of 8000 give 1000 + 7200 − 8000 = 200 seconds. A
        // non-numeric value makes parseLong throw.
        recLen =Long.parseLong(MyUtil.getTime(info.publishTime))+Long.parseLong(info.availTime)*3600-(System.currentTimeMillis()/1000);
        // The first tick comes one second after scheduling and then one every second, all driven
        // by the single task field.
        timer.schedule(task, 1000, 1000);
        remart.setText(info.remarks);
        
        carsNum.setText(info.number);
        // Both the archive tab and the detail tab show the same info values; info.number fills
        // both carsNum and chepai.
        chepai.setText(info.number);
        carsinfo_carNub.setText(user.carNum);
        carsType.setText(info.models);
        chexing.setText(info.models);
        carsZk.setText(info.carbody);
       
        // "不限" is shown without a unit, "17.5" is shown with "米以上", and any other length gets "
        // 米"; e.g. "9.6" shows " 9.6 米".
        if(info.length.trim().equals("不限")){
        	carsLengths.setText(" "+info.length);
        	chechang.setText(" "+info.length);
        }else if(info.length.trim().equals("17.5")){
        	carsLengths.setText(" "+info.length+" 米以上");
        	chechang.setText(" "+info.length+" 米以上");
        }else{
        	carsLengths.setText(" "+info.length+" 米");
        	chechang.setText(" "+info.length+" 米");
        }
        
        carsZz.setText(info.weight+" 吨");
        zaizhong.setText(info.weight +" 吨");
        // The first tab shows the listing details and always hides qiangDan; flag "15" also hides
        // qiangDancar.
        btn_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				carsinfo.setVisibility(View.VISIBLE);
				fahuodangan.setVisibility(View.GONE);
				qiangDan.setVisibility(View.GONE);
				mRadioGroup.setBackgroundResource(R.drawable.tabmone);
				if(flaganniu!=null&& "15".equals(flaganniu)){
					qiangDan.setVisibility(View.GONE);
					qiangDancar.setVisibility(View.GONE);
				}
			}
		});
        // The second tab shows the archive. qiangDan appears only if the viewer owns the listing
        // and the flag is neither "1" nor "3", or if the viewer has another role than "1" and the
        // flag is neither "3" nor "1". Flag "15" then hides both buttons whatever was decided
        // above.
        btn_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				carsinfo.setVisibility(View.GONE);
				fahuodangan.setVisibility(View.VISIBLE);
				mRadioGroup.setBackgroundResource(R.drawable.tabmtwo);
				if(user.phone.equals(User.getUserSelf().phone)){
					if(flaganniu.equals("1")){
						qiangDan.setVisibility(View.GONE);
					}else if(flaganniu.equals("3")){
						qiangDan.setVisibility(View.GONE);
					}else{
						qiangDan.setVisibility(View.VISIBLE);
					}
				}else{
					if(User.getUserSelf().role.equals("1")){
						qiangDan.setVisibility(View.GONE);
					}else if(flaganniu.equals("3")){
						qiangDan.setVisibility(View.GONE);
					}
					else if(flaganniu.equals("1")){
						qiangDan.setVisibility(View.GONE);
					}
					else{
						qiangDan.setVisibility(View.VISIBLE);
					}
				}
				
				if(flaganniu!=null&& "15".equals(flaganniu)){
					qiangDan.setVisibility(View.GONE);
					qiangDancar.setVisibility(View.GONE);
				}
			}
		});
         
        // The owner branch relabels the titles and tabs as "my" items. Both buttons read "我的发布"
        // and open a publish screen chosen by role, with tiaoFlag "1".
        if(user.phone.equals(User.getUserSelf().phone)){
        	carsinfo_chechangtitle.setText("我的车长:"); 
        	carsinfo_chexingtitle.setText("我的车型:");
        	carsinfo_zaizhongtitle.setText("我的载重:");
        	if(flaganniu.equals("1")){
        		qiangDancar.setVisibility(View.GONE);
        	}else{
        		qiangDancar.setVisibility(View.VISIBLE);
        	}
        	btn_1.setText("我的车源");
        	btn_2.setText("我的档案");
        	qiangDan.setBackgroundResource(R.drawable.qiangdanhong);
    		qiangDan.setText("我的发布");
    		
    		qiangDancar.setBackgroundResource(R.drawable.qiangdanhong);
    		qiangDancar.setText("我的发布");
    		qiangDan.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Role "2" opens the goods publish screen, role "1" the cars publish screen,
					// and any other role the general one.
					if(User.getUserSelf().role.equals("2")){
						in.setClass(context, PublishGoodsActivity.class);
					}else if(User.getUserSelf().role.equals("1")){
						in.setClass(context, PublishCarsActivity.class);
					}else{
						in.setClass(context, PublishActivity.class);
					}
					in.putExtra("tiaoFlag", "1");
					startActivity(in);
				}
			});
        	qiangDancar.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Unlike qiangDan's handler, this one sets no class for roles outside "1"–"3",
					// so the Intent keeps whatever class it was last given.
					if(User.getUserSelf().role.equals("1")){
						in.setClass(CarsInfoActivity.this, PublishCarsActivity.class);
					}else if(User.getUserSelf().role.equals("2")){
						in.setClass(CarsInfoActivity.this, PublishGoodsActivity.class);
					}else if(User.getUserSelf().role.equals("3")){
						in.setClass(CarsInfoActivity.this, PublishActivity.class);
					}
					in.putExtra("tiaoFlag", "1");
					startActivity(in);
				}
			});
        }else{
        	// The tab labels depend on which party the request callback chose; flag "0" keeps the
        	// layout's labels.
        	if(flaganniu.equals("3")){
	       		if(flag.equals("1")){
	       			btn_1.setText("车源信息");
	       			btn_2.setText("司机档案");
	       		}else if(flag.equals("2")){
	       			btn_1.setText("我的车源");
	       			btn_2.setText("货源方档案");
	       		}
	       		
        	}
        	carsinfo_chechangtitle.setText("车长:"); 
        	carsinfo_chexingtitle.setText("车型:");
        	carsinfo_zaizhongtitle.setText("载重:");
        	// For a non-owner, role "1" or flag "1" hides the in-details order button.
        	if(User.getUserSelf().role.equals("1")){
        		qiangDancar.setVisibility(View.GONE);
        	}else if(flaganniu.equals("1")){
        		qiangDancar.setVisibility(View.GONE);
        	}else{
        		qiangDancar.setVisibility(View.VISIBLE);
        	}
        	
        	// publishStatus "1" makes both buttons live order buttons. "2" hides them, "-1" and
        	// "0" grey them with a status label, and any other value leaves them as the layout
        	// defines them.
        	if(info.publishStatus.equals("1")){
            	qiangDan.setBackgroundResource(R.drawable.qiangdanhong);
        		qiangDan.setText(getResources().getString(R.string.action_goods_order));
        		
        		qiangDancar.setBackgroundResource(R.drawable.qiangdanhong);
        		qiangDancar.setText(getResources().getString(R.string.action_goods_order));
        		
    			qiangDan.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {
    					// Order gating: a logged-out user gets the login prompt, and an unapplied
    					// user gets the certification prompt (dialog "2"). An applied user of role
    					// "1" must also have payStatus "1", or gets the payment prompt (dialog
    					// "1"). Applied users of other roles go straight to the confirmation.
    					if(User.getUserSelf().isLogin){
    						if(User.getUserSelf().applyStatus.equals("1")){
    								if(User.getUserSelf().role.equals("1")){
    									if(User.getUserSelf().payStatus.equals("1")){
    										DialogOrder(id,user.phone);
    									}else{
    										dialog("1");
    									}
    								}else{
    									DialogOrder(id,user.phone);
    								}
    						}else{
    							dialog("2");
    						}
    					}else{
    						goLogin();
    					}
    				}
    			});
    			qiangDancar.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {
    					// Same gating as qiangDan's handler, so both buttons behave alike.
    					if(User.getUserSelf().isLogin){
    						if(User.getUserSelf().applyStatus.equals("1")){
    								if(User.getUserSelf().role.equals("1")){
    									if(User.getUserSelf().payStatus.equals("1")){
    										DialogOrder(id,user.phone);
    									}else{
    										dialog("1");
    									}
    								}else{
    									DialogOrder(id,user.phone);
    								}
    						}else{
    							dialog("2");
    						}
    					}else{
    						goLogin();
    					}
    				}
    			});
            }else if(info.publishStatus.equals("2")){
            	qiangDan.setVisibility(View.GONE);
            	qiangDan.setText("已被抢单");
            	
            	qiangDancar.setVisibility(View.GONE);
            	qiangDancar.setText("已被抢单");
            	
            }else if(info.publishStatus.equals("-1")){
            	qiangDan.setBackgroundResource(R.drawable.orderhui);
        		qiangDan.setText("审核失败");
        		
        		qiangDancar.setBackgroundResource(R.drawable.orderhui);
        		qiangDancar.setText("审核失败");
        		
            }else if(info.publishStatus.equals("0")){
            	qiangDan.setBackgroundResource(R.drawable.orderhui);
        		qiangDan.setText("等待审核");
        		
        		qiangDancar.setBackgroundResource(R.drawable.orderhui);
        		qiangDancar.setText("等待审核");
            }
        	
        }
        
        // Runs last, so flag "15" hides both buttons regardless of every branch above.
        if(flaganniu!=null&& "15".equals(flaganniu)){
			qiangDan.setVisibility(View.GONE);
			qiangDancar.setVisibility(View.GONE);
		}
	}
	/**
	 * 对话弹框
	 */
	private void dialog(String flag){
		View mView = getLayoutInflater().inflate(R.layout.dialog_text_button_renzheng, null);
    	 AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
    	 TextView choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
    	 Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
  		 Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
  		 if(flag.equals("2")){
  			choice_one_text.setText("您还未认证，认证后体验更丰富的功能！");
  			leftBtn1.setText("稍后再说");
  			rightBtn1.setText("马上认证");
  		 }else{
  			choice_one_text.setText("您还未缴费，缴费后体验更丰富的功能！");
  			leftBtn1.setText("稍后再说");
  			rightBtn1.setText("马上缴费");
  		 }
    	
    	 leftBtn1.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			AbDialogUtil.removeDialog(CarsInfoActivity.this);
    		}
    	 });
    	 rightBtn1.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			AbDialogUtil.removeDialog(CarsInfoActivity.this);
    			// Certification leads to the completion screen for role "1" or for other roles.
    			// Payment starts the purchase screen with request code 5252.
    			if(flag.equals("2")){
    				if(User.getUserSelf().role.equals("1")){
        				in.setClass(CarsInfoActivity.this, CompletCarsActivity.class);
        			}else{
        				in.setClass(CarsInfoActivity.this, CompletGoodsOrLineActivity.class);
        			}
    				startActivity(in);
    			}else{
    				in.setClass(CarsInfoActivity.this, BuyServiseActivity.class);
    				startActivityForResult(in, 5252);
    			}
    			
    		}
    	 });
	}
	/**
	 * 用户登录弹框
	 */
	private void goLogin(){
		// Login prompt: cancel only closes the dialog; confirm closes this activity before opening
		// the login screen, so backing out of login does not return here.
		View mView = mInflater.inflate(R.layout.dialog_text_buttont, null);
    	 AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
    	 TextView title_choices = (TextView) mView.findViewById(R.id.title_choices);
    	 title_choices.setText("示例平台提示您");
    	 TextView choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
    	 choice_one_text.setText("          尚未登录，是否登录？            ");
    	 
    	 Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
    	 leftBtn1.setText("取消");
  		 Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
  		 rightBtn1.setText("确定");
  		 
    	 leftBtn1.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			AbDialogUtil.removeDialog(CarsInfoActivity.this);
    		}
    	 });
    	 rightBtn1.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			AbDialogUtil.removeDialog(CarsInfoActivity.this);
    			finish();
    			startActivity(new Intent(CarsInfoActivity.this, LoginActivity.class));
    		}
    	 });
	}
	/**
	 * 抢单弹框
	 */
	private void DialogOrder(final String id, final String phone){
		View mView = mInflater.inflate(R.layout.dialog_text_buttont, null);
    	 AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
    	 TextView title_choices = (TextView) mView.findViewById(R.id.title_choices);
    	 title_choices.setText("提示");
    	 TextView choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
    	 choice_one_text.setText("        您确认要抢该订单!         ");
    	 
    	 Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
  		 Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
    	 leftBtn1.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			AbDialogUtil.removeDialog(CarsInfoActivity.this);
    		}
    	 });
    	 rightBtn1.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			QiangOrderResponse(id,phone);
    			AbDialogUtil.removeDialog(CarsInfoActivity.this);
    		}
    	 });
	}
	/*
	 * 用户信息加载
	 */
	private void settingUserResouce(final GoodsInfoDataUser user,final GoodsInfoDataInfo info){
		
		/**
         * 评论
         */
		go_comment_car.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				in.setClass(CarsInfoActivity.this, CommentActivity.class);
				String id = getIntent().getStringExtra("orderId");
				in.putExtra("pinglun", "0");
				in.putExtra("orderId", id);
				startActivity(in);
			}
		});
		
		// A fresh list before each query, so reloading the publisher does not append to an earlier
		// list.
		comments = new ArrayList<Comment>();
		queryCommentRequest(user.usersId);
		//设置用户信息
		mAbImageLoader.display(userImg,user.userIcon);
		
		// The enlarged-avatar view must exist before the PopupWindow below is built around it.
		initshaixuanPopWindowImage(user.userIcon);
	    popImage = new PopupWindow(popupViewImage,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);//实例化弹出框对象
	    popImage.setOutsideTouchable(false); //点击框外是否消失 
	    
	    
	    
		userImg.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				popImage.setFocusable(true);
				popImage.setBackgroundDrawable(new BitmapDrawable());
				// Shows the large avatar at the top right of the container view; the popup's own
				// close view dismisses it.
				popImage.showAtLocation((View) findViewById(R.id.container),Gravity.TOP|Gravity.RIGHT, 0, 0);
				
			}
		});
		
		 // Blank or missing names show "未知".
		 if(user.realName!=null&&!(TextUtils.isEmpty(user.realName))){
			 name.setText(user.realName);
	        }else{
	        	name.setText("未知");
	        }
        if(user.nickName!=null&&!(TextUtils.isEmpty(user.nickName))){
        	userName.setText(user.nickName);
        }else{
        	userName.setText("未知");
        }
        
        // Role "1", "2" and "3" get their own labels; every other value falls through to "配货站". A
        // null role throws.
        if(user.role.equals("1")){
        	userRols.setText("车源方");
        }else if(user.role.equals("2")){
        	userRols.setText("货源方");
        }else if(user.role.equals("3")){
        	userRols.setText("专线方");
        }else{
        	userRols.setText("配货站");
        }
        
        carsInfo_carNub_title.setVisibility(View.GONE);//找货文件显示车牌号的标题
		carsinfo_carNub.setVisibility(View.GONE);//车牌号
        
        try {
			 if(user.address!=null&&user.address.trim().length()>0){
		        	userAddress.setText(""+user.address);
		        }else{
		        	userAddress.setText("未知");
		        	}
		} catch (Exception e) {
			userAddress.setText("未知");
		}
        // The real phone is shown only when MyUtil.isLookTel() allows it; otherwise a fixed
        // service number is shown.
        if(MyUtil.isLookTel()){
        	userTel.setText(user.phone);
        }else{
        	userTel.setText("400-000-0000");
        }
        
        // The dial handler is attached only for a non-blank phone and checks isLookTel again when
        // tapped, so it follows the permission at call time.
        if(user.phone.trim().length()>0){
        	userTelLL.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(MyUtil.isLookTel()){
						MyUtil.callMobileNum(CarsInfoActivity.this, user.phone);
					}else{
						MyUtil.callMobileNum(CarsInfoActivity.this, "400-000-0000");
					}
					
				}
			});
        }
        
	}
	
	/**
	 * 查询回复评论请求
	 * @param usersId
	 * @return
	 */
	private List<Comment> queryCommentRequest(String usersId) {
		
		// Asks for the first page of five comments, type "3", about the given user, sent with the
		// current user's token.
		AbRequestParams params = new AbRequestParams();
		String type = "3";
		
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("userid", usersId);
		params.put("page", "1");
		params.put("size", "5");
		mAbHttpUtil
				.post("http://203.0.113.10:8080/lm/mobi/commentReply/CommentReplyAction/queryList.mobi?",
						params, new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								CommentOwnResponse dataResponse = (CommentOwnResponse) AbJsonUtil.fromJson(
										content, CommentOwnResponse.class);
								try {
									if (dataResponse.repCode.equals("000000")) {
										if(dataResponse.data.rows.size()>0){
											for (int i = 0; i < dataResponse.data.rows.size(); i++) {
												// Each row becomes a new Comment. Only the first
												// reply's text is kept, and rows without replies
												// keep rpContent unset.
												comment = new Comment();
												
		    									comment.content = dataResponse.data.rows.get(i).cmtContent;
		    									comment.img = dataResponse.data.rows.get(i).userIcon;
		    									comment.userName = dataResponse.data.rows.get(i).nickName;
		    									comment.star = dataResponse.data.rows.get(i).cmtScore;
		    									comment.commentid = dataResponse.data.rows.get(i).commentId;
		    									
		    									if(dataResponse.data.rows.get(i).replyList.size()>0){
		    										comment.rpContent = dataResponse.data.rows.get(i).replyList.get(0).rpContent;
		    									}
		    									comments.add(comment);
		    								}
										}
										// The adapter is set even for an empty result, and the
										// list height is then recomputed through MyUtil to fit the
										// rows.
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
							public void onFailure(int statusCode, String content,
									Throwable error) {

							}

							@Override
							public void onFinish() {

							}
			
		});
		// The request is asynchronous, so this returns the comments list before the callback fills
		// it; callers see the rows only later.
		return comments;
		
	}
	
	/**
	 * 抢单请求
	 * @param publishId
	 * @param phone
	 * @return
	 */
	private List<Comment> QiangOrderResponse(String publishId,String phone) {
		
		// Sends the current user's token and the listing id to create the order.
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		params.put("publishId", publishId);
		
		mAbHttpUtil
				.post("http://203.0.113.10:8080/lm/mobi/order/OrderAction/orderAction.mobi?",
						params, new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								PersonalDataIconResponse dataRes = (PersonalDataIconResponse) AbJsonUtil.fromJson(
										content, PersonalDataIconResponse.class);
								try {
									// On success both buttons turn grey with the after-order text.
									// The server's repMsg is toasted otherwise, and a parse
									// failure gives a generic toast.
									if (dataRes.repCode.equals("000000")) {
										qiangDan.setBackgroundResource(R.drawable.orderhui);
										qiangDan.setText(getResources().getString(R.string.action_goods_orderafter));
										
										qiangDancar.setBackgroundResource(R.drawable.orderhui);
										qiangDancar.setText(getResources().getString(R.string.action_goods_orderafter));
										
									}else{
										AbToastUtil.showToast(context, dataRes.repMsg);
									}
								} catch (Exception e) {
									AbToastUtil.showToast(context, "数据结构不对评论");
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
		return comments;
		
	}

	/**
	 * Builds the enlarged-avatar view. Its close handler reads popImage at tap time, which works
	 * because settingUserResouce creates popImage right after this method returns.
	 */
	void initshaixuanPopWindowImage(String userIcon){
		popupViewImage = getLayoutInflater().inflate(R.layout.area_location, null);
		popupViewImage.findViewById(R.id.ac_main_gengduo_dialog_dis_1).
	              setOnClickListener(new OnClickListener()
	        {
	          public void onClick(View v)
	          {
	            popImage.dismiss();
	          }
	        });
		popupImageView = (ImageView) popupViewImage.findViewById(R.id.big_image);
		mAbImageLoader.display(popupImageView,userIcon);
	}
}
