/*
 * Holds a message text and its time, both plain strings.
 */
package com.bm.loma.bean;

public class myMessage {
	
	public String message;
	public String time;

}
