// Stand-in for the AndBase library (com.ab.*): loads an image URL into an ImageView off the main thread, handed on
// to Universal Image Loader (which also cancels the old load of a reused ImageView).
package com.ab.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class AbImageLoader {

    private int loadingImage;
    private int errorImage;
    private int emptyImage;
    private int maxWidth;
    private int maxHeight;

    public static AbImageLoader newInstance(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        synchronized (loader) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            }
        }
        return new AbImageLoader();
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void setErrorImage(int resId) {
        errorImage = resId;
    }

    public void setEmptyImage(int resId) {
        emptyImage = resId;
    }

    /** 0: no limit. */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /** 0: no limit. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /** Shows the loading image, then the picture at url, the error image if it fails, the empty image if url is empty. */
    public void display(ImageView imageView, String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageOnFail(errorImage)
                .showImageForEmptyUri(emptyImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageSize size = maxWidth > 0 && maxHeight > 0 ? new ImageSize(maxWidth, maxHeight) : null;
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options, size, null, null);
    }
}
