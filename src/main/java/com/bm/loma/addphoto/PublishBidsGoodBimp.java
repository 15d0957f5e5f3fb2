/*
 * The list is static, so every screen that refers to this class reads and changes the same list.
 */
package com.bm.loma.addphoto;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布长期货源、长期车源时选中的图片，切换页面时保留，关闭发布页时清空
 */
public class PublishBidsGoodBimp {
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
