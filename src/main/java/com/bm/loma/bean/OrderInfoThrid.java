/*
 * Carries the OrderInfoOrder fields except the contact name and phone, carpool and models.
 */
package com.bm.loma.bean;

public class OrderInfoThrid {
	public String id;
	public String customerId;
	public String publishId;
	public String payType;
	public String cost;
	public String goods;
	public String weight;
	public String length;
	public String orderStatus;
	public String orderTime;
	public String titleImg;
	public String nickName;
	public String path;
}
