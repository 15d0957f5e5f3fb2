/*
 * A user profile attached to a listing, holding contact, account, payment and apply-status strings
 * and a list of the user's resource records.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

public class GoodsInfoDataUser {
	public String usersId;
	public String userExid;
	public String nickName;
	public String userIcon;
	public String realName;
	public String phone;
	public String email;
	public String qqNumber;
	public String age;
	public String address;
	public String userPwd;
	public String role;
	public String accountName;
	public String carbody;
	public String orgCode;
	public String carNum;
	public String payStatus;
	public String applyStatus;
	public String applyTime;
	public String orderNum;
	public String semaCodePath;
	public String userStatus;
	public String userCreateTime;
	public String userUpdateUser;
	public String userUpdateTime;
	/**
	 * Entries use GoodsInfoDataUserResource, which has the same fields as GoodsDataInfoResources.
	 */
	public ArrayList<GoodsInfoDataUserResource> resources;
}
