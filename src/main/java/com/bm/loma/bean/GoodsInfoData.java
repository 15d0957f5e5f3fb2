/*
 * Holds a type string, the listing info, and two user records.
 */
package com.bm.loma.bean;

public class GoodsInfoData {
	public String type;
	public GoodsInfoDataInfo info;
	public GoodsInfoDataUser user;
	public GoodsInfoDataUser user2;
	
}
