/*
 * Carries the response code and message plus a HuiYuanInfoData payload.
 */
package com.bm.loma.bean;

public class HuiYuanInfoResponse extends ResponseBase{
	public HuiYuanInfoData data;
}
