/*
 * Customer service screen with three actions. The call button starts a phone call through an
 * ACTION_CALL intent with a tel: URI, the back bar finishes the activity, and the search icon
 * opens MoreKeFuSearchActivity. It extends Activity directly, so no BaseActivity members are
 * available here. onCreate looks up the views before attaching listeners, because setListener uses
 * them.
 */
package com.bm.loma.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.loma.R;

public class MoreKeFuActivity extends Activity {
	
	private Button call_phone;
	private LinearLayout more_back;
	private ImageView more_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_ke_fu);
		
		findId();
		initData();
		setListener();
	}
	
	private void findId(){
		more_back = (LinearLayout) findViewById(R.id.btn_back);
		more_back.setVisibility(View.VISIBLE);
		call_phone = (Button) findViewById(R.id.call_phone);
		more_search = (ImageView) findViewById(R.id.more_search);
	}
	
	private void initData(){
		
	}
	
	private void setListener(){
		call_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials without asking the user to confirm and needs the CALL_PHONE
				// permission; without that permission, startActivity throws a SecurityException.
				Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:400-000-0000"));
				startActivity(intent);
			}
		});
		more_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		more_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreKeFuActivity.this, MoreKeFuSearchActivity.class));
			}
		});
	}

}
