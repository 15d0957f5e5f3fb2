/*
 * Carries the response code and message plus a CheckData payload of pay and verify.
 */
package com.bm.loma.bean;

public class CheckResponse extends ResponseBase{
	public CheckData data;
}
