/*
 * Holds one image's id, thumbnail path and full path, plus a selection flag that starts false.
 */
package com.bm.loma.addphoto;

import java.io.Serializable;

/**
 * 图片实体类
 * 
 * 
 */
@SuppressWarnings("serial")
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected=false;
}
