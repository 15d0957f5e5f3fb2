/*
 * Full detail of one listing, extending the list-row fields with resource records, gps and desGps
 * strings, and extra time fields.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

public class GoodsInfoDataInfo {
	public String id;
	public String customerId;
	public String gps;
	public String originatingLand;
	public String destination;
	public String goods;
	public String weight;
	public String models;
	public String carbody;
	public String carpool;
	public String length;
	public String content;
	public String startTime;
	public String endTime;
	public String orderUser;
	public String publishStatus;
	public String publishTime;
	public String publishType;
	/**
	 * Typed as resource records here, unlike the single resources string of GoodsDataRows.
	 */
	public ArrayList<GoodsDataInfoResources> resources;
	public String rate;
	public String cost;
	public String number;
	public String distance;
	public String contactsName;
	public String contactsPhone;
	public String remarks;
	public String titleImg;
	public String nickName;
	public String phone;
	public String availTime;
	public String desGps;
	/**
	 * longStartTime, startTime2 and endTime2 sit beside startTime and endTime as separate strings;
	 * nothing here ties their values together.
	 */
	public String longStartTime;
	public String startTime2;
	public String endTime2;
}
