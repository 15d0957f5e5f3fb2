/*
 * Binds a list of Comment records to list rows, reusing inflated rows through a view holder stored
 * in each row's tag. For each row, getView loads the avatar through a shared image loader and
 * shows or hides huiFu according to the flag given at construction. It also fills the texts and
 * the five star images and wires the click handlers. Tapping the avatar opens a full-width popup,
 * built by initshaixuanPopWindowImage, that shows a larger copy of the image; the popImage field
 * tracks which popup the popup's close view should dismiss. Tapping huiFu shows a toast or starts
 * CommentActivity, depending on whether rpContent has text.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.activity.CommentActivity;
import com.bm.loma.bean.Comment;

import java.util.List;

public class CommentOwnAdapter extends BaseAdapter {
    private List<Comment> comments;
    private Context context;
    /**
     * Replaced on every getView call by initshaixuanPopWindowImage, so it only holds the content
     * view for the row bound most recently.
     */
    private View popupViewImage;
    /**
     * Points at the popup last created in getView or last opened by an avatar tap; the close
     * handler in initshaixuanPopWindowImage dismisses whatever this holds at click time.
     */
    private PopupWindow popImage;
    private ImageView popupImageView;

    private AbImageLoader mAbImageLoader = null;
    /**
     * Compared to "1" in getView, so it must be non-null once any row is bound.
     */
    private String flag;

    public CommentOwnAdapter() {
    }

    /**
     * comments and flag are kept by reference and must be non-null before the list asks for rows;
     * the loader limits loaded images to 200 pixels on each side.
     */
    public CommentOwnAdapter(Context context, List<Comment> comments, String flag) {
        this.context = context;
        this.comments = comments;
        this.flag = flag;
        mAbImageLoader = AbImageLoader.newInstance(context);
        mAbImageLoader.setMaxWidth(200);
        mAbImageLoader.setMaxHeight(200);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the item id, so ids follow positions rather than comments
        // when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout parameters are not applied against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.ac_comment_own, null);
            holder = new ViewHolder();
            holder.userImg = (ImageView) convertView.findViewById(R.id.co_userImg);
            holder.userName = (TextView) convertView.findViewById(R.id.co_username);
            holder.commentContent = (TextView) convertView.findViewById(R.id.co_commentcontent);
            holder.huiFu = (ImageView) convertView.findViewById(R.id.comment_huifu);
            holder.starOne = (ImageView) convertView.findViewById(R.id.co_onewujiao);
            holder.starTwo = (ImageView) convertView.findViewById(R.id.co_twowujiao);
            holder.starThree = (ImageView) convertView.findViewById(R.id.co_threewujiao);
            holder.starFour = (ImageView) convertView.findViewById(R.id.co_fourwujiao);
            holder.starFive = (ImageView) convertView.findViewById(R.id.co_fivewujiao);
            holder.huifuneirong = (RelativeLayout) convertView.findViewById(R.id.huifuneirong);
            holder.huifucotent = (TextView) convertView.findViewById(R.id.oc_usernamehuifu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Comment item = comments.get(position);
        // Only the exact string "1" hides huiFu; any other flag value shows it.
        if (flag.equals("1")) {
            holder.huiFu.setVisibility(View.GONE);
        } else {
            holder.huiFu.setVisibility(View.VISIBLE);
        }
        mAbImageLoader.display(holder.userImg, item.img);
        // Must run before the PopupWindow is built below, since that constructor takes
        // popupViewImage, which this call replaces with a fresh view showing this item's image.
        initshaixuanPopWindowImage(item.img);
        // Each row keeps its own popup so the avatar shown matches the tapped row
        final PopupWindow itemPopImage = new PopupWindow(popupViewImage, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        itemPopImage.setOutsideTouchable(false);
        popImage = itemPopImage;
        holder.userImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reassigned at tap time because binding later rows overwrites popImage; this
                // makes the close view dismiss the popup that is actually on screen.
                popImage = itemPopImage;
                popImage.setFocusable(true);
                // A background is set before showing because on older platform versions a
                // PopupWindow reacts to the back key and outside touches only when it has one.
                popImage.setBackgroundDrawable(new BitmapDrawable());
                // Anchored to the list's parent view at its top-right corner with no offset.
                popImage.showAtLocation(viewGroup, Gravity.RIGHT | Gravity.TOP, 0, 0);
            }
        });
        holder.userName.setText(item.userName);

        // Whitespace-only rpContent counts as empty, so "  " hides the huifuneirong section and
        // makes huiFu open CommentActivity.
        if (item.rpContent != null && item.rpContent.trim().length() > 0) {
            holder.huifuneirong.setVisibility(View.VISIBLE);
            holder.huifucotent.setText(item.rpContent);
            // Both branches set a listener because a recycled row would otherwise keep the handler
            // of the item it showed before.
            holder.huiFu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AbToastUtil.showToast(context, "已经回复");
                }
            });
        } else {
            holder.huifuneirong.setVisibility(View.GONE);
            holder.huiFu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends the fixed extra "pinglun" with value "1" plus this item's commentid.
                    Intent in = new Intent(context, CommentActivity.class);
                    in.putExtra("pinglun", "1");
                    in.putExtra("commentId", item.commentid);
                    context.startActivity(in);
                }
            });
        }


        holder.commentContent.setText(item.content);
        // star is compared as a string: "1" to "4" give that many leading hongwujiao stars, so "3"
        // gives three hongwujiao then two huiwujiao. Any other value, such as "5" or "0", falls to
        // the last branch and sets all five to hongwujiao. Every branch sets all five images
        // because a recycled row keeps its old backgrounds.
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

    /**
     * Holds a row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView userImg;
        TextView userName;
        TextView commentContent;
        ImageView huiFu;
        RelativeLayout huifuneirong;
        TextView huifucotent;
        ImageView starOne;
        ImageView starTwo;
        ImageView starThree;
        ImageView starFour;
        ImageView starFive;
    }

    /**
     * Each call inflates a new popup content view, overwrites popupViewImage and popupImageView,
     * and loads userIcon into the big image through the shared loader.
     */
    void initshaixuanPopWindowImage(String userIcon) {
        popupViewImage = LayoutInflater.from(context).inflate(R.layout.area_location, null);
        popupViewImage.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads popImage when clicked rather than when the listener was created.
                popImage.dismiss();
            }
        });
        popupImageView = (ImageView) popupViewImage.findViewById(R.id.big_image);
        mAbImageLoader.display(popupImageView, userIcon);
    }

}
