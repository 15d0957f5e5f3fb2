package com.bm.loma.bean;

/**
 * 接口返回基类
 */
public class ResponseBase {

	/**
	 * 返回码
	 */
	public String repCode;
	/**
	 *返回信息
	 */
	public String repMsg;
}
