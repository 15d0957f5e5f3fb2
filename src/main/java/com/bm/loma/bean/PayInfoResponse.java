/*
 * Carries the response code and message plus a PayInfoData payment record.
 */
package com.bm.loma.bean;

public class PayInfoResponse extends ResponseBase{
	public PayInfoData data;
}
