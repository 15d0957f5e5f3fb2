/*
 * Renders one banner page for ConvenientBanner. createView builds a stretched ImageView, and
 * UpdateUI loads the item's image into it and opens BannerLinkActivity with the item's link when
 * tapped.
 */
package com.bm.loma.banner;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ab.util.AbStrUtil;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bm.loma.MyApplication;
import com.bm.loma.activity.BannerLinkActivity;
import com.bm.loma.bean.adTopInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NetworkImageHolderView implements CBPageAdapter.Holder<adTopInfo> {
    /**
     * createView sets this and UpdateUI reuses it, so createView must run first for each holder.
     */
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, final int position, final adTopInfo data) {
    	ImageLoader.getInstance().displayImage(data.getImgpath(),imageView,MyApplication.options);
    	// The listener is re-attached on every update so a tap opens the link of the item
    	// currently shown; an empty link makes the tap do nothing.
    	imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AbStrUtil.isEmpty(data.getAdLink())){
					Intent intent=new Intent(context,BannerLinkActivity.class);
					intent.putExtra("url",data.getAdLink());
					context.startActivity(intent);
				}
			}
		});
    }
}
