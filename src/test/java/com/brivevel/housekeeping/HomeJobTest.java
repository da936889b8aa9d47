/*
 * Robolectric tests of the home tab and the all-services screen. They cover the banner's timed
 * paging and dots, the order and targets of the service grid, the service-phone call, the five
 * category grids, and how a failed or unparsable reply is handled. Expected values are read from
 * the server through post and JsonUtil, so the tests follow the server's data rather than fixed
 * names. shadowOf reaches the looper clock, dialog messages and drawable resource ids.
 */
package com.brivevel.housekeeping;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brivevel.housekeeping.activity.MoreServiceActivity;
import com.brivevel.housekeeping.activity.ServiceActivity;
import com.brivevel.housekeeping.activity.WashActivity;
import com.brivevel.housekeeping.model.ConfigInfos;
import com.brivevel.housekeeping.model.Service;
import com.brivevel.housekeeping.model.ServiceInfos;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.JsonUtil;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobTest extends JobTestBase {

	@Test
	public void bannerTurnsEveryThreeSeconds() throws Exception {
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_viewpager);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.home_point_group);
		// Four banner pages, with one dot each.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		assertEquals(0, pager.getCurrentItem());
		assertDot(dots, 0);
		// Idling the main looper advances its clock. At 2.9 s the first turn is not yet due; at
		// 3.0 s the pager is on page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(0, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, pager.getCurrentItem());
		assertDot(dots, 1);
		// Nine more seconds give three more turns: 1 to 2, 2 to 3, then 3 wraps to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(0, pager.getCurrentItem());
		assertDot(dots, 0);
	}

	@Test
	public void gridShowsTheServersServicesAndOpensThem() throws Exception {
		List<Service> services = JsonUtil.jsonToBean(post("get_product"), ServiceInfos.class).result;
		MainActivity main = start(MainActivity.class);
		GridView grid = (GridView) main.findViewById(R.id.home_gridview);
		// The home grid shows the services at these indices, in this order, followed by a ninth
		// cell for more services.
		int[] picked = { 13, 2, 7, 6, 1, 8, 11, 12 };
		assertEquals(9, grid.getChildCount());
		for (int i = 0; i < picked.length; i++) {
			assertEquals(services.get(picked[i]).name, text(grid.getChildAt(i), R.id.home_title));
		}
		assertEquals("更多服务", text(grid.getChildAt(8), R.id.home_title));

		// The second cell stands for service index 2, which arrives in the postion extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent next = nextIntent();
		assertEquals(2, next.getIntExtra("postion", -1));
		ServiceActivity service = start(ServiceActivity.class, next);
		assertEquals(services.get(2).name, text(service, R.id.title_name));
		assertEquals(services.get(2).name, text(service, R.id.service_name));

		grid.performItemClick(grid.getChildAt(8), 8, 8);
		assertEquals(MoreServiceActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void phoneIconCallsTheConfigsNumber() throws Exception {
		// The number comes from the server's config, so both the dialog text and the tel: URI are
		// built from it.
		String phone = JsonUtil.jsonToBean(post("get_app_config"), ConfigInfos.class).result.phone;
		MainActivity main = start(MainActivity.class);
		click(main, R.id.home_top_phone);
		assertEquals("您确定要拨打客服电话：" + phone + "?", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
		// The button label is matched with its inner spaces exactly as the dialog shows it.
		clickInDialog("确    认");
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
	}

	@Test
	public void allServicesShowsFiveCategoriesAndOpensTheirServices() throws Exception {
		List<Service> cates = JsonUtil.jsonToBean(post("get_product_cate"), ServiceInfos.class).result;
		List<Service> services = JsonUtil.jsonToBean(post("get_product"), ServiceInfos.class).result;
		GridView home = (GridView) start(MainActivity.class).findViewById(R.id.home_gridview);
		home.performItemClick(home.getChildAt(8), 8, 8);
		MoreServiceActivity more = (MoreServiceActivity) startNext();
		assertEquals("全部服务", text(more, R.id.title_name));
		// Section grids in the order of the server's categories.
		int[] grids = { R.id.moreservice_clean_gridview, R.id.moreservice_xihu_gridview,
				R.id.moreservice_jiaju_gridview, R.id.moreservice_jiadian_gridview, R.id.moreservice_weixiu_gridview };
		for (int s = 0; s < 5; s++) {
			GridView grid = (GridView) more.findViewById(grids[s]);
			ViewGroup section = (ViewGroup) grid.getParent();
			// A section's title row sits two children before its grid, with the category name as
			// its second child.
			ViewGroup header = (ViewGroup) section.getChildAt(section.indexOfChild(grid) - 2);
			assertEquals(cates.get(s).name, ((TextView) header.getChildAt(1)).getText().toString());
			List<String> names = new ArrayList<>();
			for (Service service : services) {
				// A category's grid lists its services in the server's order. The cell count must
				// equal the number of matches.
				if (service.cate_id.equals(cates.get(s).cate_id)) {
					names.add(service.name);
				}
			}
			assertEquals(names.size(), grid.getChildCount());
			for (int i = 0; i < names.size(); i++) {
				assertEquals(names.get(i), text(grid.getChildAt(i), R.id.service_title));
			}
		}

		GridView third = (GridView) more.findViewById(R.id.moreservice_jiaju_gridview);
		third.performItemClick(third.getChildAt(1), 1, 1);
		ServiceActivity service = (ServiceActivity) startNext();
		assertEquals(text(third.getChildAt(1), R.id.service_title), text(service, R.id.title_name));
		GridView laundry = (GridView) more.findViewById(R.id.moreservice_xihu_gridview);
		// The first laundry item opens WashActivity rather than ServiceActivity.
		laundry.performItemClick(laundry.getChildAt(0), 0, 0);
		assertEquals(WashActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void aFailedServiceListClosesItsWaitDialog() throws Exception {
		// No server listens on port 1, so the service list request fails.
		Api.domain = "http://127.0.0.1:1/api/index/";
		start(MainActivity.class);
		assertEquals("请稍后...", shadowOf((ProgressDialog) dialog()).getMessage().toString());
		// The wait dialog was shown with that message and is closed after the failure.
		assertFalse(dialog().isShowing());
	}

	@Test
	public void homeAsksOnceForServicesWhenTheReplyDoesNotParse() throws Exception {
		Map<String, Integer> calls = new ConcurrentHashMap<>();
		// A body that is not JSON. The home screen must ask only once and not retry.
		HttpServer http = NetRulesTest.replying(calls, "<html>");
		try {
			start(MainActivity.class);
			assertEquals(1, (int) calls.get("/get_product"));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void allServicesAsksOnceForCategoriesWhenTheReplyDoesNotParse() throws Exception {
		Map<String, Integer> calls = new ConcurrentHashMap<>();
		HttpServer http = NetRulesTest.replying(calls, "<html>", "{\"status\":\"2\"}");
		try {
			start(MoreServiceActivity.class);
			assertEquals(1, (int) calls.get("/get_product_cate"));
		} finally {
			http.stop(0);
		}
	}

	private static void assertDot(ViewGroup dots, int current) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Robolectric records the drawable resource id behind each dot's background. The
			// current dot must be white_dot and the others dark_dot.
			assertEquals(i == current ? R.drawable.white_dot : R.drawable.dark_dot,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}
}
