/*
 * Display model for one goods or order entry: mostly strings, plus two Bitmap fields for images
 * held in memory.
 */
package com.bm.loma.bean;

import android.graphics.Bitmap;

public class Goods{
	public String orderNum;
	public String orderStatus;
	public String Img;
	public String publishId;
	public String id;
	public String path;
	public String publishType;
	public String publishStatus;
	public String contactsPhone;
	public String date;
	public String goods;
	/**
	 * Named weigt, while GoodsDataRows uses weight for its field.
	 */
	public String weigt;
	public String carLength;
	public String phone;
	public String wayss;
	public String wayse;
	public String scStatus;
	public String orderState;
	/**
	 * Imgup and Imgdown hold decoded Bitmap data in memory, unlike the string Img field.
	 */
	public Bitmap Imgup;
	public Bitmap Imgdown;
	public String pay;
	public String publishTime;
	public String number;
	public String distance;
	public String carpool;
	public String wholeDistance;
	public String models;
	public String kinds;
}
