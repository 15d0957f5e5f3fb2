/*
 * One payment record: order code, amount, type, status, remark, and create, pay and due times, all
 * stored as strings.
 */
package com.bm.loma.bean;

public class PayInfoData {
	public String id;
	public String customerId;
	public String orderCode;
	public String remark;
	public String createTime;
	public String payTime;
	public String dueTime;
	public String payType;
	public String amount;
	public String payStatus;
	public String nickName;
}
