/*
 * Shows the signed-in user's verification record. One POST carrying the session token fetches it;
 * name, ID number and city fill three text views, and four photos load through an AbImageLoader.
 * onCreate must configure the loader and run initView before getOwnInfo, because the response
 * callback writes into the views that initView looks up. After a successful response, each photo
 * gets a click listener. The listener inflates a fresh enlarged-image layout through
 * initshaixuanPopWindowImage and shows it in a new PopupWindow kept in popImage, which that
 * layout's close control later dismisses.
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

public class AuthenticationDataActivity extends BaseActivity implements OnClickListener{
	private LinearLayout back;
	private TextView daima;
	private ImageView sfz;
	private ImageView sff;
	private ImageView zhizhao,demo;
	private Context context;
	private TextView personal_shengfenzhenghao;
	private TextView personal_city;
	/**
	 * Holds the last parsed response as a field rather than a local, so the photo click listeners
	 * read whatever it holds when they fire, not what it held when they were attached.
	 */
	OwnInfoResponse dataResponse;
	private AbHttpUtil mAbHttpUtil;
	
	 //显示大图
    private PopupWindow popImage;
    /**
     * Replaced by a newly inflated layout on every photo click, so it and popupImageView always
     * refer to the most recent popup.
     */
    private View popupViewImage;
    private ImageView popupImageView;//放大图片
    
    //下载图片，生命一个处理图片操作的对象
  	private AbImageLoader mAbImageLoader = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_authentication_data);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// Timeout is in milliseconds: 15*1000 gives 15 seconds.
		mAbHttpUtil.setTimeout(15*1000);
		mAbImageLoader = AbImageLoader.newInstance(AuthenticationDataActivity.this);	
		
		//设置图片加载的相关参数
		mAbImageLoader.setLoadingImage(R.drawable.wutupianda);
		// The same placeholder drawable serves the loading, error and empty states, so every image
		// view shows it until a real photo arrives.
		mAbImageLoader.setErrorImage(R.drawable.wutupianda);
		mAbImageLoader.setEmptyImage(R.drawable.wutupianda);
		mAbImageLoader.setMaxWidth(0);
		mAbImageLoader.setMaxHeight(0);
		
		// Order matters: the views must be found before getOwnInfo starts the request whose
		// callback writes to them; bindEvent only wires the back button, so running it last is
		// harmless.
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
		personal_city = (TextView) findViewById(R.id.personal_city);
		sfz = (ImageView) findViewById(R.id.shenfenzheng);
		sff = (ImageView) findViewById(R.id.shenfenzhengfan);
		zhizhao = (ImageView) findViewById(R.id.zhizhaoimg);
		demo = (ImageView) findViewById(R.id.demoimg);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; the photo listeners are separate anonymous classes
		// attached after the data loads.
		switch (v.getId()) {
		case R.id.btn_back:{
			AuthenticationDataActivity.this.finish();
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
    	// The only parameter sent is the session token held by the User singleton.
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
            	// Parsing sits outside the try, so only exceptions raised by the lines below reach
            	// the catch.
            	dataResponse = (OwnInfoResponse) AbJsonUtil.fromJson(content, OwnInfoResponse.class);
            	try{
            	// Only repCode "000000" fills the screen; any other code shows the server's repMsg
            	// as a toast and leaves the placeholders. A null repCode or data object throws a
            	// NullPointerException that lands in the catch.
            	if(dataResponse.repCode.equals("000000")){
            		daima.setText(dataResponse.data.realName);
            		personal_shengfenzhenghao.setText(dataResponse.data.idNum);
            		personal_city.setText(dataResponse.data.authCity);
            		
            		mAbImageLoader.display(sfz,dataResponse.data.identity_card); 
            		mAbImageLoader.display(sff,dataResponse.data.identity_card2); 
            		mAbImageLoader.display(zhizhao,dataResponse.data.business_license); 
            		mAbImageLoader.display(demo,dataResponse.data.orgCode_photo); 
            		
            		// Listeners are attached only after a successful load, so tapping a photo
            		// before then opens nothing.
            		sfz.setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View arg0) {
        					
        					// Inflate first: the PopupWindow constructor below needs the new
        					// popupViewImage, and the close listener reads popImage only when
        					// tapped, by which time the next line has assigned it.
        					initshaixuanPopWindowImage(dataResponse.data.identity_card);
        	     			popImage = new PopupWindow(popupViewImage,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        	     			popImage.setOutsideTouchable(false);
        	     			popImage.setFocusable(true);
        	     			popImage.setBackgroundDrawable(new BitmapDrawable());
        	     			// TOP|RIGHT with zero offsets pins the popup to the top edge of the
        	     			// window holding R.id.container; with MATCH_PARENT width it spans that
        	     			// window's full width.
        	     			popImage.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.RIGHT, 0, 0); 
        				}
        			});
            		
            		sff.setOnClickListener(new OnClickListener() {
        				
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
            		
            		zhizhao.setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View arg0) {
        					
        					initshaixuanPopWindowImage(dataResponse.data.business_license);
        	     			popImage = new PopupWindow(popupViewImage,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        	     			popImage.setOutsideTouchable(false);
        	     			popImage.setFocusable(true);
        	     			popImage.setBackgroundDrawable(new BitmapDrawable());
        	     			popImage.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.RIGHT, 0, 0); 
        				}
        			});
            		
            		demo.setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View arg0) {
        					
        					initshaixuanPopWindowImage(dataResponse.data.orgCode_photo);
        	     			popImage = new PopupWindow(popupViewImage,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        	     			popImage.setOutsideTouchable(false);
        	     			popImage.setFocusable(true);
        	     			popImage.setBackgroundDrawable(new BitmapDrawable());
        	     			popImage.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.RIGHT, 0, 0); 
        				}
        			});
            	
            	} else {
            		AbToastUtil.showToast(context,dataResponse.repMsg);
        		}
            	}catch(Exception e){
            		// Shown for any exception in the block above, such as a missing data object in
            		// an otherwise successful reply.
            		AbToastUtil.showToast(context,"数据结构不对认证资料");
            	}
            }

            // Network and HTTP errors are ignored: the screen keeps its placeholders and shows no
            // message.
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
  		// Dismisses whatever popImage holds at tap time, which is the window the click listener
  		// creates right after this method returns.
  		popupViewImage.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				popImage.dismiss();
			}
		});
  		popupImageView = (ImageView) popupViewImage.findViewById(R.id.big_image);
  		// Uses the same loader settings as the thumbnails, so an empty or failing URL shows the
  		// same placeholder in the enlarged view.
  		mAbImageLoader.display(popupImageView,userIcon);
  	}
	
	}
