/*
 * Application subclass that sets up and holds app-wide state. That state is the thread pool
 * service, the singleton instance, the cookie store HttpAsyncTask reads and refreshes, and a list
 * of open activities. onCreate fills these and configures Universal Image Loader. Activities
 * register and unregister themselves, and exit or onTerminate finish all registered ones.
 * showResultToast turns HttpAsyncTask's failure codes and server codes into short messages.
 */
package com.brivevel.housekeeping.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.net.ThreadPoolService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;

public class HouseKeepApplication extends Application {
	// Service
	public static ThreadPoolService service;
	public static HouseKeepApplication instance;
	public static CookieStore cookieStore = null;
	private static ArrayList<Activity> activitystack;

	/**
	 * The list is created in onCreate, so it must run first. Duplicates are kept, and remove drops
	 * only the first match.
	 */
	public static void addActivity2Stack(Activity activity) {
		activitystack.add(activity);
	}

	public static void removeActivityFromStack(Activity activity) {
		activitystack.remove(activity);
	}

	public static HouseKeepApplication getInstance() {

		return instance;
	}

	/**
	 * For 160 the network is checked again, since HttpAsyncTask uses that code for any I/O
	 * failure. 1002 also clears Global.token so the user counts as logged out. 4001 shows nothing,
	 * and any unknown code such as 302 shows the generic text with the number.
	 */
	public static void showResultToast(int result, Context context) {
		switch (result) {
			case 103:
				Toast.makeText(context, R.string.nullparamexception,
						Toast.LENGTH_SHORT).show();
				break;
			case 102:
				Toast.makeText(context, R.string.no_network,
						Toast.LENGTH_SHORT).show();
				break;
			case 101:
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			case 500:
				Toast.makeText(context, R.string.server_exception,
						Toast.LENGTH_SHORT).show();
				break;
			case 400:
				Toast.makeText(context, R.string.no_response,
						Toast.LENGTH_SHORT).show();
				break;
			case 160:
				if (!NetUtils.isHasNet(context)) {
					Toast.makeText(context, R.string.no_network,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.responese_exception,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4005:
				Toast.makeText(context, "缺少参数", Toast.LENGTH_SHORT).show();
				break;
			case 4006:
				Toast.makeText(context, "参数值不能为空", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				Global.token = null;
				Toast.makeText(context, "您的账号已下线，请重新登录！", Toast.LENGTH_SHORT).show();
				break;
			case 1001:
				Toast.makeText(context, "对不起，您还没有登录！", Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 4001:
				break;
			case 5001:
				Toast.makeText(context, R.string.server_exception,
						Toast.LENGTH_SHORT).show();
				break;
			case 9999:
				Toast.makeText(context, R.string.ERROR_INFO,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, "请求响应失败，错误号" + result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate() {
		// The instance and the activity list must exist before any activity calls getInstance or
		// addActivity2Stack.
		instance = this;
		activitystack = new ArrayList<Activity>();
		HouseKeepApplication.service = new ThreadPoolService();
		initImageLoader(getApplicationContext());
		super.onCreate();
	}

	private void initImageLoader(Context context) {
		// Loader threads run below normal priority, and memory keeps one size per image. Disk
		// cache names are MD5 hashes, and the newest requests load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onTerminate() {
		// Android does not call onTerminate on real devices, so exit is the path that actually
		// closes activities there.
		for (Activity activity : activitystack) {
			activity.finish();
		}
		activitystack.clear();
		super.onTerminate();
	}

	/**
	 * 结束所有Activity
	 */
	public void exit() {
		// Finishes every registered activity, then empties the list so those references are
		// dropped.
		for (Activity activity : activitystack) {
			activity.finish();
		}
		activitystack.clear();
	}
}
