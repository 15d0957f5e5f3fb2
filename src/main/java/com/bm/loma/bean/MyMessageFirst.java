/*
 * One page of MyMessageSecond rows with total, page and size as strings.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

public class MyMessageFirst {
	public String total;
	public String page;
	public String size;
	public ArrayList<MyMessageSecond> rows;
}
