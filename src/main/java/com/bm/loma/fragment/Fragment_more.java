/*
 * Shows a menu of buttons, each of which opens another screen. onCreateView inflates the layout,
 * initView looks up the buttons by id, and then Listener attaches their click handlers. That order
 * matters, because Listener calls setOnClickListener on the fields that initView fills.
 */
package com.bm.loma.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.bm.loma.R;
import com.bm.loma.activity.GuideActivity;
import com.bm.loma.activity.MapFuJinChoiceActivity;
import com.bm.loma.activity.MoreBaoXianActivity;
import com.bm.loma.activity.MoreHuiYuanActivity;
import com.bm.loma.activity.MoreJiaMengActivity;
import com.bm.loma.activity.MoreKeFuActivity;
import com.bm.loma.activity.SettingActivity;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

/**
 * Each button starts a fixed activity with a new Intent, except more_moni, which reuses the field
 * in.
 */
public class Fragment_more extends Fragment {

	private Button more_baoxian_show, more_yunfei_show, more_jiameng_show,
			more_huiyuan_show, more_kefu_show,more_zhuanxian,more_moni,more_settting;
	/**
	 * Used only by the more_moni handler, which sets its target class before each launch.
	 */
	private Intent in = new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_more, null);
		initView(view);
		Listener();
		return view;
	}

	private void initView(View view) {
		more_baoxian_show = (Button) view.findViewById(R.id.more_baoxian_show);
		more_yunfei_show = (Button) view.findViewById(R.id.more_yunfei_show);
		more_jiameng_show = (Button) view.findViewById(R.id.more_jiameng_show);
		more_huiyuan_show = (Button) view.findViewById(R.id.more_huiyuan_show);
		more_kefu_show = (Button) view.findViewById(R.id.more_kefu_show);
		more_zhuanxian=(Button) view.findViewById(R.id.more_zhuanxian);
		more_moni=(Button) view.findViewById(R.id.more_moni);
		more_settting=(Button) view.findViewById(R.id.more_settting);
	}

	private void Listener() {
		more_kefu_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MoreKeFuActivity.class);
				startActivity(intent);
			}
		});
		more_jiameng_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MoreJiaMengActivity.class);
				startActivity(intent);
			}
		});
		more_huiyuan_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MoreHuiYuanActivity.class);
				startActivity(intent);
			}
		});
		more_zhuanxian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		more_moni.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks the shared user as first-time and saves the whole User object as JSON
				// under the loma_user_data preference key, then opens GuideActivity. Saving before
				// the launch ensures that the stored copy already carries the flag.
				User.getUserSelf().isFirst = true;
				MyUtil.writePreferences(getActivity(), "loma_user_data", new Gson()
						.toJson(User.getUserSelf()));
				in.setClass(getActivity(), GuideActivity.class);
				startActivity(in);
			}
		});
		more_baoxian_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MoreBaoXianActivity.class);
				startActivity(intent);
			}
		});
		more_yunfei_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Launched through the host activity rather than through the fragment's own
				// startActivity.
				getActivity().startActivity(
						new Intent(getActivity(),
								MapFuJinChoiceActivity.class));
			}
		});
		more_settting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens SettingActivity with a new Intent and no extras.
				startActivity(new Intent(getActivity(),SettingActivity.class));
			}
		});
	}

}
