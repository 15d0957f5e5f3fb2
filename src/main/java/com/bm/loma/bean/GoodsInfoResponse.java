/*
 * Carries the response code and message plus a GoodsInfoData detail payload.
 */
package com.bm.loma.bean;

public class GoodsInfoResponse extends ResponseBase{
	public GoodsInfoData data;
}
