/*
 * Collects identity certification data (real name, ID number, city and four photos) and posts it
 * to Constants.Complet_Info. Each photo slot opens PhotoPopupWindows with request code
 * PHOTO_REQUEST plus the slot index. onActivityResult maps the code back to the slot, shows the
 * shrunk bitmap and keeps its Base64 text in the parallel base64 array, which doubles as the
 * "uploaded" marker for validation. The city comes from CityChoiceDialogLocationWu: a
 * "city_choice" broadcast stores the choice in choice_msg, and the dialog's confirm button copies
 * it into the city field. On success the user's applyStatus is set to "0" and saved, and result
 * code 77 is returned.
 */
package com.bm.loma.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.ResponseBase;
import com.bm.loma.loading.CityChoiceDialogLocationWu;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Constants;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

/** 货主、专线、信息部的认证资料 */
public class CompletGoodsOrLineActivity extends BaseActivity implements OnClickListener {
	private LinearLayout back;
	private EditText real_name, real_shenfenzhenghaogl;
	private TextView city;
	private RelativeLayout cityRl;
	private Button commit;
	private Context context;
	private AbHttpUtil mAbHttpUtil;
	public LoadingDialogUitl loadingDialog;
	private CityChoiceDialogLocationWu choiceDialog;
	/**
	 * Set to 1 when the city row opens the dialog; the confirm button copies choice_msg only while
	 * it is 1, and nothing sets it back.
	 */
	private int city_choice_flag;
	/**
	 * Latest city from the "city_choice" broadcast, either "province-city-county" or just "全国".
	 */
	private String choice_msg;

	/** 身份证正面、身份证反面、营业执照、组织机构代码 */
	private ImageView[] photos = new ImageView[4];
	/**
	 * Base64 of each photo, same index as photos; null means that slot has not been filled yet.
	 */
	private String[] base64 = new String[4];
	/**
	 * Slot i uses request code 7021 + i, so the four slots use 7021 to 7024.
	 */
	private static final int PHOTO_REQUEST = 7021;// 加下标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_completgzinfo);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		// Not cancelable, so the user cannot leave the dialog while the upload runs; onFinish of
		// the request closes it.
		loadingDialog.setCancelable(false);
		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		real_name = (EditText) findViewById(R.id.real_namegl);
		real_shenfenzhenghaogl = (EditText) findViewById(R.id.real_shenfenzhenghaogl);
		cityRl = (RelativeLayout) findViewById(R.id.cityRl);
		city = (TextView) findViewById(R.id.city);
		photos[0] = (ImageView) findViewById(R.id.goods_line_shenfenz);
		photos[1] = (ImageView) findViewById(R.id.goods_line_shenfenf);
		photos[2] = (ImageView) findViewById(R.id.goods_line_zhizhaoimg);
		photos[3] = (ImageView) findViewById(R.id.goods_line_demoimg);
		commit = (Button) findViewById(R.id.goods_line_btn);

