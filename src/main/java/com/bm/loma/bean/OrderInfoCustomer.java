/*
 * Customer profile inside an order response. It has the same account fields as GoodsInfoDataUser
 * except carbody, and its resources are typed as OrderInfoCustomerResousces.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

public class OrderInfoCustomer {
	public String address;
	public String age;
	public String applyStatus;
	public String applyTime;
	public String carNum;
	public String email;
	public String nickName;
	public String orderNum;
	public String orgCode;
	public String payStatus;
	public String phone;
	public String qqNumber;
	public String realName;
	public String role;
	public String semaCodePath;
	public String userCreateTime;
	public String userExid;
	public String userIcon;
	public String userPwd;
	public String userStatus;
	public String userUpdateTime;
	public String userUpdateUser;
	public String usersId;
	public String accountName;
	/**
	 * Each record here adds a typeName field beyond the fields of the goods resource records.
	 */
	public ArrayList<OrderInfoCustomerResousces> resources;
}
