/*
 * Carries the response code and message plus an OwnInfoData profile payload.
 */
package com.bm.loma.bean;

public class OwnInfoResponse extends ResponseBase{
	public OwnInfoData data;
}
