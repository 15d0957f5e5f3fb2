/*
 * Holds an id with remark, address and phone strings, all null until set.
 */
package com.bm.loma.bean;

public class MoreKeFuSearchMesage {
	public String id;
	public String remark;
	public String address_msg;
	public String phone_msg;

}
