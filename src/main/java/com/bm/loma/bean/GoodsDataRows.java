/*
 * One row of a goods list page. Every field is a string, so values such as cost, weight, length
 * and distance must be parsed before any arithmetic.
 */
package com.bm.loma.bean;

public class GoodsDataRows {
	public String id;
	public String title;
	public String path;
	public String titleImg;
	public String customerId;
	public String originatingLand;//源地
	public String destination;//目的地
	public String publishId;
	public String publishType;
	public String publishStatus;
	public String cost;
	public String contactsName;
	public String contactsPhone;
	public String scStatus;
	public String endTime;
	public String startTime;
	public String publishTime;
	public String orderStatus;//订单状态
	public String orderTime;
	public String number;
	public String distance;
	public String carpool;
	public String wholeDistance;
	public String goods;
	public String carbody;
	public String models;
	public String phone;
	/**
	 * Held as a single string here, whereas detail beans such as GoodsInfoDataInfo use a list of
	 * resource records.
	 */
	public String resources;
	public String weight;
	public String length;
	public String remarks;
	public String orderUser;
	public String nickName;//昵称
	public String gps;
}
