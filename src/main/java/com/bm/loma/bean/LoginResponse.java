/*
 * Adds a UserData payload to repCode and repMsg from ResponseBase.
 */
package com.bm.loma.bean;

/**
 * 登录返回
 */
public class LoginResponse extends ResponseBase{
	public UserData data;
}
