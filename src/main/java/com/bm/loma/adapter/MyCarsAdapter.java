/*
 * Binds a list of Goods records to rows of the frag_index_cars layout for an AdapterView. getView
 * inflates a row only when no recycled view is passed in, keeps the row's child views in a
 * ViewHolder stored as the view's tag, and then fills every field from the Goods at that position.
 * The list given to the constructor is kept by reference, so the rows follow whatever the caller
 * later changes in it once the adapter is notified. Images are loaded through one AbImageLoader
 * per adapter.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.image.AbImageLoader;
import com.bm.loma.R;
import com.bm.loma.bean.Goods;

import java.util.List;

public class MyCarsAdapter extends BaseAdapter{
	private Context context;
	private List<Goods> goods;

	private AbHttpUtil mAbHttpUtil;
	private AbImageLoader mAbImageLoader = null;
	public MyCarsAdapter(){} 
	public MyCarsAdapter(Context context, List<Goods> carsuser) {
		super();
		this.context = context;
		this.goods = carsuser;
		this.mAbHttpUtil = AbHttpUtil.getInstance(context);
		this.mAbHttpUtil.setTimeout(15000);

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
		// Row ids are just positions, so an item's id shifts when an earlier item is removed from
		// the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered, and the holder tag spares the
		// findViewById lookups on later binds.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.frag_index_cars, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.huoimage);
			holder.orderNum = (TextView)convertView.findViewById(R.id.orderNumin);
			holder.orderState = (TextView)convertView.findViewById(R.id.order_state);
			holder.goodskinds = (TextView)convertView.findViewById(R.id.goodskinds);
			holder.kinds  = (TextView)convertView.findViewById(R.id.order_kinds);
			holder.date = (TextView)convertView.findViewById(R.id.order_date);
			holder.length = (TextView)convertView.findViewById(R.id.order_length);
			holder.weight = (TextView)convertView.findViewById(R.id.order_weight);
			holder.pay = (TextView)convertView.findViewById(R.id.order_pay);
			holder.lines = (TextView)convertView.findViewById(R.id.order_lines);
			holder.linee = (TextView)convertView.findViewById(R.id.order_linee);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		final Goods item = goods.get(position); 
		// Any exception while binding, for example from a null field or a path without an arrow,
		// is swallowed, so the row keeps what was set before the throw and the recycled text for
		// the rest.
		try {
			mAbImageLoader.display(holder.img,item.Img);
			holder.orderNum.setText(item.id);
			// Codes -2 through 2 each get their own label, and any other non-blank code shows 完成;
			// a null or blank status leaves the view's recycled text.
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
			holder.goodskinds.setText(item.kinds);
			holder.kinds.setText(item.carpool);
			holder.date.setText(item.date);
			// carLength is read without a null check: "不限" is shown alone, "17.5" gets the 米以上
			// suffix, and any other value gets 米.
			if(item.carLength.equals("不限")){
				holder.length.setText("	"+item.carLength.trim());
			}else if(item.carLength.trim().equals("17.5")){
				holder.length.setText(" "+item.carLength+" 米以上");
			}else{
				holder.length.setText(" "+item.carLength+" 米");
			}
			holder.weight.setText("	"+item.weigt.trim()+"	吨");
			holder.pay.setText("	"+item.pay.trim()+"	元");
			if(item.path != null && item.path.trim().length()>0){
				// path is read as start→end, where each side is either 全国 or two names joined by
				// "-". For example, "甲-乙→丙-丙" shows "甲-乙" in lines and "丙" in linee, because equal
				// halves collapse to one name.
				String[] startent =item.path.trim().split("→");
				String start =  startent[0];
				String end   =  startent[1];
				if(start.equals("全国")){
					holder.lines.setText(start);
				}else{
					String[] strings =  startent[0].split("-");
					String starts =  strings[0];
					String ends   =  strings[1];
					if(starts.equals(ends)){
						holder.lines.setText(starts);
					}else{
						holder.lines.setText(starts + "-"+ ends);	
					}
					
				
				}
				if(end.equals("全国")){
					holder.linee.setText(end);
				}else{
					String[] stringe =  startent[1].split("-");
					String starte =  stringe[0];
					String ende   =  stringe[1];
					if(starte.equals(ende)){
						holder.linee.setText(starte);
					}else{
						holder.linee.setText(starte + "-"+ ende);	
					}
				}
				
				
			}else{
				// A null or blank path is written to lines as it is, and linee is not set.
				holder.lines.setText(item.path);
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	static class ViewHolder{
		ImageView img;
		TextView weight;
		TextView pay;
		TextView lines;
		TextView linee;
		TextView date;
		TextView orderNum;
		TextView orderState;
		TextView goodskinds;
		TextView kinds;
		TextView length;
	}
}
