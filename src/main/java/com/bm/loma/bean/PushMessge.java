/*
 * Holds only a relType string and a relId string.
 */
package com.bm.loma.bean;

public class PushMessge {
	public String relType;
	public String relId;

}
