/*
 * Holds pay and due times, both kept as strings with no format imposed.
 */
package com.bm.loma.bean;

public class BuyInfoData {
	
	public String payTime;
	public String dueTime;
}
