/*
 * Shows a one-time tutorial slideshow on first launch and otherwise closes itself right away.
 * onCreate restores the saved User from preferences and builds the slides only when isFirst is
 * set. A background thread then calls goToOut, which either broadcasts "uploadovre" so
 * UpdateReceiver shows and starts the slideshow, or finishes. The isFirst flag shared through User
 * is cleared and saved, so later launches skip the guide.
 */
package com.bm.loma.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.ab.util.AbStrUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.bm.loma.R;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

public class GuideActivity extends AbActivity{
	private UpdateReceiver doUpdate;
	private AbSlidingPlayView mSlidingPlayView = null;
	
	/**
	 * Tutorial slides in display order; the index of the last entry decides which tap closes the
	 * guide.
	 */
	private int[] imgArr = {  
		    R.drawable.toturial1,  
		    R.drawable.toturial2,
		    R.drawable.toturial3
		};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_welcome);
		
		// The stored value is the Gson form of User; when it is empty, whatever User.getUserSelf
		// already holds is used unchanged.
		String thisuser = MyUtil.readPreferences(this, "loma_user_data");
		if(!AbStrUtil.isEmpty(thisuser)) {
			Log.e("yxh", thisuser);
			User.setUserSelf(new Gson().fromJson(thisuser, User.class));
		}
		
		if(User.getUserSelf().isFirst) {
			initUI();
		}
		
		// After a 30 ms sleep, goToOut runs on this worker thread; it only sends a broadcast or
		// calls finish.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(30);
					goToOut();
				} catch (InterruptedException e) {
					System.out.println("yxh--Exception--> " + e.getMessage());
				}
			}
		}.start();
		
		doUpdate = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("uploadovre");
		registerReceiver(doUpdate, filter);
	}
	
	private void initUI() {
		mSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.mWelcomePlayView);
		 
		for (int i = 0; i < imgArr.length; i++) {  
		    ImageView mPlayView = new ImageView(this);  
		    mPlayView.setLayoutParams(new ViewGroup.LayoutParams(  
		            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  
		    mPlayView.setScaleType(ImageView.ScaleType.FIT_XY);   
		    mPlayView.setImageResource(imgArr[i]);  
		  
		    mSlidingPlayView.addView(mPlayView);  
		}
		
		mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener(){

			@Override
			public void onClick(int position) {
				// Only a tap on the final slide ends the guide; with three images that is position
				// 2, which saves the cleared flag before closing.
				if(position == mSlidingPlayView.getCount() - 1) {
					User.getUserSelf().isFirst = false;
					MyUtil.writePreferences(GuideActivity.this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
					
					finish();
				}
			}});
	}
	
	public class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
               if(action.equals("uploadovre")) {
                   mSlidingPlayView.setVisibility(View.VISIBLE);
				   mSlidingPlayView.startPlay(); // 开始轮播
			}
		}
	} 
	
	@Override
	protected void onDestroy() {
	  // Pairs with the registerReceiver call in onCreate.
	  unregisterReceiver(doUpdate);  //注销广播
	  
	  if(mSlidingPlayView != null) {
		  mSlidingPlayView.stopPlay(); // 停止轮播
		  mSlidingPlayView.removeAllViews();
		  mSlidingPlayView = null;
	  }
	  
	  // Clears the in-memory flag even when the guide is left before the last slide; this line
	  // does not write preferences.
	  User.getUserSelf().isFirst = false;
	  
	  super.onDestroy();
	}
	
	// 执行跳转用
	private void goToOut() {
		// isFirst is checked and then cleared and saved in the same branch, so the broadcast goes
		// out at most once for a launch that starts with it set.
		if(User.getUserSelf().isFirst) {
			Intent intent = new Intent("uploadovre");
			sendBroadcast(intent);
			
			User.getUserSelf().isFirst = false;
			MyUtil.writePreferences(this, "loma_user_data", new Gson().toJson(User.getUserSelf()));
		} else {
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
