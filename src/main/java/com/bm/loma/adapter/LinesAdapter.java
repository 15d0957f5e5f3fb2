/*
 * Renders logistics route rows from a list of Goods and wires each row's buttons to network
 * actions. getView binds one row, and its buttons call dialog or goLogin; dialog then calls
 * collectionResponse, deleteResponse or deleteYJResponse, which post to the server and update the
 * row or the list. The flag passed to the constructor decides, for the whole list, whether the
 * second button deletes or collects. The single loadingDialog is shared by every request: it is
 * shown before each post and dismissed on every outcome.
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

import java.util.List;

/**
 * 
 * @Package com.bm.loma.adapter
 * @Description: 物流线路列表适配器，支持收藏、删除和分享
 */
public class LinesAdapter extends BaseAdapter {

	/**
	 * Used to inflate views, show toasts and dialogs, and start the login activity.
	 */
	private Context context; 
	/**
	 * Backing list, held by reference: successful deletes remove entries from it directly, so the
	 * caller's list changes too.
	 */
	private List<Goods> goods;
	private IWXAPI api;
	
	/**
	 * "2" and "8" turn the second button into a delete button for the whole list; any other value
	 * makes it a collect button.
	 */
	private String flag;
	private AbHttpUtil mAbHttpUtil;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * One non-cancelable loading dialog shared by every request from this adapter.
	 */
	public LoadingDialogUitl loadingDialog;

