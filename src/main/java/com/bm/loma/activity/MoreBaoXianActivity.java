/*
 * Shows a grid of eight entries inside a NoScrollGridView, each built from one image resource and
 * one label taken from two parallel arrays. onCreate must run findId before initData and
 * setListener, because both use the views that findId looks up. Tapping any cell opens the same
 * notice dialog, whatever its position, and that dialog offers only a confirm button. The back bar
 * finishes the activity.
 */
package com.bm.loma.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.bm.loma.R;
import com.bm.loma.adapter.BaoXianShowAdapter;
import com.bm.loma.bean.BaoXianMessage;
import com.bm.loma.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MoreBaoXianActivity extends BaseActivity {

	private LinearLayout more_back;
	private NoScrollGridView baoxian_name_show;

	// 图片ID数组
	private int[] image_icon = new int[] {
			R.drawable.baoxian_bg, 
			R.drawable.baoxian_bg,
			R.drawable.baoxian_bg, 
			R.drawable.baoxian_bg, 
			R.drawable.baoxian_bg,
			R.drawable.baoxian_bg, 
			R.drawable.baoxian_bg, 
			R.drawable.baoxian_bg
		};
	// 文字
	private String[] baoxian_name = new String[] { 
			"中国人寿", 
			"中国人寿", 
			"中国人寿",
			"中国人寿", 
			"中国人寿", 
			"中国人寿",
			"中国人寿", 
			"中国人寿" 
		};
	
	/**
	 * Filled once by initData and then handed to the adapter. Running initData again would append
	 * a second copy of all eight entries.
	 */
	private List<BaoXianMessage> list_baoxian_msg = new ArrayList<BaoXianMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_bao_xian);

		findId();
		initData();
		setListener();

	}

	private void findId() {
		baoxian_name_show = (NoScrollGridView) findViewById(R.id.baoxian_name_show);
		more_back = (LinearLayout) findViewById(R.id.btn_back);
		more_back.setVisibility(View.VISIBLE);
	}

	private void initData() {

		// 生成动态数组，加入数据
		for (int i = 0; i < image_icon.length; i++) {
			BaoXianMessage mesage = new BaoXianMessage();
			mesage.setImage_icon(image_icon[i]);
			mesage.setBaoxian_name(baoxian_name[i]);
			list_baoxian_msg.add(mesage);
		}

		BaoXianShowAdapter baoXianShowAdapter = new BaoXianShowAdapter(this,list_baoxian_msg);
		baoxian_name_show.setAdapter(baoXianShowAdapter);
		// 添加点击事件
		baoxian_name_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				showDialog();
				
			}
		});
		
	}

	private void setListener() {
		more_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	private void showDialog() {
		// Inflated with the inherited mInflater and no parent. AbDialogUtil shows it before its
		// child views are filled in, and the text and listeners are then set on that same view.
		View mView = mInflater.inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
		TextView titleTx = (TextView) mView.findViewById(R.id.title_choices);
		titleTx.setText("示例公司提醒您");
		TextView choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
		choice_one_text.setText("相关功能敬请期待……");
		Button left_btn = (Button) mView.findViewById(R.id.left_btn);
		left_btn.setText("取消");
		// With the cancel button hidden, confirm is the only button offered to close the dialog;
		// both listeners remove it through AbDialogUtil.
		left_btn.setVisibility(View.GONE);
		Button right_btn = (Button) mView.findViewById(R.id.right_btn);
		right_btn.setText("确定");
		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(MoreBaoXianActivity.this);
			}
		});
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(MoreBaoXianActivity.this);
			}
		});

	}

	@Override
	public void initView() {

	}

	@Override
	public void bindEvent() {

	}
}
