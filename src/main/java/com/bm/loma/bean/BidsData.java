/*
 * One page of bid rows; page, size and total stay as strings.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

public class BidsData {
	public String page;
	public String size;
	public String total;
	public ArrayList<BidDataRows> rows;
}
