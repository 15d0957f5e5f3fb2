/*
 * Entries link to a parent through sdParentId; sdOrder is a string, so sorting by it is lexical
 * unless it is parsed first.
 */
package com.bm.loma.bean;

/**
 *字典结构对象
 */
public class Term {

	public String sysDictId;
	public String sdName;
	public String sdValue;
	public String sdCode;
	public String sdParentId;
	public String sdOrder;
	public String sdStatus;
	public String sdUpdateUser;
	public String sdUpdateTime;
}
