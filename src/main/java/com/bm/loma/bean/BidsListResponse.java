/*
 * Carries the response code and message plus one BidsData page of bid rows.
 */
package com.bm.loma.bean;

public class BidsListResponse extends ResponseBase{
	public BidsData data;
}
