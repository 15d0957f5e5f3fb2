/*
 * Shows the signed-in user's vehicle verification record. One POST with the session token returns
 * name, ID number, city and car number, plus five photo URLs, which load into five image views.
 * onCreate configures the image loader and finds the views before the request starts, because the
 * response callback writes into them. On a successful response, each photo gets a click listener
 * that builds a fresh enlarged-image layout through initshaixuanPopWindowImage and shows it in a
 * new PopupWindow kept in popImage. The close control inside that layout dismisses the window. Any
 * other response code, or a malformed reply, ends in a toast instead.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.OwnInfoResponse;
import com.bm.loma.userdata.User;

public class AuthenticationDataCarActivity extends BaseActivity implements OnClickListener{
	private LinearLayout back;
	private TextView daima;
	private Context context;
	/**
	 * carnum holds the car number, the one text field this screen adds to the shared record.
	 */
	private TextView personal_shengfenzhenghao,carnum;
	private TextView personal_city;
	private AbHttpUtil mAbHttpUtil;
	
	
	/**
	 * Each view pairs with one URL in the response: shenfenimg with identity_card, shenfenfanimg
	 * with identity_card2, xingshiimg with driving_rwc, jiashiimg with driver_license, huocheimg
	 * with car_photo.
	 */
	private ImageView shenfenimg,shenfenfanimg,xingshiimg,jiashiimg,huocheimg;
	 //显示大图
    private PopupWindow popImage;
    /**
     * Re-inflated on every photo click, so it and popupImageView track only the latest popup.
     */
    private View popupViewImage;
    private ImageView popupImageView;//放大图片
    
   //下载图片，生命一个处理图片操作的对象
 	private AbImageLoader mAbImageLoader = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_authentication_data_car);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// 15*1000 milliseconds gives a 15-second request timeout.
		mAbHttpUtil.setTimeout(15*1000);
		mAbImageLoader = AbImageLoader.newInstance(AuthenticationDataCarActivity.this);	
		
		//设置图片加载的相关参数
		mAbImageLoader.setLoadingImage(R.drawable.wutupianda);
		// One placeholder covers loading, error and empty states, so all five image views show it
		// until their photo arrives.
		mAbImageLoader.setErrorImage(R.drawable.wutupianda);
		mAbImageLoader.setEmptyImage(R.drawable.wutupianda);
		mAbImageLoader.setMaxWidth(0);
		mAbImageLoader.setMaxHeight(0);
		
		// initView must run before getOwnInfo, since the callback sets text and images on the
		// views it finds.
		initView();
		getOwnInfo();
		bindEvent();
	}


	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		daima = (TextView) findViewById(R.id.personal_daima);
		personal_shengfenzhenghao = (TextView) findViewById(R.id.personal_shengfenzhenghao);
		carnum = (TextView) findViewById(R.id.personal_carnum);
		personal_city = (TextView) findViewById(R.id.personal_city);
		shenfenimg = (ImageView) findViewById(R.id.shenfenimg);
		shenfenfanimg = (ImageView) findViewById(R.id.shenfenfanimg);
		xingshiimg = (ImageView) findViewById(R.id.xingshiimg);
		jiashiimg = (ImageView) findViewById(R.id.jiashiimg);
		huocheimg = (ImageView) findViewById(R.id.huocheimg);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener; the photo listeners are anonymous classes
		// attached after loading.
		switch (v.getId()) {
		case R.id.btn_back:{
			AuthenticationDataCarActivity.this.finish();
		}
		break;
	}
	}
	  
	
    /**
     * 获取用户的基本信息
     */
    private void getOwnInfo(){
    	final String url = "http://203.0.113.10:8080/lm/mobi/user/WebUserAction/userDatum.mobi?";
    	AbRequestParams params = new AbRequestParams();
    	// The request sends nothing but the token from the User singleton.
    	params.put("token",User.getUserSelf().token);
        mAbHttpUtil.post(url,params,new AbStringHttpResponseListener(){
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
            	// A final local rather than a field: the anonymous listeners below capture it, so
            	// each keeps the response that was current when it was attached. Parsing is
            	// outside the try, so only the lines below are covered by the catch.
            	final OwnInfoResponse dataResponse = (OwnInfoResponse) AbJsonUtil.fromJson(content, OwnInfoResponse.class);
            	try{
            	// Only repCode "000000" fills the views; other codes show repMsg as a toast. A
            	// null repCode or data object throws inside the try and reaches the catch.
            	if(dataResponse.repCode.equals("000000")){
            		daima.setText(dataResponse.data.realName);
            		personal_shengfenzhenghao.setText(dataResponse.data.idNum);
            		personal_city.setText(dataResponse.data.authCity);
            		// carNum is read from the same data object as the other fields, so a missing
            		// data object fails here as well.
            		carnum.setText(dataResponse.data.carNum);
            		
            		mAbImageLoader.display(shenfenimg,dataResponse.data.identity_card); 
            		mAbImageLoader.display(shenfenfanimg,dataResponse.data.identity_card2); 
            		mAbImageLoader.display(xingshiimg,dataResponse.data.driving_rwc); 
            		mAbImageLoader.display(jiashiimg,dataResponse.data.driver_license); 
            		mAbImageLoader.display(huocheimg,dataResponse.data.car_photo); 
            		
            		// Attached only after a successful response, so tapping a photo earlier opens
            		// no popup.
            		shenfenimg.setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View arg0) {
        					
        					// Must precede the PopupWindow constructor, which takes the
        					// popupViewImage this call just inflated; the close listener reads
        					// popImage later, after the next line has set it.
        					initshaixuanPopWindowImage(dataResponse.data.identity_card);
        	     			popImage = new PopupWindow(popupViewImage,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        	     			popImage.setOutsideTouchable(false);
        	     			popImage.setFocusable(true);
        	     			popImage.setBackgroundDrawable(new BitmapDrawable());
        	     			// TOP|RIGHT with zero offsets places the popup at the top of the
        	     			// window containing R.id.container, spanning its width because of
        	     			// MATCH_PARENT.
        	     			popImage.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.RIGHT, 0, 0); 
        				}
        			});
            		
            		shenfenfanimg.setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View arg0) {
        					
        					initshaixuanPopWindowImage(dataResponse.data.identity_card2);
        	     			popImage = new PopupWindow(popupViewImage,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        	     			popImage.setOutsideTouchable(false);
        	     			popImage.setFocusable(true);
        	     			popImage.setBackgroundDrawable(new BitmapDrawable());
        	     			popImage.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.RIGHT, 0, 0); 
        				}
        			});
            		
            		xingshiimg.setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View arg0) {
        					
        					initshaixuanPopWindowImage(dataResponse.data.driving_rwc);
        	     			popImage = new PopupWindow(popupViewImage,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        	     			popImage.setOutsideTouchable(false);
        	     			popImage.setFocusable(true);
        	     			popImage.setBackgroundDrawable(new BitmapDrawable());
        	     			popImage.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.RIGHT, 0, 0); 
        				}
        			});
            		
            		jiashiimg.setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View arg0) {
        					
        					initshaixuanPopWindowImage(dataResponse.data.driver_license);
        	     			popImage = new PopupWindow(popupViewImage,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        	     			popImage.setOutsideTouchable(false);
        	     			popImage.setFocusable(true);
        	     			popImage.setBackgroundDrawable(new BitmapDrawable());
        	     			popImage.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.RIGHT, 0, 0); 
        				}
        			});
            		
            		huocheimg.setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View arg0) {
        					
        					// Passes car_photo, the same URL shown in huocheimg, so the enlarged
        					// view matches the thumbnail.
        					initshaixuanPopWindowImage(dataResponse.data.car_photo);
        	     			popImage = new PopupWindow(popupViewImage,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        	     			popImage.setOutsideTouchable(false);
        	     			popImage.setFocusable(true);
        	     			popImage.setBackgroundDrawable(new BitmapDrawable());
        	     			popImage.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.RIGHT, 0, 0); 
        				}
        			});
            		
            	} else {
            		// Non-success replies surface the server's repMsg; the views keep their
            		// placeholders.
            		AbToastUtil.showToast(context,dataResponse.repMsg);
            	}
            	}catch(Exception e){
            		// Reached for any exception in the success branch, for example when data is
            		// absent.
            		AbToastUtil.showToast(context,"数据结构不对认证资料");
            	}
            }

            // Failures of the request itself are ignored: no toast, no retry, placeholders stay.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

        });
    }
    
    
    /**
     * 弹出显示照片
     */
    void initshaixuanPopWindowImage( String userIcon){
  		popupViewImage = getLayoutInflater().inflate(R.layout.area_location, null);
  		// Dismisses the popImage current at tap time, the window built right after this method
  		// returns.
  		popupViewImage.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				popImage.dismiss();
			}
		});
  		popupImageView = (ImageView) popupViewImage.findViewById(R.id.big_image);
  		// Loads the full photo with the same placeholders as the thumbnails, so an empty or
  		// failing URL still shows a picture.
  		mAbImageLoader.display(popupImageView,userIcon);
  	}
	}
