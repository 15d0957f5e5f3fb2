/*
 * Shows a list of comments with the commenter's avatar, name, text and a five-star rating, and
 * opens a popup with the avatar when it is tapped. getView binds one Comment per recycled row. The
 * avatar click first builds the popup content through initshaixuanPopWindowImage, which sets
 * popupViewImage, and only then wraps it in a new PopupWindow stored in popImage, whose close
 * button dismisses it. The popup fields are shared by all rows and replaced on each tap.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.image.AbImageLoader;
import com.bm.loma.R;
import com.bm.loma.bean.Comment;

import java.util.List;

public class InfoCommentAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The caller's list, used as is for the count, the items and binding.
	 */
	private List<Comment> comments;
	private AbHttpUtil mAbHttpUtil ;
	private View popupViewImage;
	private PopupWindow popImage;
	private ImageView popupImageView;
	private AbImageLoader mAbImageLoader=null;
	
	static class ViewHolder{
		ImageView userImg;
		TextView userName;
		TextView commentContent;
		ImageView starOne;
		ImageView starTwo;
		ImageView starThree;
		ImageView starFour;
		ImageView starFive;
		ImageView huiFu;
	}
	
	/**
	 * Sets the HTTP helper timeout to 15000 ms and creates one image loader whose 200 by 200 cap
	 * applies to both the row avatars and the popup image.
	 */
	public InfoCommentAdapter(Context context, List<Comment> comments) {
		super();
		this.context = context;
		this.comments = comments;
		mAbHttpUtil= AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setMaxWidth(200);
		mAbImageLoader.setMaxHeight(200);
	}
	
	/**
	 * Sets no fields, so comments stays null.
	 */
	public InfoCommentAdapter() {
		super();
		
	}

	public int getCount() {
		return comments.size();
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * viewGroup is final so the avatar listener can anchor the popup to the list's parent view.
	 */
	public View getView(int position, View convertView, final ViewGroup viewGroup) {
		final ViewHolder holder ;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.ac_info_comment_own, null);
			holder = new ViewHolder();
			holder.userImg=(ImageView) convertView.findViewById(R.id.co_userImg);
			holder.userName=(TextView) convertView.findViewById(R.id.co_username);
			holder.commentContent=(TextView) convertView.findViewById(R.id.co_commentcontent);
			holder.starOne=(ImageView) convertView.findViewById(R.id.co_onewujiao);
			holder.starTwo=(ImageView) convertView.findViewById(R.id.co_twowujiao);
			holder.starThree=(ImageView) convertView.findViewById(R.id.co_threewujiao);
			holder.starFour=(ImageView) convertView.findViewById(R.id.co_fourwujiao);
			holder.starFive=(ImageView) convertView.findViewById(R.id.co_fivewujiao);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// comment is captured by the avatar listener, which is set again on each bind, so a
		// recycled row opens the image of the comment it currently shows.
		final Comment	comment = comments.get(position);
		mAbImageLoader.display(holder.userImg, comment.img);
		holder.userImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// build the popup for the clicked row so it shows this row's image
				initshaixuanPopWindowImage(comment.img);
				// Built after initshaixuanPopWindowImage because it needs popupViewImage; the
				// close button in that view reads popImage only when tapped, and by then this
				// field is set.
				popImage = new PopupWindow(popupViewImage, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				// Touches outside the popup do not dismiss it, which leaves the close button to do
				// so.
				popImage.setOutsideTouchable(false);
				popImage.setFocusable(true);
				popImage.setBackgroundDrawable( new BitmapDrawable() );
				// Pinned to the top-right of the parent with no offset.
				popImage.showAtLocation(viewGroup, Gravity.RIGHT|Gravity.TOP, 0, 0);
			}
		});
		holder.userName.setText(comment.userName);
		holder.commentContent.setText(comment.content);
		try {
			// A rating from "1" to "5" lights that many leading stars red and leaves the rest
			// grey, so "3" gives three red stars, then two grey. Any other text sets nothing, so a
			// recycled row keeps its earlier stars.
			if(comment.star.equals("1")){
				holder.starOne.setBackgroundResource(R.drawable.hongwujiao);
				holder.starTwo.setBackgroundResource(R.drawable.huiwujiao);
				holder.starThree.setBackgroundResource(R.drawable.huiwujiao);
				holder.starFour.setBackgroundResource(R.drawable.huiwujiao);
				holder.starFive.setBackgroundResource(R.drawable.huiwujiao);
			}else if(comment.star.equals("2")){
				holder.starOne.setBackgroundResource(R.drawable.hongwujiao);
				holder.starTwo.setBackgroundResource(R.drawable.hongwujiao);
				holder.starThree.setBackgroundResource(R.drawable.huiwujiao);
				holder.starFour.setBackgroundResource(R.drawable.huiwujiao);
				holder.starFive.setBackgroundResource(R.drawable.huiwujiao);
			}else if(comment.star.equals("3")){
				holder.starOne.setBackgroundResource(R.drawable.hongwujiao);
				holder.starTwo.setBackgroundResource(R.drawable.hongwujiao);
				holder.starThree.setBackgroundResource(R.drawable.hongwujiao);
				holder.starFour.setBackgroundResource(R.drawable.huiwujiao);
				holder.starFive.setBackgroundResource(R.drawable.huiwujiao);
			}else if(comment.star.equals("4")){
				holder.starOne.setBackgroundResource(R.drawable.hongwujiao);
				holder.starTwo.setBackgroundResource(R.drawable.hongwujiao);
				holder.starThree.setBackgroundResource(R.drawable.hongwujiao);
				holder.starFour.setBackgroundResource(R.drawable.hongwujiao);
				holder.starFive.setBackgroundResource(R.drawable.huiwujiao);
			}else if(comment.star.equals("5")){
				holder.starOne.setBackgroundResource(R.drawable.hongwujiao);
				holder.starTwo.setBackgroundResource(R.drawable.hongwujiao);
				holder.starThree.setBackgroundResource(R.drawable.hongwujiao);
				holder.starFour.setBackgroundResource(R.drawable.hongwujiao);
				holder.starFive.setBackgroundResource(R.drawable.hongwujiao);
			}
		} catch (Exception e) {
			// A null rating throws on equals and lands here, showing all five stars grey.
			holder.starOne.setBackgroundResource(R.drawable.huiwujiao);
			holder.starTwo.setBackgroundResource(R.drawable.huiwujiao);
			holder.starThree.setBackgroundResource(R.drawable.huiwujiao);
			holder.starFour.setBackgroundResource(R.drawable.huiwujiao);
			holder.starFive.setBackgroundResource(R.drawable.huiwujiao);
		}
		
		
		return convertView;
	}
	
	/**
	 * 头像大图弹出框
	   */
	void initshaixuanPopWindowImage(String userIcon) {
		// Inflated anew on each tap, so each popup gets its own view and close listener.
		popupViewImage = LayoutInflater.from(context).inflate( R.layout.area_location, null); 
		popupViewImage.findViewById( R.id.ac_main_gengduo_dialog_dis_1 ).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popImage.dismiss();
			}
		});
		popupImageView=(ImageView) popupViewImage.findViewById(R.id.big_image);
		// Loads the avatar URL into the large image view with the same loader and size cap as the
		// rows.
		mAbImageLoader.display(popupImageView, userIcon);
	}
}
