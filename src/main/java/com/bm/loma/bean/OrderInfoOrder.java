/*
 * The order part of an order response: ids, payment type, cost, contact, cargo, status and time,
 * all as strings.
 */
package com.bm.loma.bean;

public class OrderInfoOrder {
	public String id;
	public String customerId;
	public String publishId;
	public String payType;
	public String cost;
	public String contactsName;
	public String contactsPhone;
	public String carpool;
	public String goods;
	public String weight;
	public String models;
	public String length;
	public String orderStatus;
	public String orderTime;
	public String titleImg;
	public String nickName;
	public String path;
}
