/*
 * Combines an order and its customer with role, pUserId and comment-count strings.
 */
package com.bm.loma.bean;

public class OrderInfoSecond {
	public OrderInfoCustomer customer;
	public OrderInfoOrder order;
	public String orderRole;
	public String pUserId;
	public String commnetNum;
}
