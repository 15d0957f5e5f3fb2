package com.bm.loma.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyUtilTest {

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
