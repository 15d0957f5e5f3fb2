/*
 * Builds the signed-in user's account page: an avatar, nickname, phone and address header,
 * verification and payment badges, an unread-message count, and rows that open other screens. Each
 * onResume sends three independent asynchronous POSTs, each carrying the User.getUserSelf().token:
 * status, message count and profile. Their callbacks write results into the shared User singleton
 * and update views, and they can finish in any order. onClick reads the singleton's isLogin, role,
 * applyStatus and payStatus strings, then either starts an activity through the reused intent
 * field or shows a login, verify or pay dialog. Screens started with request codes 5252, 5757 and
 * 5858 report back to onActivityResult, which re-runs the status query.
 */
package com.bm.loma.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.bm.loma.activity.BuyServiseActivity;
import com.bm.loma.activity.CollectionActivity;
import com.bm.loma.activity.CommentListActivity;
import com.bm.loma.activity.CompletCarsActivity;
import com.bm.loma.activity.CompletGoodsOrLineActivity;
import com.bm.loma.activity.LoginActivity;
import com.bm.loma.activity.MyMessageActivity;
import com.bm.loma.activity.MyOrderActivity;
import com.bm.loma.activity.MyPublishDataActivity;
import com.bm.loma.activity.MyPublishDataCarsActivity;
import com.bm.loma.activity.MyPublishDataGoodsActivity;
import com.bm.loma.activity.PayInfoActivity;
import com.bm.loma.activity.PersonalDataActivity;
import com.bm.loma.activity.PublishActivity;
import com.bm.loma.activity.PublishCarsActivity;
import com.bm.loma.activity.PublishGoodsActivity;
import com.bm.loma.bean.CheckResponse;
import com.bm.loma.bean.OwnInfoResponse;
import com.bm.loma.bean.PersonalDataIconResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.google.gson.Gson;

public class Fragment_own extends Fragment implements OnClickListener {

