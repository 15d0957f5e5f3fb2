/*
 * Binds a list of Goods records to rows of the frag_index_carsitem layout and handles each row's
 * phone, share and icon buttons. getView fills the row's text from the Goods fields, and the
 * adapter's flag decides what the cars_shoucang icon does: collect, or one of three delete
 * requests. Each of those actions first goes through the confirm dialog built by dialog(). After
 * the user confirms, the right HTTP request is posted. A successful delete removes the entry from
 * the shared goods list and calls notifyDataSetChanged, so the list redraws from the shortened
 * data. A successful collect changes the icon in place.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class LongCarsAdapter extends BaseAdapter {

	/**
	 * Shown only before a collect request; every response callback dismisses it, including
	 * onFinish, so it closes on success, failure and parse errors alike.
	 */
	public LoadingDialogUitl loadingDialog;

	private Context context;

	/**
	 * The list passed in by the caller, held by reference; the delete callbacks remove entries
	 * from it, so the caller's list shrinks too.
	 */
	private List<Goods> goods;

	/**
	 * Row mode: "2", "8" and "13" make the cars_shoucang icon a delete button for different
	 * requests; any other value makes it a collect button.
	 */
	private String flag;

	/**
	 * WeChat API handle, registered once in the constructor so shareWebPage can send requests on
	 * it later.
	 */
	private IWXAPI api;

	private AbHttpUtil mAbHttpUtil;

	private AbImageLoader mAbImageLoader = null;

	/**
	 * Caches the row's child views in the row's tag so a recycled row is rebound without repeating
	 * findViewById.
	 */
	static class ViewHolder {

		ImageView img;

		ImageView fenxiang;

		TextView length;

		TextView weight;

		TextView pay;

		TextView lines;

		TextView cars_startcity;

		TextView cars_endcity;

		TextView linee;

		TextView dingwei;

		TextView cars_huicheng;

		ImageView cars_shoucang;

		TextView cars_time;

		TextView cars_you;

		TextView cars_num;

		TextView cars_tel;

		RelativeLayout duliRl;
	}

	/**
	 * Sets up the shared HTTP client with a 15000 timeout and an image loader that uses the same
	 * placeholder for loading, error and empty images. It also registers the app with WeChat and
	 * prepares a non-cancelable loading dialog.
	 */
	public LongCarsAdapter(Context context, List<Goods> goods, String flag) {
		this.context = context;
		this.goods = goods;
		this.flag = flag;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		mAbImageLoader = AbImageLoader.newInstance(context);
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		mAbImageLoader.setLoadingImage(R.drawable.wutupianxiao);// loading图片
		mAbImageLoader.setErrorImage(R.drawable.wutupianxiao);// 失败图片
		mAbImageLoader.setEmptyImage(R.drawable.wutupianxiao);// 空图片

		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(false);

	}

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
		// Row ids are the list positions, so an id changes once an earlier item is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {

		ViewHolder viewHolder = null;

		// A null convertView means no row can be recycled, so a row is inflated and its views are
		// looked up once; otherwise the holder stored in the tag is reused.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.frag_index_carsitem, null);

			viewHolder = new ViewHolder();
			// 头像
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.cars_huoimage);
			viewHolder.fenxiang = (ImageView) convertView
					.findViewById(R.id.cars_fenxiang);
			// 车型车厢 重量 运费
			viewHolder.length = (TextView) convertView
					.findViewById(R.id.cars_goods_length);
			viewHolder.weight = (TextView) convertView
					.findViewById(R.id.cars_goods_weight);
			viewHolder.pay = (TextView) convertView
					.findViewById(R.id.cars_goods_pay);

			viewHolder.lines = (TextView) convertView
					.findViewById(R.id.cars_goods_lines);
			viewHolder.linee = (TextView) convertView
					.findViewById(R.id.cars_goods_linee);
			viewHolder.dingwei = (TextView) convertView
					.findViewById(R.id.cars_dingweijuli);

			viewHolder.cars_startcity = (TextView) convertView
					.findViewById(R.id.cars_startcity);
			viewHolder.cars_endcity = (TextView) convertView
					.findViewById(R.id.cars_endcity);
			viewHolder.cars_huicheng = (TextView) convertView
					.findViewById(R.id.cars_huicheng);

			viewHolder.cars_shoucang = (ImageView) convertView
					.findViewById(R.id.cars_shoucang);

			viewHolder.cars_time = (TextView) convertView
					.findViewById(R.id.cars_time);
			viewHolder.cars_you = (TextView) convertView
					.findViewById(R.id.cars_you);
			viewHolder.cars_num = (TextView) convertView
					.findViewById(R.id.cars_num);
			viewHolder.cars_tel = (TextView) convertView
					.findViewById(R.id.cars_tel);
			viewHolder.duliRl = (RelativeLayout) convertView
					.findViewById(R.id.duliRl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final copies let the click listeners below keep this row's item, holder and position
		// after getView returns.
		final Goods item = goods.get(position);
		final ViewHolder holder = viewHolder;

		// Any exception here stops binding at that point; the fields not yet set keep whatever the
		// recycled row showed before, and the icon setup further down still runs.
		try {
			mAbImageLoader.display(holder.img, item.Img);

			// distance is in metres; it is scaled to km with two decimals, and values of 100 km or
			// more drop the decimals. For example "2500" becomes "2.50km", and "150000" gives
			// 150.00, which is at least 100, so it shows "150km".
			DecimalFormat df = new DecimalFormat("##0.00");
			DecimalFormat dft = new DecimalFormat("##0");
			if (item.distance != null && item.distance.trim().length() > 0) {
				String timeone = df.format(Float.parseFloat(item.distance)
						* 0.001);
				if (Float.parseFloat(timeone) < 100) {
					holder.dingwei.setText(timeone + "km");
				} else {
					holder.dingwei.setText(dft.format(Float
							.parseFloat(timeone)) + "km");
				}

			} else {
				// Null or blank distance still shows the unit so the label never appears empty.
				holder.dingwei.setText("km");
			}

			item.date.substring(5, 16);
			// The two carLength values "不限" and "17.5" get their own wording; any other value is
			// shown with the plain metre unit.
			if (item.carLength.trim().equals("不限")) {
				holder.length.setText(" " + item.carLength);
			} else if (item.carLength.trim().equals("17.5")) {
				holder.length.setText(" " + item.carLength + " 米以上");
			} else {
				holder.length.setText(" " + item.carLength + " 米");
			}

			holder.weight.setText(" " + item.weigt + " 吨");

			// A null or blank pay is passed to setText unchanged, without the currency unit.
			if (item.pay != null && item.pay.trim().length() > 0) {
				holder.pay.setText(" " + item.pay + " 元");
			} else {
				holder.pay.setText(item.pay);
			}

			holder.cars_huicheng.setText("长期货");

			// 起点终点,久隆-三峡 -> 久隆-三峡 ~~ 三峡
			String startTxt = null;
			String endTxt = null;
			// wayss is either "全国" or "A-B"; both parts are needed, since strings[1] is read.
			// lines shows one name when the parts match and "A-B" when they differ. The city label
			// uses B with "市" removed, cut to 4 characters. For example "上海市-上海市" gives lines
			// "上海市" and the label "上海".
			if (item.wayss != null && item.wayss.trim().length() > 0) {
				if(item.wayss.equals("全国")){
					holder.lines.setText(item.wayss);
					holder.cars_startcity.setText(item.wayss);
				}else{
					String[] strings = item.wayss.split("-");
					startTxt = strings[0];
					endTxt = strings[1];
					if (startTxt.equals(endTxt)) {
						holder.lines.setText(startTxt);
						if (startTxt.replace("市", "").length() > 4) {
							holder.cars_startcity.setText(startTxt
									.replace("市", "").substring(0, 4));
						} else {
							holder.cars_startcity.setText(startTxt.replace("市",
									""));
						}
					} else {
						holder.lines.setText(startTxt + "-" + endTxt);
						if (endTxt.replace("市", "").length() > 4) {
							holder.cars_startcity.setText(endTxt.replace("市",
									"").substring(0, 4));
						} else {
							holder.cars_startcity.setText(endTxt
									.replace("市", ""));
						}
					}
				}
			} else {
				holder.lines.setText(item.wayss);
				holder.cars_startcity.setText(item.wayss);
			}

			// Same parsing as wayss, applied to the destination fields linee and cars_endcity.
			if (item.wayse != null && item.wayse.trim().length() > 0) {
				if(item.wayse.equals("全国")){
					holder.linee.setText(item.wayse);
					holder.cars_endcity.setText(item.wayse);
				}else{
					String[] strings = item.wayse.split("-");
					startTxt = strings[0];
					endTxt = strings[1];
					if (startTxt.equals(endTxt)) {
						holder.linee.setText(startTxt);
						if (startTxt.replace("市", "").length() > 4) {
							holder.cars_endcity.setText(startTxt
									.replace("市", "").substring(0, 4));
						} else {
							holder.cars_endcity.setText(startTxt.replace("市",
									""));
						}
					} else {
						holder.linee.setText(startTxt + "-" + endTxt);
						if (endTxt.replace("市", "").length() > 4) {
							holder.cars_endcity.setText(endTxt.replace("市", "")
									.substring(0, 4));
						} else {
							holder.cars_endcity.setText(endTxt
									.replace("市", ""));
						}
					}
				}	
			} else {
				holder.linee.setText(item.wayse);
				holder.cars_endcity.setText(item.wayse);
			}

			// 当前时间
			long now = System.currentTimeMillis() / 1000;
			// publishTime is converted by MyUtil.getTime into a seconds count that Long.parseLong
			// can read; dt is the age in seconds, compared with now, which is also in seconds.
			String publishTime = MyUtil.getTime(item.publishTime);
			// 发布时间
			long time = Long.parseLong(publishTime);
			// 秒
			long dt = now - time;
			// Split dt into whole units, and show only the largest unit that applies. For example,
			// dt = 5000 is between 3600 and 86400, so hour = 5000 % 86400 / 3600 = 1 and the text
			// is "1小时前". A negative dt falls into the dt < 60 branch.
			long day = dt / (24 * 3600);
			long hour = dt % (24 * 3600) / 3600;
			long minute = dt % 3600 / 60;
			long second = dt % 60;

			if (dt >= 60 && dt < 3600)
				holder.cars_time.setText(minute + "分钟前");
			else if (dt < 60)
				holder.cars_time.setText(second + "秒前");
			else if (dt >= 3600 && dt < 24 * 3600)
				holder.cars_time.setText(hour + "小时前");
			else if (dt >= 24 * 3600)
				holder.cars_time.setText(day + "天前");

			// cars_you repeats carLength with the metre unit, without the special cases applied to
			// length above.
			holder.cars_you.setText(" " + item.carLength + "米");
			holder.cars_num.setText(" " + item.kinds);

			// Without MyUtil.isLookTel the real contactsPhone is neither shown nor dialed; the
			// fixed number is used both here and in the click handler.
			if (MyUtil.isLookTel()) {
				holder.cars_tel.setText(item.contactsPhone);
			} else {
				holder.cars_tel.setText("400-000-0000");
			}
			holder.cars_tel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyUtil.isLookTel()) {
						dialog(item.contactsPhone, "1", item.id, position,
								holder.cars_shoucang);
					} else {
						dialog("400-000-0000", "1", item.id, position,
								holder.cars_shoucang);
					}
				}
			});

			// Sharing needs a logged-in user; otherwise the login prompt is shown.
			holder.fenxiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (User.getUserSelf().isLogin) {
						shareWebPage();
					} else {
						goLogin();
					}
				}
			});
		} catch (Exception e) {
		}

		// This block runs after the first one, so the cars_time text it clears for modes "8" and
		// "13" replaces the age set above.
		try {
			// Mode "2": the icon becomes a delete button that asks to log in first and then
			// confirms with dialog flag "3" (deleteResponse).
			if (flag.equals("2")) {

				holder.duliRl.setVisibility(View.VISIBLE);
				holder.cars_shoucang.setBackgroundResource(R.drawable.itemdelet);
				holder.cars_shoucang.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (User.getUserSelf().isLogin) {
									dialog(item.contactsPhone, "3", item.id,
											position, holder.cars_shoucang);
								} else {
									goLogin();
								}
							}
						});
			}else if(flag.equals("8")){
				// Mode "8": duliRl is hidden, no login check is made, and the confirmed delete
				// goes to deleteYJResponse.
				holder.duliRl.setVisibility(View.GONE);
				holder.cars_time.setText("");
				holder.cars_shoucang.setBackgroundResource(R.drawable.itemdelet);
				holder.cars_shoucang.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog(item.contactsPhone, "8", item.id,
										position, holder.cars_shoucang);
							}
						});
			}else if(flag.equals("13")){
				// Mode "13": same as mode "8" but the confirmed delete goes to
				// deleteLongFabuResponse.
				holder.duliRl.setVisibility(View.GONE);
				holder.cars_time.setText("");
				holder.cars_shoucang.setBackgroundResource(R.drawable.itemdelet);
				holder.cars_shoucang.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog(item.contactsPhone, "13", item.id,
										position, holder.cars_shoucang);
							}
						});
			}else {
				holder.duliRl.setVisibility(View.VISIBLE);
				// scStatus "0" means the item is not collected yet, so the icon offers collecting;
				// any other value shows the collected icon. The listener is then set to null so a
				// recycled row does not keep the previous item's collect action.
				if (item.scStatus.equalsIgnoreCase("0")) {
					holder.cars_shoucang
							.setBackgroundResource(R.drawable.wujiaoxin);
					holder.cars_shoucang
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (User.getUserSelf().isLogin) {
										dialog(item.contactsPhone, "2",
												item.id, position,
												holder.cars_shoucang);
									} else {
										goLogin();
									}
								}
							});
				} else {
					holder.cars_shoucang
							.setBackgroundResource(R.drawable.wujiaoxinshi);
					holder.cars_shoucang.setOnClickListener(null);
				}
			}
		} catch (Exception e) {
			// If the mode checks throw, for example on a null flag or scStatus, the row falls back
			// to the not-collected icon with the collect action.
			holder.cars_shoucang.setBackgroundResource(R.drawable.wujiaoxin);
			holder.cars_shoucang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (User.getUserSelf().isLogin) {
						dialog(item.contactsPhone, "2", item.id, position,
								holder.cars_shoucang);
					} else {
						goLogin();
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Shows the shared yes/no dialog and, on confirm, dispatches by its own flag: "1" dials
	 * contactsPhone, "3", "8" and "13" send the matching delete request for position, and anything
	 * else collects id. The prompt text only has three cases, so every delete flag shares the
	 * third message.
	 */
	private void dialog(final String contactsPhone, final String flag,
			final String id, final int position, final ImageView cars_shoucang) {
		final View mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView title_choices = (TextView) mView
				.findViewById(R.id.title_choices);
		TextView choice_one_text = (TextView) mView
				.findViewById(R.id.choice_one_text);
		title_choices.setText("示例平台提示您");

		if (flag.equals("1")) {
			choice_one_text.setText("确定拨打电话吗?");
		} else if (flag.equals("2")) {
			choice_one_text.setText("确定收藏吗?");
		} else {
			choice_one_text.setText("确定删除吗?");
		}

		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");

		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");

		leftBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
			}
		});

		rightBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is removed before the action starts so it cannot be confirmed twice
				// for one request.
				AbDialogUtil.removeDialog(context);
				if (flag.equals("1")) {
					MyUtil.callMobileNum(context, contactsPhone);
				} else if (flag.equals("3")) {
					deleteResponse(id, position);
				} else if(flag.equals("8")){
					deleteYJResponse(id,position);
				} else if(flag.equals("13")){
					deleteLongFabuResponse(id, position);
				} else {
					// Only the collect path shows the loading dialog; the delete paths rely on
					// their callbacks to dismiss it.
					loadingDialog.show();
					collectionResponse(id, cars_shoucang);
				}
			}
		});
	}
	
	/**
	 * Posts the token with relType "13" and relId id. On a repCode of "000000" it removes
	 * goods[position] and redraws. position is the index captured when the row was bound, so it
	 * must still match the list.
	 */
	private void deleteYJResponse(final String id, final int position) {
		AbRequestParams params = new AbRequestParams();
		String type = "13";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);

		mAbHttpUtil.post(
				"http://203.0.113.10:8080/lm/mobi/action/UserAction/delHistoryPublish.mobi?",
				params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// 获取数据成功会调用这里
						Log.i("lomalog", content);
						// A body that does not parse, or has no repCode, throws inside the try and
						// is reported with a generic toast instead of crashing.
						ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(
								content, ResponseBase.class);

						try {
							if (dataResponse.repCode.equals("000000")) {
								AbToastUtil.showToast(context, "删除成功");
								goods.remove(position);
								notifyDataSetChanged();
								loadingDialog.dismiss();
							} else {
								AbToastUtil.showToast(context, "删除失败");
								loadingDialog.dismiss();
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "数据结构不对货源");
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// error.getMessage() is shown as-is and may be null when the library gives
						// no message.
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
	 * Same flow as deleteYJResponse, but the request sends the fields type and id rather than
	 * relType and relId.
	 */
	private void deleteLongFabuResponse(final String id, final int position) {
		AbRequestParams params = new AbRequestParams();
		String type = "13";
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("id", id);

		mAbHttpUtil.post(
				"http://203.0.113.10:8080/lm/mobi/publish/PublishAction/delete.mobi?",
				params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// 获取数据成功会调用这里
						Log.i("lomalog", content);
						ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(
								content, ResponseBase.class);

						try {
							if (dataResponse.repCode.equals("000000")) {
								AbToastUtil.showToast(context, "删除成功");
								goods.remove(position);
								notifyDataSetChanged();
								loadingDialog.dismiss();
							} else {
								AbToastUtil.showToast(context, "删除失败");
								loadingDialog.dismiss();
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "数据结构不对货源");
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
	 * Builds a web-page message with the launcher icon as thumbnail and sends it to the WeChat
	 * timeline scene through the api registered in the constructor.
	 */
	private void shareWebPage() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.share.example/";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "示例平台，企业的梦想，司机的朋友！";
		msg.description = "示例平台，企业的梦想，司机的朋友！";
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
	 * Makes the transaction tag unique per request by appending the current time in milliseconds
	 * to the type, so "webpage" becomes "webpage" followed by those digits; a null type yields
	 * just the digits.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Posts the token, relType "13" and relId id. On success only the given icon view is updated,
	 * not item.scStatus in the list, so later rebinds still show the state held in goods.
	 */
	private void collectionResponse(String id, final ImageView cars_shoucang) {
		AbRequestParams params = new AbRequestParams();
		String type = "13";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);

		mAbHttpUtil.post(
				"http://203.0.113.10:8080/lm/mobi/action/UserAction/action.mobi?",
				params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// 获取数据成功会调用这里
						ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(
								content, ResponseBase.class);
						try {
							if (dataResponse.repCode.equals("000000")) {
								AbToastUtil.showToast(context, "收藏成功");
								cars_shoucang
										.setBackgroundResource(R.drawable.wujiaoxinshi);
								// Turns off clicks on the icon right away so the same item cannot
								// be collected again from this view.
								cars_shoucang.setClickable(false);
								loadingDialog.dismiss();
							} else {
								AbToastUtil.showToast(context, "收藏失败");
								loadingDialog.dismiss();
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "数据结构不对货源");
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
	 * Login prompt in the same dialog layout; on confirm it removes the dialog and starts
	 * LoginActivity from the adapter's context.
	 */
	private void goLogin() {
		final View mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView title_choices = (TextView) mView
				.findViewById(R.id.title_choices);
		TextView choice_one_text = (TextView) mView
				.findViewById(R.id.choice_one_text);
		title_choices.setText("示例平台提示您");
		choice_one_text.setText("尚未登录，是否登录？");

		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");

		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");

		leftBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
			}
		});

		rightBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
	}

	/**
	 * Delete request used by mode "2"; it sends the same fields as collectionResponse, and on
	 * success removes goods[position] and calls notifyDataSetChanged so every row is rebound with
	 * the shifted positions.
	 */
	private void deleteResponse(String id, final int position) {
		AbRequestParams params = new AbRequestParams();
		String type = "13";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);

		mAbHttpUtil.post(
				"http://203.0.113.10:8080/lm/mobi/action/UserAction/delAction.mobi?",
				params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// 获取数据成功会调用这里
						Log.i("lomalog", content);
						ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(
								content, ResponseBase.class);

						try {
							if (dataResponse.repCode.equals("000000")) {
								AbToastUtil.showToast(context, "删除成功");
								goods.remove(position);
								notifyDataSetChanged();
								loadingDialog.dismiss();
							} else {
								AbToastUtil.showToast(context, "删除失败");
								loadingDialog.dismiss();
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "数据结构不对货源");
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

}
