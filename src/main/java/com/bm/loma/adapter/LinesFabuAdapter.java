/*
 * Binds a list of Goods to rows that show an image, a start and end route, and a phone number,
 * with per-row delete and share buttons. A delete tap opens a confirmation dialog. Confirming
 * posts a delete request, and a success reply removes the item from the shared list and refreshes
 * the view. The share button sends a fixed web page to the WeChat timeline through the IWXAPI
 * registered in the constructor. One loading dialog, built in the constructor, is reused by every
 * delete flow.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class LinesFabuAdapter extends BaseAdapter {
	private Context context;
	private List<Goods> goods;
	private AbHttpUtil mAbHttpUtil;
	private AbImageLoader mAbImageLoader = null;
	private LoadingDialogUitl loadingDialog;
	private IWXAPI api;
	class ViewHolder {
		ImageView img;
		ImageView delet;
		ImageView fenxiang;
		TextView lines;
		TextView linee;
		TextView tel;
	}

	public LinesFabuAdapter() {
		super();
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so a successful delete removes
	 * the item from the caller's list too.
	 */
	public LinesFabuAdapter(Context context, List<Goods> goods) {
		super();
		this.context = context;
		this.goods = goods;

		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// The request timeout is 15000 ms, which is 15 seconds.
		mAbHttpUtil.setTimeout(15000);

		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setLoadingImage(R.drawable.wutupianda);
		mAbImageLoader.setErrorImage(R.drawable.wutupianda);
		mAbImageLoader.setEmptyImage(R.drawable.wutupianda);
		mAbImageLoader.setMaxWidth(0);
		mAbImageLoader.setMaxHeight(0);
		//分享
		api=WXAPIFactory.createWXAPI(context, Constants.APP_ID,false);
		// The app must be registered before sendReq is called in shareWebPage.
		api.registerApp(Constants.APP_ID);
		//请求
		loadingDialog=new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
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
		// The row position serves as the id, so ids shift whenever an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row layout is inflated only when no recycled view is offered; otherwise its views
		// come back from the ViewHolder stored as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frag_index_line_fabu, null);
			holder = new ViewHolder();
			holder.delet=(ImageView)convertView.findViewById(R.id.fabu_lines_delet);
			holder.img = (ImageView)convertView.findViewById(R.id.lineImg);
			holder.fenxiang=(ImageView)convertView.findViewById(R.id.lines_fenxiang);
			holder.delet=(ImageView)convertView.findViewById(R.id.fabu_lines_delet);
			holder.lines=(TextView)convertView.findViewById(R.id.liness);
			holder.linee=(TextView)convertView.findViewById(R.id.goods_lineee);
			holder.tel=(TextView)convertView.findViewById(R.id.goods_lineetel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Goods item=goods.get(position);
		try {
			mAbImageLoader.display(holder.img,item.Img);
			// Both buttons are set visible on every bind because rows are recycled.
			holder.delet.setVisibility(View.VISIBLE);
			// A route that isn't "全国" is split on "-" and only its second and third parts are
			// shown. For example, "A-B-C" gives strings[1]="B" and strings[2]="C", so the row
			// shows "B-C". A value with fewer than three parts throws, and the catch below absorbs
			// it, which skips the rest of this row's bindings.
			if (item.wayss !=null && item.wayss.trim().length()>0) {
				if (item.wayss.equals("全国")) {
					holder.lines.setText(item.wayss);
				}else {
					final String[] strings=item.wayss.split("-");
					String shi=strings[1];
					String qu=strings[2];
					holder.lines.setText(shi+"-"+qu);
				}
			}else {
				// A null or blank route is passed through unchanged.
				holder.lines.setText(item.wayss);
			}
			if (item.wayse !=null && item.wayse.trim().length()>0) {
				if (item.wayse.equals("全国")) {
					holder.linee.setText(item.wayse);
				}else {
					final String[] strings=item.wayse.split("-");
					String shi=strings[1];
					String qu=strings[2];
					holder.linee.setText(shi+"-"+qu);
				}
			}else {
				holder.linee.setText(item.wayse);
			}
			
			holder.tel.setText(item.phone);
			// The listener captures this position's item as a final local, so the delete targets
			// the item bound here even after the view is reused.
			holder.delet.setOnClickListener(new OnClickListener() {
				private View mView;
				@Override
				public void onClick(View v) {
					loadingDialog.show();
					// This only shows the confirmation dialog; the delete request starts later,
					// when the user confirms.
					initDialog(mView,item.id,item);
					loadingDialog.dismiss();
				}
			});
			
			holder.fenxiang.setVisibility(View.VISIBLE);
			holder.fenxiang.setOnClickListener(new OnClickListener() {
				private View mView;
				@Override
				public void onClick(View v) {
					shareWebPage();
				}
			});
		} catch (Exception e) {
		}
		
		return convertView;
	}
	private void initDialog(View mView, final String id,final Goods item) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_text_buttont, null);
		AbDialogUtil.showDialog(view, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		// 选项一
		TextView one = (TextView) view.findViewById(R.id.choice_one_text);
		one.setText("确认删除？");
		Button leftBtn1 = (Button) view.findViewById(R.id.left_btn);
		Button rightBtn1 = (Button) view.findViewById(R.id.right_btn);
		// The left button cancels: it closes the dialog and sends nothing.
		leftBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
				AbDialogUtil.removeDialog(context);
			}
		});
		rightBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is removed before the request, so the reply never arrives while it is
				// still showing.
				AbDialogUtil.removeDialog(context);
				deletLinesResponse(id,item);
			}
		});
	}
	/**
	 * Posts the user's token, the fixed type "11" and the item's id to the delete endpoint.
	 */
	private void deletLinesResponse(String id,final Goods item) {
		AbRequestParams params=new AbRequestParams();
		String type="11";
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("id", id);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/delete.mobi?", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				ResponseBase dataResponse=(ResponseBase) AbJsonUtil.fromJson(content, ResponseBase.class);
				try {
					if(dataResponse.repCode.equals("000000")){
						// Removal matches by the object's equals, then notifyDataSetChanged
						// redraws the list without the row.
						goods.remove(item);
						notifyDataSetChanged();
						loadingDialog.dismiss();
					}else{
						AbToastUtil.showToast(context, dataResponse.repMsg);
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context,"数据结构不对货源");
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
				// onFinish dismisses the loading dialog whatever the outcome, so the earlier
				// dismiss calls only close it sooner.
				loadingDialog.dismiss();
			}
		});
		
	}
	/**
	 * The shared page, title and thumbnail are fixed, so every row shares the same content
	 * regardless of its item. The thumbnail is the launcher icon converted to bytes by
	 * MyUtil.bmpToByteArray.
	 */
	private void shareWebPage() {  
        WXWebpageObject webpage = new WXWebpageObject();  
        webpage.webpageUrl = "http://www.baidu.com";  
        WXMediaMessage msg = new WXMediaMessage(webpage);  
        msg.title = "示例快运";  
        msg.description = "示例快运";  
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);  
        msg.thumbData = MyUtil.bmpToByteArray(thumb, true);  

        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        req.transaction = buildTransaction("webpage");  
        req.message = msg;  
        // WXSceneTimeline sends the page to the timeline instead of a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;  
        api.sendReq(req);  
    }  
	private String buildTransaction(final String type) {  
	    // A null type gives just the current milliseconds. Otherwise the time is appended, so a
	    // time of 12345 with "webpage" gives "webpage12345".
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
	}  
}
