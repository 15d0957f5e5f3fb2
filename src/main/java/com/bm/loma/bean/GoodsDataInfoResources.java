/*
 * One attached resource record, tied to its owner by relType and relId, with a name and a path.
 */
package com.bm.loma.bean;

public class GoodsDataInfoResources {
	public String resourceId;
	public String relType;
	public String relId;
	public String rsName;
	public String rsPath;
	public String rsUpdateUser;
	public String rsUpdateTime;
	public String rsStatus;
}
