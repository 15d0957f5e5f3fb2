/*
 * One page of SearchNumRows with page, size and total as strings.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

public class SearchNumData {
	public String page;
	public String size;
	public String total;
	public ArrayList<SearchNumRows> rows;
}
