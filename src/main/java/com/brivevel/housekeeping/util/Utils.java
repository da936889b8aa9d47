/*
 * Static helpers for string checks, image loading through the ImageLoader singleton, price
 * parsing, and conversions between second-based timestamps and formatted dates. Each date method
 * creates its own SimpleDateFormat, so no formatter is shared between calls.
 */
package com.brivevel.housekeeping.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具方法
 */
@SuppressLint("SimpleDateFormat")
public class Utils {

	/**
	 * 字符串为null或""
	 */
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}

	/**
	 * 手机号为11位数字
	 */
	public static boolean isMobileNumber(String mobile) {
		// Requires exactly eleven digits: "12345678901" passes, while spaces, a leading + or ten
		// digits fail.
		return mobile != null && mobile.matches("\\d{11}");
	}

	/**
	 * 用ImageLoader加载网络图片
	 */
	public static void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 价格转成float，去掉"¥"等非数字字符，无法解析时返回0
	 */
	public static float toFloat(String price) {
		if (price == null)
			return 0;
		try {
			// Keeps only digits and dots, so "¥12.50" becomes "12.50" and parses to 12.5. Inputs
			// like "abc" (empty after stripping) or "1.2.3" fail to parse and return 0.
			return Float.parseFloat(price.replaceAll("[^0-9.]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 时间戳（秒）转成指定格式的日期，无法解析时返回""
	 */
	public static String convertDate(String seconds, String pattern) {
		try {
			// A null or non-numeric string makes parseLong throw NumberFormatException, which is
			// caught to return "".
			return convertDate(Long.parseLong(seconds), pattern);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 时间戳（秒）转成指定格式的日期
	 */
	public static String convertDate(long seconds, String pattern) {
		// Seconds are multiplied by 1000 to get milliseconds for Date, and the result is formatted
		// in the default time zone.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/**
	 * 指定格式的日期转成时间戳（秒），无法解析时返回null
	 */
	public static String convertTime(String date, String pattern) {
		try {
			// Milliseconds are divided by 1000 with integer division, so any sub-second part is
			// dropped.
			return String.valueOf(new SimpleDateFormat(pattern).parse(date)
					.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 当前的时间：hour 小时(HH)，year 年(yyyy)，month 月(MM)，day2 日(dd)
	 */
	public static String currentDate(String kind) {
		String pattern;
		// Any kind other than the four listed returns null; for example "day" rather than "day2".
		if ("hour".equals(kind))
			pattern = "HH";
		else if ("year".equals(kind))
			pattern = "yyyy";
		else if ("month".equals(kind))
			pattern = "MM";
		else if ("day2".equals(kind))
			pattern = "dd";
		else
			return null;
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
