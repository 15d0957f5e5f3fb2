/*
 * Binds Comment records to rows that show the user name, the comment text and a five-star rating.
 * getView inflates a row once, caches its views in a ViewHolder tag, and on reuse only rebinds the
 * texts and star backgrounds. The reply icon is hidden when the row is first inflated.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.loma.R;
import com.bm.loma.bean.Comment;

import java.util.List;

public class CommentGoodsInfoAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Stored by reference and only read here, so the caller must call notifyDataSetChanged after
	 * changing it.
	 */
	private List<Comment> comments;
	
	/**
	 * Leaves both fields null, so only the two-argument constructor gives an adapter that can
	 * count or bind rows.
	 */
	public CommentGoodsInfoAdapter(){
		
	}
	
	public CommentGoodsInfoAdapter(Context context,List<Comment> comments){
		this.context=context;
		this.comments=comments;
	}

	@Override
	public int getCount() {
		return this.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return this.comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ac_comment_own, null);
			holder = new ViewHolder();
			holder.userImg = (ImageView) convertView
					.findViewById(R.id.co_userImg);
			holder.userName= (TextView) convertView
					.findViewById(R.id.co_username);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.co_commentcontent);
			holder.huiFu = (ImageView) convertView
					.findViewById(R.id.comment_huifu);
			// Hidden only at inflation. Recycled rows keep it hidden because nothing here shows it
			// again.
			holder.huiFu.setVisibility(View.GONE);
			holder.starOne = (ImageView) convertView
					.findViewById(R.id.co_onewujiao);
			holder.starTwo = (ImageView) convertView
					.findViewById(R.id.co_twowujiao);
			holder.starThree = (ImageView) convertView
					.findViewById(R.id.co_threewujiao);
			holder.starFour= (ImageView) convertView
					.findViewById(R.id.co_fourwujiao);
			holder.starFive = (ImageView) convertView
					.findViewById(R.id.co_fivewujiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment item = this.comments.get(position);
		holder.userName.setText(item.userName);
		holder.commentContent.setText(item.content);
		
		// Every branch sets all five stars, so a recycled row never keeps the stars of an earlier
		// comment. A star of "1" to "4" fills that many with hongwujiao and sets the rest to
		// huiwujiao. Any other value, such as "0" or "5", fills all five. A null star throws, and
		// the row keeps the stars from its previous use.
		try {
			if (item.star.equals("1")) {
				holder.starOne.setBackgroundResource(R.drawable.hongwujiao);
				holder.starTwo.setBackgroundResource(R.drawable.huiwujiao);
				holder.starThree.setBackgroundResource(R.drawable.huiwujiao);
				holder.starFour.setBackgroundResource(R.drawable.huiwujiao);
				holder.starFive.setBackgroundResource(R.drawable.huiwujiao);
				
		} else if (item.star.equals("2")) {
				holder.starOne.setBackgroundResource(R.drawable.hongwujiao);
				holder.starTwo.setBackgroundResource(R.drawable.hongwujiao);
				holder.starThree.setBackgroundResource(R.drawable.huiwujiao);
				holder.starFour.setBackgroundResource(R.drawable.huiwujiao);
				holder.starFive.setBackgroundResource(R.drawable.huiwujiao);
			} else if (item.star.equals("3")) {
				holder.starOne.setBackgroundResource(R.drawable.hongwujiao);
				holder.starTwo.setBackgroundResource(R.drawable.hongwujiao);
				holder.starThree.setBackgroundResource(R.drawable.hongwujiao);
				holder.starFour.setBackgroundResource(R.drawable.huiwujiao);
				holder.starFive.setBackgroundResource(R.drawable.huiwujiao);
			} else if (item.star.equals("4")) {
				holder.starOne.setBackgroundResource(R.drawable.hongwujiao);
				holder.starTwo.setBackgroundResource(R.drawable.hongwujiao);
				holder.starThree.setBackgroundResource(R.drawable.hongwujiao);
				holder.starFour.setBackgroundResource(R.drawable.hongwujiao);
				holder.starFive.setBackgroundResource(R.drawable.huiwujiao);
			} else {
				holder.starOne.setBackgroundResource(R.drawable.hongwujiao);
				holder.starTwo.setBackgroundResource(R.drawable.hongwujiao);
				holder.starThree.setBackgroundResource(R.drawable.hongwujiao);
				holder.starFour.setBackgroundResource(R.drawable.hongwujiao);
				holder.starFive.setBackgroundResource(R.drawable.hongwujiao);
			}
		} catch (Exception e) {
		}
		
		return convertView;
	}

	
    
	/**
	 * Static, so it holds no reference to the adapter. Its fields are filled once per inflated row
	 * and read on every rebind.
	 */
	static class ViewHolder {
		ImageView userImg;
		TextView  userName;
		ImageView   starOne;
		ImageView   starTwo;
		ImageView   starThree;
		ImageView   starFour;
		ImageView   starFive;
		TextView    commentContent;
		ImageView  huiFu;
	}
}
