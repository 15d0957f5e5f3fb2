/*
 * Binds a list of freight listings to recycled rows and turns row taps into confirmed actions:
 * calling the contact, collecting a listing, deleting a collected listing, deleting a
 * published-history entry, or sharing to WeChat Moments. getView fills a cached ViewHolder from
 * the Goods at that position and attaches click listeners that capture the item and its position.
 * Every action goes through dialog, which maps an action code to a prompt and, on confirm, to a
 * phone call or one of three POST requests. The two delete requests remove the row from the shared
 * goods list and refresh the view on a "000000" reply code.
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

public class AreaInfoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list itself is kept, so successful deletes remove entries from that same list
	 * object.
	 */
	private List<Goods> goods;
	/**
	 * Row mode chosen by the caller: "2" and "8" give a delete icon, and any other value gives the
	 * collect behaviour.
	 */
	private String flag;
	private AbHttpUtil mAbHttpUtil;
	private AbImageLoader mAbImageLoader = null;
	private IWXAPI api;
	/**
	 * Shown only before a collect request, but dismissed in every request callback, delete ones
	 * included.
	 */
	public LoadingDialogUitl loadingDialog;

	public AreaInfoAdapter(Context context, List<Goods> goods, String flag) {
		this.context = context;
		this.goods = goods;
		this.flag = flag;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// Timeout in milliseconds (15 s) for the POST requests this adapter sends.
		mAbHttpUtil.setTimeout(15000);
		mAbImageLoader = AbImageLoader.newInstance(context);
		// Registered once here so that shareWebPage can send requests through the same api
		// instance.
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		// 设置图片在下载期间显示的图片
		mAbImageLoader.setLoadingImage(R.drawable.wutupianxiao);
		// 设置图片在下载失败的时候显示的图片
		mAbImageLoader.setErrorImage(R.drawable.wutupianxiao);
		// 设置图片在下载空的时候显示的图片
		mAbImageLoader.setEmptyImage(R.drawable.wutupianxiao);
		// Not cancelable, so the user cannot close it while a collect request is running. Each
		// callback path dismisses it.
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
		// Ids are positions, so they stop matching an item once a delete shifts the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Rows are inflated and their views looked up only when no recycled view is given.
		// Otherwise the holder stored in the tag is reused and every field is overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frag_index_carsitem, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.cars_huoimage);
			holder.fenxiang=(ImageView)convertView.findViewById(R.id.cars_fenxiang);
			holder.length = (TextView) convertView.findViewById(R.id.cars_goods_length);
			holder.weight = (TextView) convertView.findViewById(R.id.cars_goods_weight);
			holder.pay = (TextView) convertView.findViewById(R.id.cars_goods_pay);
			holder.lines = (TextView) convertView.findViewById(R.id.cars_goods_lines);
			holder.linee = (TextView) convertView.findViewById(R.id.cars_goods_linee);
			holder.dingwei = (TextView) convertView.findViewById(R.id.cars_dingweijuli);
			holder.cars_startcity = (TextView) convertView.findViewById(R.id.cars_startcity);
			holder.cars_endcity = (TextView) convertView.findViewById(R.id.cars_endcity);
			holder.cars_shoucang = (ImageView) convertView.findViewById(R.id.cars_shoucang);
			holder.cars_time = (TextView) convertView.findViewById(R.id.cars_time);
			holder.cars_you = (TextView) convertView.findViewById(R.id.cars_you);
			holder.cars_num = (TextView) convertView.findViewById(R.id.cars_num);
			holder.cars_tel = (TextView) convertView.findViewById(R.id.cars_tel);
			holder.duliRl=(RelativeLayout)convertView.findViewById(R.id.duliRl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Goods item = goods.get(position);
		try {
			// Shows the placeholder set in the constructor while loading, on error, and when the
			// URL is empty.
			mAbImageLoader.display(holder.img, item.Img);

			DecimalFormat df = new DecimalFormat("##0.00");
			DecimalFormat dft = new DecimalFormat("##0");
			// Distance is multiplied by 0.001 before "km" is added. For example "12340" gives
			// 12.34 and shows "12.34km". A blank or null distance shows just "km".
			if (item.distance != null && item.distance.trim().length() > 0) {
				String timeone = df.format(Float.parseFloat(item.distance) * 0.001);
				// At 100 km or more the decimals are dropped, so "250000" gives 250.00 and shows
				// "250km".
				if (Float.parseFloat(timeone) < 100) {
					holder.dingwei.setText(timeone + "km");
				} else {
					holder.dingwei.setText(dft.format(Float.parseFloat(timeone)) + "km");
				}
			} else {
				holder.dingwei.setText("km");
			}
			// 日期格式不足时抛出异常，跳过该行其余的绑定
			item.date.substring(5, 16);

			// "不限" is shown as is, "17.5" shows as " 17.5 米以上", and any other value gets " 米". A
			// null carLength throws here and stops the binding.
			if (item.carLength.trim().equals("不限")) {
				holder.length.setText(" " + item.carLength);
			} else if (item.carLength.trim().equals("17.5")) {
				holder.length.setText(" " + item.carLength + " 米以上");
			} else {
				holder.length.setText(" " + item.carLength + " 米");
			}

			holder.weight.setText(" " + item.weigt + " 吨");
			// A blank pay is shown unchanged, and a null one clears the text.
			if (item.pay != null && item.pay.trim().length() > 0) {
				holder.pay.setText(" " + item.pay + " 元");
			} else {
				holder.pay.setText(item.pay);
			}
			// The start route is "A-B" or the literal "全国". A value with no "-" throws at
			// strings[1], so the rest of the row stays as it was.
			if (item.wayss != null && item.wayss.trim().length() > 0) {
				if (item.wayss.equals("全国")) {
					holder.lines.setText(item.wayss);
					holder.cars_startcity.setText(item.wayss);
				} else {
					// Only the first two segments are read, so "北京市-北京市-北京市" gives start and end
					// both "北京市".
					String[] strings = item.wayss.split("-");
					String start = strings[0];
					String end = strings[1];
					if (start.equals(end)) {
						holder.lines.setText(start);
						holder.cars_startcity.setText(start);
						// The name has "市" removed and is cut to four characters. A six-character
						// name keeps its first four.
						if (start.replace("市", "").length() > 4) {
							holder.cars_endcity.setText(start.replace("市", "").substring(0, 4));
						} else {
							holder.cars_endcity.setText(start.replace("市", ""));
						}
					} else {
						// When the two segments differ, the short start label comes from the
						// second segment, so "广东省-深圳市" shows "深圳".
						holder.lines.setText(start + "-" + end);
						if (end.replace("市", "").length() > 4) {
							holder.cars_startcity.setText(end.replace("市", "").substring(0, 4));
						} else {
							holder.cars_startcity.setText(end.replace("市", ""));
						}
					}
				}
			} else {
				holder.lines.setText(item.wayss);
				holder.cars_startcity.setText(item.wayss);
			}
			// Fills cars_endcity in every branch, so the value set for it in the start-route block
			// is always replaced when this block runs.
			if (item.wayse != null && item.wayse.trim().length() > 0) {
				if (item.wayse.equals("全国")) {
					holder.linee.setText(item.wayse);
					holder.cars_endcity.setText(item.wayse);
				} else {
					// 北京市-北京市-北京市
					String[] strings = item.wayse.split("-");
					String start = strings[0];
					String end = strings[1];
					if (start.equals(end)) {
						holder.linee.setText(start);
						if (start.replace("市", "").length() > 4) {
							holder.cars_endcity.setText(start.replace("市", "").substring(0, 4));
						} else {
							holder.cars_endcity.setText(start.replace("市", ""));
						}
					} else {
						holder.linee.setText(start + "-" + end);
						if (end.replace("市", "").length() > 4) {
							holder.cars_endcity.setText(end.replace("市", "").substring(0, 4));
						} else {
							holder.cars_endcity.setText(end.replace("市", ""));
						}
					}
				}
			} else {
				holder.linee.setText(item.wayse);
				holder.cars_endcity.setText(item.wayse);
			}

			// 时间差的秒数
			long diff = (System.currentTimeMillis() / 1000) - (Long.parseLong(MyUtil.getTime(item.publishTime)));
			// 计算差多少天
			long day = diff / (24 * 60 * 60);
			// 计算差多少小时
			long hour = diff % (24 * 60 * 60) / (3600);
			// 计算差多少分钟
			long min = diff % 3600 / (60);
			// 计算差多少秒
			long s = diff % 60;

			// Chooses a single unit. For example diff 5000 gives hour 5000 % 86400 / 3600 = 1 and
			// "1小时前", and diff 90000 gives "1天前". A future publishTime gives a negative diff,
			// which falls in the seconds branch.
			if (diff >= 60 && diff < 3600) {
				holder.cars_time.setText(min + "分钟前");
			} else if (diff < 60) {
				holder.cars_time.setText(s + "秒前");
			} else if (diff >= 3600 && diff < 24 * 60 * 60) {
				holder.cars_time.setText(hour + "小时前");
			} else if (diff >= 24 * 60 * 60) {
				holder.cars_time.setText(day + "天前");
			}

			// Shows the raw carLength again with "米", without the "不限" and "17.5" cases handled
			// above.
			holder.cars_you.setText(" " + item.carLength + "米");
			holder.cars_num.setText(" " + item.kinds);

			// The real contact number is shown only when MyUtil.isLookTel allows it. Otherwise the
			// fixed number is shown, and the click handler below dials that same number.
			if (MyUtil.isLookTel()) {
				holder.cars_tel.setText(item.contactsPhone);
			} else {
				holder.cars_tel.setText("400-000-0000");
			}
			// Mode "2" opens the dialog with action "3", which deletes a collection. Dialog action
			// "2" means collect, so the two sets of codes do not match one to one.
			if (flag.equals("2")) {
				holder.duliRl.setVisibility(View.VISIBLE);
				holder.cars_shoucang.setBackgroundResource(R.drawable.itemdelet);
				holder.cars_shoucang.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (User.getUserSelf().isLogin) {
							dialog(item.contactsPhone, "3",item.id,position);
						} else {
							// 跳转到登录页面,请先登录
							goLogin();
						}
					}
				});
			} else if(flag.equals("8")){
				// Mode "8" hides duliRl, blanks the time and deletes through the published-history
				// endpoint. Unlike the other modes, it has no login check.
				holder.duliRl.setVisibility(View.GONE);
				holder.cars_time.setText("");
				holder.cars_shoucang.setBackgroundResource(R.drawable.itemdelet);
				holder.cars_shoucang.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog(item.contactsPhone, "8",item.id,position);
					}
				});
			}else{
				// The default mode keeps the layout's own icon and collects on confirm, for
				// logged-in users only.
				holder.duliRl.setVisibility(View.VISIBLE);
				holder.cars_shoucang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (User.getUserSelf().isLogin) {
							dialog(item.contactsPhone, "2",item.id,position);
						} else {
							// 跳转到登录页面,请先登录
							goLogin();
						}
					}
				});
			}
			// Listeners capture item and position at bind time. Recycling rebinds them, so they
			// follow whatever row the view shows now.
			holder.cars_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MyUtil.isLookTel()) {
						dialog(item.contactsPhone, "1",item.id,position);
					} else {
						dialog("400-000-0000", "1",item.id,position);
					}
				}
			});
			// Sharing is gated on login even though the shared page does not depend on the item.
			holder.fenxiang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (User.getUserSelf().isLogin) {
						shareWebPage();
					} else {
						// 跳转到登录页面,请先登录
						goLogin();
					}
				}
			});
		} catch (Exception e) {
		}
		// If any binding step above throws, the empty catch returns the row with only the fields
		// set before the failure, and the rest keep their recycled values.
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView img;
		ImageView fenxiang;
		TextView length;
		TextView weight;
		TextView pay;
		TextView lines;
		TextView linee;
		TextView dingwei;
		TextView cars_startcity;
		TextView cars_endcity;
		ImageView cars_shoucang;
		TextView cars_time;
		TextView cars_you;
		TextView cars_num;
		TextView cars_tel;
		RelativeLayout duliRl;
	}

	// 拨打电话提示框 //收藏 //删除
	private void dialog(final String contactsPhone, final String flag,final String id,final int position) {
		// Action codes: "1" calls, "3" deletes a collection, "8" deletes a history entry, and any
		// other value collects. The same code picks the prompt text and, on confirm, the
		// operation.
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		TextView title_choices = (TextView) mView.findViewById(R.id.title_choices);
		TextView choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
		title_choices.setText("示例货运提示您");
		if (flag.equals("1")) {
			choice_one_text.setText("确定拨打电话吗?");
		} else if(flag.equals("3")){
			choice_one_text.setText("确定删除吗?");
		} else if(flag.equals("8")){
			choice_one_text.setText("确定删除吗?");
		}else {
			choice_one_text.setText("确定收藏吗?");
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
				// The dialog is closed before the action starts, so a slow request never leaves it
				// open.
				AbDialogUtil.removeDialog(context);
				if (flag.equals("1")) {
					MyUtil.callMobileNum(context, contactsPhone);
				} else if(flag.equals("3")){
					deleteResponse(id, position);
				}else if(flag.equals("8")){
					deleteYJResponse(id, position);
				}else {
					// Only this path shows the loading dialog. The delete paths run without a
					// visible indicator.
					loadingDialog.show();
					collectionResponse(id);
				}

			}
		});
	}
	
	/**
	 * 删除发布历史
	 */
	private void deleteYJResponse(String id, final int position) {
		// Sends the token, relType "9" and the item id. The reply is parsed as ResponseBase, and
		// only repCode "000000" counts as success.
		AbRequestParams params = new AbRequestParams();
		String type = "9";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/action/UserAction/delHistoryPublish.mobi?", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("swallowloma", content);
				ResponseBase dataResponse = AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					// 获取服务器响应成功后的处理逻辑.
					if (dataResponse.repCode.equals("000000")) {
						AbToastUtil.showToast(context, "删除成功");
						// Removes by the position captured at bind time, then refreshes so every
						// visible row rebinds against the shorter list.
						goods.remove(position);
						notifyDataSetChanged();
						loadingDialog.dismiss();
					} else {
						AbToastUtil.showToast(context, "删除失败");
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
					// Reached when the parsed reply has no repCode, for example a null field that
					// makes equals throw.
					AbToastUtil.showToast(context, "数据结构不对货源");
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
				loadingDialog.dismiss();
			}
			
			@Override
			public void onFinish() {
				// Runs after either success or failure, so the dialog is dismissed here even if
				// neither branch did it.
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * 微信分享到朋友圈
	 */
	private void shareWebPage() {
		// Shares a fixed web page with a fixed title and description, and uses the launcher icon
		// as the thumbnail.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.app-share.example/";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "示例货运，企业的梦想，司机的朋友！";
		msg.description = "示例货运，企业的梦想，司机的朋友！";
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		msg.thumbData = MyUtil.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Posts to the timeline scene (Moments), not to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * Builds a unique transaction tag from the type and the current milliseconds, such as
	 * "webpage" followed by the millisecond count. A null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 收藏
	 */
	private void collectionResponse(String id) {
		// Uses the same parameters as the delete requests but a different endpoint. Success only
		// shows a toast, and the list is not changed.
		AbRequestParams params = new AbRequestParams();
		String type = "9";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/action/UserAction/action.mobi?", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResponseBase dataResponse = AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					// 获取服务器响应成功后的处理逻辑.
					if (dataResponse.repCode.equals("000000")) {
						AbToastUtil.showToast(context, "收藏成功");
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
			public void onFailure(int statusCode, String content, Throwable error) {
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
	 * 提示登录
	 */
	private void goLogin() {
		// Uses the same dialog layout as dialog. Confirming closes it and opens LoginActivity
		// through the adapter's context.
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		TextView title_choices = (TextView) mView.findViewById(R.id.title_choices);
		TextView choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
		title_choices.setText("示例货运提示您");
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
				// Started from the adapter's context. A non-Activity context would need
				// FLAG_ACTIVITY_NEW_TASK for this call.
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
	}

	/**
	 * 删除收藏
	 */
	private void deleteResponse(String id, final int position) {
		// Deletes a collected listing through the delAction endpoint. On success the row is
		// removed the same way as in deleteYJResponse.
		AbRequestParams params = new AbRequestParams();
		String type = "9";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/action/UserAction/delAction.mobi?", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("swallowloma", content);
				ResponseBase dataResponse = AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					// 获取服务器响应成功后的处理逻辑.
					if (dataResponse.repCode.equals("000000")) {
						AbToastUtil.showToast(context, "删除成功");
						// Assumes the list has not shifted since the row was bound, because the
						// index was captured then.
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
			public void onFailure(int statusCode, String content, Throwable error) {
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
