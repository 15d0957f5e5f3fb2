/*
 * Collects a vehicle owner's verification data and posts it to the server: real name, ID number,
 * plate number, city and five photos. The five photo slots are the ID front and back, the vehicle
 * licence, the driver licence and the truck. Tapping a photo opens a popup that either launches
 * the camera into a prepared file or opens the gallery, and each choice uses its own request code.
 * onActivityResult then decodes the image small via compressImageFromFile, saves a JPEG copy,
 * shows it and replaces the single Base64 string in that slot's list. The submit button checks the
 * text fields and the five lists in a fixed order and only then calls approveCarRequest. The city
 * is picked through a dialog plus a broadcast receiver that writes choice_msg, which the dialog's
 * confirm button later copies into the city text.
 */
package com.bm.loma.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import com.ab.util.AbFileUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.bean.ResponseBase;
import com.bm.loma.loading.CityChoiceDialogLocationWu;
import com.bm.loma.loading.PhotoChoiceDialog;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** 车主信息 */
public class CompletCarsActivity extends BaseActivity implements OnClickListener {
	private Button commit;
	private LinearLayout back;
	private TextView city;
	private Context context;
	private File mCurrentPhotoFile;// 拍照得到的身份证反面
	private File zmCurrentPhotoFile;// 拍照得到的身份证正面
	/**
	 * Shared by all five camera flows and overwritten on every launch; only the per-slot File
	 * fields keep the target path that onActivityResult reads back.
	 */
	private String mFileName;
	private PhotoChoiceDialog photoChoiceDialog;// 选择拍照或者相册对话框
	/**
	 * Shown just before submitting and dismissed in the request's onFinish and by the hardware
	 * back key.
	 */
	public LoadingDialogUitl loadingDialog;
	private EditText real_name, num, real_shenfenzhenghaogl;
	private RelativeLayout real_nameRl, numRl, sfZhengzRl, cityRl, sfZhengRl,
			xsZhengRl, jsZhengRl, carImgRl;
	private ImageView sfZhengz, sfZheng, xsZheng, jsZheng, carImg;
	/**
	 * Its confirm control is what moves choice_msg into the city text; the receiver alone never
	 * touches the view.
	 */
	private CityChoiceDialogLocationWu choiceDialog;
	private Intent in = new Intent();

	/**
	 * Each photo slot owns a camera code and a gallery code, and onActivityResult switches on
	 * these values, so a new slot needs a new distinct pair.
	 */
	private final static int TAKE_PICTURE = 0;
	private final static int CAMERA_WITH_DATA_Z = 2023;
	private final static int PHOTO_PICKED_WITH_DATA_Z = 2021;

	/* 用来标识请求照相功能的activity */
	private final static int CAMERA_WITH_DATA = 3023;
	/* 用来标识请求gallery的activity */
	private final static int PHOTO_PICKED_WITH_DATA = 3021;

	/* 用来标识请求照相功能的activity */
	private final static int CAMERA_WITH_DATA_XS = 4023;
	/* 用来标识请求gallery的activity */
	private final static int PHOTO_PICKED_WITH_DATA_XS = 4021;

	/* 用来标识请求照相功能的activity */
	private final static int CAMERA_WITH_DATA_JS = 5023;
	/* 用来标识请求gallery的activity */
	private final static int PHOTO_PICKED_WITH_DATA_JS = 5021;

	/* 用来标识请求照相功能的activity */
	private final static int CAMERA_WITH_DATA_HC = 6023;
	/* 用来标识请求gallery的activity */
	private final static int PHOTO_PICKED_WITH_DATA_HC = 6021;
	/**
	 * Shared HTTP helper obtained in onCreate with a 15 second timeout, used only by
	 * approveCarRequest.
	 */
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Set to 1 when the city row is tapped and not reset in the shown code, so after the first
	 * open every confirm copies choice_msg.
	 */
	private int city_choice_flag;
	/**
	 * Written by the broadcast receiver as "province-city-county" or the nationwide value alone;
	 * it stays null until a broadcast has arrived.
	 */
	private String choice_msg;
	/**
	 * Each of the five lists holds at most one entry: every result handler clears before adding,
	 * submit requires size greater than zero, and the request sends element 0.
	 */
	private List<String> listBase64z = new ArrayList<String>();// 身份证正面
	private List<String> listBase64f = new ArrayList<String>();// 身份证反面
	private List<String> listBase64x = new ArrayList<String>();// 行驶证
	private List<String> listBase64j = new ArrayList<String>();// 驾驶证
	private List<String> listBase64c = new ArrayList<String>();// 车图片
	/**
	 * Assigned only when AbFileUtil returns a non-empty image directory; the camera target files
	 * are created in it.
	 */
	private File PHOTO_DIR = null;
	private File xsmCurrentPhotoFile;// 拍照得到的行驶证
	private File jsmCurrentPhotoFile;// 拍照得到的驾驶证
	private File hcmCurrentPhotoFile;// 拍照得到的车

	private int flag = 0;
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before bindEvent because bindEvent attaches listeners to the views
		// that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_completcarsinfo);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(false);

