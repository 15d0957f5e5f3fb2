/*
 * Collects a one-to-five star rating and a text comment, then posts them with the user's token to
 * the comment-reply endpoint. onCreate reads the "pinglun" extra, looks up the views and routes
 * every click to onClick. Tapping a star repaints the whole row and stores the score. The submit
 * button sends the typed text, that extra as the relation type and the current score. The screen
 * closes when the server answers with the success code and otherwise stays open showing the
 * server's message.
 */
package com.bm.loma.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.ResponseBase;
import com.bm.loma.userdata.User;

public class CommentActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout back;// 返回
	private EditText content;
	private ImageView xingOne;// 星星1
	private ImageView xingTwo;// 星星2
	private ImageView xingThree;// 星星3
	private ImageView xingFour;// 星星4
	private ImageView xingFive;// 星星5
	private Button commite;

	private AbHttpUtil mAbHttpUtil;

	/**
	 * Read once in onCreate; "0" makes CommentRequest send the "orderId" extra as relId, and any
	 * other value makes it send the "commentId" extra.
	 */
	private String pingLun;// 评论类型，作为 relType 提交
	/**
	 * Stays "0" until a star is tapped, so submitting without tapping a star sends a score of "0".
	 */
	private String score = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_comment);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(15000);

		// Read before the listeners are bound, so it is always set by the time the submit button
		// can be clicked.
		pingLun = this.getIntent().getStringExtra("pinglun");
		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		// 初始化控件
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);

		xingOne = (ImageView) findViewById(R.id.onewujiao);
		xingTwo = (ImageView) findViewById(R.id.twowujiao);
		xingThree = (ImageView) findViewById(R.id.threewujiao);
		xingFour = (ImageView) findViewById(R.id.fourwujiao);
		xingFive = (ImageView) findViewById(R.id.fivewujiao);

		content = (EditText) findViewById(R.id.commentcontent);
		commite = (Button) findViewById(R.id.commentcommite);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		xingOne.setOnClickListener(this);
		xingTwo.setOnClickListener(this);
		xingThree.setOnClickListener(this);
		xingFour.setOnClickListener(this);
		xingFive.setOnClickListener(this);

		commite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 返回
			finish();
			break;
		// Each star case paints stars 1 to n with hongwujiao and the rest with huiwujiao, so the
		// row always matches the stored score; e.g. tapping the third star paints stars 1–3 one
		// way and 4–5 the other, and sets score to "3". A later tap on a lower star repaints the
		// higher ones back.
		case R.id.onewujiao:
			xingOne.setBackgroundResource(R.drawable.hongwujiao);
			xingTwo.setBackgroundResource(R.drawable.huiwujiao);
			xingThree.setBackgroundResource(R.drawable.huiwujiao);
			xingFour.setBackgroundResource(R.drawable.huiwujiao);
			xingFive.setBackgroundResource(R.drawable.huiwujiao);
			score = "1";
			break;
		case R.id.twowujiao:
			xingOne.setBackgroundResource(R.drawable.hongwujiao);
			xingTwo.setBackgroundResource(R.drawable.hongwujiao);
			xingThree.setBackgroundResource(R.drawable.huiwujiao);
			xingFour.setBackgroundResource(R.drawable.huiwujiao);
			xingFive.setBackgroundResource(R.drawable.huiwujiao);
			score = "2";
			break;
		case R.id.threewujiao:
			xingOne.setBackgroundResource(R.drawable.hongwujiao);
			xingTwo.setBackgroundResource(R.drawable.hongwujiao);
			xingThree.setBackgroundResource(R.drawable.hongwujiao);
			xingFour.setBackgroundResource(R.drawable.huiwujiao);
			xingFive.setBackgroundResource(R.drawable.huiwujiao);
			score = "3";
			break;
		case R.id.fourwujiao:
			xingOne.setBackgroundResource(R.drawable.hongwujiao);
			xingTwo.setBackgroundResource(R.drawable.hongwujiao);
			xingThree.setBackgroundResource(R.drawable.hongwujiao);
			xingFour.setBackgroundResource(R.drawable.hongwujiao);
			xingFive.setBackgroundResource(R.drawable.huiwujiao);
			score = "4";
			break;
		case R.id.fivewujiao:
			xingOne.setBackgroundResource(R.drawable.hongwujiao);
			xingTwo.setBackgroundResource(R.drawable.hongwujiao);
			xingThree.setBackgroundResource(R.drawable.hongwujiao);
			xingFour.setBackgroundResource(R.drawable.hongwujiao);
			xingFive.setBackgroundResource(R.drawable.hongwujiao);
			score = "5";
			break;
		case R.id.commentcommite:
			// The text is read at click time and sent as is, even when empty.
			String et_content = content.getText().toString();
			CommentRequest(et_content, pingLun);
			break;
		default:
			break;
		}
	}

	/**
	 * 评论提交请求
	 * 
	 * @param commentText
	 * @param pinLun
	 */
	protected void CommentRequest(String commentText, String pinLun) {
		AbRequestParams params = new AbRequestParams();
		String relId;
		// Which extra becomes relId depends only on the relation type, so the launching screen
		// must supply the extra that matches the "pinglun" value it passes.
		if (pinLun.equals("0")) {
			relId = this.getIntent().getStringExtra("orderId");
		} else {
			relId = this.getIntent().getStringExtra("commentId");
		}

		params.put("token", User.getUserSelf().token);
		params.put("content", commentText);
		params.put("relId", relId);
		params.put("relType", pinLun);
		params.put("score", score);

		mAbHttpUtil.post(
				"http://203.0.113.1:8080/lm/mobi/commentReply/CommentReplyAction/commentReply.mobi?",
				params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i("swallowloma", content);
						ResponseBase datareResponse = AbJsonUtil.fromJson(
								content, ResponseBase.class);
						// Any exception thrown while reading repCode or repMsg is caught here and
						// shown as a fixed toast instead of reaching the caller.
						try {
						// Only "000000" closes the screen; any other code shows repMsg and leaves
						// the text and stars in place so the user can submit again.
						if (datareResponse.repCode.equals("000000")) {
							finish();
						} else {
							AbToastUtil.showToast(CommentActivity.this,
									datareResponse.repMsg);
						}
						} catch (Exception e) {
							AbToastUtil.showToast(CommentActivity.this, "数据结构不对评论");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onFinish() {

					}
				});
	}
}
