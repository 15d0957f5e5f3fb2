/*
 * Holds the current user's session and profile data as one shared, mutable instance that callers
 * read and write through public fields. getUserSelf lazily creates it with defaults, and
 * setUserSelf swaps it for another object.
 */
package com.bm.loma.userdata;

public class User {
	public String phone = "";
	public String password = "";
	public String token = "";
	public boolean isFirst = true;
	public boolean isLogin = false;
	/**
	 * These flag-like values are strings with defaults "1", "1" and "0", so checks on them must
	 * use string equality rather than boolean tests.
	 */
	public String isMovement = "1";
	public String diabolo = "1";
	public String message = "0";
	public boolean isCertification = false;
	public boolean isGoodsSearch = true;
	public boolean isPay = false;
	public String nickname = "";
	public String icon = "";
	public String applyStatus = "";
	public String status = "";
	public String payStatus = "";
	public String address = "";
	public String role = "";
	public String selrole = "";
	public String resultlola = "";
	public String resultloladao = "";
	public boolean isRemember;
	public String userId = "";
	public String city = "";
	public String dingWei = "";
	public String Province = "";
	public String City = "";
	public String District = "";
	public String lat = "";
	public String lng = "";
	public String carNum = "";
	public String logs = "";
	public String arealocation = "";

	private static User userSelf;

	/**
	 * Returns the shared instance, building a default one on first use; after setUserSelf(null),
	 * the next call builds a fresh default again.
	 */
	public static User getUserSelf() {
		if (null == userSelf) {
			userSelf = new User();
		}
		return userSelf;
	}

	public static void setUserSelf(User user) {
		User.userSelf = user;
	}

}
