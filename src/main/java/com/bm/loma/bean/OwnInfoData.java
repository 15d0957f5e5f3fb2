/*
 * A user profile with the same account fields as GoodsInfoDataUser. Its resources are typed as
 * OwnInfoDataRows, and it adds further verification strings after them.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

public class OwnInfoData {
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
	public ArrayList<OwnInfoDataRows> resources;
	
	/**
	 * From here on, the fields hold an identity number, a certification city and document photo
	 * values as plain strings, beyond the shared profile fields.
	 */
	public String idNum;//身份证号
	public String identity_card;//身份证正面
	public String identity_card2;//身份证反面
	public String authCity;//认证城市
	public String driving_rwc;//行驶证
	public String car_photo;//车辆照片
	public String business_license;//营业执照
	public String orgCode_photo;//组织机构代码
	public String driver_license;//驾驶证
}
