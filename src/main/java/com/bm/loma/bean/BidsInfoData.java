/*
 * Detail for a single bid, adding phone and gps/desGps strings to the list-row fields.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

public class BidsInfoData {
	public String id;
	public String customerId;
	public String title;
	public String titleImg;
	public String content;
	public String originatingLand;
	public String destination;
	/**
	 * Typed as a list of resource records here, whereas BidDataRows keeps resources as one string.
	 */
	public ArrayList<GoodsDataInfoResources> resources;
	public String publishStatus;
	public String publishTime;
	public String startTime;
	public String endTime;
	public String phone;
	public String gps;
	public String desGps;
}
