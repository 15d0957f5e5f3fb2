/*
 * Binds the user's published Goods records to rows of frag_index_order, using either a cargo-style
 * or a vehicle-style layout depending on publishType, and lets each row be shared to WeChat or
 * deleted. A delete tap opens a confirm dialog through initDialog. Confirming posts the id and
 * type in deletcarsResponse, and on success the item is removed from the shared goods list and the
 * hosting MyOrderActivity's adapter is refreshed. One loadingDialog is shared by the row
 * listeners, the dialog buttons and the HTTP callbacks, and each of them may dismiss it. The
 * WeChat API object is created and registered once here and is reused for every share.
 */
package com.bm.loma.adapter;

import android.content.Context;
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
import com.bm.loma.activity.MyOrderActivity;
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

public class MyOrderAdapter extends BaseAdapter{
	private Context context;
	private List<Goods> goods;

	private AbHttpUtil mAbHttpUtil;
	private AbImageLoader mAbImageLoader = null;
	private LoadingDialogUitl loadingDialog;
	private IWXAPI api;
	public MyOrderAdapter(){} 
	public MyOrderAdapter(Context context, List<Goods> goods) {
		super();
		this.context = context;
		this.goods = goods;
		this.mAbHttpUtil = AbHttpUtil.getInstance(context);
		this.mAbHttpUtil.setTimeout(15000);
		loadingDialog=new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// The API object is registered once, when the adapter is built, so that shareWebPage can
		// send through it on every tap.
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		//设置图片的加载工具
		mAbImageLoader = AbImageLoader.newInstance(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.frag_index_order, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.huoimageg);
			holder.del = (LinearLayout)convertView.findViewById(R.id.fabu_goods_delete);
			holder.fen = (ImageView)convertView.findViewById(R.id.cars_fenxiang);
			holder.orderNum = (TextView)convertView.findViewById(R.id.orderNuming);
			holder.weighttv =  (TextView)convertView.findViewById(R.id.weighttv);
			holder.orderState = (TextView)convertView.findViewById(R.id.order_stateg);
			holder.goodskinds = (TextView)convertView.findViewById(R.id.goodskindsg);
			holder.qiuchechang  = (TextView)convertView.findViewById(R.id.qiuchechang);
			holder.date = (TextView)convertView.findViewById(R.id.order_dateg);
			holder.length = (TextView)convertView.findViewById(R.id.order_lengthg);
			holder.weight = (TextView)convertView.findViewById(R.id.order_weightg);
			holder.pay = (TextView)convertView.findViewById(R.id.order_payg);
			holder.telphone=(TextView)convertView.findViewById(R.id.telphone);//电话
			holder.quanchengyunfei=(TextView)convertView.findViewById(R.id.quanchengyunfei);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final Goods item = goods.get(position); 
		
				holder.orderNum.setText(item.id);
				Log.i("swallowloma", item.phone+"123");
				holder.telphone.setText(item.phone);
				
				mAbImageLoader.display(holder.img,item.Img);
				
				// Codes -2 through 2 each get their own label, and any other non-blank code shows
				// 完成; a null or blank status leaves the recycled text.
				if(item.orderStatus != null && item.orderStatus.trim().length()>0){
					if(item.orderStatus.equals("-2")){
						holder.orderState.setText("退单成功");
					}else if(item.orderStatus.equals("-1")){
						holder.orderState.setText("退单申请");
					}else if(item.orderStatus.equals("0")){
						holder.orderState.setText("已下单");
					}else if(item.orderStatus.equals("1")){
						holder.orderState.setText("等待发货");
					}else if(item.orderStatus.equals("2")){
						holder.orderState.setText("等待收货");
					}else{
						holder.orderState.setText("完成");
					}
				}
				// Rows with publishType "8" reuse the weight, pay and qiuchechang views under
				// other labels: weight shows the pay amount, pay shows wholeDistance in km, and
				// qiuchechang is enlarged and turned red. Both branches set the label texts, so a
				// row recycled from the other type gets its labels replaced.
				if(item.publishType.equals("8")){
					//货源
					holder.weighttv.setText("运费:");
					holder.weight.setText(" "+item.pay+" 元");
					
					holder.qiuchechang.setText(" 求 :");
					holder.qiuchechang.setTextSize(20);
					holder.qiuchechang.setTextColor(context.getResources().getColor(R.color.index_text_red));
					holder.quanchengyunfei.setText("全程:");
					holder.pay.setText(" "+item.wholeDistance+"km");	
					
					// Here the length text also appends item.models; "19.5" gets 米以上, and "不限" is
					// shown without a unit.
					if(item.carLength.equals("不限")){
						holder.length.setText(" "+item.carLength.trim() +item.models);//车型
					}else if(item.carLength.trim().equals("19.5")){
						holder.length.setText(" "+item.carLength+" 米以上"+item.models);
					}else{
						holder.length.setText(" "+item.carLength+" 米"+item.models);//车型
					}

					// Listeners are set on every bind, not only at inflation, so a recycled row's
					// buttons act on the current item and position.
					holder.del.setOnClickListener(new View.OnClickListener() {
						View mView;
						@Override
						public void onClick(View v) {
							// initDialog only shows the confirm dialog and returns, so this branch
							// dismisses the loading dialog at once, and the request starts later
							// if the user confirms.
							loadingDialog.show();
							initDialog(mView, item.id,position,"8");//删除货源
							loadingDialog.dismiss();
						}
					});
					holder.fen.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							shareWebPage();
							
						}
						
					});
				}else{
					//车源
					holder.goodskinds.setText(item.models);
					holder.weighttv.setText("车型:");
					holder.weight.setText(" "+item.models);//车型
					holder.qiuchechang.setText("车长:");
					holder.quanchengyunfei.setText("运费:");
					holder.pay.setText(" "+item.pay+" 元");//运费
					if(item.carLength.equals("不限")){
						holder.length.setText(" "+item.carLength.trim());	
					}else if(item.carLength.trim().equals("19.5")){
						holder.length.setText(" "+item.carLength+" 米以上");
					}else{
						holder.length.setText(" "+item.carLength+" 米");
					}

					holder.del.setOnClickListener(new View.OnClickListener() {
						View mView;
						@Override
						public void onClick(View v) {
							// In this branch the loading dialog stays up until the cancel button
							// or a request callback dismisses it.
							loadingDialog.show();
							initDialog(mView, item.id,position,"9");//删除车源
						}
					});
					holder.fen.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							shareWebPage();
							
						}
						
					});
				}
				try{
					// date is taken as yyyy-MM-dd HH:mm:ss. Characters 5 to 15 give MM-dd HH:mm,
					// which is shown as MM.dd HH:mm. A shorter string throws, the catch swallows
					// it, and the date view keeps its previous text.
					if(item.date != null && item.date.trim().length()>0){
							String date = item.date.substring(5, 16);
							holder.date.setText(date.replace("-", "."));
					}else{
						holder.date.setText(item.date);
					}
				}catch(Exception e){}
				
				// s and e stay null when path is null or blank.
				String s = null;
				String e = null;
				// Each side reduces to a single name: the first half when both halves match,
				// otherwise the second, with 市 removed. For example, "甲市-乙区→丙市-丙市" gives s "乙区"
				// and e "丙".
				if(item.path != null && item.path.trim().length()>0){
					String[] startent =item.path.trim().split("→");
					String start =  startent[0];
					String end   =  startent[1];
					if(start.equals("全国")){
						s=start;
					}else{
						String[] strings =  startent[0].split("-");
						String starts =  strings[0].trim();
						String ends   =  strings[1].trim();
						if(starts.equals(ends)){
							s=starts.replace("市", "");
						}else{
							s=ends.replace("市", "");
						}
					}
					if(end.equals("全国")){
						e=end;
					}else{
						String[] stringe =  startent[1].split("-");
						String starte =  stringe[0].trim();
						String ende   =  stringe[1].trim();
						if(starte.equals(ende)){
							e=starte.replace("市", "");
						}else{
							e=ende.replace("市", "");
						}
					}
				}
				// Names longer than four characters are cut to their first four characters before
				// they go into the summary line.
				if(s != null && s.length()>4){
					s=s.substring(0, 4);
				}
				if(e != null && e.length()>4){
					e=e.substring(0, 4);
				}
				// This overwrites goodskinds, including the models text that the vehicle branch
				// set above.
				if(item.publishType.equals("8")){
					//货源
					holder.goodskinds.setText(s+"到"+e+"有"+item.kinds+item.weigt+"吨");
					
				}else{
					//车源
					holder.goodskinds.setText(s+"到"+e+"求回程车");
				}

				return convertView;
		
		
		
	}
	/**
	 * Builds a WeChat web-page message with a fixed title, a fixed description and the launcher
	 * icon as thumbnail, then sends it to the timeline scene; the row that was tapped does not
	 * change the message.
	 */
	private void shareWebPage() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.share.example/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "示例快运，企业的梦想，司机的朋友！";
        msg.description = "示例快运，企业的梦想，司机的朋友！";
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        msg.thumbData = MyUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
	 }
	
	 /**
	  * Appends the current millisecond clock to type, so each request carries a distinct
	  * transaction tag such as "webpage" followed by the clock value; a null type gives the clock
	  * value alone.
	  */
	 private String buildTransaction(final String type) {
	        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	 }
	//提示对话框
	private void initDialog(View mView,final String id,final int position, final String type) {
		// Inflates and shows a confirm dialog. The left button closes it along with the loading
		// dialog, and the right button closes it and starts the delete request.
		final View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_text_buttont, null);

		AbDialogUtil.showDialog(view, 
				R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		TextView tv=(TextView)view.findViewById(R.id.choice_one_text);
		tv.setText("确认删除？");
		Button leftBtn1 = (Button) view.findViewById(R.id.left_btn);
		Button rightBtn1 = (Button) view.findViewById(R.id.right_btn);
		// 左边的按钮
		leftBtn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingDialog.dismiss();
					AbDialogUtil.removeDialog(context);
				}
		});

		rightBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除
				 AbDialogUtil.removeDialog(context);
				 // id, position and type are captured when the row is bound, so the request and
				 // the later removal act on the row that was tapped.
				 deletcarsResponse(id, position,type);
			}
		});
	}
	/**
	 * 删除我要发布中的货维车源
	 */
	private void deletcarsResponse(final String id,final int position,String type){
		//url
		String url = "http://203.0.113.10:8080/lm/mobi/order/OrderAction/delete.mobi"; 
		//建立请求参数
		AbRequestParams params = new AbRequestParams();
		// The request sends the logged-in user's token, the publish type ("8" or "9" from the row
		// listeners) and the record id.
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		params.put("id", id);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// A null parse result or a missing repCode throws into the catch below, which
				// shows a toast and dismisses the loading dialog.
				ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(content, ResponseBase.class);
				try{
					// A repCode of "000000" counts as success: the item at the captured position
					// is removed from the shared goods list, and the MyOrderActivity's
					// myGoodsAdapter is told to redraw. context must be a MyOrderActivity, or the
					// cast throws into the catch.
					if(dataResponse.repCode.equals("000000")){
						goods.remove(position);
						((MyOrderActivity) context).myGoodsAdapter.notifyDataSetChanged();
						loadingDialog.dismiss();
					}else{
						AbToastUtil.showToast(context, dataResponse.repMsg);
						loadingDialog.dismiss();
					}
				}catch(Exception e){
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
	static class ViewHolder{
		ImageView img;
		TextView weight;
		TextView pay;
		TextView date;
		TextView orderNum;
		TextView telphone;
		TextView orderState;
		TextView goodskinds;
		TextView length;
		TextView weighttv;
		TextView quanchengyunfei,qiuchechang;
		LinearLayout del;//删除
		ImageView fen; //分享
	}

}
