package com.bm.loma.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeButtonTest {

	@Test
	public void countsDownAfterThePageListenerAndKeepsGoingAcrossRecreation() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final TimeButton button = new TimeButton(activity);
		final String[] phone = { "123" };
		button.setTextAfter("秒重新获取").setTextBefor("发送验证码").setLength(0);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button.setLength(phone[0].length() == 11 ? 60 * 1000 : 0);
			}
		});

		button.performClick();
		assertEquals("发送验证码", button.getText().toString());

		phone[0] = "13812345678";
		button.performClick();
		assertEquals("60秒重新获取", button.getText().toString());
		assertFalse(button.isEnabled());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("59秒重新获取", button.getText().toString());

		button.onDestroy();
		TimeButton again = new TimeButton(activity);
		again.onCreate(null);
		again.setTextAfter("秒重新获取").setTextBefor("发送验证码");
		assertEquals("59秒重新获取", again.getText().toString());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("发送验证码", again.getText().toString());
		assertTrue(again.isEnabled());
	}
}
