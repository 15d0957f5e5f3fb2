package com.bm.loma.bean;

/**
 * 登录返回数据
 */
public class UserData {

	public String userId;//用户id
	public String phone;//用户手机号
	public String icon;//头像地址
	public String status;//用户状态
	public String applyStatus;//用户认证审核状态
	public String role;//当前用户身份
	public String token;//用户token
	/**
	 * identity is a separate field from role, with no note of its own.
	 */
	public String identity;
	public String address;
	public String nickname;//昵称
	public String payStatus;//是否支付


}
