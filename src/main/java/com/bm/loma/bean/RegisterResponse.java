/*
 * Carries the response code and message, with data left as one plain string.
 */
package com.bm.loma.bean;

/**
 * 注册返回
 */
public class RegisterResponse extends ResponseBase{
	public String data;
}
