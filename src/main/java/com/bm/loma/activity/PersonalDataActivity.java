/*
 * Shows and edits the signed-in user's profile. Every onResume posts the token to
 * Constants.Own_Info and fills the views from the reply. Taps on the avatar, nickname or address
 * rows end in updateUserInfo. That call always sends nickname and address together, reading the
 * one not being edited back from its TextView, plus an optional Base64 avatar. On success it calls
 * getOwnInfo again, so the screen shows what the server now holds. The pay and authentication rows
 * branch on payStatus and role of the cached User.getUserSelf(), not on the info just loaded.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.OwnInfoData;
import com.bm.loma.bean.OwnInfoResponse;
import com.bm.loma.bean.PersonalDataIconResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Constants;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

/** 个人资料 */
public class PersonalDataActivity extends BaseActivity implements OnClickListener {
	private LinearLayout back;
	private RelativeLayout touxiangRl, nickRl, carnumRl, payRl, adressRl, renzheng;
	private ImageView touxiang, erweima;
	private TextView username, nick, rolse, carnum, pay, adress;
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	private AbImageLoader mAbImageLoader;
	private LoadingDialogUitl loadingDialog;
	/**
	 * Request code handed to the photo popup; onActivityResult only reacts to this code.
	 */
	private static final int ICON_REQUEST = 7121;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_personal_data);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setMaxWidth(0);
		mAbImageLoader.setMaxHeight(0);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		initView();
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the profile every time the screen comes
		// back to the front, for example after the payment or authentication screens close.
		getOwnInfo();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		touxiangRl = (RelativeLayout) findViewById(R.id.personal_touxiangRl);
		touxiang = (ImageView) findViewById(R.id.item_grida_image);
		username = (TextView) findViewById(R.id.personal_username);
		nickRl = (RelativeLayout) findViewById(R.id.personal_nickRl);
		nick = (TextView) findViewById(R.id.personal_nick);
		rolse = (TextView) findViewById(R.id.personal_rolse);
		carnumRl = (RelativeLayout) findViewById(R.id.personal_carnumRl);
		carnum = (TextView) findViewById(R.id.personal_carnum);
		payRl = (RelativeLayout) findViewById(R.id.personal_payRl);
		pay = (TextView) findViewById(R.id.personal_pay);
		adressRl = (RelativeLayout) findViewById(R.id.personal_adressRl);
		adress = (TextView) findViewById(R.id.personal_adress);
		renzheng = (RelativeLayout) findViewById(R.id.personal_renzheng);
		erweima = (ImageView) findViewById(R.id.erweimaimg);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		touxiangRl.setOnClickListener(this);
		nickRl.setOnClickListener(this);
		payRl.setOnClickListener(this);
		adressRl.setOnClickListener(this);
		renzheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the pay and authentication branches use this intent; the other cases ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.personal_touxiangRl:
			// The popup is given ICON_REQUEST, so the chosen photo comes back through
			// onActivityResult below.
			new CompletGoodsOrLineActivity.PhotoPopupWindows(this, v, ICON_REQUEST);
			break;
		case R.id.personal_nickRl:
			editDialog("修改昵称", nick.getText().toString(), true);
			break;
		case R.id.personal_adressRl:
			editDialog("修改地址", adress.getText().toString(), false);
			break;
		case R.id.personal_payRl:
			// A payStatus of "1" opens the payment details and anything else opens the purchase
			// screen with request code 5252. A null payStatus on the cached user throws here.
			if (User.getUserSelf().payStatus.equals("1")) {
				intent.setClass(context, PayInfoActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(context, BuyServiseActivity.class);
				startActivityForResult(intent, 5252);
			}
			break;
		// Role "1" opens the vehicle-side authentication screen, and every other role shares
		// AuthenticationDataActivity.
		case R.id.personal_renzheng:
			// 认证资料
			if (User.getUserSelf().role.equals("1")) {
				intent.setClass(context, AuthenticationDataCarActivity.class);
			} else {
				intent.setClass(context, AuthenticationDataActivity.class);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes fall through with no effect.
		if (requestCode == ICON_REQUEST && resultCode == RESULT_OK) {
			Bitmap bitmap = CompletGoodsOrLineActivity.readPhoto(this, data);
			if (bitmap == null) {
				// readPhoto gave no bitmap, so nothing is shown or uploaded.
				AbToastUtil.showToast(this, "没有找到照片，请在本地图库中选择");
			} else {
				// The new avatar is shown before the upload finishes, so it stays on screen even
				// if the upload fails, until the next getOwnInfo replaces it.
				touxiang.setImageBitmap(bitmap);
				// The nickname and address are resent unchanged with the image, because
				// updateUserInfo always posts both.
				updateUserInfo(nick.getText().toString(), adress.getText().toString(),
						MyUtil.bitmapToBase64(bitmap));
			}
		}
	}

	/**
	 * 修改昵称或地址的对话框
	 */
	private void editDialog(String title, String text, final boolean isNick) {
		// isNick decides which of the two fields the entered text replaces; the other field's
		// current text is sent as it is.
		View mView = mInflater.inflate(R.layout.dialog_custom_view, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		((TextView) mView.findViewById(R.id.title_choices)).setText(title);
		final EditText content = (EditText) mView.findViewById(R.id.content);
		content.setText(text);
		Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
		Button rightBtn = (Button) mView.findViewById(R.id.right_btn);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and sends nothing.
				AbDialogUtil.removeDialog(PersonalDataActivity.this);
			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(PersonalDataActivity.this);
				// The text is trimmed, and an empty result is still sent as the new value.
				String value = content.getText().toString().trim();
				if (isNick) {
					// A null icon keeps the avatar parameter out of the request.
					updateUserInfo(value, adress.getText().toString(), null);
				} else {
					updateUserInfo(nick.getText().toString(), value, null);
				}
			}
		});
	}

	/**
	 * 获取个人资料
	 */
	private void getOwnInfo() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		mAbHttpUtil.post(Constants.Own_Info, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				OwnInfoResponse dataResponse = AbJsonUtil.fromJson(content, OwnInfoResponse.class);
				try {
					// On any other repCode the server's repMsg is shown and the views keep their
					// old values.
					if (dataResponse.repCode.equals("000000")) {
						OwnInfoData info = dataResponse.data;
						mAbImageLoader.display(touxiang, info.userIcon);
						mAbImageLoader.display(erweima, info.semaCodePath);
						username.setText(info.phone);
						nick.setText(info.nickName);
						adress.setText(info.address);
						// Role "1" also reveals the car-number row; nothing in this class hides
						// that row again.
						if (info.role.equals("1")) {
							rolse.setText("车源方");
							carnumRl.setVisibility(View.VISIBLE);
							carnum.setText(info.carNum);
						} else if (info.role.equals("2")) {
							rolse.setText("货源方");
						} else if (info.role.equals("3")) {
							rolse.setText("专线方");
						} else {
							// Every role other than "1" to "3", including an unexpected value,
							// gets this last label.
							rolse.setText("配货站");
						}
						// payStatus "1" shows the paid text and any other value shows the unpaid
						// text. A null field, like a null role above, throws into the catch below.
						pay.setText(info.payStatus.equals("1") ? "已缴费" : "未缴费");
					} else {
						AbToastUtil.showToast(context, dataResponse.repMsg);
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context, "数据结构不对");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * 修改个人资料（头像为 Base64，可不传）
	 */
	private void updateUserInfo(String nickName, final String address, String icon) {
		// The dialog is dismissed in onFinish, so it closes after both success and failure.
		loadingDialog.show();
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		params.put("nickName", nickName);
		params.put("address", address);
		// Nickname and address are always posted, and the icon only when an image was picked.
		if (icon != null) {
			params.put("icon", icon);
		}
		mAbHttpUtil.post(Constants.ChangeUserInformation, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						PersonalDataIconResponse dataResponse = AbJsonUtil.fromJson(content,
								PersonalDataIconResponse.class);
						try {
							if (dataResponse.repCode.equals("000000")) {
								AbToastUtil.showToast(context, "修改成功");
								// Only the address is copied into the cached user, not the
								// nickname or icon. The whole cached user is then serialized with
								// Gson into the "loma_user_data" preference, so the stored copy
								// matches the cache.
								User.getUserSelf().address = address;
								MyUtil.writePreferences(context, "loma_user_data",
										new Gson().toJson(User.getUserSelf()));
								// The reload fills the views from the server rather than from the
								// values just sent.
								getOwnInfo();
							} else {
								AbToastUtil.showToast(context, dataResponse.repMsg);
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "数据结构不对");
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(context, error.getMessage());
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
					}
				});
	}
}
