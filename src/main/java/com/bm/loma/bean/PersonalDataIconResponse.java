/*
 * Carries the response code and message, with data as a single plain string.
 */
package com.bm.loma.bean;

public class PersonalDataIconResponse extends ResponseBase{
	public String data;
}
