/*
 * Binds a list of Goods records to rows that show a published vehicle listing: image, status,
 * date, length, price, route and phone, plus a delete button and a share icon. getView fills a
 * cached ViewHolder for each recycled row and attaches click handlers that capture that row's
 * Goods. Deleting runs in a fixed order: the loading dialog is shown, initDialog asks for
 * confirmation, and deletcarsResponse posts the request. On success it removes the item from the
 * shared list and calls notifyDataSetChanged. The share icon sends a fixed web page message
 * through the IWXAPI registered in the constructor.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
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

import java.util.List;

public class CarsFabuAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is stored by reference, so a successful delete also removes the item from
	 * the caller's list.
	 */
	private List<Goods> goods;
	private AbHttpUtil mAbHttpUtil;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * One progress dialog is shared by all rows. It is shown when delete is tapped and dismissed
	 * by cancel, success, server error, failure or onFinish.
	 */
	private LoadingDialogUitl loadingDialog;
	private IWXAPI api;

	/**
	 * Leaves every field null, so only the two-argument constructor gives an adapter that can
	 * count or bind rows.
	 */
	public CarsFabuAdapter() {

	}

	/**
	 * Sets up the shared HTTP client with a 15000 ms timeout and registers the WeChat API with
	 * Constants.APP_ID before any share can be sent. It also prepares the cancelable loading
	 * dialog and an image loader that uses the same placeholder for loading, error and empty
	 * images.
	 */
	public CarsFabuAdapter(Context context, List<Goods> goods) {
		this.context = context;
		this.goods = goods;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		api = WXAPIFactory.createWXAPI(context,
				Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		mAbImageLoader = AbImageLoader.newInstance(context);
		// 设置默认图片
		mAbImageLoader.setLoadingImage(R.drawable.wutupianxiao);
		// 设置错误图片
		mAbImageLoader.setErrorImage(R.drawable.wutupianxiao);
		// 设置空图片
		mAbImageLoader.setEmptyImage(R.drawable.wutupianxiao);
	}

	@Override
	public int getCount() {
		return this.goods.size();
	}

	@Override
	public Object getItem(int position) {
		return this.goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so every row after a deleted one gets a new id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A view is inflated and its children are looked up only when convertView is null. The
		// holder is then stored as the tag and reused for recycled rows.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.frag_index_cars_fabu, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.cheimage);
			holder.fenxiang = (ImageView) convertView
					.findViewById(R.id.mypublish_cars_fengxiang);
			holder.edit = (LinearLayout) convertView
					.findViewById(R.id.fabu_cars_editerl);
			holder.delet = (LinearLayout) convertView
					.findViewById(R.id.fabu_cars_deleterl);
			holder.statusfabu = (TextView) convertView
					.findViewById(R.id.fabu_cars_statu);
			holder.goodskinds = (TextView) convertView
					.findViewById(R.id.cars_kinds);
			holder.kinds = (TextView) convertView
					.findViewById(R.id.cars_kinds_cp);
			holder.date = (TextView) convertView.findViewById(R.id.cars_date);
			holder.length = (TextView) convertView
					.findViewById(R.id.cars_length);
			holder.weight = (TextView) convertView
					.findViewById(R.id.cars_weight);
			holder.pay = (TextView) convertView.findViewById(R.id.cars_pay);
			holder.lines = (TextView) convertView.findViewById(R.id.cars_lines);
			holder.linee = (TextView) convertView.findViewById(R.id.cars_linee);
			holder.cars_startcity = (TextView) convertView
					.findViewById(R.id.cars_startcity);
			holder.cars_endcity = (TextView) convertView
					.findViewById(R.id.cars_endcity);
			holder.cars_tel = (TextView) convertView.findViewById(R.id.cars_tel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so the delete listener later removes this exact object, not whatever
		// sits at the position by then.
		final Goods item = this.goods.get(position);

		try {
			mAbImageLoader.display(holder.img, item.Img);

			// A publishStatus of "1" shows one status text, and every other value, including "2",
			// shows the other.
			if (item.publishStatus.equals("1")) {
				holder.statusfabu.setText("未成交");
			} else {
				holder.statusfabu.setText("已成交");
			}
			// For status "2", delete is shown only when orderStatus is "0". Every other status
			// shows delete. Edit ends up hidden on every path.
			if (item.publishStatus.equals("2")) {
				holder.edit.setVisibility(View.INVISIBLE);
				if (item.orderStatus.equals("0")) {
					holder.delet.setVisibility(View.VISIBLE);
					holder.edit.setVisibility(View.INVISIBLE);
				} else {
					holder.delet.setVisibility(View.INVISIBLE);
					holder.edit.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.edit.setVisibility(View.INVISIBLE);
				holder.delet.setVisibility(View.VISIBLE);
			}
			// Keeps characters 5 to 15 and turns dashes into dots, so a value shaped "yyyy-MM-dd
			// HH:mm:ss" is shown as "MM.dd HH:mm". A null or blank date is shown as it is.
			if (item.date != null && item.date.trim().length() > 0) {
				String data = item.date.substring(5, 16);
				holder.date.setText(data.replace("-", "."));
			} else {
				holder.date.setText(item.date);
			}

			// A length of 不限 is shown bare, 19.5 gets 米 and 以上 appended, and any other value gets
			// only 米.
			if (item.carLength.trim().equals("不限")) {
				holder.length.setText(" " + item.carLength);
			} else {
				if (item.carLength.trim().equals("19.5")) {
					holder.length.setText(" " + item.carLength + " "+"米"+"以上");
				}else {
					holder.length.setText(" " + item.carLength +" "+"米");
				}

			}

			holder.weight.setText(" " + item.kinds);
			holder.cars_tel.setText(item.contactsPhone);
			// A null or blank pay is shown unchanged, and any other value is wrapped in tabs with
			// the 元 unit.
			if (item.pay != null && item.pay.trim().length() > 0) {
				holder.pay.setText("	" + item.pay + "	元");
			} else {
				holder.pay.setText(item.pay);
			}
			// wayss is read as two halves joined by "-", and 全国 is shown unchanged. The lines
			// field shows one half when both match and both halves otherwise. cars_startcity shows
			// the second half (the first when they match) with 市 removed and cut to 4 characters,
			// so a 6-character name keeps its first 4.
			if (item.wayss != null && item.wayss.trim().length() > 0) {
				if (item.wayss.equals("全国")) {
					holder.lines.setText(item.wayss);
					holder.cars_startcity.setText(item.wayss);
				} else {
					String str[] = item.wayss.split("-");
					String way1 = str[0];
					String way2 = str[1];
					if (way1.equals(way2)) {
						holder.lines.setText(way1);
						holder.cars_startcity.setText(way1);

						if (way1.replace("市", "").length() > 4) {
							holder.cars_startcity.setText(way1.replace("市", "")
									.substring(0, 4));
						} else {
							holder.cars_startcity
									.setText(way1.replace("市", ""));
						}

					} else {
						holder.lines.setText(way1 + "-" + way2);
						if (way2.replace("市", "").length() > 4) {
							holder.cars_startcity.setText(way2.replace("市", "")
									.substring(0, 4));
						} else {
							holder.cars_startcity
									.setText(way2.replace("市", ""));
						}

					}
				}
			} else {
				holder.lines.setText(item.wayss);
				holder.cars_startcity.setText(item.wayss);
			}

			// Applies the same rules as wayss, using wayse for the end-route fields.
			if (item.wayse != null && item.wayse.trim().length() > 0) {
				if (item.wayse.equals("全国")) {
					holder.linee.setText(item.wayse);
					holder.cars_endcity.setText(item.wayse);
				} else {
					String str[] = item.wayse.split("-");
					String way3 = str[0];
					String way4 = str[1];
					if (way3.equals(way4)) {
						holder.linee.setText(way3);
						if (way3.replace("市", "").length() > 4) {
							holder.cars_endcity.setText(way3.replace("市", "")
									.substring(0, 4));
						} else {
							holder.cars_endcity.setText(way3.replace("市", ""));
						}

					} else {
						holder.linee.setText(way3 + "-" + way4);
						if (way4.replace("市", "").length() > 4) {
							holder.cars_endcity.setText(way4.replace("市", "")
									.substring(0, 4));
						} else {
							holder.cars_endcity.setText(way4.replace("市", ""));
						}
					}
				}
			} else {
				holder.linee.setText(item.wayse);
				holder.cars_endcity.setText(item.wayse);
			}

			// The loading dialog is shown before the confirm dialog, so both buttons of the
			// confirm dialog must lead to a dismiss.
			holder.delet.setOnClickListener(new View.OnClickListener() {
				View mView;

				@Override
				public void onClick(View v) {

					loadingDialog.show();
					initDialog(mView, item.id, item);
				}
			});
			holder.edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			holder.fenxiang.setVisibility(View.VISIBLE);
			// The share click ignores the row's item, so every row shares the same page.
			holder.fenxiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareWebPage();

				}
			});

		} catch (Exception e) {

		}

		return convertView;
	}

	/**
	 * Inflates the confirm layout and shows it through AbDialogUtil with top enter and exit
	 * animations. The left button closes both dialogs. The right button closes only the confirm
	 * dialog and leaves the loading dialog up while the request runs.
	 */
	private void initDialog(View mView, final String id, final Goods item) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(view, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView content = (TextView) view.findViewById(R.id.choice_one_text);

		content.setText("确认删除？");

		Button leftBtn1 = (Button) view.findViewById(R.id.left_btn);

		Button rightBtn1 = (Button) view.findViewById(R.id.right_btn);

		leftBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				loadingDialog.dismiss();
				AbDialogUtil.removeDialog(context);

			}
		});
		rightBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AbDialogUtil.removeDialog(context);
				deletcarsResponse(id, item);

			}
		});

	}

	/**
	 * Posts the current user's token, a fixed type value and the listing id. It needs
	 * User.getUserSelf() to be non-null when the call is made.
	 */
	private void deletcarsResponse(final String id, final Goods item) {

		AbRequestParams params = new AbRequestParams();
		String type = "9";
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("id", id);

		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/delete.mobi?", params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						// A repCode of "000000" is treated as success: the server message is
						// toasted, the item is removed and the list is redrawn. Any other code
						// only toasts the message. A null or unparsable response falls into the
						// catch and shows a fixed toast.
						ResponseBase dataResponse = (ResponseBase) AbJsonUtil
								.fromJson(content, ResponseBase.class);
						try {
							if (dataResponse.repCode.equals("000000")) {
								AbToastUtil.showToast(context,
										dataResponse.repMsg);
								goods.remove(item);
								notifyDataSetChanged();
								loadingDialog.dismiss();

							} else {
								AbToastUtil.showToast(context,
										dataResponse.repMsg);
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

					// Runs after success or failure and closes the loading dialog once more, so
					// every outcome leaves it dismissed.
					@Override
					public void onFinish() {
						loadingDialog.dismiss();

					}
				});
	}

	/**
	 * Holds one row's child views. They are found once, when the row is inflated.
	 */
	class ViewHolder {
		ImageView img;
		ImageView fenxiang;
		LinearLayout edit;
		LinearLayout delet;
		TextView statusfabu;
		TextView goodskinds;
		TextView kinds;
		TextView date;
		TextView length;
		TextView weight;
		TextView pay;
		TextView lines;
		TextView linee;
		TextView cars_startcity;
		TextView cars_endcity;
		TextView cars_tel;
	}

	// 分享
	private void shareWebPage() {
		// Builds a message with a fixed page URL, title and description and uses the launcher icon
		// as its thumbnail, then sends it to the timeline scene instead of a single chat.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.sharepage.example/";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "示例货运，企业的梦想，司机的朋友！";
		msg.description = "示例货运，企业的梦想，司机的朋友！";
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
	 * Tags each request with the type followed by the current time in milliseconds, so responses
	 * can be matched to requests. A null type gives only the time.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
