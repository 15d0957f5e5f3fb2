/*
 * One message entry with its title, content and times, plus relType, relId, order status and order
 * id strings.
 */
package com.bm.loma.bean;

public class MyMessageSecond {
	public String msgId;
	public String usersId;
	public String msgTitle;
	public String msgContent;
	public String msgTime;
	public String userMsgId;
	public String umStatus;
	public String umRevTime;
	public String relType;
	public String relId;
	public String orderStatus;
	public String orderId;
}
