package com.bm.loma.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bm.loma.userdata.User;

import org.junit.Test;

public class MyUtilTest {

	@Test
	public void checksMobileTimeAndPlate() {
		assertTrue(MyUtil.isMobileNum("13812345678"));
		assertFalse(MyUtil.isMobileNum("12812345678"));
		assertFalse(MyUtil.isMobileNum("1381234567"));
		assertFalse(MyUtil.isMobileNum(""));

		assertTrue(MyUtil.isTimeNum("9:30"));
		assertTrue(MyUtil.isTimeNum("23:59"));
		assertFalse(MyUtil.isTimeNum("24:00"));
		assertFalse(MyUtil.isTimeNum("12:60"));
		assertFalse(MyUtil.isTimeNum("1230"));

		assertTrue(MyUtil.isaCarNum("京A12345"));
		assertTrue(MyUtil.isaCarNum("粤bd12345"));
		assertFalse(MyUtil.isaCarNum("京A1234"));
		assertFalse(MyUtil.isaCarNum("AA12345"));
	}

	@Test
	public void realPhoneNumbersOnlyAfterApprovalAndPayment() {
		User user = new User();
		User.setUserSelf(user);
		user.isLogin = true;
		user.applyStatus = "1";
		user.payStatus = "0";
		assertFalse(MyUtil.isLookTel());
		user.payStatus = "1";
		assertTrue(MyUtil.isLookTel());
		user.isLogin = false;
		assertFalse(MyUtil.isLookTel());
		User.setUserSelf(null);
	}

	@Test
	public void timeInSecondsAndCountdownText() {
		long a = Long.parseLong(MyUtil.getTime("2024-01-01 10:00:00"));
		long b = Long.parseLong(MyUtil.getTime("2024-01-02 11:01:05"));
		assertEquals(25 * 3600 + 65, b - a);

		assertEquals("0秒", MyUtil.formatDuring(0));
		assertEquals("1分0秒", MyUtil.formatDuring(60));
		assertEquals("1小时0分5秒", MyUtil.formatDuring(3605));
		assertEquals("1天1小时1分1秒", MyUtil.formatDuring(90061));
	}
}
