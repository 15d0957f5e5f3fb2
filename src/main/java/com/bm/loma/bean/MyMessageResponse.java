/*
 * Carries the response code and message plus a MyMessageFirst page of messages.
 */
package com.bm.loma.bean;

public class MyMessageResponse extends ResponseBase{
	public MyMessageFirst data;

}
