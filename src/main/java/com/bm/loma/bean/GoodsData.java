/*
 * One page of goods rows with total, page and size kept as strings.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

/**
 * 货源列表Data对象
 */
public class GoodsData {
	public String total;
	public String page;
	public String size;
	public ArrayList<GoodsDataRows> rows;
}
