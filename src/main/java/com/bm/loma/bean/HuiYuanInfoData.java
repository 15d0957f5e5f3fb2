/*
 * Holds five string fields, info, goods, car, liner and total, with no defaults.
 */
package com.bm.loma.bean;

public class HuiYuanInfoData {
	public String info;
	public String goods;
	public String car;
	public String liner;
	public String total;
}
