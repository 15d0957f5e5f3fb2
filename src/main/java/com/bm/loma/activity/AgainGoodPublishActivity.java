/*
 * Hosts one publish form fragment in R.id.edit_publish_form and passes the intent's "id" extra to
 * it as the "id" argument. The form is cleared before the screen leaves, whether by the title-bar
 * back button or by the back key. Subclasses change only form() and title(), which initView()
 * calls. A map result with request code 15 is stored in the shared User.getUserSelf().resultlola.
 */
package com.bm.loma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.loma.R;
import com.bm.loma.fragment.Fragment_PublishGoods;
import com.bm.loma.userdata.User;

/**
 * 一键发布: publishes the past goods entry (extra "id") again. It shows the publish form of its
 * type, which loads the entry and fills itself in; the other Again*PublishActivity screens are this
 * screen with their own form and title.
 */
public class AgainGoodPublishActivity extends BaseActivity implements OnClickListener {

	private LinearLayout back;
	private TextView tv_title;
	private Fragment_PublishGoods form;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_editpublish_goods);
		initView();
		bindEvent();
	}

	/** The form of this screen's type. */
	protected Fragment_PublishGoods form() {
		return new Fragment_PublishGoods();
	}

	protected String title() {
		return "发布货源";
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title());
		// Looks for an existing fragment first: after a recreation the fragment manager restores
		// the form itself, so always adding a new one would stack a second form in the container.
		form = (Fragment_PublishGoods) getSupportFragmentManager().findFragmentById(R.id.edit_publish_form);
		if (form == null) {
			form = form();
			Bundle args = new Bundle();
			args.putString("id", getIntent().getStringExtra("id"));
			form.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.edit_publish_form, form).commit();
		}
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// clear() runs before finish() on both back paths, so leaving by back always resets
			// the form.
			form.clear();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true to consume the key, so the default back handling does not finish the screen
		// a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			form.clear();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 15: the form's point marked on the map (EditeDingweiActivity)
		if (requestCode == 15 && data != null && data.getExtras() != null) {
			User.getUserSelf().resultlola = data.getExtras().getString("lonlat");
		}
	}
}
