/*
 * Has the same eight fields as GoodsDataInfoResources and is used for resources attached to a user
 * record.
 */
package com.bm.loma.bean;

public class GoodsInfoDataUserResource {
	public String resourceId;
	public String relType;
	public String relId;
	public String rsName;
	public String rsPath;
	public String rsUpdateUser;
	public String rsUpdateTime;
	public String rsStatus;
}
