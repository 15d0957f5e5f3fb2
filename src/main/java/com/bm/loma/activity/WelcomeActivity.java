/*
 * Welcome screen that starts JPush, reloads the saved User and, on first run, builds a three-page
 * guide of WebViews. A background thread waits 3 seconds and then calls goToOut. On first run,
 * goToOut broadcasts "uploadovre", which UpdateReceiver uses to show the guide pager. On later
 * runs it opens MainActivity, passing the saved phone and password when isRemember is set.
 * Finishing the guide (tapping the last page, or the JavaScript goView on page three) saves
 * isFirst as false and opens MainActivity. onDestroy interrupts the timer, unregisters both
 * receivers and destroys the WebViews.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.util.AbStrUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.bm.loma.R;
import com.bm.loma.push.ExampleUtil;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WelcomeActivity extends AbActivity {
	private List<WebView> arrWebView = new ArrayList<WebView>();
	private AbSlidingPlayView mSlidingPlayView = null;
	private int [] imgArr= {R.drawable.toturial1,R.drawable.toturial2,R.drawable.toturial3};
	private UpdateReceiver doUpdate;
	//for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	//for test if app in foreground or background
	public static boolean isForeground = false;
	private Thread delay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPushInterface.init(getApplicationContext());
		
		//设置布局内容
        setContentView(R.layout.ac_welcome);
        
        //用户数据
        String user = MyUtil.readPreferences(this, "loma_user_data");
		// An empty preference keeps the User already in memory, whose isFirst flag then decides
		// whether the guide is built.
		if (!AbStrUtil.isEmpty(user)) {
			User.setUserSelf(new Gson().fromJson(user, User.class));
		}
        // When isFirst is false, initUI is skipped and mSlidingPlayView stays null. UpdateReceiver
        // and onDestroy both rely on handling that case.
        if(User.getUserSelf().isFirst){
        	initUI();
        }
        
        // Sleeps 3000 ms and then calls goToOut on this background thread. If onDestroy interrupts
        // it while it sleeps, goToOut is skipped and only the message is printed.
        delay = new Thread(){
			public void run() {
				try {
					sleep(3000);
					goToOut();
				} catch (InterruptedException e) {
					System.out.println("dev--Exception--> "+e.getMessage());
				}
			};
		};
		delay.start();
		
		//广播
		doUpdate = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("uploadovre");
		// Must stay paired with unregisterReceiver(doUpdate) in onDestroy. Unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		registerReceiver(doUpdate, filter);
		
		//极光推送
		registerMessageReceiver();
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		JPushInterface.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Interrupting first stops a still-sleeping timer, so goToOut cannot start a new screen
		// after this one is destroyed.
		delay.interrupt();
		unregisterReceiver(mMessageReceiver);
		
		unregisterReceiver(doUpdate);
		//回收资源代码
		if (mSlidingPlayView != null) {
			mSlidingPlayView.stopPlay();
			mSlidingPlayView.removeAllViews();
			mSlidingPlayView = null;
		}
		
		for (int i = 0; i < arrWebView.size(); i++) {
			WebView web = arrWebView.get(i);
			web.removeAllViews();
			web.destroy();
		}
		// Changes only the in-memory User. The saved copy is updated elsewhere, in goToOut, goView
		// or the last-page click.
		User.getUserSelf().isFirst = false;
		super.onDestroy();
	}
	
	/**
	 * 广播
	 *
	 */
	public class UpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the guide was never built, mSlidingPlayView is null, and the empty catch
			// absorbs the resulting NullPointerException.
			if(intent.getAction().equals("uploadovre")){
				try {
					mSlidingPlayView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			}
		}
	}
	
	private void initUI() {
		WindowManager wm1 = this.getWindowManager();
		final int width1 = wm1.getDefaultDisplay().getWidth();
		final int height1 = wm1.getDefaultDisplay().getHeight();
        
        mSlidingPlayView = (AbSlidingPlayView)findViewById(R.id.mWelcomePlayView);  
        WebView mPlayView;
        // Builds three pages. Page index i loads asset Guide(i+1).gif, so i = 0 shows Guide1.gif
        // and i = 2 shows Guide3.gif.
        for (int i = 0; i < 3; i++) {
        	mPlayView = new WebView(this);
        	mPlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        	mPlayView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        	mPlayView.getSettings().setLoadWithOverviewMode(true);//用WebView显示图片，可使用这个参数 设置网页布局类型：
			mPlayView.getSettings().setJavaScriptEnabled(true);//是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
			// Only the third page gets the "demo" bridge. On pages one and two, the same onClick
			// handler has no window.demo object to call.
			if(i == 2){
				mPlayView.addJavascriptInterface(new JavaScriptObject(),"demo");
			}
			String path = "";
			Log.e("123123", width1/2+"");
			Log.e("123123", height1/2 - 50+"");
			path="<html><head><meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;\" name=\"viewport\" /></head><body>"
					+"<div onClick=\"window.demo.goView()\" align=\"center\" \">"+"<img src=\"file:///android_asset/Guide"+(i+1)+".gif\"  width=\"320px\" height=\"568px\" \"/>"+"</div>"+"</body><html>";
			mPlayView.loadDataWithBaseURL(null, path, "text/html", "utf-8", null);
        	mSlidingPlayView.addView(mPlayView);
        	arrWebView.add(mPlayView);
        }
        mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
			@Override
			public void onClick(int arg0) {
				// The last page is at getCount() - 1; with three pages, only a click on index 2
				// leaves the guide.
				if(arg0 == mSlidingPlayView.getCount()-1){
					User.getUserSelf().isFirst = false;
					MyUtil.writePreferences(WelcomeActivity.this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					finish();
				}
			}
		});
	}
	
	private void goToOut() {
		// On first run this branch does not navigate. The guide stays up until the user finishes
		// it through the last page or goView.
		if(User.getUserSelf().isFirst){
			sendBroadcast(new Intent("uploadovre"));
			//写进首选项中
			User.getUserSelf().isFirst = false;
			MyUtil.writePreferences(this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
		}else if(User.getUserSelf().isRemember){//判断是否已经记住密码
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			if(User.getUserSelf().isRemember){
				intent.putExtra("phone", User.getUserSelf().phone);
				intent.putExtra("password", User.getUserSelf().password);
			}
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			if(User.getUserSelf().isRemember){
				intent.putExtra("phone", "");
				intent.putExtra("password", "");
			}
			startActivity(intent);
			finish();
		}
	}
	
	public class JavaScriptObject {
		@JavascriptInterface
		public void goView()
		{
			//写进首选项中
			User.getUserSelf().isFirst = false;
			MyUtil.writePreferences(WelcomeActivity.this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
			startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
			finish();
		}
	}

	//极光推送
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY asks that this receiver get ordered broadcasts of this action
        // before lower-priority receivers.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                // For message "hi" with non-empty extras, the built text is "message : hi\n"
                // followed by "extras : " plus the extras string and "\n". Empty extras are left
                // out.
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                setCostomMsg(showMsg.toString());
            }
        }
    }
	
	// The message is only logged under the tag "devloma"; nothing is shown to the user.
	private void setCostomMsg(String msg){
        Log.i("devloma", msg);
    }
}
