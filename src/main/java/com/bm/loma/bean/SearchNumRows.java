/*
 * One entry holding an id, remark, telephone and city, all strings.
 */
package com.bm.loma.bean;

public class SearchNumRows {
	public String id;
	public String remark;
	public String telphone;
	public String city;
}
