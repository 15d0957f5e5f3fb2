/*
 * Binds a list of MoreZhuanXianMesasge records to rows of more_zhuanxian_item. For each row it
 * formats the dates and line endpoints, loads the image, and wires a share button and a
 * collect-or-delete button. The flag given to the constructor sets the mode for every row: "2" and
 * "8" show a delete icon, and any other value shows a collect star driven by each record's
 * scStatus. Clicks go through a confirmation dialog (dialog) or a login prompt (goLogin).
 * Confirming shows the shared loadingDialog and posts a request with the user's token; its
 * callbacks toast the outcome, update the icon or remove the item, and dismiss the dialog.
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
import com.bm.loma.activity.LoginActivity;
import com.bm.loma.bean.MoreZhuanXianMesasge;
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

public class MoreZhuanXianAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context;
	/**
	 * The list is held by reference, so removals in deleteResponse and deleteYJResponse act on the
	 * same list object the caller passed in.
	 */
	private List<MoreZhuanXianMesasge> MoreZhuanXianMesasge;
	//图片加载类
	private AbImageLoader mAbImageLoader = null;

	/**
	 * A single non-cancelable dialog is shared by all rows; it is shown when a confirmation is
	 * accepted and dismissed by every callback of the resulting request.
	 */
	public LoadingDialogUitl loadingDialog;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Created and registered once per adapter with Constants.APP_ID; shareWebPage sends through
	 * this handle.
	 */
	private IWXAPI api;
	/**
	 * Compared in getView: "2" and "8" select delete behaviour and every other value selects
	 * collect behaviour. A null flag throws in getView's second try block and falls into its
	 * catch, which installs the collect star.
	 */
	private String flag;

	public MoreZhuanXianAdapter(Context context,
			List<MoreZhuanXianMesasge> MoreZhuanXianMesasge, String flag) {
		this.context = context;
		this.MoreZhuanXianMesasge = MoreZhuanXianMesasge;
		this.flag = flag;

		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// Requests time out after 15000 ms, i.e. 15 seconds.
		mAbHttpUtil.setTimeout(15000);

		//图片下载器
		mAbImageLoader = AbImageLoader.newInstance(context);
		// The same placeholder drawable covers the loading, error and empty-URL states.
		mAbImageLoader.setLoadingImage(R.drawable.wutupianxiao);
		mAbImageLoader.setErrorImage(R.drawable.wutupianxiao);
		mAbImageLoader.setEmptyImage(R.drawable.wutupianxiao);

		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(false);

		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
	}

	@Override
	public int getCount() {
		return MoreZhuanXianMesasge.size();
	}

	@Override
	public Object getItem(int position) {
		return MoreZhuanXianMesasge.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift for every later row once a deletion removes an
		// earlier item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their child views cached in a ViewHolder stored as the tag;
		// recycled rows get the holder back from the tag. Every text, background and listener
		// below is therefore set on each call, because a recycled row still carries the previous
		// item's.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.more_zhuanxian_item, null);
			holder = new ViewHolder();

			holder.start_date = (TextView) convertView.findViewById(R.id.bid_start);
			holder.end_date = (TextView) convertView.findViewById(R.id.bid_end);
			holder.line_start = (TextView) convertView.findViewById(R.id.bid_line_start);
			holder.line_end = (TextView) convertView.findViewById(R.id.bid_line_end);
			holder.kinds = (TextView) convertView.findViewById(R.id.bid_kindst);

			holder.image_icon = (ImageView) convertView.findViewById(R.id.bid_huoimage);
			// 分享
			holder.fabu_bids_fenxiangrl = (LinearLayout)convertView.findViewById(R.id.fabu_bids_fenxiangrl);
			holder.fabu_bids_collectionrl = (LinearLayout)convertView.findViewById(R.id.fabu_bids_collectionrl);
			holder.fabu_bids_collection = (ImageView) convertView.findViewById(R.id.fabu_bids_collection);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示数据
		final MoreZhuanXianMesasge result = MoreZhuanXianMesasge.get(position);
		// Any exception in this block, such as a date shorter than ten characters or a line with
		// no dash, is swallowed. The remaining fields of the block and the share listener are then
		// left unset for this row.
		try {
			if (result.start_date != null
					&& result.start_date.trim().length() > 0) {
				// Keeps the first ten characters and replaces dashes with dots, so a value shaped
				// "YYYY-MM-DD hh:mm" shows as "YYYY.MM.DD". Null or blank values are passed to
				// setText unchanged.
				String date = result.start_date.substring(0, 10);
				holder.start_date.setText(date.replace("-", "."));
			} else {
				holder.start_date.setText(result.start_date);
			}
			if (result.end_date != null
					&& result.end_date.trim().length() > 0) {
				String date = result.end_date.substring(0, 10);
				holder.end_date.setText(date.replace("-", "."));
			} else {
				holder.end_date.setText(result.end_date);
			}
			holder.kinds.setText(result.kinds);
			// Both endpoints follow the same rule. "全国" is shown unchanged; otherwise the text is
			// split on "-" and only the first two parts are kept, with equal halves collapsed, so
			// "A-A" shows "A" and "A-B-C" shows "A-B".
			if(result.line_start!=null&&result.line_start.trim().length()>0){
				// This local flag shadows the adapter's flag field only inside this block; the
				// field is read again in the second try.
				boolean flag = result.line_start.equals("全国");
				if(flag==true){
					holder.line_start.setText(result.line_start);
				}else{
					String[] strings = result.line_start.split("-");
					String start = strings[0];
					String end = strings[1];
					if(start.equals(end)){
						holder.line_start.setText(start);
					}else{
						holder.line_start.setText(start+"-"+end);
					}
				}
			}else{
				holder.line_start.setText(result.line_start);
			}
			if(result.line_end!=null&&result.line_end.trim().length()>0){
				boolean flag = result.line_end.equals("全国");
				if(flag==true){
					holder.line_end.setText(result.line_end);
				}else{
					String[] strings = result.line_end.split("-");
					String start = strings[0];
					String end = strings[1];
					if(start.equals(end)){
						holder.line_end.setText(start);
					}else{
						holder.line_end.setText(start+"-"+end);
					}
				}
			}else{
				holder.line_end.setText(result.line_end);
			}
				mAbImageLoader.display(holder.image_icon , result.image_icon);
				holder.fabu_bids_fenxiangrl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sharing requires a logged-in user; otherwise the login prompt opens
						// instead.
						if (User.getUserSelf().isLogin) {
							shareWebPage();
						} else {
							goLogin();
						}
					}
				});
			} catch (Exception e) {
			}
			// 区分收藏和删除
			try {
				// Mode "2" shows the delete icon, and confirming sends action "2", which dialog
				// routes to deleteResponse.
				if(flag.equals("2")){
					holder.fabu_bids_collection
							.setBackgroundResource(R.drawable.itemdelet);
					holder.fabu_bids_collectionrl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (User.getUserSelf().isLogin) {
								dialog(result.id,"2",position,holder.fabu_bids_collection);
							} else {
								goLogin();
							}
						}
					});
				}else if(flag.equals("8")){
					// Mode "8" shows the delete icon and sends action "8", which is routed to
					// deleteYJResponse. Unlike the other branches, this listener does not check
					// login first.
					holder.fabu_bids_collection
							.setBackgroundResource(R.drawable.itemdelet);
					holder.fabu_bids_collectionrl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog(result.id, "8", position, holder.fabu_bids_collection);
						}
					});
				}else {
					// A null scStatus throws here and lands in the catch below, which treats the
					// item as not yet collected.
					if (result.scStatus.equalsIgnoreCase("0")) {
						holder.fabu_bids_collection
								.setBackgroundResource(R.drawable.wujiaoxin);
						holder.fabu_bids_collectionrl.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (User.getUserSelf().isLogin) {
									dialog(result.id,"1",position,holder.fabu_bids_collection);
								} else {
									goLogin();
								}
							}
						});
					} else {
						// For an already collected item the filled star is shown and the listener
						// cleared, so a recycled row cannot keep a collect action from its
						// previous item.
						holder.fabu_bids_collection
								.setBackgroundResource(R.drawable.wujiaoxinshi);
						holder.fabu_bids_collectionrl.setOnClickListener(null);
					}
				}
			} catch (Exception e) {
				// Fallback for any exception above: the empty star with a collect listener, the
				// same as scStatus "0".
				holder.fabu_bids_collection
						.setBackgroundResource(R.drawable.wujiaoxin);
				holder.fabu_bids_collectionrl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (User.getUserSelf().isLogin) {
							dialog(result.id, "1", position,
									holder.fabu_bids_collection);
						} else {
							goLogin();
						}
					}
				});
			}
			return convertView;
		}

	/**
	 * Shows a two-button confirmation that asks to collect when action is "1" and to delete
	 * otherwise. Cancel only removes the dialog. Confirm removes it, shows loadingDialog and
	 * dispatches "1" to collectionResponse, "8" to deleteYJResponse and any other value to
	 * deleteResponse. position and the icon are captured when the dialog opens and used when the
	 * request returns.
	 */
	private void dialog(final String id,final String action,final int position,final ImageView fabu_bids_collection) {
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView,R.animator.fragment_top_enter,R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
		final TextView title_choices = (TextView) mView.findViewById(R.id.title_choices);
		TextView choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
		final Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");
		final Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");
		title_choices.setText("车友物流提示您");
		if(action.equals("1")){
			choice_one_text.setText("确定收藏吗?");
		}else{
			choice_one_text.setText("确定删除吗?");
		}
		//对话框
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
				//网络请求
				loadingDialog.show();
				if(action.equals("1")){
					collectionResponse(id,fabu_bids_collection);
				}else if(action.equals("8")){
					deleteYJResponse(id,position);
				}else{
					deleteResponse(id,position);
				}
			}
		});
	}

	/**
	 * Builds a webpage message with a fixed title, a fixed description and the launcher icon as
	 * thumbnail, then sends it to the timeline scene through api. The return value of sendReq is
	 * ignored.
	 */
	private void shareWebPage() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.baidu.com";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "物流管理";
		msg.description = "物流管理";
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
		msg.thumbData = MyUtil.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
    }

	/**
	 * Tags each request with the current time: type "webpage" at millisecond 1000 yields
	 * "webpage1000", and a null type yields the bare millisecond count.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

	/**
	 * Posts token, relType and relId, and treats only a repCode equal to "000000" as success,
	 * which switches the icon to the filled star. A parsed response that is null or lacks repCode
	 * throws inside the try and is reported with the data-structure toast.
	 */
	private void collectionResponse(String id,final ImageView fabu_bids_collection) {
		AbRequestParams params = new AbRequestParams();
		String type = "12";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/action/UserAction/action.mobi?", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					if (dataResponse.repCode.equals("000000")) {
						AbToastUtil.showToast(context, "收藏成功");
						fabu_bids_collection.setBackgroundResource(R.drawable.wujiaoxinshi);
						fabu_bids_collection.setClickable(false);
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
			public void onFailure(int statusCode, String content,Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
				loadingDialog.dismiss();
			}

			@Override
			public void onFinish() {
				// Dismisses again after success or failure, so the dialog is closed even when a
				// path above did not close it.
				loadingDialog.dismiss();
			}

		});
	}

	/**
	 * Prompts the user to log in. Confirming removes the dialog and starts LoginActivity from the
	 * adapter's context, while cancelling only removes the dialog.
	 */
	private void goLogin() {
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView,R.animator.fragment_top_enter,R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
		final TextView title_choices = (TextView) mView.findViewById(R.id.title_choices);
		TextView choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
		final Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");
		final Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");
		title_choices.setText("车友物流提示您");
		choice_one_text.setText("          尚未登录，是否登录？            ");
		//对话框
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
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Uses the same request parameters as collectionResponse against a different endpoint. On
	 * success it removes the item at the captured position from the shared list and calls
	 * notifyDataSetChanged, so the list redraws with one row fewer.
	 */
	private void deleteResponse(String id,final int position) {
		AbRequestParams params = new AbRequestParams();
		String type = "12";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/action/UserAction/delAction.mobi?", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// Logs the raw response body under the tag "swallowloma" before parsing it.
				Log.i("swallowloma", content);
				ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					if (dataResponse.repCode.equals("000000")) {
						AbToastUtil.showToast(context, "删除成功");
						MoreZhuanXianMesasge.remove(position);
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
	 * Works the same as deleteResponse but posts to a third endpoint, and is reached only from
	 * mode "8".
	 */
	private void deleteYJResponse(String id, final int position) {
		AbRequestParams params = new AbRequestParams();
		String type = "12";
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
				ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					if (dataResponse.repCode.equals("000000")) {
						AbToastUtil.showToast(context, "删除成功");
						MoreZhuanXianMesasge.remove(position);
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
			public void onFailure(int statusCode, String content,Throwable error) {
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
	 * Caches a row's child views so getView looks them up once per inflated row.
	 * fabu_bids_fenxiangrl holds the share listener, and fabu_bids_collectionrl holds the
	 * collect/delete listener, whose icon is fabu_bids_collection.
	 */
	static class ViewHolder {
		TextView start_date;
		TextView end_date;
		TextView line_start;
		TextView line_end;
		TextView kinds;
		ImageView image_icon;
		ImageView fabu_bids_collection;
		LinearLayout fabu_bids_fenxiangrl,fabu_bids_collectionrl;
	}
}
