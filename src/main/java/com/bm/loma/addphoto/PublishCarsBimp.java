/*
 * The list is static, so all code using this class shares one list.
 */
package com.bm.loma.addphoto;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布车源时选中的图片，切换页面时保留，关闭发布页时清空
 */
public class PublishCarsBimp {
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
