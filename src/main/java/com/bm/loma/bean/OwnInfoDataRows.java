/*
 * Has the same nine fields as OrderInfoCustomerResousces, typeName included, and is used for
 * OwnInfoData resources.
 */
package com.bm.loma.bean;

public class OwnInfoDataRows {
	public String resourceId;
	public String relType;
	public String relId;
	public String typeName;
	public String rsName;
	public String rsPath;
	public String rsUpdateUser;
	public String rsUpdateTime;
	public String rsStatus;
}
