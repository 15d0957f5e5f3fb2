/*
 * Adds a GoodsData page to repCode and repMsg from ResponseBase.
 */
package com.bm.loma.bean;

/**
 * 货源列表
 */
public class GoodsListResponse extends ResponseBase{
	public GoodsData data;
}
