/*
 * Carries the response code and message plus a BidsInfoData detail payload.
 */
package com.bm.loma.bean;

public class BidInfoResponse extends ResponseBase{
	public BidsInfoData data;
}
