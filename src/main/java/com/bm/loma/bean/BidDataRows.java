/*
 * One row of a bid list page, as held in BidsData.rows; every field, resources included, is kept
 * as a raw string.
 */
package com.bm.loma.bean;

public class BidDataRows {
	public String id;
	public String customerId;
	public String title;
	public String titleImg;
	public String originatingLand;
	public String destination;
	public String content;
	public String resources;
	public String publishStatus;
	public String publishTime;
	public String startTime;
	public String endTime;
	public String scStatus;
}