	/**
	 * One Intent is shared by every navigation. Each branch calls setClass before starting it, but
	 * extras added earlier (such as tiaoFlag) stay on the object and go along with later launches.
	 */
	private Intent intent = new Intent();
	private AbHttpUtil mAbHttpUtil;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Plays the notification sound when the unread count changes. getMyMessge may release it and
	 * set it to null, and recreate() rebuilds it before the next use.
	 */
	private MediaPlayer mp = null;
	private LoadingDialogUitl loadingDialog;
	private Context context;
	/**
	 * popImage and popupViewImage are rebuilt on every successful profile response in getOwnInfo;
	 * both stay null until the first one arrives.
	 */
	private PopupWindow popImage;
	private View popupViewImage;
	private ImageView popupImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before myClick, because myClick attaches listeners to the fields that
		// initView fills.
		View view = inflater.inflate(R.layout.frag_own, null);
		context = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		// 15 * 1000 gives a 15000 ms timeout, which applies to all three requests sent from
		// onResume.
		mAbHttpUtil.setTimeout(15 * 1000);
		// 获取mAbImageLoader对象
		mAbImageLoader = AbImageLoader.newInstance(getActivity());
		mAbImageLoader.setMaxWidth(0);
		mAbImageLoader.setMaxHeight(0);
		loadingDialog = new LoadingDialogUitl(getActivity());
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		mp = new MediaPlayer();
		initView(view);
		myClick();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The publish branch of onClick shows the loading dialog and leaves it up while another
		// activity opens. Dismissing it here clears it when the user returns.
		loadingDialog.dismiss();
		// The three requests are not chained; each callback reads and writes the User singleton on
		// its own.
		queryApplayStatue();
		getMyMessge();
		getOwnInfo();
	}

	/**
	 * Creates a player only when the previous one was released and set to null; an existing player
	 * is kept so that reset() can reuse it.
	 */
	private void recreate() {
		if (mp == null) {
			mp = new MediaPlayer();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mp may already be null after getMyMessge released it, or in a state where stop() throws;
		// the empty catch absorbs either case.
		try {
			mp.stop();
		} catch (Exception e) {

		}
	}

	private RelativeLayout gerenzilian;
	private RelativeLayout myOrder;
	private RelativeLayout myFabu;
	private RelativeLayout myFabuyj;
	private RelativeLayout myMessage;
	private RelativeLayout myComment;
	private RelativeLayout messagehongquan;
	private Button fabu;
	private TextView xiaoxicount;
	private LinearLayout pay;
	private LinearLayout approve;
	private TextView paytv;
	private TextView approvetv;

	// 我的个人资料
	private ImageView touxiang;
	private TextView nickName;
	private TextView phone;
	private TextView address;

	private void initView(View view) {
		pay = (LinearLayout) view.findViewById(R.id.jina);
		paytv = (TextView) view.findViewById(R.id.jinatextview);
		xiaoxicount = (TextView) view.findViewById(R.id.xiaoxicount);
		touxiang = (ImageView) view.findViewById(R.id.tuxiang);
		nickName = (TextView) view.findViewById(R.id.nicknameo);
		phone = (TextView) view.findViewById(R.id.ownlinktel);
		address = (TextView) view.findViewById(R.id.ownaddress);
		approve = (LinearLayout) view.findViewById(R.id.renzheng);
		approvetv = (TextView) view.findViewById(R.id.renzhengtextview);
		myOrder = (RelativeLayout) view.findViewById(R.id.my_order);
		messagehongquan = (RelativeLayout) view
				.findViewById(R.id.messagehongquan);
		myFabu = (RelativeLayout) view.findViewById(R.id.my_fabu);
		myFabuyj = (RelativeLayout) view.findViewById(R.id.my_fabu_yijian);
		myMessage = (RelativeLayout) view.findViewById(R.id.my_message);
		myComment = (RelativeLayout) view.findViewById(R.id.my_comment);
		gerenzilian = (RelativeLayout) view.findViewById(R.id.gerenzilian);
		fabu = (Button) view.findViewById(R.id.btn_fabu);
		// The publish button starts hidden, so the btn_fabu branch of onClick runs only if the
		// button is made visible.
		fabu.setVisibility(View.GONE);
	}

	private void myClick() {
		// approve is not registered here; queryApplayStatue attaches its listener or disables it
		// according to the verification status.
		pay.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		myFabu.setOnClickListener(this);
		myFabuyj.setOnClickListener(this);
		myMessage.setOnClickListener(this);
		myComment.setOnClickListener(this);
		gerenzilian.setOnClickListener(this);
		fabu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jina:
			// payStatus "1" opens the payment details. Any other value opens BuyServiseActivity
			// with request code 5252, so onActivityResult can refresh the badges. This branch does
			// not check isLogin.
			if (User.getUserSelf().payStatus.equals("1")) {
				// 跳转到缴纳界面
				intent.setClass(getActivity(), PayInfoActivity.class);
				startActivity(intent);
			} else {
				// 跳转到缴费
				intent.setClass(getActivity(), BuyServiseActivity.class);
				startActivityForResult(intent, 5252);
			}
			break;
		case R.id.gerenzilian:
			// 跳转到个人资料
			if (User.getUserSelf().isLogin) {
				intent.setClass(getActivity(), PersonalDataActivity.class);
				startActivity(intent);
			} else {
				goLogin();
			}
			break;
		case R.id.my_order:
			// 我的订单
			if (User.getUserSelf().isLogin) {
				intent.setClass(getActivity(), MyOrderActivity.class);
				startActivity(intent);
			} else {
				goLogin();
			}
			break;
		case R.id.my_fabu:
			// 我的发布
			if (User.getUserSelf().isLogin) {
				// Role "2" opens the goods screen, role "1" opens the cars screen, and any other
				// role opens the generic PublishActivity. All three get tiaoFlag "0".
				if (User.getUserSelf().role.equals("2")) {
					intent.setClass(getActivity(), PublishGoodsActivity.class);
				} else if (User.getUserSelf().role.equals("1")) {
					intent.setClass(getActivity(), PublishCarsActivity.class);
				} else {
					intent.setClass(getActivity(), PublishActivity.class);
				}
				intent.putExtra("tiaoFlag", "0");
				startActivity(intent);
			} else {
				goLogin();
			}
			break;
		case R.id.my_fabu_yijian:
			// 我的收藏
			if (User.getUserSelf().isLogin) {
				intent.setClass(getActivity(), CollectionActivity.class);
				startActivity(intent);
			} else {
				goLogin();
			}
			break;
		case R.id.my_message:
			if (User.getUserSelf().isLogin) {
				intent.setClass(getActivity(), MyMessageActivity.class);
				startActivity(intent);
			} else {
				goLogin();
			}
			break;
		case R.id.my_comment:
			// 评论
			if (User.getUserSelf().isLogin) {
				intent.setClass(getActivity(), CommentListActivity.class);
				startActivity(intent);
			} else {
				goLogin();
			}
			break;
		case R.id.btn_fabu:// 发布

			// Decision order: if not logged in, the dialog is dismissed and the login prompt
			// shown. If applyStatus is not "1", the verify dialog appears. Role "1" also needs
			// payStatus "1", or the pay dialog appears. Role "2" and other roles skip the payment
			// check.
			loadingDialog.show();
			if (User.getUserSelf().isLogin) {
				if (User.getUserSelf().applyStatus.equals("1")) {
					if (User.getUserSelf().role.equals("1")) {
						if (User.getUserSelf().payStatus.equals("1")) {
							intent.setClass(getActivity(),
									MyPublishDataCarsActivity.class);
							startActivity(intent);
						} else {
							dialog("1");
						}
					} else if (User.getUserSelf().role.equals("2")) {
						intent.setClass(getActivity(),
								MyPublishDataGoodsActivity.class);
						startActivity(intent);
					} else {
						intent.setClass(getActivity(),
								MyPublishDataActivity.class);
						startActivity(intent);
					}
				} else {
					dialog("2");
				}
			} else {
				loadingDialog.dismiss();
				goLogin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A flag of "2" builds the verification prompt; any other value builds the payment prompt. The
	 * right button routes the same way: verification opens the completion screen for the role
	 * without a request code, and payment opens BuyServiseActivity with 5252.
	 */
	private void dialog(final String flag) {
		View mView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_text_button_renzheng, null);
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
		leftBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(getActivity());
				// Also closes the loading dialog that the publish branch of onClick left showing.
				loadingDialog.dismiss();
			}
		});
		rightBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(getActivity());
				// Role "1" goes to the cars completion screen; every other role goes to the
				// goods-or-line one.
				if (flag.equals("2")) {
					// 认证
					if (User.getUserSelf().role.equals("1")) {
						intent.setClass(getActivity(), CompletCarsActivity.class);
					} else {
						intent.setClass(getActivity(),
								CompletGoodsOrLineActivity.class);
					}
					startActivity(intent);
				} else {
					// 跳转到缴费
					intent.setClass(getActivity(), BuyServiseActivity.class);
					startActivityForResult(intent, 5252);
				}
			}
		});
	}

	/**
	 * Uses the same dialog helper as dialog() with a different layout. The title and body views
	 * are looked up one after another through a single variable.
	 */
	private void goLogin() {
		View mView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView choice_one_text = (TextView) mView
				.findViewById(R.id.title_choices);
		choice_one_text.setText("示例平台提示您");
		choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
		choice_one_text.setText("          尚未登录，是否登录？            ");
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");
		leftBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(getActivity());
				loadingDialog.dismiss();
			}
		});
		rightBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(getActivity());
				// getActivity() is still usable after finish(), because finish() only asks the
				// activity to close. LoginActivity therefore starts from the same context.
				getActivity().finish();
				startActivity(new Intent(getActivity(), LoginActivity.class));
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * Updates the singleton only when repCode is "000000". It copies verify and pay, then saves
	 * the whole singleton as JSON under "loma_user_data" before restyling the badges. Any other
	 * repCode leaves state and views unchanged. A null body or null data throws inside the try and
	 * shows a toast.
	 */
	public void queryApplayStatue() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		String url = "http://203.0.113.10:8080/lm/mobi/user/WebUserAction/verifyStatus.mobi?";
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				CheckResponse dataResponse = (CheckResponse) AbJsonUtil.fromJson(content,
						CheckResponse.class);
				try {
					if (dataResponse.repCode.equals("000000")) {
						User.getUserSelf().applyStatus = dataResponse.data.verify;
						User.getUserSelf().payStatus = dataResponse.data.pay;
						MyUtil.writePreferences(context,
								"loma_user_data",
								new Gson().toJson(User.getUserSelf()));
						// "1" clears the badge. "-1" shows it and makes it open the completion
						// screen. "0" shows it as under review. "2" shows it as rejected and opens
						// the screen with 5757 or 5858, so a successful resubmission triggers a
						// refresh. Any other value leaves the badge as it was.
						if (User.getUserSelf().applyStatus.equals("1")) {
							approve.setBackgroundResource(R.color.touming);
							approvetv.setText("");
						} else if (User.getUserSelf().applyStatus.equals("-1")) {
							approve.setBackgroundResource(R.drawable.renzhengbeijing);
							approvetv.setText("未认证");
							approve.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (User.getUserSelf().role.equals("1")) {
										intent.setClass(getActivity(),
												CompletCarsActivity.class);
									} else {
										intent.setClass(getActivity(),
												CompletGoodsOrLineActivity.class);
									}
									startActivity(intent);
								}
							});
						} else if (User.getUserSelf().applyStatus.equals("0")) {
							approve.setBackgroundResource(R.drawable.renzhengbeijing);
							approvetv.setText("审核中");
							// This turns off clicks that an earlier "-1" or "2" response may have
							// enabled, since setOnClickListener makes the view clickable.
							approve.setClickable(false);
						} else if (User.getUserSelf().applyStatus.equals("2")) {
							approve.setBackgroundResource(R.drawable.renzhengbeijing);
							approvetv.setText("未审核通过");
							approve.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (User.getUserSelf().role.equals("1")) {
										intent.setClass(getActivity(),
												CompletCarsActivity.class);
										startActivityForResult(intent, 5757);
									} else {
										intent.setClass(getActivity(),
												CompletGoodsOrLineActivity.class);
										startActivityForResult(intent, 5858);
									}
								}
							});
						}

						// Only "1" hides the payment badge; any other value, including an empty
						// string, shows the unpaid label.
						if (User.getUserSelf().payStatus.equals("1")) {
							pay.setBackgroundResource(R.color.touming);
							paytv.setText("");
						} else {
							pay.setBackgroundResource(R.drawable.renzhengbeijing);
							paytv.setText("未缴纳>>");
						}
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context, "数据结构不对我的");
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

			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * On success it fills the header, builds a fresh enlarged-avatar popup, and copies usersId and
	 * carNum into the singleton. If the server says the user is not logged in while the singleton
	 * still has isLogin set, the flag is cleared. The login screen opens only if saved credentials
	 * exist.
	 */
	private void getOwnInfo() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		String url = "http://203.0.113.10:8080/lm/mobi/user/WebUserAction/userInfo.mobi?";
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("<<<<<<<<<<<swallowloma", content);
				OwnInfoResponse dataResponse = (OwnInfoResponse) AbJsonUtil.fromJson(content,
						OwnInfoResponse.class);
				try {
					if (dataResponse.repCode.equals("000000")) {
						// 从网络获取图片
						mAbImageLoader.display(touxiang,
								dataResponse.data.userIcon);
						// This must run before the PopupWindow is built, because it assigns
						// popupViewImage, which the constructor takes as content.
						initshaixuanPopWindowImage(dataResponse.data.userIcon);
						popImage = new PopupWindow(popupViewImage,
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						popImage.setOutsideTouchable(false);
						touxiang.setOnClickListener(new OnClickListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onClick(View v) {
								// 显示大图窗口
								popImage.setFocusable(true);
								popImage.setBackgroundDrawable(new BitmapDrawable());
								// The popup is anchored to the activity's R.id.container view at
								// the top-right corner, with zero offsets.
								popImage.showAtLocation((View) getActivity()
										.findViewById(R.id.container),
										Gravity.TOP | Gravity.RIGHT, 0, 0);
							}
						});
						User.getUserSelf().userId = dataResponse.data.usersId;
						nickName.setText(dataResponse.data.nickName);
						phone.setText(dataResponse.data.phone);
						address.setText(dataResponse.data.address);
						User.getUserSelf().carNum = dataResponse.data.carNum;
					} else if (User.getUserSelf().isLogin
							&& dataResponse.repMsg.equals("用户未登录")) {
						// Example: phone "" and password "" only clear isLogin. Phone "138..."
						// with any password also starts LoginActivity.
						if (!User.getUserSelf().phone.equals("")
								|| !User.getUserSelf().password.equals("")) {
							// 重新登录
							User.getUserSelf().isLogin = false;
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						} else {
							User.getUserSelf().isLogin = false;
						}
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context, "数据结构不对我的");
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

			}

			@Override
			public void onFinish() {

			}
		});
	}

	public void getMyMessge() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		// The condition "1" parameter is sent only when isMovement is "0"; otherwise the request
		// carries just the token.
		if (User.getUserSelf().isMovement.equals("0")) {
			params.put("condition", "1");
		}
		String url = "http://203.0.113.10:8080/lm/mobi/msg/MsgAction/messageHint.mobi?";
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				PersonalDataIconResponse dataResponse = (PersonalDataIconResponse) AbJsonUtil.fromJson(
						content, PersonalDataIconResponse.class);
				try {
					if (dataResponse.repCode.equals("000000")) {
						// data holds the unread count as a string. "0" hides the red circle; any
						// other value shows the circle with that text.
						if (dataResponse.data.equals("0")) {
							messagehongquan.setVisibility(View.INVISIBLE);
						} else {
							messagehongquan.setVisibility(View.VISIBLE);
							xiaoxicount.setText(dataResponse.data);
							// With diabolo "1", the count is compared to the last one that played
							// a sound. Example: stored "3" and server "5" plays the sound and
							// stores "5". On the next resume, "5" matches, so the player is
							// stopped and released.
							if (User.getUserSelf().diabolo.equals("1")) {
								if (!dataResponse.data
										.equals(User.getUserSelf().message)) {
									try {
										recreate();
										// reset() returns a reused player to its idle state so
										// that setDataSource can be called again.
										mp.reset();
										mp.setDataSource(
												getActivity(),
												RingtoneManager
														.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
										if (!mp.isPlaying()) {
											mp.prepare();
											mp.start();
											// The stored count is updated only after start()
											// succeeds. If prepare throws, the old count stays and
											// the next poll tries again.
											User.getUserSelf().message = dataResponse.data;
										} else if (mp.isPlaying()) {
											mp.stop();
											mp.release();
											mp = null;
										}
									} catch (Exception e) {
										// On any playback failure the player is released and
										// nulled; recreate() builds a new one at the next count
										// change.
										mp.stop();
										mp.release();
										mp = null;
									}
								} else {
									// 停不下来
									if (mp != null) {
										// This runs when the count is unchanged, so a sound from
										// the previous change stops and the player is freed until
										// recreate() runs again.
										mp.stop();
										mp.release();
										mp = null;
									}
								}
							}
						}
					}
				} catch (Exception e) {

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

			}

			@Override
			public void onFinish() {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5757 and 5858 refresh only when the returned "success" extra is "000000"; 5252 refreshes
		// only when "flag" is "1". If data is null or the extra is missing, the call throws inside
		// the try and is ignored, so backing out triggers no refresh.
		switch (requestCode) {
		case 5757:
			try {
				if (data.getExtras().getString("success").equals("000000")) {
					queryApplayStatue();
				}
			} catch (Exception e) {

			}
			break;
		case 5858:
			try {
				if (data.getExtras().getString("success").equals("000000")) {
					queryApplayStatue();
				}
			} catch (Exception e) {

			}
			break;
		case 5252:
			try {
				if (data.getExtras().getString("flag").equals("1")) {
					queryApplayStatue();
				}
			} catch (Exception e) {

			}
			break;
		default:
			break;
		}
	}

	void initshaixuanPopWindowImage(String userIcon) {
		// A new view is inflated on each call, so every profile response replaces the popup
		// content.
		popupViewImage = LayoutInflater.from(context).inflate(
				R.layout.area_location, null);

		popupViewImage.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// popImage is assigned in getOwnInfo right after this method returns, so
						// it is set by the time the close view can be tapped.
						popImage.dismiss();
					}
				});
		popupImageView = (ImageView) popupViewImage.findViewById(R.id.big_image);
		// The enlarged image uses the same loader, so the header avatar and the popup load the
		// same URL.
		mAbImageLoader.display(popupImageView, userIcon);
	}
}
