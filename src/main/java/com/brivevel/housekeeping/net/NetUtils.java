/*
 * Two static helpers. One hands an HttpDatas to a new HttpAsyncTask with the given callback. The
 * other reports whether a connected active network exists.
 */
package com.brivevel.housekeeping.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivevel.housekeeping.model.HttpDatas;

/**
 * 网络工具类：发送请求，判断网络是否可用
 */
public class NetUtils {

	/**
	 * 通过HttpAsyncTask发送请求，结果交给callback
	 */
	public static void sendRequest(HttpDatas httpDatas, Context context,
			HttpAsyncTask.TaskCallBack callback) {
		// A new task is created for each call, since an AsyncTask instance can execute only once.
		new HttpAsyncTask(callback, context).execute(httpDatas);
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isHasNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as offline.
		if (manager == null)
			return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