	public LinesAdapter(Context context, List<Goods> goods, String flag) {
		this.context = context;
		this.goods = goods;
		this.flag = flag;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// 15 * 1000 ms, so requests time out after 15 seconds.
		mAbHttpUtil.setTimeout(15 * 1000);
		mAbImageLoader = AbImageLoader.newInstance(context);
		// The API object is created and registered with Constants.APP_ID once here, so
		// shareWebPage can send requests without setting it up again.
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		// The same placeholder drawable is shown while loading, on error and for an empty URL.
		mAbImageLoader.setLoadingImage(R.drawable.wutupianda);
		mAbImageLoader.setErrorImage(R.drawable.wutupianda);
		mAbImageLoader.setEmptyImage(R.drawable.wutupianda);
		mAbImageLoader.setMaxWidth(0);
		mAbImageLoader.setMaxHeight(0);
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
		// The row position is the id, so ids shift after an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Views are inflated only when there is none to recycle; the holder kept in the tag avoids
		// repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frag_index_line, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.lineImg);
			holder.lines_fenxiang = (ImageView) convertView.findViewById(R.id.lines_fenxiang);
			holder.lines_shoucang = (ImageView) convertView.findViewById(R.id.fabu_lines_shoucang);
			holder.lines = (TextView) convertView.findViewById(R.id.liness);
			holder.linee = (TextView) convertView.findViewById(R.id.goods_lineee);
			holder.tel = (TextView) convertView.findViewById(R.id.goods_lineetel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below can capture this row's item.
		final Goods item = goods.get(position);
		try {
			// 加载图片
			mAbImageLoader.display(holder.img, item.Img);
			// Any non-empty value other than "全国" is split on "-" and pieces 1 and 2 are shown;
			// for example "a-b-c" is shown as "b-c" and piece 0 is dropped. Any exception in this
			// block is swallowed, which skips the rest of the block for that row.
			if(item.wayss != null && item.wayss.trim().length() > 0) {
				if(item.wayss.equals("全国")) {
					holder.lines.setText(item.wayss);
				} else {
					String[] strings = item.wayss.split("-");
					String start = strings[1];
					String end = strings[2];
					holder.lines.setText(start+"-"+end);
				}
			} else {
				// A null or blank value is shown as it is.
				holder.lines.setText(item.wayss);
			}
			// The same rule as above, applied to the second route field.
			if(item.wayse != null && item.wayse.trim().length() > 0) {
				if(item.wayse.equals("全国")) {
					holder.linee.setText(item.wayse);
				} else {
					String[] strings = item.wayse.split("-");
					String start = strings[1];
					String end = strings[2];
					holder.linee.setText(start+"-"+end);
				}
			}else {
				holder.linee.setText(item.wayse);
			}
			holder.tel.setText(item.phone);
			// Login is checked at click time rather than bind time, so a user who logs in later
			// can share without the list being rebound.
			holder.lines_fenxiang.setOnClickListener(new View.OnClickListener() {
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

		try {
			// Listeners are set on every bind, so a recycled row never keeps the action of the
			// item it showed before.
			if (flag.equals("2")) {
				// 删除按钮
				holder.lines_shoucang.setBackgroundResource(R.drawable.itemdelet);
				holder.lines_shoucang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog(item.id, "2", position, holder.lines_shoucang);
					}
				});
			} else if (flag.equals("8")) {
				// 删除历史发布按钮
				holder.lines_shoucang.setBackgroundResource(R.drawable.itemdelet);
				holder.lines_shoucang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog(item.id, "8", position, holder.lines_shoucang);
					}
				});
			} else {
				// An item with scStatus "0" gets an empty star that can be collected; any other
				// status shows a filled star.
				if (item.scStatus.equalsIgnoreCase("0")) {
					holder.lines_shoucang.setBackgroundResource(R.drawable.wujiaoxin);
					holder.lines_shoucang.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (User.getUserSelf().isLogin) {
								dialog(item.id, "1", position, holder.lines_shoucang);
							} else {
								goLogin();
							}

						}
					});
				} else {
					holder.lines_shoucang.setBackgroundResource(R.drawable.wujiaoxinshi);
					// Clearing the listener stops a recycled row from keeping a collect action
					// from an earlier item.
					holder.lines_shoucang.setOnClickListener(null);
				}
			}
		} catch (Exception e) {
			// A null flag or a null scStatus ends up here, and the row falls back to an active
			// collect button.
			holder.lines_shoucang.setBackgroundResource(R.drawable.wujiaoxin);
			holder.lines_shoucang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (User.getUserSelf().isLogin) {
						dialog(item.id, "1", position, holder.lines_shoucang);
					} else {
						goLogin();
					}

				}
			});
		}

		return convertView;
	}
	
	class ViewHolder {
		ImageView img;
		ImageView lines_fenxiang;
		ImageView lines_shoucang;
		TextView lines;
		TextView linee;
		TextView tel;
	}
	
	/**
	 * 显示dialog对话框
	 * @param action 1收藏 8删除历史发布 其他删除
	 */
	private void dialog(final String id, final String action, final int position, final ImageView lines_shoucang) {
		// Builds a confirm dialog. Only action "1" asks to collect; every other action asks to
		// delete.
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		TextView title_choices = (TextView) mView.findViewById(R.id.title_choices);
		TextView choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");
		title_choices.setText("车友物流提示您");
		if (action.equals("1")) {
			choice_one_text.setText("确定收藏吗?");
		} else {
			choice_one_text.setText("确定删除吗?");
		}
		leftBtn1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);

			}
		});
		// The confirm dialog is removed before the loading dialog is shown, so the two are never
		// on screen together.
		rightBtn1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
				loadingDialog.show();
				// "1" collects, "8" deletes a history record, and any other action deletes a
				// normal record.
				if (action.equals("1")) {
					collectionResponse(id, lines_shoucang);// 收藏
				} else if (action.equals("8")) {
					deleteYJResponse(id, position);// 删除历史发布记录
				} else {
					deleteResponse(id, position);// 删除
				}
			}
		});
	}
	
	/**
	 * 分享到微信朋友圈
	 */
	private void shareWebPage() {
		WXWebpageObject web = new WXWebpageObject();
		web.webpageUrl = "http://www.baidu.com";

		WXMediaMessage msg = new WXMediaMessage(web);
		msg.title = "物流管理";
		msg.description = "物流管理";

		// The app icon is converted to bytes as the share thumbnail; the true argument is passed
		// on to MyUtil.bmpToByteArray.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		msg.thumbData = MyUtil.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneTimeline targets the timeline rather than a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	// 构造唯一标识
	private String buildTransaction(final String type) {
		// Makes a transaction id from the type plus the current milliseconds; for example
		// "webpage" at millis 1234 gives "webpage1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 收藏
	 * 
	 * @param id
	 * @param lines_shoucang
	 */
	private void collectionResponse(String id, final ImageView lines_shoucang) {
		// The token, relType "11" and the item id are posted. The same three parameters are used
		// by both delete calls.
		AbRequestParams params = new AbRequestParams();
		String url = "http://203.0.113.10:8080/lm/mobi/action/UserAction/action.mobi?";
		String type = "11";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				ResponseBase dataResponse = AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					// Only repCode "000000" counts as success. A null response or code throws,
					// which goes to the catch and shows the data error toast.
					if (dataResponse.repCode.equals("000000")) {
						lines_shoucang.setBackgroundResource(R.drawable.wujiaoxinshi);
						AbToastUtil.showToast(context, "收藏成功");
						// The filled star is set and clicks are disabled on this view only; the
						// item's scStatus is not changed, so a later rebind is driven by the item
						// data again.
						lines_shoucang.setClickable(false);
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
			public void onFailure(int statusCode, String content, Throwable error) {
				// The error message is shown as it is; the dialog is dismissed here and again in
				// onFinish.
				AbToastUtil.showToast(context, error.getMessage());
				loadingDialog.dismiss();
			}

			@Override
			public void onFinish() {
				// Dismissing again on finish makes sure the loading dialog closes however the
				// request ends.
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * 非登录用户去登陆
	 */
	private void goLogin() {
		// Uses the same dialog layout as dialog, but the confirm button opens LoginActivity
		// instead of sending a request.
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		TextView title_choices = (TextView) mView.findViewById(R.id.title_choices);
		TextView choice_one_text = (TextView) mView.findViewById(R.id.choice_one_text);
		Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
		leftBtn1.setText("取消");
		Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
		rightBtn1.setText("确定");
		title_choices.setText("车友物流提示您");
		choice_one_text.setText("尚未登录，是否登录？");
		leftBtn1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);

			}
		});
		rightBtn1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
				// Started from the adapter's context, so this needs whatever context the adapter
				// was built with.
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * 删除物流记录
	 * 
	 * @param id
	 * @param position
	 */
	private void deleteResponse(String id, final int position) {
		// Deletes a normal record and removes the row on success.
		AbRequestParams params = new AbRequestParams();
		String url = "http://203.0.113.10:8080/lm/mobi/action/UserAction/delAction.mobi?";
		String type = "11";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("swallowloma", content);
				ResponseBase dataResponse = AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					if (dataResponse.repCode.equals("000000")) {
						AbToastUtil.showToast(context, "删除成功");
						// Removes by the position captured when the row was bound, then
						// notifyDataSetChanged rebinds every visible row with its new position.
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
	 * 删除历史发布记录
	 * 
	 * @param id
	 * @param position
	 */
	private void deleteYJResponse(String id, final int position) {
		AbRequestParams params = new AbRequestParams();
		// Same request and response handling as deleteResponse, but posted to the history-publish
		// delete endpoint; used when the flag is "8".
		String url = "http://203.0.113.10:8080/lm/mobi/action/UserAction/delHistoryPublish.mobi?";
		String type = "11";
		params.put("token", User.getUserSelf().token);
		params.put("relType", type);
		params.put("relId", id);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("swallowloma", content);
				ResponseBase dataResponse = AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					if (dataResponse.repCode.equals("000000")) {
						AbToastUtil.showToast(context, "删除成功");
						// As in deleteResponse, the row is removed by its bound position only
						// after the server reports success.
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
