/*
 * Carries the response code and message plus the BannerData payload.
 */
package com.bm.loma.bean;

/**
 * 获取banner返回结果
 */
public class BannerResponse extends ResponseBase{
	public BannerData data;
}
