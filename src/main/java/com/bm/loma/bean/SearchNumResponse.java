/*
 * Carries the response code and message plus one SearchNumData page.
 */
package com.bm.loma.bean;

public class SearchNumResponse extends ResponseBase{
	public SearchNumData data;
}
