/*
 * Shows a closable popup grid of bottom advertisements for the user's area. onCreate sets the HTTP
 * timeout, wires both the close image and a backdrop view to finish, then posts the area to the ad
 * list endpoint. On success the JSON is parsed into BannerResponse, and its adBottom list feeds
 * HomePopupAdapter. Tapping an item opens its link in BannerLinkActivity when the link is
 * non-empty, then closes the popup.
 */
package com.bm.loma.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.bm.loma.R;
import com.bm.loma.adapter.HomePopupAdapter;
import com.bm.loma.bean.BannerResponse;
import com.bm.loma.bean.adTopInfo;
import com.bm.loma.userdata.User;

import java.util.List;

public class HomePopupActivity extends Activity {
	
	private View finishView;
	private GridView home_popup_ng;
	private ImageView home_tv;
	private HomePopupAdapter popupAdapter;
	private AbHttpUtil mAbHttpUtil;
	private List<adTopInfo> adBottom;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// The timeout is in milliseconds, so 15000 means 15 seconds.
		mAbHttpUtil.setTimeout(15000);
		setContentView(R.layout.ac_homepopup);
		initView();
		initData();
	}

	private void initView() {
		home_tv = (ImageView) findViewById(R.id.home_tv);
		home_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		home_popup_ng = (GridView) findViewById(R.id.home_popup_ng);
		
		finishView = findViewById(R.id.finishView);
		
		finishView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
	}
	
	
	@Override
	public void finish() {
		super.finish();
		// Runs on every finish call, so the close image, the backdrop and item taps all leave with
		// the same animation.
		overridePendingTransition(R.anim.activity_open,R.anim.activity_close);
	}

	private void initData(){
		
		AbRequestParams params = new AbRequestParams();
		// The area value is read from the shared User singleton at request time.
		params.put("area", User.getUserSelf().arealocation);
	    mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/ad/AdAction/queryAdList.mobi?",params, new AbStringHttpResponseListener() {
				
				@Override
				public void onStart() {
			}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					BannerResponse dataResponse = (BannerResponse) AbJsonUtil.fromJson(content, BannerResponse.class);
					// A response that fails to parse or carries no data leaves the grid empty;
					// onFinish still reveals the close image.
					if (dataResponse == null || dataResponse.data == null) {
						return;
					}
					dataResponse.data.getAdTop();
					adBottom = dataResponse.data.getAdBottom();
					if(popupAdapter==null){
						popupAdapter=new HomePopupAdapter(HomePopupActivity.this,adBottom);
						home_popup_ng.setAdapter(popupAdapter);
					}else{
						home_popup_ng.setAdapter(popupAdapter);
					}
					home_popup_ng.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Ads with an empty link only close the popup; the others first open
							// BannerLinkActivity with the link under the "url" extra.
							if(!AbStrUtil.isEmpty(adBottom.get(position).getAdLink())){
								Intent intent = new Intent(HomePopupActivity.this,BannerLinkActivity.class);
								intent.putExtra("url", adBottom.get(position).getAdLink());
								startActivity(intent);
							}
							finish();
						}

						});
					
				}
				
				@Override
				public void onFinish() {
					// Called after either success or failure, so the close image appears once the
					// request ends, whatever the outcome.
					home_tv.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
				}
			});
	}
}
