/*
 * A resource record like GoodsDataInfoResources with one added typeName string.
 */
package com.bm.loma.bean;

public class OrderInfoCustomerResousces {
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
