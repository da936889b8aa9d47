/*
 * Drives the laundry ordering screens against the local backend and checks both what they show and
 * what the server stores. One test sends an unreadable goods reply and checks it is fetched once
 * and ends in an error toast. One walks from picking goods through the cart dialog to a submitted
 * order. One checks that ordering from an empty cart opens no form. The goods categories are read
 * from the server first, so the screen's rows can be compared with them in the same order.
 */
package com.brivevel.housekeeping;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevel.housekeeping.activity.OrderDetailsActivity;
import com.brivevel.housekeeping.activity.OrderWashActivity;
import com.brivevel.housekeeping.activity.WashActivity;
import com.brivevel.housekeeping.activity.WashBottomActivity;
import com.brivevel.housekeeping.model.Service;
import com.brivevel.housekeeping.model.ServiceInfos;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.JsonUtil;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LaundryJobTest extends JobTestBase {

	@Test
	public void asksOnceForGoodsWhenTheReplyDoesNotParse() throws Exception {
		// Counts requests per path; it is filled on the helper server's own thread, hence a
		// concurrent map.
		Map<String, Integer> calls = new ConcurrentHashMap<>();
		// The first reply to each path is "<html>", which does not parse; any later one would get
		// status 2, so a count of 1 below shows the screen made no second request.
		HttpServer http = NetRulesTest.replying(calls, "<html>", "{\"status\":\"2\"}");
		// The try/finally stops the extra server even when an assertion fails; Api.domain, which
		// replying repointed, is reset by the base class before the next test.
		try {
			start(WashActivity.class);
			assertEquals(1, (int) calls.get("/get_goods_cate"));
			assertEquals("响应异常，请稍后重试", toast());
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void picksGoodsLooksAtTheCartAndOrders() throws Exception {
		// Read before login, straight from the server; each category's name and goods list are
		// what the screen rows are checked against.
		List<Service> cates = JsonUtil.jsonToBean(post("get_goods_cate"), ServiceInfos.class).result;
		login("13755090001");
		// Adding the address on the server lets the order form's address picker find it later,
		// shown as addr(contact,mobile).
		post("add_addr", "token", Global.token, "contact", "李先生", "mobile", "13755090001", "addr", "洗衣巷3号");
		WashActivity wash = start(WashActivity.class);
		assertEquals("洗衣洗鞋", text(wash, R.id.title_name));
		ListView types = (ListView) wash.findViewById(R.id.wash_type_listview);
		ListView goods = (ListView) wash.findViewById(R.id.wash_details_listview);
		// getChildCount counts only rows that are laid out, so this requires every category row to
		// be on screen.
		assertEquals(cates.size(), types.getChildCount());
		for (int i = 0; i < cates.size(); i++) {
			assertEquals(cates.get(i).name, ((TextView) types.getChildAt(i).findViewById(R.id.wash_type)).getText().toString());
		}
		assertRows(goods, cates.get(0).goods);
		// Two adds on the first good give 2 items for ¥20, so that good costs 10.
		click(goods.getChildAt(0).findViewById(R.id.details_goods_add));
		click(goods.getChildAt(0).findViewById(R.id.details_goods_add));
		assertEquals("2", text(wash, R.id.shopcar_msg));
		assertEquals("¥20", text(wash, R.id.wash_totalprice));
		// Selecting category 1 by item click; settle lets the goods list redraw with that
		// category's goods.
		types.performItemClick(types.getChildAt(1), 1, 1);
		settle();
		assertRows(goods, cates.get(1).goods);
		click(goods.getChildAt(1).findViewById(R.id.details_goods_add));
		// Row 0 goes 0, 1, 0 and the last sub leaves it at 0 rather than below, so only row 1's
		// item stays: 2 + 1 = 3 items and ¥20 + ¥20 = ¥40.
		click(goods.getChildAt(0).findViewById(R.id.details_goods_add));
		click(goods.getChildAt(0).findViewById(R.id.details_goods_sub));
		click(goods.getChildAt(0).findViewById(R.id.details_goods_sub));
		assertEquals("0", ((TextView) goods.getChildAt(0).findViewById(R.id.details_goods_number)).getText().toString());
		assertEquals("3", text(wash, R.id.shopcar_msg));
		assertEquals("¥40", text(wash, R.id.wash_totalprice));

		click(wash, R.id.wash_orderbtn);
		// buyMsg joins id_count pairs with "|": good 101 twice and good 202 once.
		assertEquals("101_2|202_1", nextIntent().getStringExtra("buyMsg"));
		click(wash, R.id.wash_shopcar);
		// The cart screen shows its content in a dialog, so its list and button are read through
		// dialog().
		assertEquals(WashBottomActivity.class, startNext().getClass());
		ListView picked = (ListView) dialog().findViewById(R.id.washorder_listview);
		assertEquals(2, picked.getChildCount());
		assertCartRow(picked.getChildAt(0), "衬衫", "共2件");
		assertCartRow(picked.getChildAt(1), "皮鞋", "共1件");
		click(dialog().findViewById(R.id.wash_orderbtn));
		// The controller is kept because the address picker leaves this form and must come back to
		// it.
		ActivityController<OrderWashActivity> controller = openNext(OrderWashActivity.class);
		OrderWashActivity form = controller.get();
		assertEquals("101_2|202_1", form.getIntent().getStringExtra("buyMsg"));
		assertEquals("洗衣洗鞋", text(form, R.id.title_name));
		// The returned time is later compared with the service_time the server stored.
		long time = OrderForm.pickTomorrowAtTen(form);
		OrderForm.pickFirstAddress(controller, "洗衣巷3号(李先生,13755090001)");
		type(form, R.id.orderwash_write_edit, "羽绒服别机洗");
		click(form, R.id.orderwash_commitbtn);

		assertEquals("提交订单成功！", toast());
		assertTrue(form.isFinishing());
		// The first order of the member just logged in, which is the one this form placed.
		BackendServer.Order placed = server.orders.stream()
				.filter(o -> o.uid.equals(Global.member.uid)).findFirst().get();
		Intent details = nextIntent();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(placed.order_id, details.getStringExtra("id"));
		assertEquals("洗衣洗鞋", placed.type);
		assertEquals(String.valueOf(time), placed.service_time);
		assertEquals("洗衣巷3号(李先生,13755090001)", placed.service_addr);
		assertEquals("羽绒服别机洗", placed.service_demand);
		assertEquals("40", placed.all_price);
		assertEquals(2, placed.goods.size());
		// line() gives "name count total": 2 shirts at 10 make 20, 1 shoe at 20 makes 20.
		assertEquals("衬衫 2 20", line(placed.goods.get(0)));
		assertEquals("皮鞋 1 20", line(placed.goods.get(1)));
	}

	@Test
	public void orderingFromACartWithNothingPickedOpensNoForm() throws Exception {
		// The cart reads its goods from Global.list; none have been picked here.
		Global.list = JsonUtil.jsonToBean(post("get_goods_cate"), ServiceInfos.class).result;
		start(WashBottomActivity.class);
		click(dialog().findViewById(R.id.wash_orderbtn));
		// A null next intent means the order button started no activity.
		assertNull(nextIntent());
	}

	/**
	 * Checks the row count first, then each row's title and "¥" plus price in goods order.
	 */
	private static void assertRows(ListView list, List<Service> goods) {
		assertEquals(goods.size(), list.getChildCount());
		for (int i = 0; i < goods.size(); i++) {
			View row = list.getChildAt(i);
			assertEquals(goods.get(i).title, ((TextView) row.findViewById(R.id.details_goods_name)).getText().toString());
			assertEquals("¥" + goods.get(i).price, ((TextView) row.findViewById(R.id.details_goods_price)).getText().toString());
		}
	}

	private static void assertCartRow(View row, String title, String count) {
		assertEquals(title, ((TextView) row.findViewById(R.id.washorder_goods)).getText().toString());
		assertEquals(count, ((TextView) row.findViewById(R.id.washorder_number)).getText().toString());
	}

	/**
	 * Joins an order line into one string so a whole line is checked by one assertion.
	 */
	private static String line(BackendServer.Line line) {
		return line.name + " " + line.num + " " + line.total_price;
	}
}
