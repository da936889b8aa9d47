/*
 * Drives the cleaning-service order form through the app's screens and checks the order the
 * backend stores. The main test logs in, adds one address through the backend and opens the form
 * from the home screen. It then moves the hour count past its 2-hour floor, submits with each
 * required field missing in turn, and compares the stored Order with what was entered.
 */
package com.brivevel.housekeeping;

import android.content.Intent;

import com.brivevel.housekeeping.activity.OrderDetailsActivity;
import com.brivevel.housekeeping.activity.ServiceActivity;
import com.brivevel.housekeeping.activity.ServiceDetailActivity;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServiceOrderJobTest extends JobTestBase {

	@Test
	public void ordersACleaningWithQuantityTimeAddressAndDemand() throws Exception {
		login("13755060001");
		// The picker label expected below is built from these addr, contact and mobile values.
		post("add_addr", "token", Global.token, "contact", "王女士", "mobile", "13755060001", "addr", "幸福路8号");
		click(start(MainActivity.class), R.id.home_clean);
		ActivityController<ServiceActivity> controller = openNext(ServiceActivity.class);
		ServiceActivity form = controller.get();
		assertEquals("日常保洁", text(form, R.id.title_name));
		assertEquals("计价方式：35元/小时", text(form, R.id.service_price));
		assertEquals("服务起步：2小时", text(form, R.id.service_amount));
		assertEquals("2", text(form, R.id.service_number));
		// Start price: 2 hours × 35 = 70.
		assertEquals("¥70", text(form, R.id.service_total));
		// Two adds and one subtract: 2 → 3 → 4 → 3, and 3 × 35 = 105.
		click(form, R.id.service_add);
		click(form, R.id.service_add);
		click(form, R.id.service_sub);
		assertEquals("3", text(form, R.id.service_number).trim());
		assertEquals("¥105", text(form, R.id.service_total));
		click(form, R.id.service_sub);
		assertEquals("起步最低为2小时", toast());
		assertEquals("2", text(form, R.id.service_number));
		assertEquals("¥70", text(form, R.id.service_total));
		// Back to 3 hours, so the stored order must show num "3" and all_price "105".
		click(form, R.id.service_add);

		// Each commit names only the first missing field, in the order time, address, demand, so
		// each step fills one field and tries again.
		click(form, R.id.service_commitbtn);
		assertEquals("请选择服务时间", toast());
		long time = OrderForm.pickTomorrowAtTen(form);
		click(form, R.id.service_commitbtn);
		assertEquals("请选择服务地址和电话", toast());
		OrderForm.pickFirstAddress(controller, "幸福路8号(王女士,13755060001)");
		click(form, R.id.service_commitbtn);
		assertEquals("请填写您的服务要求", toast());
		type(form, R.id.service_write_edit, "请带吸尘器");
		click(form, R.id.service_commitbtn);

		assertEquals("提交订单成功！", toast());
		assertTrue(form.isFinishing());
		// get() fails the test if no order for this member's uid was stored.
		BackendServer.Order order = server.orders.stream()
				.filter(o -> o.uid.equals(Global.member.uid)).findFirst().get();
		Intent details = nextIntent();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(order.order_id, details.getStringExtra("id"));
		assertEquals("1", order.product_id);
		assertEquals(String.valueOf(time), order.service_time);
		assertEquals("幸福路8号(王女士,13755060001)", order.service_addr);
		assertEquals("请带吸尘器", order.service_demand);
		// num is read from the backend object because the stub marks it transient, so it never
		// appears in a JSON reply.
		assertEquals("3", order.num);
		assertEquals("105", order.all_price);
	}

	@Test
	public void headerOpensTheServiceDetails() throws Exception {
		click(start(MainActivity.class), R.id.home_clean);
		ServiceActivity form = (ServiceActivity) startNext();
		click(form, R.id.service_Ll);
		ServiceDetailActivity detail = (ServiceDetailActivity) startNext();
		// The title gets "-详情" appended, and price and unit split the form's "35元/小时".
		assertEquals("日常保洁-详情", text(detail, R.id.title_name));
		assertEquals("¥35", text(detail, R.id.money));
		assertEquals("/小时", text(detail, R.id.unit_name));
	}

	@Test
	public void withoutItsDetailsOrItsServiceTheFormDoesNotBreak() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The try/finally stops this server even when an assertion fails.
		HttpServer http = NetRulesTest.replying(new ConcurrentHashMap<>(), "{\"status\":\"2\"}");
		try {
			click(main, R.id.home_clean);
			ServiceActivity form = (ServiceActivity) startNext();
			click(form, R.id.service_add);
			click(form, R.id.service_sub);
			assertEquals("0", text(form, R.id.service_number));
		} finally {
			http.stop(0);
		}
		// what clearing the cache does to the stored service list
		FilesUtil.deleteFile(main, C.filet.file_service_content);
		// With the stored service list deleted, reopening the form must close it at once with the
		// generic failure toast.
		click(main, R.id.home_clean);
		assertTrue(startNext().isFinishing());
		assertEquals("操作失败，请稍后重试", toast());
	}
}
