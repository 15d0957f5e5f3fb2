/*
 * Gathers static helpers with no state of their own: string preferences in one private file,
 * format checks that must match the whole string, a dial intent, a rights check on the current
 * User, time parsing and countdown text, bitmap encoding, and list sizing. The publish form uses
 * isMobileNum for the contact phone and bitmapToBase64 for each photo.
 */
package com.bm.loma.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bm.loma.userdata.User;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 公共工具：偏好存取、号码/时间/车牌校验、拨号、时间换算、图片编码
 */
public class MyUtil {

	/**
	 * Every read and write call shares this one private preferences file.
	 */
	private static final String PREFERENCES = "loma";

	/** 读取偏好，没有时返回"" */
	public static String readPreferences(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void writePreferences(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// commit writes synchronously, and its boolean result is ignored.
		sp.edit().putString(key, value).commit();
	}

	/** 大陆手机号：1开头，第二位3-9，共11位 */
	public static boolean isMobileNum(String mobiles) {
		// matches needs the whole string to fit, so surrounding spaces or a +86 prefix fail;
		// publish trims before calling.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** 一天中的时间：时:分，如 9:30、21:05 */
	public static boolean isTimeNum(String time) {
		// Accepts 0:00 to 23:59 with one- or two-digit hours; 24:00 and 9:5 fail.
		return time != null && time.trim().matches("([01]?\\d|2[0-3]):[0-5]\\d");
	}

	/** 车牌号：省份简称 + 发牌机关字母 + 5位（新能源6位） */
	public static boolean isaCarNum(String carNum) {
		// The input is upper-cased first, so lowercase letters pass; a match is always 7 or 8
		// characters long.
		return carNum != null && carNum.trim().toUpperCase(Locale.ROOT).matches(
				"[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]");
	}

	/** 拨号 */
	public static void callMobileNum(Context context, String mobile) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
		// Starting an activity from a context that is not an Activity needs a new task;
		// ACTION_DIAL only opens the dialer with the number filled in.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 通过认证并缴纳服务费之后才能看到真实电话 */
	public static boolean isLookTel() {
		User user = User.getUserSelf();
		return user.isLogin && "1".equals(user.applyStatus) && "1".equals(user.payStatus);
	}

	/** "yyyy-MM-dd HH:mm:ss" 转为秒数（字符串），无法解析时为"0" */
	public static String getTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			// Parsed in the device's default time zone; the milliseconds are cut to whole seconds.
			return String.valueOf(format.parse(time).getTime() / 1000);
		} catch (ParseException e) {
			return "0";
		}
	}

	/** 倒计时文字：秒数转为 X天X小时X分X秒，前面为0的单位省去 */
	public static String formatDuring(long seconds) {
		// 90061 gives 1天1小时1分1秒 and 3605 gives 1小时0分5秒, because once a larger unit shows, every
		// smaller one does; 59 gives 59秒.
		long days = seconds / (24 * 3600);
		long hours = seconds % (24 * 3600) / 3600;
		long minutes = seconds % 3600 / 60;
		long second = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (sb.length() > 0 || hours > 0) {
			sb.append(hours).append("小时");
		}
		if (sb.length() > 0 || minutes > 0) {
			sb.append(minutes).append("分");
		}
		return sb.append(second).append("秒").toString();
	}

	/** 图片转为Base64（JPEG）用于上传 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// NO_WRAP keeps the result on one line, so it fits a single form parameter.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling comes after compress, so the returned bytes are complete even when the bitmap
		// is freed.
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/** ScrollView中的ListView按全部条目撑开高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) lets each item take its natural size with no limit.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n items have n - 1 dividers between them.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 重新打开当前页面 */
	public static void restartActivity(Activity activity) {
		Intent intent = activity.getIntent();
		// The same intent, extras included, starts a fresh copy once this one finishes.
		activity.finish();
		activity.startActivity(intent);
	}
}
