/*
 * Holds the line's start and end, dates, kinds and statuses as strings; image_icondown holds a
 * Bitmap alongside the image_icon string.
 */
package com.bm.loma.bean;

import android.graphics.Bitmap;

public class MoreZhuanXianMesasge {
	

	public String id;
	public String line_start;
	public String line_end;
	public String start_date;
	public String end_date;
	public String kinds;
	public String image_icon;
	public String publishStatus;
	public String scStatus;
     public Bitmap image_icondown;

}
