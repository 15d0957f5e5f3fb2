/*
 * Shows a list of Comment records as rows of ac_own_comment, each with the author's name, the
 * comment text and a rating drawn as five star images. getView reuses recycled rows through a
 * ViewHolder tag, then sets every field, including all five images, from the Comment at that
 * position. The comments list is kept by reference, so the rows reflect whatever the caller puts
 * in it.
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

public class OwnCommentAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> comments;

	public OwnCommentAdapter() {
	}

	public OwnCommentAdapter(Context context, List<Comment> comments) {
		super();
		this.context = context;
		this.comments = comments;

	}

	@Override
	public int getCount() {
		// The size is read from the list on each call, so the caller's additions or removals
		// appear once the adapter is notified.
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when an earlier comment is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered, and its child views are cached
		// in the holder tag for later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ac_own_comment, null);
			holder = new ViewHolder();

			holder.userName = (TextView) convertView
					.findViewById(R.id.oc_username);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.oc_commentcontent);
			holder.starOne = (ImageView) convertView
					.findViewById(R.id.oc_onewujiao);
			holder.starTwo = (ImageView) convertView
					.findViewById(R.id.oc_twowujiao);
			holder.starThree = (ImageView) convertView
					.findViewById(R.id.oc_threewujiao);
			holder.starFour = (ImageView) convertView
					.findViewById(R.id.oc_fourwujiao);
			holder.starFive = (ImageView) convertView
					.findViewById(R.id.oc_fivewujiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment item = comments.get(position);

		holder.userName.setText(item.userName);
		holder.commentContent.setText(item.content);
		// star is compared as a string: "1" to "4" set that many leading images to hongwujiao and
		// the rest to huiwujiao, and any other value, "5" included, sets all five to hongwujiao.
		// For example, "3" gives three hongwujiao followed by two huiwujiao. Every branch sets all
		// five images because a recycled row still shows the previous rating. A null star throws
		// here.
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
		return convertView;
	}

	static class ViewHolder {
		TextView userName;
		TextView commentContent;
		ImageView starOne;
		ImageView starTwo;
		ImageView starThree;
		ImageView starFour;
		ImageView starFive;

	}

}
