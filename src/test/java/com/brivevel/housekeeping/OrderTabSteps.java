package com.brivevel.housekeeping;

import android.view.MotionEvent;

import com.brivevel.housekeeping.model.VerifyInfo;
import com.brivevel.housekeeping.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/** Steps shared by the order tests: orders placed through the server's endpoints, and a pull. */
class OrderTabSteps {

	/** A 日常保洁 order (35 元 each) of two, through add_order; returns its id. */
	static String addOrder(String token, String addr) throws Exception {
		return JsonUtil.jsonToBean(JobTestBase.post("add_order", "product_id", "1", "service_time", "1893456000",
				"service_addr", addr, "service_demand", "擦窗", "num", "2", "token", token), VerifyInfo.class).order_id;
	}

	/** A laundry order (2 衬衫 at 10, 1 运动鞋 at 25) through add_order2; returns its id. */
	static String addLaundry(String token) throws Exception {
		return JsonUtil.jsonToBean(JobTestBase.post("add_order2", "product_id", "4", "service_time", "1893456000",
				"service_addr", "洗衣路1号(李四,13700000000)", "service_demand", "轻洗", "all_price", "45",
				"goods", "101_2|201_1", "token", token), VerifyInfo.class).order_id;
	}

	/**
	 * Pulls the view from that end past the release point and lets go: sets the drag state a finger would
	 * have left and sends the release, so the library's own ACTION_UP path calls the app's listener.
	 */
	static void pull(PullToRefreshBase<?> view, Mode from) throws Exception {
		assertTrue("cannot pull from " + from, view.getMode() == from || view.getMode() == Mode.BOTH);
		set(view, "mCurrentMode", from);
		set(view, "mIsBeingDragged", true);
		set(view, "mState", PullToRefreshBase.State.RELEASE_TO_REFRESH);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		JobTestBase.settle();
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
