/*
 * Binds a list of Goods records into list rows, turning raw fields into display text (distance,
 * route, weight, time since posting, truck length) and wiring each row's buttons. The flag passed
 * to the constructor sets the row mode: "2" and "8" show a delete icon, and any other value shows
 * a collect star. Every row action except sharing first opens dialog(), whose confirm button calls
 * the phone number, sends one of two delete requests or sends the collect request. Share and
 * collect check the logged-in user and open goLogin() otherwise. Delete requests remove the item
 * from the list passed in and refresh the adapter, and every request closes the shared
 * loadingDialog.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.bm.loma.activity.LoginActivity;
import com.bm.loma.bean.Goods;
import com.bm.loma.bean.ResponseBase;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Constants;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	/**
	 * This is the caller's own list, not a copy, so the delete callbacks change it directly before
	 * calling notifyDataSetChanged().
	 */
	private List<Goods> goods;
	private Context context;
	/**
	 * Row mode chosen once for the whole adapter; getView compares it with "2" and "8", and any
	 * other value, including null via the catch, gives the collect-star mode.
	 */
	private String flag;
	private AbImageLoader mAbImageLoader = null;
	private AbHttpUtil mAbHttpUtil = null;
	private Intent intent = new Intent();
	private IWXAPI api;

	/**
	 * Sets up the HTTP helper, image loader, WX API and loading dialog once, so every row and
	 * request shares them instead of creating its own.
	 */
	public GoodsAdapter(Context context, List<Goods> goods, String flag) {
		this.context = context;
		this.goods = goods;
		this.flag = flag;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		mAbImageLoader = AbImageLoader.newInstance(context);
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		// The same drawable is used while loading, on error and for an empty URL, so a row never
		// shows a blank image slot.
		mAbImageLoader.setLoadingImage(R.drawable.wutupianxiao);
		mAbImageLoader.setErrorImage(R.drawable.wutupianxiao);
		mAbImageLoader.setEmptyImage(R.drawable.wutupianxiao);
		// 创建一个进度条对话框
		loadingDialog = new LoadingDialogUitl(context);
		// Not cancelable, so the user can't dismiss it by hand; only the request callbacks close
		// it.
		loadingDialog.setTitle("加载中");// 设置对话框名字
		loadingDialog.setCancelable(false);
	}

	/**
	 * Declared after the constructor but assigned inside it, so it is never null once the adapter
	 * exists; collectionResponse shows it before its request starts.
	 */
	public LoadingDialogUitl loadingDialog;

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when the delete callbacks remove items.
		return position;
	}

	/**
	 * Reuses a recycled row through the ViewHolder stored as its tag, so the findViewById lookups
	 * run only when a new row is inflated.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.frag_index_goods, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.huoimage);
			holder.fengxiang = (ImageView) convertView
					.findViewById(R.id.goods_fengxiang);
			holder.goodskinds = (TextView) convertView
					.findViewById(R.id.goodskinds);
			holder.kinds = (TextView) convertView.findViewById(R.id.goods_kinds);
			holder.length = (TextView) convertView
					.findViewById(R.id.goods_length);
			holder.weight = (TextView) convertView
					.findViewById(R.id.goods_weight);
			holder.pay = (TextView) convertView.findViewById(R.id.goods_pay);
			holder.lines = (TextView) convertView.findViewById(R.id.goods_lines);
			holder.linee = (TextView) convertView.findViewById(R.id.goods_linee);
			holder.dingwei = (TextView) convertView
					.findViewById(R.id.dingweijuli);
			holder.goods_startcity = (TextView) convertView
					.findViewById(R.id.goods_startcity);
			holder.goods_juli = (TextView) convertView
					.findViewById(R.id.goods_distance);
			holder.goods_shoucang = (ImageView) convertView
					.findViewById(R.id.goods_shoucang);
			holder.goods_time = (TextView) convertView
					.findViewById(R.id.goods_time);
			holder.goods_qiu = (TextView) convertView.findViewById(R.id.goods_qiu);
			holder.goods_tel = (TextView) convertView.findViewById(R.id.telphone);
			holder.duliRl = (RelativeLayout) convertView
					.findViewById(R.id.duliRl);
			// Storing the holder lets the else branch fetch the same view references when this row
			// view is recycled for another position.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Goods item = goods.get(position);

		// Any exception in this block skips all later bindings for the row, so fields set after
		// the failing line keep values from the item this view last showed.
		try {
			mAbImageLoader.display(holder.img, item.Img);
			holder.goodskinds.setText(item.kinds);
			try {
				DecimalFormat df = new DecimalFormat("##0.00");
				DecimalFormat dft = new DecimalFormat("##0");
				// The inner try lets a non-numeric distance leave the label unchanged without
				// dropping the rest of the row.
				if (item.distance != null && item.distance.trim().length() > 0) {
					// Scales by 0.001 to two decimals: "2500" gives 2.5, shown as "2.50km".
					String timeone=df.format(Float.parseFloat(item.distance) * 0.001);
					// The formatted text is parsed again to choose precision: "150000" gives
					// "150.00", which is not below 100, so dft shows "150km" with no decimals.
					if(Float.parseFloat(timeone)<100){
						
						holder.dingwei.setText(timeone+"km");
					}else{
					holder.dingwei.setText(dft.format(Float.parseFloat(timeone)) + "km");}
				} else {
					// An empty or missing distance still writes the unit alone, which clears any
					// number left from a recycled row.
					holder.dingwei.setText("km");
				}

			} catch (Exception e) {

			}
			holder.kinds.setText(item.models);

			holder.weight.setText(" " + item.weigt + "吨");
			holder.goods_juli.setText(" " + item.wholeDistance + "km");
			// The currency suffix is added only to a non-blank amount; otherwise the raw value
			// (null or blank) is set as is.
			if (item.pay != null && item.pay.trim().length() > 0) {
				holder.pay.setText(" " + item.pay + "元");
			} else {
				holder.pay.setText(item.pay);
			}

			// s and e start as the raw route strings and are replaced by the shortened city names
			// below, then used for the summary sentence.
			String s = item.wayss;
			String e = item.wayse;
			if (item.wayss != null && item.wayss.trim().length() > 0) {
				// A route equal to the nationwide value has no "-" to split, so it is shown as is
				// and the whole-distance label is hidden.
				if (item.wayss.equals("全国")) {
					holder.lines.setText(item.wayss);
					holder.goods_startcity.setText(item.wayss);
					holder.goods_juli.setVisibility(View.INVISIBLE);
				} else {
					holder.goods_juli.setVisibility(View.VISIBLE);
					String start;
					String end;
					// Expects "start-end"; a value with no "-" makes strings[1] throw, and the
					// outer catch stops binding for this row.
					String[] strings = item.wayss.split("-");
					start = strings[0];
					end = strings[1];
					// When both parts match, only one name is shown instead of "X-X".
					if (start.equals(end)) {
						holder.lines.setText(start);
						holder.goods_startcity.setText(start);
					} else {
						holder.lines.setText(start + "-" + end);
					}
					// The short name for the summary is the part after "-" with the city suffix
					// removed, e.g. "江苏-苏州市" gives "苏州".
					s = end.replace("市", "");
				}
			} else {
				holder.lines.setText(item.wayss);
				holder.goods_startcity.setText(item.wayss);
			}
			// The destination is handled like the start, and its result decides whether the
			// whole-distance label stays visible.
			if (item.wayse != null && item.wayse.trim().length() > 0) {
				if (item.wayse.equals("全国")) {
					holder.linee.setText(item.wayse);
					holder.goods_juli.setVisibility(View.INVISIBLE);
				} else {
					holder.goods_juli.setVisibility(View.VISIBLE);
					String start;
					String end;
					String[] strings = item.wayse.split("-");
					start = strings[0];
					end = strings[1];
					if (start.equals(end)) {
						holder.linee.setText(start);
					} else {
						holder.linee.setText(start + "-" + end);
					}
					e = end.replace("市", "");
				}
			} else {
				holder.linee.setText(item.wayse);
			}
			// Each name is cut to at most four characters so the summary line stays short.
			if (s.length() > 4) {
				s = s.substring(0, 4);
			}
			if (e.length() > 4) {
				e = e.substring(0, 4);
			}
			// Written last, this summary replaces any text the route branches above put in
			// goods_startcity.
			holder.goods_startcity.setText(s + "到" + e + "有" + item.kinds
					+ item.weigt + "吨");
			try {
				// The publish time from MyUtil.getTime is parsed as seconds so it can be
				// subtracted from currentTimeMillis() / 1000.
				long currency = System.currentTimeMillis() / 1000;
				long seconds = currency
						- Long.parseLong(MyUtil.getTime(item.publishTime));

				// Splits the age into parts, but only the part for the matching band below is
				// shown: 3700 seconds gives hour = (3700/3600) % 24 = 1, so one hour is shown.
				long day = seconds / 60 / 60 / 24;
				long hour = (seconds / 60 / 60) % 24;
				long minute = (seconds / 60) % 60;
				long second = (seconds) % 60;
				if (seconds < 60) {
					holder.goods_time.setText(second + "秒前");
				} else if (seconds >= 60 && seconds < 60 * 60) {
					holder.goods_time.setText(minute + "分钟前");
				} else if (seconds >= 60 * 60 && seconds < 60 * 60 * 24) {
					holder.goods_time.setText(hour + "小时前");
				} else if (seconds >= 60 * 60 * 24) {
					holder.goods_time.setText(day + "天前");
				}
			} catch (Exception e1) {

			}
			
			// "不限" (no limit) is shown without a unit in the length label, and "17.5" gets an "or
			// more" suffix; every other value gets the plain metre unit.
			if(item.carLength.trim().equals("不限")){
				holder.length.setText(" "+item.carLength);
				holder.goods_qiu.setText(" "+item.carLength+"米"+item.models);
			}else if(item.carLength.trim().equals("17.5")){
				holder.length.setText(" "+item.carLength+" 米以上");
				holder.goods_qiu.setText(" "+item.carLength+"米以上" + item.models);
			} else{
				holder.length.setText(" "+item.carLength + " 米");
				holder.goods_qiu.setText(" "+item.carLength+"米"+item.models);
			}
			// The real contact number is shown only when MyUtil.isLookTel() allows it; otherwise a
			// fixed number is shown and dialed instead.
			if(MyUtil.isLookTel()){
				holder.goods_tel.setText(item.contactsPhone);
			}else{
				holder.goods_tel.setText("400-000-0000");
			}
			// The listener captures this row's final item, so a recycled view always acts on the
			// goods bound last.
			holder.goods_tel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(MyUtil.isLookTel()){
						dialog(item.contactsPhone, "1", item.id, item,holder.goods_shoucang);
					}else{
						dialog("400-000-0000", "1", item.id, item,holder.goods_shoucang);
					}
				}
			});
				
			// Sharing needs a logged-in user; otherwise the login prompt is shown instead.
			holder.fengxiang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (User.getUserSelf().isLogin) {
						shareWebPage();
					} else {
						goLogin();
					}
				}
			});
		} catch (Exception e) {

		}

	

		// Kept apart from the try above so the delete or star icon is still set even if the text
		// bindings failed.
		try {
			if (flag.equals("2")) {
				// Mode "2": the icon becomes a delete button that confirms with flag "3" and then
				// calls deleteResponse.
				holder.duliRl.setVisibility(View.VISIBLE);
				holder.goods_shoucang.setBackgroundResource(R.drawable.itemdelet);
				holder.goods_shoucang.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog(item.contactsPhone, "3", item.id, item,holder.goods_shoucang);
					}
				});

			} else if (flag.equals("8")) {
				// Mode "8": the detail area is hidden, the time label is blanked, and the delete
				// button confirms with flag "8", which calls deleteYJResponse.
				holder.duliRl.setVisibility(View.GONE);
				holder.goods_time.setText("");
				holder.goods_shoucang
						.setBackgroundResource(R.drawable.itemdelet);

				holder.goods_shoucang.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog(item.contactsPhone, "8", item.id, item,holder.goods_shoucang);
					}
				});
			} else {
				holder.duliRl.setVisibility(View.VISIBLE);
				// scStatus "0" means not yet collected, so the empty star is shown with a collect
				// handler; any other value shows the filled star.
				if (item.scStatus.equalsIgnoreCase("0")) {
					holder.goods_shoucang.setBackgroundResource(R.drawable.wujiaoxin);
					holder.goods_shoucang.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (User.getUserSelf().isLogin) {
								dialog(item.contactsPhone, "2", item.id, item,holder.goods_shoucang);
							} else {
								goLogin();
							}
						}
					});

				}else{
					holder.goods_shoucang.setBackgroundResource(R.drawable.wujiaoxinshi);
					// The listener is cleared here because a recycled view may still carry the
					// collect handler from an earlier row.
					holder.goods_shoucang.setOnClickListener(null);
				}

			}
		} catch (Exception e) {
			// Reached when flag or scStatus is null, or a listed call throws; the row falls back
			// to the collect star and its handler.
			holder.goods_shoucang
			.setBackgroundResource(R.drawable.wujiaoxin);
			holder.goods_shoucang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (User.getUserSelf().isLogin) {
						dialog(item.contactsPhone, "2", item.id, item,holder.goods_shoucang);
					} else {
						goLogin();
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Builds one confirm dialog for every row action; flag "1" calls, "3" and "8" delete through
	 * different requests, and any other value collects.
	 */
	private void dialog(final String contactsPhone, final String flag,
			final String id, final Goods item, final ImageView goods_shoucang) {
		View mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView title_choices = (TextView) mView
				.findViewById(R.id.title_choices);
		TextView choice_one_text = (TextView) mView
				.findViewById(R.id.choice_one_text);
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);

		title_choices.setText("快运通提示您");
		if (flag.equals("1")) {
			choice_one_text.setText("确定拨打电话吗?");
		} else if(flag.equals("3")){
			choice_one_text.setText("确定删除吗?");
		}else if(flag.equals("8")){
			choice_one_text.setText("确定删除吗?");
		} else {
			choice_one_text.setText("确定收藏吗?");
		}

		// Cancel only closes the dialog; no request is sent.
		leftBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
			}
		});

		rightBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before acting, so the call screen or the loading dialog is
				// not hidden behind it.
				AbDialogUtil.removeDialog(context);
				if (flag.equals("1")) {
					MyUtil.callMobileNum(context, contactsPhone);
				} else if(flag.equals("3")){
					deleteResponse(id,item);
				}else if(flag.equals("8")){
					deleteYJResponse(id,item);
				} else {
					// Only collecting shows the loading dialog before its request; the delete
					// paths dismiss it without having shown it.
					loadingDialog.show();
					collectionResponse(id,goods_shoucang);
				}
			}
		});
	}
	
	/**
	 * Shares a fixed web page with a fixed title, description and the launcher icon as thumbnail
	 * to the WXSceneTimeline scene.
	 */
	private void shareWebPage() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.share.example/";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "快运通，企业的梦想，司机的朋友！";
		msg.description = "快运通，企业的梦想，司机的朋友！";
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		msg.thumbData = MyUtil.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * Makes the request transaction tag unique by adding the current millisecond time to the type;
	 * a null type gives the time alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Holds the looked-up child views of one row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout duliRl;
		TextView dingwei;
		TextView weight;
		TextView pay;
		TextView length;
		TextView lines;
		TextView goodskinds;
		TextView goods_startcity;
		TextView linee;
		TextView goods_time;
		TextView goods_qiu;
		TextView goods_tel;
		TextView kinds;
		TextView goods_juli;
		ImageView fengxiang;
		ImageView img;
		ImageView goods_shoucang;
	}

	// 收藏
	private void collectionResponse(String id,final ImageView goods_shoucang) {
		// Posts token, relType and relId; the response's repCode decides the outcome, and the star
		// changes only on success.
		AbRequestParams params = new AbRequestParams();

		String type = "8";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/action/UserAction/action.mobi?", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i("GoodsAdapter", content);
						ResponseBase dataResponse = (ResponseBase) AbJsonUtil
								.fromJson(content, ResponseBase.class);
						try {
						// Success is repCode "000000"; any other code shows the server's repMsg,
						// and a null or unparseable body lands in the catch.
						if (dataResponse.repCode.equals("000000")) {

							AbToastUtil.showToast(context,
									"收藏成功");
							goods_shoucang.setBackgroundResource(R.drawable.wujiaoxinshi);
							// Disables further clicks on this star view so the same goods can't be
							// collected twice from this row.
							goods_shoucang.setClickable(false);
							loadingDialog.dismiss();
						} else {
							AbToastUtil.showToast(context,
									dataResponse.repMsg);
							loadingDialog.dismiss();
						}}
						catch(Exception e) {
							AbToastUtil.showToast(context,"数据结构不对货源");
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(context, error.getMessage());
						loadingDialog.dismiss();
					}

					@Override
					public void onFinish() {
						// onFinish dismisses again, so the dialog closes whatever path the request
						// took.
						loadingDialog.dismiss();
					}
				});
	}

	// 删除
		private void deleteResponse(String id,final Goods item) {
			// Uses the same parameters as collecting but a different endpoint; on success the item
			// leaves the adapter's list.
			AbRequestParams params = new AbRequestParams();

			String type = "8";
			params.put("token", User.getUserSelf().token);
			params.put("relType", type);
			params.put("relId", id);
			mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/action/UserAction/delAction.mobi?", params,
					new AbStringHttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							Log.i("GoodsAdapter", content);
							ResponseBase dataResponse = (ResponseBase) AbJsonUtil
									.fromJson(content, ResponseBase.class);
							try {
							if (dataResponse.repCode.equals("000000")) {

								AbToastUtil.showToast(context,
										"删除成功");
								// Removes by object from the caller's list, then notifies the
								// adapter so the list redraws without that row.
								goods.remove(item);
								notifyDataSetChanged();
								loadingDialog.dismiss();
							} else {
								AbToastUtil.showToast(context,
										"删除失败");
								loadingDialog.dismiss();
							}}
							catch(Exception e) {
								AbToastUtil.showToast(context,"数据结构不对货源");
								loadingDialog.dismiss();
							}
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbToastUtil.showToast(context, error.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onFinish() {
							loadingDialog.dismiss();
						}
					});
		}
		
		// 删除
			private void deleteYJResponse(String id,final Goods item) {
				// Same flow as deleteResponse but against the history-publish endpoint, used by
				// rows in mode "8".
				AbRequestParams params = new AbRequestParams();

				String type = "8";
				params.put("token", User.getUserSelf().token);
				params.put("relType", type);
				params.put("relId", id);
				mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/action/UserAction/delHistoryPublish.mobi?", params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								Log.i("GoodsAdapter", content);
								ResponseBase dataResponse = (ResponseBase) AbJsonUtil
										.fromJson(content, ResponseBase.class);
								try {
								if (dataResponse.repCode.equals("000000")) {

									AbToastUtil.showToast(context,
											"删除成功");
									goods.remove(item);
									notifyDataSetChanged();
									loadingDialog.dismiss();
								} else {
									AbToastUtil.showToast(context,
											"删除失败");
									loadingDialog.dismiss();
								}}
								catch(Exception e) {
									AbToastUtil.showToast(context,"数据结构不对货源");
									loadingDialog.dismiss();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {
								AbToastUtil.showToast(context, error.getMessage());
								loadingDialog.dismiss();
							}

							@Override
							public void onFinish() {
								loadingDialog.dismiss();
							}
						});
			}

	/**
	 * Asks the user to log in; confirming closes the dialog and starts LoginActivity from the
	 * adapter's context.
	 */
	private void goLogin() {
		View mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView title_choices = (TextView) mView
				.findViewById(R.id.title_choices);
		TextView choice_one_text = (TextView) mView
				.findViewById(R.id.choice_one_text);
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");

		title_choices.setText("快运通提示您");
		choice_one_text.setText("尚未登录,是否登录？");
		leftBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
			}
		});

		rightBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
	}
}
