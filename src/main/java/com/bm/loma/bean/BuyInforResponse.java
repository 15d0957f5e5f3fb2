/*
 * Carries the response code and message plus a BuyInfoData holding pay and due times.
 */
package com.bm.loma.bean;

public class BuyInforResponse extends ResponseBase{
	public BuyInfoData data;
}
