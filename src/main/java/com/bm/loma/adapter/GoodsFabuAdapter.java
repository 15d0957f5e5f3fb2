/*
 * Binds a list of the user's published goods to rows, and lets each row be deleted through a
 * confirm dialog and a server call, or shared to WeChat Moments. getView fills a recycled row from
 * one Goods item and wires its buttons. The delete button shows the loading dialog, then
 * initDialog asks for confirmation. On confirm, deletResponse posts the request and, on a success
 * code, removes the item from the same list passed to the constructor before refreshing. The list,
 * the HTTP helper, the loading dialog and the WeChat API are shared by all rows.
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
import android.widget.ListView;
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

public class GoodsFabuAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The caller's list itself, not a copy; deletResponse removes from it, so the caller sees
	 * deletions too.
	 */
	private List<Goods> goods;
	private ListView fabuList;
	private AbHttpUtil mAbHttpUtil ;
	/**
	 * One loading dialog serves the whole adapter: it is shown when a row's delete is tapped and
	 * dismissed by cancel or by any outcome of the request.
	 */
	private LoadingDialogUitl loadingDialog;
	private IWXAPI api;
	
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		ImageView img;
		ImageView fenxiang;
		LinearLayout edit;
		LinearLayout delet;
		TextView statusfabu;
		TextView goodskinds;
		TextView date;
		TextView length;
		TextView weight;
		TextView pay;
		TextView lines;
		TextView linee;
		TextView telphone;
	}
	private AbImageLoader mAbImageLoader =null;
	/**
	 * Sets up shared helpers once per adapter: the HTTP helper with a 15000 ms timeout, the WeChat
	 * API registered under Constants.APP_ID so shareWebPage can send, a cancelable loading dialog,
	 * and an image loader that uses one drawable for loading, error and empty images.
	 */
	public GoodsFabuAdapter(Context context, List<Goods> goods) {
		super();
		this.context = context;
		this.goods = goods;
		this.fabuList = fabuList;
		mAbHttpUtil= AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setLoadingImage(R.drawable.wutupianxiao);
		mAbImageLoader.setErrorImage(R.drawable.wutupianxiao);
		mAbImageLoader.setEmptyImage(R.drawable.wutupianxiao);
	}

	

	/**
	 * Sets no fields, so the context, the list and the helpers stay null.
	 */
	public GoodsFabuAdapter() {
		super();
		
	}



	public int getCount() {
		return goods.size();
	}

	public Object getItem(int position) {
		return goods.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null){
		convertView = LayoutInflater.from(context).inflate(R.layout.frag_index_goods_fabu, null);
		holder = new ViewHolder();
		holder.img=(ImageView) convertView.findViewById(R.id.huoimage);
		holder.fenxiang=(ImageView) convertView.findViewById(R.id.mypublish_goods_fengxiang);
		holder.edit=(LinearLayout)convertView.findViewById(R.id.fabu_goods_editerl);
		holder.delet=(LinearLayout) convertView.findViewById(R.id.fabu_goods_deleterl);
		holder.statusfabu=(TextView) convertView.findViewById(R.id.fabu_goods_statu);
		holder.goodskinds=(TextView) convertView.findViewById(R.id.goodskinds);
		holder.date=(TextView) convertView.findViewById(R.id.goods_date);
		holder.length=(TextView) convertView.findViewById(R.id.goods_length);
		holder.weight=(TextView) convertView.findViewById(R.id.goods_weight);
		holder.pay=(TextView) convertView.findViewById(R.id.goods_pay);
		holder.lines=(TextView) convertView.findViewById(R.id.goods_lines);
		holder.linee=(TextView) convertView.findViewById(R.id.goods_linee);
		holder.telphone=(TextView) convertView.findViewById(R.id.telphone);
		convertView.setTag(holder);
		}else{
		holder = (ViewHolder) convertView.getTag();
		}
		
		// item is captured by the delete listener, which is set again on every bind, so a recycled
		// row always deletes the item it currently shows.
		final Goods	item = goods.get(position);
		
		// Any exception from here on ends binding for this row: it is dropped and the view is
		// still returned, so fields not yet set keep a recycled row's old text.
		try {
			holder.telphone.setText(item.phone);
		mAbImageLoader.display(holder.img, item.Img);
		// Status "1" and "9" each have their own label, and every other value, including "2", gets
		// the third label; a null status throws and stops binding.
		if(item.publishStatus.equals("1")){
			holder.statusfabu.setText("未成交");
		}else if(item.publishStatus.equals("9")){
			holder.statusfabu.setText("已过期");
		}else{
			holder.statusfabu.setText("已成交");
		}
		
		// Only a status "2" item whose orderStatus is not "0" hides delete; INVISIBLE keeps the
		// button's space, so the row layout does not shift.
		if(item.publishStatus.equals("2")){
			if(item.orderStatus.equals("0")){
				holder.delet.setVisibility(View.VISIBLE);
			}else{
				holder.delet.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.delet.setVisibility(View.VISIBLE);
		}
		
		
		// Keeps characters 5 to 15: for a "yyyy-MM-dd HH:mm..." value that is "MM-dd HH:mm", shown
		// as "MM.dd HH:mm". A non-empty value shorter than 16 characters throws here.
		if(item.date!=null&&item.date.trim().length()>0){
			String str=item.date.substring(5, 16);
			holder.date.setText(str.replace("-", "."));
		}else{
			holder.date.setText(item.date);
		}
		// The unlimited value shows only the value and model; "19.5" shows the value, the
		// metres-and-above suffix, then the value and model again; any other value gets the metre
		// unit.
		if(item.carLength.trim().equals("不限")){
			holder.length.setText(" "+item.carLength+item.models);
		}else if(item.carLength.trim().equals("19.5")){
			holder.length.setText(" "+item.carLength+" 米以上"+item.carLength+item.models);
		}else{
			holder.length.setText(" "+item.carLength+" 米"+item.models);
		}
			
		// The pay view shows the whole distance in km, while the weight view below shows the pay
		// amount with the yuan suffix.
		holder.pay.setText(" "+item.wholeDistance+"km");
		
		if(item.pay!=null&&item.pay.trim().length()>0){
			holder.weight.setText(" "+item.pay+"元");
		}else{
			holder.weight.setText(item.pay);
		}
		// slines and slinee start as the raw route strings and are narrowed below to one name for
		// the summary text.
		String slines = item.wayss;
		String slinee= item.wayse;
		if(item.wayss!=null&&item.wayss.trim().length()>0){
			if(item.wayss.equals("全国")){
				
				holder.lines.setText(item.wayss);
			}else{
				// Expects "A-B": if both parts are equal the name is shown once, so "X-X" shows
				// "X", otherwise they are joined again. The summary takes B without the city
				// suffix. A value without "-" throws at s[1].
				String[]s=item.wayss.split("-");
				String a= s[0];
				String b=s[1];
				if(a.equals(b)){
					holder.lines.setText(a);
				}else{
					holder.lines.setText(a+"-"+b);
				}
				slines=b.replace("市", "");
			}
		}else{
			holder.lines.setText(item.wayss);
			
		}
		// Same parsing as the start route, applied to the end route.
		if(item.wayse!=null&&item.wayse.trim().length()>0){
			if(item.wayse.equals("全国")){
				
				holder.linee.setText(item.wayse);
			}else{
				
				String[]s=item.wayse.split("-");
				String a= s[0];
				String b=s[1];
				if(a.equals(b)){
					holder.linee.setText(a);
				}else{
					holder.linee.setText(a+"-"+b);
				}
				slinee=b.replace("市", "");
			}
		}else{
			holder.linee.setText(item.wayse);
			
		}
		// Caps each summary name at four characters, so a six-character name keeps its first four;
		// a null route throws at this length call.
		if(slines.length()>4){
			slines=slines.substring(0,4);
		}
		if(slinee.length()>4){
			slinee=slinee.substring(0,4);
		}
		// The summary reads from start to end, followed by kinds and weight in tons.
		holder.goodskinds.setText(slines+"到"+slinee+"有"+item.kinds+item.weigt+"吨");
		
		// mView is never assigned, and initDialog does not use its view argument; only the id and
		// item matter.
		holder.delet.setOnClickListener(new View.OnClickListener() {
			private View mView;

			public void onClick(View v) {
				loadingDialog.show();
				initDialog(mView,item.id,item);
			}
		});
		
		holder.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		// Forced visible on every bind; every row shares the same fixed web page, not anything
		// from the row's goods.
		holder.fenxiang.setVisibility(View.VISIBLE);
		holder.fenxiang.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(
					View v) {
				shareWebPage();
			}
			
		});
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	/**
	 * Shows a confirm dialog. Cancel dismisses it and the loading dialog; confirm removes it and
	 * calls deletResponse, which leaves the loading dialog showing until the request ends.
	 */
	private void initDialog( View mView, final String id, final Goods item ) {
		View view = LayoutInflater.from( context ).inflate( R.layout.dialog_text_buttont,null );
		AbDialogUtil.showDialog( view, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		
		TextView text = (TextView) view.findViewById( R.id.choice_one_text );
		text.setText( "确认删除？" );
		
		Button leftBtn1 = (Button) view.findViewById( R.id.left_btn );
		Button rightBtn1 = (Button) view.findViewById( R.id.right_btn );
		
		
		leftBtn1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				loadingDialog.dismiss();
			AbDialogUtil.removeDialog( context );
			}
		});
		
		rightBtn1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				//确认删除
				AbDialogUtil.removeDialog( context );
				deletResponse(id,item);
			}
		});
	}
	
	/**
	 * 删除货源的请求
	 */
	private void deletResponse( String id ,final Goods item) {
		// Sends the user's token, the fixed type "8" and the goods id.
		AbRequestParams params = new AbRequestParams();
		String type="8";
		params.put( "token", User.getUserSelf().token );
		params.put( "type", type );
		params.put( "id", id );
		mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/publish/PublishAction/delete.mobi?", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess( int statusCode, String content ) {
				// A null parse result throws on repCode and falls into the catch below.
				ResponseBase dataResponse=(ResponseBase) AbJsonUtil.fromJson( content, ResponseBase.class );
				try {
					// Only the exact code "000000" removes the item; remove(Object) matches by
					// equals, and notifyDataSetChanged redraws the rows from the shortened list.
					if(dataResponse.repCode.equals("000000")){
						goods.remove(item);
						notifyDataSetChanged();
						loadingDialog.dismiss();
					}else{
						AbToastUtil.showToast( context,dataResponse.repMsg);
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
					AbToastUtil.showToast( context, "数据结构不对货源");
					loadingDialog.dismiss();
				}
			}
			@Override
			public void onFailure( int statusCode, String content, Throwable error ) {
				// Shows the failure's message and clears the loading dialog.
				AbToastUtil.showToast( context,error.getMessage() );
				loadingDialog.dismiss();
			}
			@Override
			public void onFinish() {
				// Dismisses the loading dialog again, so it closes whichever branch ran above.
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * 分享到朋友圈  
	 */
	private void shareWebPage() {
		// Builds a web-page message with a fixed URL, title and description, uses the launcher
		// icon as thumbnail bytes, and sends it to the Moments scene through the API registered in
		// the constructor.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.share.example/";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "示例公司，企业的梦想，司机的朋友！";
		msg.description = "示例公司，企业的梦想，司机的朋友！";
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
		msg.thumbData = MyUtil.bmpToByteArray(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "webpage" followed by the current millisecond time, so two shares
		// in the same millisecond get the same id.
		req.transaction =  buildTransaction("webpage"); 
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		
	}
	/**
	 * A null type yields only the millisecond time.
	 */
	private String buildTransaction(final String type) {
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
