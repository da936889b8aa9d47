// Stand-in for the Umeng social SDK's log helper (com.umeng.socialize.utils.Log), written from the
// app's caller ToCompleteFragment: passes on to android.util.Log.
package com.umeng.socialize.utils;

public final class Log {

	private Log() {
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
