/*
 * Carries the response code and message plus an OrderInfoSecond with the customer and the order.
 */
package com.bm.loma.bean;

public class OrderInfo extends ResponseBase{
	public OrderInfoSecond data;

}
