/*
 * Wraps Log.i and Log.e so they run only when BuildConfig.DEBUG is true, keeping release builds
 * silent.
 */
package com.brivevel.housekeeping.util;

import android.util.Log;

import com.brivevel.housekeeping.BuildConfig;

/**
 * 日志工具类，只在调试版本输出
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.e(tag, msg);
	}
}