		choiceDialog = new CityChoiceDialogLocationWu(CompletGoodsOrLineActivity.this);
		choiceDialog.CloseLeftDialog().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.Close();
			}
		});
		choiceDialog.CloseDialogWindow().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.Close();
			}
		});
		choiceDialog.CloseDialog().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the broadcast choice only after the city row opened the dialog and a
				// broadcast has arrived.
				if (city_choice_flag == 1 && choice_msg != null) {
					city.setText(choice_msg);
				}
				// With no choice and an empty field, this falls back to the user's
				// Province-City-District, or to a fixed default when Province is empty.
				if (city.getText().length() == 0) {
					if (User.getUserSelf().Province.length() > 0) {
						city.setText(User.getUserSelf().Province + "-"
								+ User.getUserSelf().City + "-"
								+ User.getUserSelf().District);
					} else {
						city.setText("安徽省-合肥市-市辖区");
					}
				}
				choiceDialog.Close();
			}
		});
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		cityRl.setOnClickListener(this);
		commit.setOnClickListener(this);
		for (int i = 0; i < photos.length; i++) {
			// The final copy of i lets each listener pass its own slot's request code.
			final int index = i;
			photos[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new PhotoPopupWindows(CompletGoodsOrLineActivity.this, v,
							PHOTO_REQUEST + index);
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("city_choice");
		// The receiver is registered only from onStart to onStop, so a broadcast sent while the
		// screen is stopped is never seen.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.cityRl:
			city_choice_flag = 1;
			choiceDialog.Show();
			break;
		case R.id.goods_line_btn:
			// Indexed like photos and base64, so missing[i] names the first empty slot.
			String[] missing = { "身份证正面没有上传！", "身份证反面没有上传！",
					"营业执照没有上传！", "组织机构代码没有上传！" };
			// The checks run in screen order and stop at the first failure, which is shown in a
			// one-button dialog.
			if (real_name.getText().toString().trim().length() == 0) {
				initDialog("请输入真实姓名！");
				return;
			}
			if (real_shenfenzhenghaogl.getText().toString().trim().length() == 0) {
				initDialog("请输入身份证号！");
				return;
			}
			if (city.getText().toString().trim().length() == 0) {
				initDialog("请选择所在城市！");
				return;
			}
			for (int i = 0; i < base64.length; i++) {
				if (base64[i] == null) {
					initDialog(missing[i]);
					return;
				}
			}
			loadingDialog.show();
			approveRequest();
			break;
		default:
			break;
		}
	}

	private void initDialog(String text) {
		// Inflates a one-button alert and shows it through AbDialogUtil with the top slide
		// animations; its button removes the dialog.
		View mView = mInflater.inflate(R.layout.dialog_text_button_alert, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView input = (TextView) mView.findViewById(R.id.choice_one_text);
		input.setText(text);
		Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(CompletGoodsOrLineActivity.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Turns the request code back into a slot: 7023 gives index 2, the 营业执照 photo. Codes
		// outside 7021 to 7024, and results that are not RESULT_OK, are ignored.
		int index = requestCode - PHOTO_REQUEST;
		if (index < 0 || index >= photos.length || resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = readPhoto(this, data);
		if (bitmap == null) {
			AbToastUtil.showToast(this, "没有找到照片，请在本地图库中选择");
			return;
		}
		photos[index].setImageBitmap(bitmap);
		// Storing base64 here is what lets the submit check pass for this slot; a failed read
		// leaves the previous photo and text in place.
		base64[index] = MyUtil.bitmapToBase64(bitmap);
	}

	/**
	 * 提交认证资料
	 */
	protected void approveRequest() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		params.put("realName", real_name.getText().toString());
		params.put("idNum", real_shenfenzhenghaogl.getText().toString());
		params.put("authCity", city.getText().toString());
		// The fields follow the order of the photos array: identity is the front of the ID card
		// and identity2 the back.
		params.put("identity", base64[0]);
		params.put("identity2", base64[1]);
		params.put("business_license", base64[2]);
		params.put("orgCode_photo", base64[3]);
		mAbHttpUtil.post(Constants.Complet_Info, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				ResponseBase dataResponse = AbJsonUtil.fromJson(content, ResponseBase.class);
				// A parse problem is swallowed silently here; the dialog still closes in onFinish.
				try {
					if (dataResponse.repCode.equals("000000")) {
						// applyStatus "0" is set locally and the whole user is written as JSON
						// under "loma_user_data", so the stored copy carries the new status.
						User.getUserSelf().applyStatus = "0";
						MyUtil.writePreferences(CompletGoodsOrLineActivity.this,
								"loma_user_data", new Gson().toJson(User.getUserSelf()));
						Intent intent = new Intent();
						intent.putExtra("success", "000000");
						setResult(77, intent);
						finish();
					} else {
						AbToastUtil.showToast(context, dataResponse.repMsg);
					}
				} catch (Exception e) {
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

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String province = bundle.getString("provincePicker");
			// The nationwide choice has no city or county, so it is stored alone; otherwise the
			// three pickers are joined with dashes, as in the fallback "安徽省-合肥市-市辖区".
			if (province.equals("全国")) {
				choice_msg = "全国";
			} else {
				choice_msg = province + "-" + bundle.getString("cityPicker") + "-"
						+ bundle.getString("counyPicker");
			}
		}
	};

	/**
	 * 拍照或相册选图，结果以 requestCode 回到 onActivityResult
	 */
	public static class PhotoPopupWindows extends PopupWindow {
		/**
		 * The popup shows itself from the constructor, so creating it is enough. Both picker
		 * buttons dismiss it first, then pass requestCode through to the given activity's
		 * onActivityResult.
		 */
		public PhotoPopupWindows(final Activity activity, View parent, final int requestCode) {
			View view = View.inflate(activity, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							dismiss();
							try {
								activity.startActivityForResult(new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
							} catch (ActivityNotFoundException e) {
								AbToastUtil.showToast(activity, "未找到系统相机程序");
							}
						}
					});
			view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							dismiss();
							try {
								activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
							} catch (ActivityNotFoundException e) {
								AbToastUtil.showToast(activity, "没有找到照片");
							}
						}
					});
			view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							dismiss();
						}
					});
		}
	}

	/**
	 * 读出相机（data 里的缩略图）或相册（图片 uri）返回的照片，长边压到 800 像素以内
	 */
	public static Bitmap readPhoto(Activity activity, Intent data) {
		Bitmap bitmap = null;
		try {
			// A returned uri means a gallery pick, which is decoded at full size; otherwise the
			// camera's small "data" bitmap from the extras is used.
			if (data.getData() != null) {
				bitmap = BitmapFactory.decodeStream(activity.getContentResolver()
						.openInputStream(data.getData()));
			} else {
				bitmap = (Bitmap) data.getExtras().get("data");
			}
			// Scales both sides by 800 over the longest side, keeping the ratio: 1600x1200 becomes
			// 800x600, while 640x480 is kept as is.
			int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (max > 800) {
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 800 / max,
						bitmap.getHeight() * 800 / max, true);
			}
		} catch (Exception e) {
			// Any failure, including a null data intent or an unreadable stream, returns null,
			// which the caller turns into a toast.
			return null;
		}
		return bitmap;
	}
}
