/*
 * Holds two string fields, pay and verify, with no parsing or defaults applied.
 */
package com.bm.loma.bean;

public class CheckData {
	public String pay;
	public String verify;
}