		// 使用SD卡
		// 创建一个目录的文件
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		// With no image directory the toast is shown and PHOTO_DIR keeps its null value, but the
		// screen still builds normally.
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}

		initView();
		bindEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is always consumed here and only closes the loading dialog, so the
		// screen is left through the on-screen back button instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			loadingDialog.dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Looks up every view, adds plate validation, wires the photo listeners through initData and
	 * builds the city dialog with its three controls.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		numRl = (RelativeLayout) findViewById(R.id.cars_numRl);
		num = (EditText) findViewById(R.id.cars_num);
		// The plate is checked when the field loses focus; an invalid value is cleared, so the
		// submit button's empty check then rejects it.
		num.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 此处为失去焦点时的处理内容
					if (!MyUtil.isaCarNum(num.getText().toString())) {
						AbToastUtil.showToast(context, "车牌号码输入有误");
						num.setText("");
					}
				}
			}
		});

		real_nameRl = (RelativeLayout) findViewById(R.id.real_nameRl);
		real_name = (EditText) findViewById(R.id.real_name);

		real_shenfenzhenghaogl = (EditText) findViewById(R.id.real_shenfenzhenghaogl);
		city = (TextView) findViewById(R.id.city);

		sfZhengzRl = (RelativeLayout) findViewById(R.id.cars_owner_shenfenzhengRl);
		// 点击切换城市
		cityRl = (RelativeLayout) findViewById(R.id.cityRl);
		sfZhengz = (ImageView) findViewById(R.id.shenfen_touxiangzheng);
		sfZhengRl = (RelativeLayout) findViewById(R.id.cars_owner_shenfenRl);
		sfZheng = (ImageView) findViewById(R.id.shenfen_touxiang);
		xsZhengRl = (RelativeLayout) findViewById(R.id.cars_owner_xingshiRl);
		xsZheng = (ImageView) findViewById(R.id.xingshi_touxiang);
		jsZhengRl = (RelativeLayout) findViewById(R.id.cars_owner_jiashiRl);
		jsZheng = (ImageView) findViewById(R.id.jiashiRl_touxiang);
		carImgRl = (RelativeLayout) findViewById(R.id.cars_owner_huocheRl);
		carImg = (ImageView) findViewById(R.id.jiashiRl_huoche);
		
		commit = (Button) findViewById(R.id.cars_owner_btn);
		photoChoiceDialog = new PhotoChoiceDialog(CompletCarsActivity.this);
		// Must follow the image view lookups above, since initData sets click listeners on those
		// views.
		initData();

		choiceDialog = new CityChoiceDialogLocationWu(CompletCarsActivity.this);
		// Both of these controls close the dialog without changing the city text.
		choiceDialog.CloseLeftDialog().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						choiceDialog.Close();
					}
				});
		choiceDialog.CloseDialogWindow().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						choiceDialog.Close();
					}
				});
		choiceDialog.CloseDialog().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm: copy the broadcast result if the row was tapped, and if the text is
				// still empty fall back to the user's own province, city and district. If reading
				// the user throws, a fixed default string is used instead.
				if (city_choice_flag == 1) {
					city.setText(choice_msg);
				}
				if (city.getText().equals("")) {
					try {
						city.setText(User.getUserSelf().Province
								+ "-"
								+ User.getUserSelf().City
								+ "-"
								+ User.getUserSelf().District);
					} catch (Exception e) {
						city.setText("安徽省-合肥市-市辖区");
					}

				}
				choiceDialog.Close();
			}
		});
	}

	@Override
	public void bindEvent() {
		// Only these three views go through onClick; the photo views get their own listeners in
		// initData.
		back.setOnClickListener(this);
		cityRl.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		// The receiver for the "city_choice" action is registered here and unregistered in onStop,
		// so city picks are only received while the screen is started.
		super.onStart();
		System.out.println("广播启动了");
		IntentFilter filter = new IntentFilter();
		filter.addAction("city_choice"); // 只有持有相同的action的接受者才能接收此广播
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		View mView = null;
		switch (v.getId()) {
		case R.id.btn_back:
			// All five photo lists are cleared before finishing.
			listBase64c.clear();
			listBase64z.clear();
			listBase64f.clear();
			listBase64x.clear();
			listBase64j.clear();
			finish();
			break;
		case R.id.cityRl:
			// Marks that a pick was requested so the dialog's confirm will copy choice_msg.
			city_choice_flag = 1;
			choiceDialog.Show();
			break;
		case R.id.cars_owner_btn:
			// The checks run in order: name, ID number, plate, city not the placeholder text, then
			// ID front, ID back, vehicle licence, driver licence and truck photo. Only the first
			// missing item is reported. The loading dialog is shown and the request sent only when
			// all of them pass.
			if (real_name.getText().toString().trim().length() > 0) {
				if (real_shenfenzhenghaogl.getText().toString().trim().length() > 0) {
					if (num.getText().toString().trim().length() > 0) {
						if (!city
								.getText()
								.toString()
								.equals("请选择车辆所在城市")) {

							if (listBase64z.size() > 0) {
								if (listBase64f.size() > 0) {
									if (listBase64x.size() > 0) {
										if (listBase64j.size() > 0) {
											if (listBase64c.size() > 0) {
												loadingDialog.show();
												approveCarRequest();
											} else {

												initDialog(mView, "货车照片没有上传！");

											}
										} else {
											initDialog(mView, "驾驶证没有上传！");
										}

									} else {
										initDialog(mView, "行驶证没有上传！");
									}
								} else {
									initDialog(mView, "身份证反面没有上传！");
								}
							} else {
								initDialog(mView, "身份证正面没有上传！");
							}

						} else {
							initDialog(mView, "请选择车辆所在城市！");
						}
					} else {
						initDialog(mView, "车牌号码不能为空！");
					}
				} else {
					initDialog(mView, "请输入身份证号！");
				}
			} else {
				initDialog(mView, "请输入真实姓名！");
			}
			break;
		}
	}

	/**
	 * The incoming view argument is ignored and replaced by a fresh inflated alert; its single
	 * button just removes the dialog.
	 */
	private void initDialog(View mView, String text) {
		mView = mInflater.inflate(R.layout.dialog_text_button_alert, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);

		TextView input = (TextView) mView.findViewById(R.id.choice_one_text);
		input.setText(text);

		Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(CompletCarsActivity.this);
			}
		});
	}

	/**
	 * Each image tap builds a new popup anchored to that image, and the popup class decides which
	 * request codes are used.
	 */
	private void initData() {
		sfZhengz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new sfzpPopupWindows(CompletCarsActivity.this, sfZhengz);
			}
		});

		sfZheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new sfpPopupWindows(CompletCarsActivity.this, sfZheng);
			}
		});

		xsZheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new xspPopupWindows(CompletCarsActivity.this, xsZheng);
			}
		});

		jsZheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new jspPopupWindows(CompletCarsActivity.this, jsZheng);
			}
		});

		carImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new hcPopupWindows(CompletCarsActivity.this, carImg);
			}
		});

	}

	/**
	 * Full-screen bottom popup for the ID front slot. Camera goes through photoz with
	 * CAMERA_WITH_DATA_Z, the gallery uses PHOTO_PICKED_WITH_DATA_Z, and both results land in
	 * sfZhengz and listBase64z.
	 */
	public class sfzpPopupWindows extends PopupWindow {
		public sfzpPopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set together with outside touchable so that touches outside
			// the content dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// The popup is shown as soon as it is constructed, so creating the object is enough to
			// display it.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					photoz();// 拍照获取图片
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(CompletCarsActivity.this);
					// 进入相册
					Intent intent = null;
					try {
						// Below API 19 a generic image GET_CONTENT chooser is used, otherwise a
						// PICK on external MediaStore images; either result URI is resolved to a
						// file path by getPath.
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}
						startActivityForResult(intent,
								PHOTO_PICKED_WITH_DATA_Z);
					} catch (ActivityNotFoundException e) {
						AbToastUtil.showToast(CompletCarsActivity.this,
								"没有找到照片");
					}

					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i++) {
			s.charAt(i);

		}
		return path;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 从照相机获取请求
	 */
	public void photoz() {
		// The camera is launched only when external storage reports MEDIA_MOUNTED; otherwise a
		// toast is shown and nothing starts.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			doTakePhotoz();// 用户点击了从照相机获取
		} else {
			AbToastUtil.showToast(this, "没有可用的存储卡");
		}

	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhotoz() {
		try {
			// The file name is the current millisecond timestamp plus ".jpg".
			mFileName = System.currentTimeMillis() + ".jpg";
			// Kept in a field so that onActivityResult can read the full-size image back from this
			// path.
			zmCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// With EXTRA_OUTPUT the camera writes the image into the prepared file, and the result
			// handler reads that file instead of the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(zmCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA_Z);
		} catch (Exception e) {
			AbToastUtil.showToast(CompletCarsActivity.this, "未找到系统相机程序");
		}
	}

	/**
	 * Same popup for the ID back slot. Camera goes through photo with CAMERA_WITH_DATA, the
	 * gallery uses PHOTO_PICKED_WITH_DATA, and both results land in sfZheng and listBase64f.
	 */
	public class sfpPopupWindows extends PopupWindow {
		public sfpPopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					photo();// 拍照获取图片
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(CompletCarsActivity.this);
					// 进入相册
					Intent intent = null;
					try {
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					} catch (ActivityNotFoundException e) {
						AbToastUtil.showToast(CompletCarsActivity.this,
								"没有找到照片");
					}

					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * 从照相机获取请求
	 */
	public void photo() {
		String status = Environment.getExternalStorageState();
		// Same storage gate as photoz, leading to the ID back camera flow.
		if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			doTakePhoto();// 用户点击了从照相机获取
		} else {
			AbToastUtil.showToast(this, "没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			mFileName = System.currentTimeMillis() + ".jpg";
			// Target file for the ID back photo, read again in the CAMERA_WITH_DATA branch.
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(CompletCarsActivity.this, "未找到系统相机程序");
		}
	}

	/**
	 * Same popup for the vehicle licence slot. Camera goes through photoxs with
	 * CAMERA_WITH_DATA_XS, the gallery uses PHOTO_PICKED_WITH_DATA_XS, and both results land in
	 * xsZheng and listBase64x.
	 */
	public class xspPopupWindows extends PopupWindow {
		public xspPopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					photoxs();// 拍照获取图片
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(CompletCarsActivity.this);
					// 进入相册
					Intent intent = null;
					try {
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA_XS);
					} catch (ActivityNotFoundException e) {
						AbToastUtil.showToast(CompletCarsActivity.this,
								"没有找到照片");
					}
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * 从照相机获取请求
	 */
	public void photoxs() {
		String status = Environment.getExternalStorageState();
		// Same storage gate, leading to the vehicle licence camera flow.
		if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			doTakePhotoxs();// 用户点击了从照相机获取
		} else {
			AbToastUtil.showToast(this, "没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhotoxs() {
		try {
			mFileName = System.currentTimeMillis() + ".jpg";
			// Target file for the vehicle licence photo, read again in the CAMERA_WITH_DATA_XS
			// branch.
			xsmCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(xsmCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA_XS);
		} catch (Exception e) {
			AbToastUtil.showToast(CompletCarsActivity.this, "未找到系统相机程序");
		}
	}

	/**
	 * Same popup for the driver licence slot. Camera goes through photojs with
	 * CAMERA_WITH_DATA_JS, the gallery uses PHOTO_PICKED_WITH_DATA_JS, and both results land in
	 * jsZheng and listBase64j.
	 */
	public class jspPopupWindows extends PopupWindow {
		public jspPopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					photojs();// 拍照获取图片
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(CompletCarsActivity.this);
					// 进入相册
					Intent intent = null;
					try {
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA_JS);
					} catch (ActivityNotFoundException e) {
						AbToastUtil.showToast(CompletCarsActivity.this,
								"没有找到照片");
					}
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/** * 从照相机获取请求 */
	public void photojs() {
		String status = Environment.getExternalStorageState();
		// Same storage gate, leading to the driver licence camera flow.
		if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			doTakePhotojs();// 用户点击了从照相机获取
		} else {
			AbToastUtil.showToast(this, "没有可用的存储卡");
		}
	}

	/** * 拍照获取图片 */
	protected void doTakePhotojs() {
		try {
			mFileName = System.currentTimeMillis() + ".jpg";
			// Target file for the driver licence photo, read again in the CAMERA_WITH_DATA_JS
			// branch.
			jsmCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(jsmCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA_JS);
		} catch (Exception e) {
			AbToastUtil.showToast(CompletCarsActivity.this, "未找到系统相机程序");
		}
	}

	/**
	 * Same popup for the truck photo slot. Camera goes through photohc with CAMERA_WITH_DATA_HC,
	 * the gallery uses PHOTO_PICKED_WITH_DATA_HC, and both results land in carImg and listBase64c.
	 */
	public class hcPopupWindows extends PopupWindow {
		public hcPopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					photohc();// 拍照获取图片
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(CompletCarsActivity.this);
					// 进入相册
					Intent intent = null;
					try {
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA_HC);
					} catch (ActivityNotFoundException e) {
						AbToastUtil.showToast(CompletCarsActivity.this,
								"没有找到照片");
					}
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/** * 从照相机获取请求 */
	public void photohc() {
		String status = Environment.getExternalStorageState();
		// Same storage gate, leading to the truck photo camera flow.
		if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			doTakePhotohc();// 用户点击了从照相机获取
		} else {
			AbToastUtil.showToast(this, "没有可用的存储卡");
		}
	}

	/** * 拍照获取图片 */
	protected void doTakePhotohc() {
		try {
			mFileName = System.currentTimeMillis() + ".jpg";
			// Target file for the truck photo, read again in the CAMERA_WITH_DATA_HC branch.
			hcmCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(hcmCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA_HC);
		} catch (Exception e) {
			AbToastUtil.showToast(CompletCarsActivity.this, "未找到系统相机程序");
		}
	}

	/**
	 * All ten branches follow one pattern: get a file path, decode a reduced bitmap, save a
	 * timestamped JPEG copy, show it and replace the slot's single Base64 entry. resultCode is not
	 * consulted. When a pick is cancelled, the missing file or null data raises an exception that
	 * the empty catch swallows, so the slot keeps its previous image and list entry.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		switch (requestCode) {
		// 调用系统相机返回
		case CAMERA_WITH_DATA:
			// ID back from the camera: the path comes from the file prepared in doTakePhoto.
			try {

				AbLogUtil.d(CompletCarsActivity.class, "将要进行裁剪的图片的路径是 = "
						+ mCurrentPhotoFile.getPath());
				String currentFilePath = mCurrentPhotoFile.getPath();

				bitmap = compressImageFromFile(currentFilePath);

				// The name uses a 12-hour hour field, so two saves in the same second, or at the
				// same clock time twelve hours apart on one day, get the same name, and the later
				// one replaces the file.
				String strDate = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)).toString();
				String picName = strDate + ".jpg";

				FileOutputStream fileOutputStream = null;
				// 获取手机SD卡的目录
				String directory = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/CheYouWuLiu/";
				File file = new File(directory);
				file.mkdirs();// 创建文件夹
				String fileName = directory + picName;
				// If the output file cannot be opened, the trace is printed and the save is
				// skipped, but the image is still shown and encoded below.
				try {
					fileOutputStream = new FileOutputStream(fileName);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				if (fileOutputStream != null) {
					try {
						// Quality 100 re-encodes a bitmap that compressBmpFromBmp has already
						// decoded from a reduced-quality JPEG.
						bitmap.compress(Bitmap.CompressFormat.JPEG,
								100,// 100为默认质量，不压缩
								fileOutputStream);
					} finally {
						// The finally block flushes and closes the stream even when compress
						// throws.
						try {
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				sfZheng.setImageBitmap(bitmap);
				// Clearing before adding keeps exactly one entry, so a retake replaces the earlier
				// photo rather than adding a second one.
				listBase64f.clear();
				listBase64f.add(MyUtil.bitmapToBase64(bitmap));
			} catch (Exception e) {
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			try {
				// ID back from the gallery: the returned URI is resolved to a file path through
				// getPath.
				Uri uri1 = data.getData();
				String filePath = getPath(uri1);
				// A null or empty path means the URI had no authority or no DATA value, and the
				// user is asked to pick from the local gallery.
				if (!AbStrUtil.isEmpty(filePath)) {

					bitmap = compressImageFromFile(filePath);

					String strDate1 = DateFormat.format(
							"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
					String picName1 = strDate1 + ".jpg";
					FileOutputStream fileOutputStream2 = null;
					// 获取手机SD卡的目录
					String directory2 = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/CheYouWuLiu/";
					File file2 = new File(directory2);
					file2.mkdirs();// 创建文件夹
					String fileName2 = directory2 + picName1;
					try {
						fileOutputStream2 = new FileOutputStream(fileName2);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					if (fileOutputStream2 != null) {
						try {
							bitmap.compress(
									Bitmap.CompressFormat.JPEG,
									100,// 100为默认质量，不压缩
									fileOutputStream2);
						} finally {
							try {
								fileOutputStream2.flush();
								fileOutputStream2.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					sfZheng.setImageBitmap(bitmap);
					listBase64f.clear();
					listBase64f.add(MyUtil.bitmapToBase64(bitmap));
				} else {
					AbToastUtil.showToast(this, "没有找到照片，请在本地图库中选择");
				}
			} catch (Exception e) {
			}

			break;

		case CAMERA_WITH_DATA_Z:
			// ID front from the camera, reading the file prepared in doTakePhotoz and filling
			// sfZhengz and listBase64z.
			try {

				AbLogUtil.d(CompletCarsActivity.class, "将要进行裁剪的图片的路径是 = "
						+ zmCurrentPhotoFile.getPath());
				String currentFilePath = zmCurrentPhotoFile.getPath();
				bitmap = compressImageFromFile(currentFilePath);
				String strDate = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)).toString();
				String picName = strDate + ".jpg";

				FileOutputStream fileOutputStream = null;
				// 获取手机SD卡的目录
				String directory = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/CheYouWuLiu/";
				File file = new File(directory);
				file.mkdirs();// 创建文件夹
				String fileName = directory + picName;
				try {
					fileOutputStream = new FileOutputStream(fileName);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				if (fileOutputStream != null) {
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG,
								100,// 100为默认质量，不压缩
								fileOutputStream);
					} finally {
						try {
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				sfZhengz.setImageBitmap(bitmap);
				listBase64z.clear();
				listBase64z.add(MyUtil.bitmapToBase64(bitmap));
			} catch (Exception e) {
			}
			break;
		case PHOTO_PICKED_WITH_DATA_Z:
			// ID front from the gallery, same path resolution and the same targets as the camera
			// branch above.
			try {
				Uri uri1 = data.getData();

				String filePath = getPath(uri1);
				if (!AbStrUtil.isEmpty(filePath)) {

					bitmap = compressImageFromFile(filePath);

					String strDate1 = DateFormat.format(
							"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
					String picName1 = strDate1 + ".jpg";
					FileOutputStream fileOutputStream2 = null;
					// 获取手机SD卡的目录
					String directory2 = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/CheYouWuLiu/";
					File file2 = new File(directory2);
					file2.mkdirs();// 创建文件夹
					String fileName2 = directory2 + picName1;
					try {
						fileOutputStream2 = new FileOutputStream(fileName2);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					if (fileOutputStream2 != null) {
						try {
							bitmap.compress(
									Bitmap.CompressFormat.JPEG,
									100,// 100为默认质量，不压缩
									fileOutputStream2);
						} finally {
							try {
								fileOutputStream2.flush();
								fileOutputStream2.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					sfZhengz.setImageBitmap(bitmap);
					listBase64z.clear();
					listBase64z.add(MyUtil.bitmapToBase64(bitmap));

				} else {
					AbToastUtil.showToast(this, "没有找到照片，请在本地图库中选择");
				}

			} catch (Exception e) {
			}

			break;
		case CAMERA_WITH_DATA_XS:
			// Vehicle licence from the camera, reading xsmCurrentPhotoFile and filling xsZheng and
			// listBase64x.
			try {
				AbLogUtil.d(CompletCarsActivity.class, "将要进行裁剪的图片的路径是 = "
						+ xsmCurrentPhotoFile.getPath());
				String currentFilePath = xsmCurrentPhotoFile.getPath();
				bitmap = compressImageFromFile(currentFilePath);
				String strDate = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)).toString();
				String picName = strDate + ".jpg";
				FileOutputStream fileOutputStream = null;
				// 获取手机SD卡的目录
				String directory = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/CheYouWuLiu/";
				File file = new File(directory);
				file.mkdirs();// 创建文件夹
				String fileName = directory + picName;
				try {
					fileOutputStream = new FileOutputStream(fileName);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				if (fileOutputStream != null) {
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG,
								100,// 100为默认质量，不压缩
								fileOutputStream);
					} finally {
						try {
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				xsZheng.setImageBitmap(bitmap);
				listBase64x.clear();
				listBase64x.add(MyUtil.bitmapToBase64(bitmap));

			} catch (Exception e) {
			}
			break;

		case PHOTO_PICKED_WITH_DATA_XS:
			// Vehicle licence from the gallery, with the same targets as its camera branch.
			try {
				Uri uri2 = data.getData();
				String filePath = getPath(uri2);
				if (!AbStrUtil.isEmpty(filePath)) {
					bitmap = compressImageFromFile(filePath);
					String strDate1 = DateFormat.format(
							"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
					String picName1 = strDate1 + ".jpg";
					FileOutputStream fileOutputStream2 = null;
					// 获取手机SD卡的目录
					String directory2 = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/CheYouWuLiu/";
					File file2 = new File(directory2);
					file2.mkdirs();// 创建文件夹
					String fileName2 = directory2 + picName1;
					try {
						fileOutputStream2 = new FileOutputStream(fileName2);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					if (fileOutputStream2 != null) {
						try {
							bitmap.compress(
									Bitmap.CompressFormat.JPEG,
									100,// 100为默认质量，不压缩
									fileOutputStream2);
						} finally {
							try {
								fileOutputStream2.flush();
								fileOutputStream2.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					xsZheng.setImageBitmap(bitmap);
					listBase64x.clear();
					listBase64x.add(MyUtil.bitmapToBase64(bitmap));
				} else {
					AbToastUtil.showToast(this, "没有找到照片，请在本地图库中选择");
				}

			} catch (Exception e) {
			}
			break;
		case CAMERA_WITH_DATA_JS:
			// Driver licence from the camera, reading jsmCurrentPhotoFile and filling jsZheng and
			// listBase64j.
			try {

				AbLogUtil.d(CompletCarsActivity.class, "将要进行裁剪的图片的路径是 = "
						+ jsmCurrentPhotoFile.getPath());
				String currentFilePath = jsmCurrentPhotoFile.getPath();
				bitmap = compressImageFromFile(currentFilePath);

				String strDate = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)).toString();
				String picName = strDate + ".jpg";
				FileOutputStream fileOutputStream = null;
				// 获取手机SD卡的目录
				String directory = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/CheYouWuLiu/";
				File file = new File(directory);
				file.mkdirs();// 创建文件夹
				String fileName = directory + picName;
				try {
					fileOutputStream = new FileOutputStream(fileName);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				if (fileOutputStream != null) {
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG,
								100,// 100为默认质量，不压缩
								fileOutputStream);
					} finally {
						try {
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				jsZheng.setImageBitmap(bitmap);
				listBase64j.clear();
				listBase64j.add(MyUtil.bitmapToBase64(bitmap));
			} catch (Exception e) {
			}
			break;

		case PHOTO_PICKED_WITH_DATA_JS:
			// Driver licence from the gallery, with the same targets as its camera branch.
			try {

				Uri uri2 = data.getData();
				String filePath = getPath(uri2);
				if (!AbStrUtil.isEmpty(filePath)) {
					bitmap = compressImageFromFile(filePath);
					String strDate1 = DateFormat.format(
							"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
					String picName1 = strDate1 + ".jpg";
					FileOutputStream fileOutputStream2 = null;
					// 获取手机SD卡的目录
					String directory2 = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/CheYouWuLiu/";
					File file2 = new File(directory2);
					file2.mkdirs();// 创建文件夹
					String fileName2 = directory2 + picName1;
					try {
						fileOutputStream2 = new FileOutputStream(fileName2);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					if (fileOutputStream2 != null) {
						try {
							bitmap.compress(
									Bitmap.CompressFormat.JPEG,
									100,// 100为默认质量，不压缩
									fileOutputStream2);
						} finally {
							try {
								fileOutputStream2.flush();
								fileOutputStream2.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					jsZheng.setImageBitmap(bitmap);
					listBase64j.clear();
					listBase64j.add(MyUtil.bitmapToBase64(bitmap));
				} else {
					AbToastUtil.showToast(this, "没有找到照片，请在本地图库中选择");
				}

			} catch (Exception e) {
			}

			break;

		case CAMERA_WITH_DATA_HC:
			// Truck photo from the camera, reading hcmCurrentPhotoFile and filling carImg and
			// listBase64c.
			try {
				AbLogUtil.d(CompletCarsActivity.class, "将要进行裁剪的图片的路径是 = "
						+ hcmCurrentPhotoFile.getPath());
				String currentFilePath = hcmCurrentPhotoFile.getPath();
				bitmap = compressImageFromFile(currentFilePath);

				String strDate = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)).toString();
				String picName = strDate + ".jpg";
				FileOutputStream fileOutputStream = null;
				// 获取手机SD卡的目录
				String directory = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/CheYouWuLiu/";
				File file = new File(directory);
				file.mkdirs();// 创建文件夹
				String fileName = directory + picName;
				try {
					fileOutputStream = new FileOutputStream(fileName);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				if (fileOutputStream != null) {
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG,
								100,// 100为默认质量，不压缩
								fileOutputStream);
					} finally {
						try {
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				carImg.setImageBitmap(bitmap);
				listBase64c.clear();
				listBase64c.add(MyUtil.bitmapToBase64(bitmap));
			} catch (Exception e) {
			}
			break;

		case PHOTO_PICKED_WITH_DATA_HC:
			// Truck photo from the gallery, with the same targets as its camera branch.
			try {
				Uri uri3 = data.getData();
				String filePath = getPath(uri3);
				if (!AbStrUtil.isEmpty(filePath)) {
					bitmap = compressImageFromFile(filePath);
					String strDate1 = DateFormat.format(
							"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
					String picName1 = strDate1 + ".jpg";
					FileOutputStream fileOutputStream2 = null;
					// 获取手机SD卡的目录
					String directory2 = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/CheYouWuLiu/";
					File file2 = new File(directory2);
					file2.mkdirs();// 创建文件夹
					String fileName2 = directory2 + picName1;
					try {
						fileOutputStream2 = new FileOutputStream(fileName2);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					if (fileOutputStream2 != null) {
						try {
							bitmap.compress(
									Bitmap.CompressFormat.JPEG,
									100,// 100为默认质量，不压缩
									fileOutputStream2);
						} finally {
							try {
								fileOutputStream2.flush();
								fileOutputStream2.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					carImg.setImageBitmap(bitmap);
					listBase64c.clear();
					listBase64c.add(MyUtil.bitmapToBase64(bitmap));
				} else {
					AbToastUtil.showToast(this, "没有找到照片，请在本地图库中选择");
				}

			} catch (Exception e) {
			}
			break;

		}

	}

	/*
	 * 根据uri查询图片的文件路径
	 */
	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
		String path;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {

			// managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
			Cursor cursor = managedQuery(uri, // Get the Uri of the selected file
					filePathColumn, null, null, null); // This returns a cursor
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); // Here you will get
			// a null pointer if
			// cursor is null
			cursor.moveToFirst();
			// An empty result set or a missing column throws, and the calling branch's catch
			// absorbs it.
			path = cursor.getString(columnIndex); // this is the path of the
			// file
		} else {
			path = null;
		}
		return path;
	}

	/**
	 * 提交车主认证资料
	 */
	protected void approveCarRequest() {
		// Call only after onClick's checks pass, because element 0 is read from all five lists and
		// an empty list would throw before the post.
		AbRequestParams params = new AbRequestParams();
		// The session token comes from the shared User object; the text fields are sent exactly as
		// typed, without trimming.
		params.put("token", User.getUserSelf().token);
		params.put("realName", real_name.getText().toString());
		params.put("carNum", num.getText().toString());
		params.put("idNum", real_shenfenzhenghaogl.getText().toString());
		params.put("authCity", city.getText().toString());
		// Each photo goes as one Base64 string: ID front, ID back, vehicle licence, driver licence
		// and truck photo, in that order of parameters.
		params.put("identity", listBase64z.get(0));
		params.put("identity2", listBase64f.get(0));
		params.put("car_license", listBase64x.get(0));
		params.put("driver_license", listBase64j.get(0));
		params.put("car_photo", listBase64c.get(0));
		mAbHttpUtil.post("http://203.0.113.21:8080/lm"
				+ "/mobi/user/WebUserAction/datumSubmit.mobi?", params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						// Content that does not map onto ResponseBase leaves a null or incomplete
						// object, and the resulting exception shows the generic toast below.
						ResponseBase dataResponse = (ResponseBase) AbJsonUtil
								.fromJson(content, ResponseBase.class);
						try {
							// On the "000000" code the user is marked with applyStatus "0" and
							// saved to preferences as JSON under "loma_user_data" before any
							// navigation.
							if (dataResponse.repCode.equals("000000")) {
								User.getUserSelf().applyStatus = "0";
								MyUtil.writePreferences(CompletCarsActivity.this,
										"loma_user_data",
										new Gson().toJson(User.getUserSelf()));
		             //判断是否缴费成功
								 if(User.getUserSelf().payStatus.equals("1")){
									  Intent intent=new Intent();
									  intent.putExtra("success", "000000");
									  setResult(77,intent);
									  finish();
				                 }else{
				                	   //押金提示
					                	 if (User.getUserSelf().role.equals("1")) {
											dialog("1");
					                	 }else{
					                	  Intent intent=new Intent();
					                	  intent.putExtra("success", "000000");
										  setResult(77,intent);
										  finish();
					                	 }
				                 }
							} else {
								// Any other code shows the server's repMsg and leaves the form
								// filled so the user can resubmit.
								AbToastUtil.showToast(context, dataResponse.repMsg);
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "数据结构不对认证资料");
						}
					}

					// 开始执行前
					@Override
					public void onStart() {

					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Shows the message of the error passed in by the HTTP layer.
						AbToastUtil.showToast(context, error.getMessage());
					}

					@Override
					public void onFinish() {
						// onFinish always closes the loading dialog opened in onClick, whether the
						// request succeeded or failed.
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * Flag "2" shows the verification prompt and any other value shows the payment prompt; the
	 * only caller here passes "1".
	 */
	private void dialog(String flag) {
		View mView = getLayoutInflater().inflate(R.layout.dialog_text_button_renzheng, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);

		TextView choice_one_text = (TextView) mView
				.findViewById(R.id.choice_one_text);
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);

		if (flag.equals("2")) {
			choice_one_text.setText("您还未认证，认证后体验更丰富的功能！");
			leftBtn1.setText("稍后再说");
			rightBtn1.setText("马上认证");
		} else {
			choice_one_text.setText("您还未缴费，缴费后体验更丰富的功能！");
			leftBtn1.setText("稍后再说");
			rightBtn1.setText("马上缴费");
		}

		// "Later" finishes without setResult, so the caller gets the default result and no
		// "success" extra.
		leftBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AbDialogUtil.removeDialog(CompletCarsActivity.this);

				finish();
			}
		});

		// With flag "2" this opens the completion screen for the user's role. Otherwise it opens
		// BuyServiseActivity with request code 5252. In both cases this screen then finishes.
		rightBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(CompletCarsActivity.this);
				
				Intent intent=new Intent();
				if (flag.equals("2")) {
					
				if (User.getUserSelf().role.equals("1")) {
					intent.setClass(CompletCarsActivity.this,
							CompletCarsActivity.class);
				} else {
					intent.setClass(CompletCarsActivity.this,
							CompletGoodsOrLineActivity.class);
				}
				startActivity(intent);
				}else{
					intent.setClass(CompletCarsActivity.this,
							BuyServiseActivity.class);
					 startActivityForResult(intent,5252);
				}
				finish();
				
			}
		});
	}

	/**
	 * Builds choice_msg from the picker extras but does not update the view; the city dialog's
	 * confirm copies it. For example, province P, city C and county D give "P-C-D", while a
	 * nationwide province gives that value alone.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The bundle and the province extra must be present, otherwise the null dereference
			// throws inside onReceive.
			Bundle bundle = intent.getExtras();
			String province = bundle.getString("provincePicker");
			String city = bundle.getString("cityPicker");
			String couny = bundle.getString("counyPicker");
			if (province.equals("全国")) {
				choice_msg = "全国";
			} else {
				choice_msg = province + "-" + city + "-" + couny;
			}

		}
	};

	/**
	 * 图片按比例大小压缩方法（根据路径获取图片并压缩）
	 * @param srcPath
	 * @return
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		// Decodes in two passes: the first reads only the bounds, and the second decodes with a
		// sample size chosen for a 300 by 400 box. The result is then shrunk by JPEG quality.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 400f;// 目标高度
		float ww = 300f;// 目标宽度
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// The longer side picks the divisor. For example, a 4000x3000 image gives 4000/300 = 13, a
		// 3000x4000 image gives 4000/400 = 10, and a 200x150 image keeps 1.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		// The second decode reuses the same options with inJustDecodeBounds now false, so it
		// returns pixels at the reduced size.
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressBmpFromBmp(bitmap);
	}

	/**
	 * 质量压缩方法
	 */
	private Bitmap compressBmpFromBmp(Bitmap image) {
		// Re-encodes at quality 100, then lowers the quality by 10 while the output is over 100
		// KB, and decodes the final bytes back into a bitmap.
		Bitmap bitmap = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// Integer division by 1024 means up to 101 x 1024 - 1 bytes still passes. For example,
		// sizes of 250, 160 and 95 KB at qualities 100, 90 and 80 stop the loop at 80.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The returned bitmap is a fresh decode of the reduced JPEG, so later encodes start from
		// the already reduced image.
		bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		return bitmap;
	}
}
