/*
 * Carries the response code and message, with data as one plain string.
 */
package com.bm.loma.bean;

public class ZFOrserIdResponse extends ResponseBase{
	public String  data;
}
