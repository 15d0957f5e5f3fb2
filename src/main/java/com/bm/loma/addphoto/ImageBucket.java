/*
 * Groups a named folder's images together with a count that starts at zero.
 */
package com.bm.loma.addphoto;

import java.util.List;

/**
 * 相册文件夹实体类
 * 
 * 
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
