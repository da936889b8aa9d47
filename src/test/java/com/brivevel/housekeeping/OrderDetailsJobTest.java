/*
 * End-to-end tests of the order details screen, each driving the app against the in-process
 * backend held in the base class's server. A test places an order through the server's endpoints,
 * changes its status directly in server state, then opens OrderDetailsActivity with the order id
 * and reads what the screen shows. Status changes reach the screen only through a reload, either a
 * pull from the top or the activity's own resume. The private helpers read shown text out of list
 * rows, tap list rows and wait for the app's background pool, and look up orders and members in
 * server state.
 */
package com.brivevel.housekeeping;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevel.housekeeping.activity.ComplaintActivity;
import com.brivevel.housekeeping.activity.OrderDetailsActivity;
import com.brivevel.housekeeping.activity.PaymentActivity;
import com.brivevel.housekeeping.model.ConfigInfos;
import com.brivevel.housekeeping.net.ThreadPoolService;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static com.brivevel.housekeeping.OrderTabSteps.addLaundry;
import static com.brivevel.housekeeping.OrderTabSteps.addOrder;
import static com.brivevel.housekeeping.OrderTabSteps.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OrderDetailsJobTest extends JobTestBase {
	private static final String ADDR = "幸福路8号(张三,13761800000)";
	/**
	 * Regex for the time prefix of each worker log row: two-digit month and day, a space, hour and
	 * minute, then " - ".
	 */
	private static final String LOG = "\\d\\d-\\d\\d \\d\\d:\\d\\d - ";

	@Test
	public void showsStatusProgressGoodsLogsAndWorker() throws Exception {
		String id = addLaundry(login("13761800011").token);
		// convertTime gives epoch seconds as a string, the same form the server's dateline holds,
		// so the header can be checked against a fixed time.
		order(id).dateline = Utils.convertTime("2026-12-18 15:02", "yyyy-MM-dd HH:mm");
		OrderDetailsActivity details = open(id).get();
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) details.findViewById(R.id.order_detail_scroll);
		assertEquals("2026-12-18 15:02下单", text(details, R.id.order_detail_time));
		assertTrue(details.findViewById(R.id.order_detail_exit_order).isShown());
		// Status 1 is set on the server only; the open screen still shows the old state until the
		// pull below reloads it.
		server.setOrderStatus(id, 1, null, null, null);
		pull(scroll, Mode.PULL_FROM_START);
		assertEquals("订单已审核", text(details, R.id.order_detail_status));
		assertEquals("待接单", text(details, R.id.order_status_sure_title));
		// Once the order is reviewed, the cancel button is hidden.
		assertFalse(details.findViewById(R.id.order_detail_exit_order).isShown());
		assertEquals("洗衣洗鞋", text(details, R.id.order_service_name));
		assertEquals("¥45", text(details, R.id.order_total_price));
		assertEquals(Arrays.asList("衬衫 x2 ¥ 20", "运动鞋 x1 ¥ 25"), rows(details, R.id.order_goods_listview));
		List<String> customer = rows(details, R.id.order_details_listview);
		// Four customer rows: the id row first and the service requirement last.
		assertEquals(4, customer.size());
		assertEquals("订单ID: " + id, customer.get(0));
		assertEquals("服务要求: 轻洗", customer.get(3));
		assertFalse(details.findViewById(R.id.service_aunt_logs).isShown());
		click(details, R.id.order_detail_complaint);
		// With no worker yet, the complaint button shows this toast instead of opening the
		// complaint screen.
		assertEquals("还没有阿姨接单，请耐心等待！", toast());

		// Status 2 with a worker name and phone but no price; the null price keeps the acceptance
		// button hidden and the customer rows at four.
		server.setOrderStatus(id, 2, "王阿姨", "13961800011", null);
		pull(scroll, Mode.PULL_FROM_START);
		assertEquals("阿姨王阿姨已接单", text(details, R.id.order_detail_status));
		assertEquals("已接单", text(details, R.id.order_status_sure_title));
		List<String> logs = rows(details, R.id.order_aunt_logs_listview);
		assertEquals(2, logs.size());
		// Logs are listed newest first, so the acceptance entry comes before the review entry.
		assertTrue(logs.get(0), logs.get(0).matches(LOG + "阿姨王阿姨已接单"));
		assertTrue(logs.get(1), logs.get(1).matches(LOG + "订单已审核，等待阿姨接单"));
		assertEquals(Arrays.asList("联系人: 王阿姨", "联系电话: 13961800011 拨打"),
				rows(details, R.id.order_aunt_message_listview));
		assertEquals(4, rows(details, R.id.order_details_listview).size());
		assertFalse(details.findViewById(R.id.order_detail_acceptance).isShown());
		assertFalse(details.findViewById(R.id.order_detail_exit_order).isShown());
	}

	@Test
	public void callsCustomerServiceFromTheDetails() throws Exception {
		String id = addOrder(login("13761800021").token, ADDR);
		// the configuration MainActivity loads at every start
		Global.config = JsonUtil.jsonToBean(post("get_app_config"), ConfigInfos.class).result;
		click(open(id).get(), R.id.title_right_pic);
		assertNotNull(find(dialog().getWindow().getDecorView(), "您确定要拨打客服电话：4000000000?"));
		// The label must match the button text exactly, spaces included.
		clickInDialog("确    认");
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void aFailedLoadTakesItsSpinnerAway() throws Exception {
		login("13761800041");
		// No order has this id, so the load fails; the progress dialog it opened must still be
		// dismissed.
		open("999999");
		assertFalse(dialog().isShowing());
	}

	@Test
	public void cancelsAnUnreviewedOrder() throws Exception {
		String id = addOrder(login("13761800031").token, ADDR);
		OrderDetailsActivity details = open(id).get();
		assertEquals("订单未审核", text(details, R.id.order_detail_status));
		assertEquals("待审核", text(details, R.id.order_status_sure_title));
		assertTrue(details.findViewById(R.id.order_detail_exit_order).isShown());
		click(details, R.id.order_detail_exit_order);
		assertEquals("退单请求已提交!", toast());
		assertTrue(details.isFinishing());
		// Status "8" is the cancelled state, and the cancellation becomes the newest log entry.
		assertEquals("8", order(id).order_status);
		assertEquals("订单已取消", order(id).logs.get(0).tips);
	}

	@Test
	public void paysADispatchedOrderByBalance() throws Exception {
		// the seed member has the only balance there is (real payments never complete here)
		String id = addOrder(login("13800000000").token, ADDR);
		// A price of "120" on a dispatched order turns the status into a request to accept and
		// pay, and appends the settlement price to the id row.
		server.setOrderStatus(id, 2, "李阿姨", "13961800041", "120");
		String before = member("13800000000").money;
		try {
			ActivityController<OrderDetailsActivity> details = open(id);
			assertEquals("服务已完成，请验收并支付¥120", text(details.get(), R.id.order_detail_status));
			assertEquals("已服务", text(details.get(), R.id.order_status_accept_title));
			assertEquals("订单ID: " + id + " 结算价： ¥120", rows(details.get(), R.id.order_details_listview).get(0));
			PaymentActivity payment = toPayment(details.get(), "120");
			// The details screen is paused while the payment screen is in front and resumed after
			// it, so the resume reload is what shows the paid state.
			details.pause();
			// Row 2 of the payment list is the balance option.
			tapRow(payment, R.id.pay_choose_listview, 2);
			assertTrue(payment.isFinishing());
			details.resume();
			settle();
			assertEquals("已使用余额支付120.00元，订单已结单", text(details.get(), R.id.order_detail_status));
			assertEquals("已结单", text(details.get(), R.id.order_status_statement_title));
			assertFalse(details.get().findViewById(R.id.order_detail_acceptance).isShown());
			// Compared with compareTo so that "120.00" and "120" count as equal whatever scale the
			// stored balance uses.
			assertEquals(0, new BigDecimal(before).subtract(new BigDecimal("120"))
					.compareTo(new BigDecimal(member("13800000000").money)));
			assertEquals("1", order(id).pay_status);
			// A balance payment marks the order paid ("1") and moves it to status "3", the settled
			// state.
			assertEquals("3", order(id).order_status);
		} finally {
			member("13800000000").money = before; // other tests read the shared seed balance as it was
		}
	}

	@Test
	public void leavesTheOrderUnpaidWhenAlipayOrWechatPayDoNotComplete() throws Exception {
		String id = addOrder(login("13761800051").token, ADDR);
		server.setOrderStatus(id, 2, "周阿姨", "13961800051", "80");
		PaymentActivity payment = toPayment(open(id).get(), "80");
		// Rows 0 and 1 are the two external payment options; neither completes, so the screen
		// stays open and no refresh flag is set.
		tapRow(payment, R.id.pay_choose_listview, 0);
		tapRow(payment, R.id.pay_choose_listview, 1);
		assertFalse(payment.isFinishing());
		assertFalse(Global.SHOPCART_REFRESH);
		List<String> asked = new ArrayList<>();
		// Collects every payment request for this order as "code amount status"; the amount is
		// sent with two decimals.
		for (BackendServer.Payment p : server.payments) {
			if (id.equals(p.order_id)) {
				asked.add(p.code + " " + p.amount + " " + p.status);
			}
		}
		// One pending request per option, in tap order.
		assertEquals(Arrays.asList("alipay 80.00 pending", "wxpay 80.00 pending"), asked);
		assertEquals("0", order(id).pay_status);
	}

	@Test
	public void complainsAboutTheWorker() throws Exception {
		String id = addOrder(login("13761800061").token, ADDR);
		server.setOrderStatus(id, 2, "赵阿姨", "13961800061", null);
		click(open(id).get(), R.id.order_detail_complaint);
		Intent intent = nextIntent();
		assertEquals(ComplaintActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("order_id"));
		ComplaintActivity complaint = start(ComplaintActivity.class, intent);
		assertEquals("投诉", text(complaint, R.id.title_name));
		click(complaint, R.id.complain_complainbtn);
		assertEquals("标题为空!", toast());
		type(complaint, R.id.complain_title, "迟到");
		click(complaint, R.id.complain_complainbtn);
		assertEquals("内容为空!", toast());
		type(complaint, R.id.complain_edit, "阿姨迟到了一个小时");
		click(complaint, R.id.complain_complainbtn);
		assertEquals("投诉成功!", toast());
		BackendServer.Complaint held = null;
		for (BackendServer.Complaint c : server.complaints) {
			// Keeps the last complaint filed for this order; if none was filed, held stays null
			// and the next line fails.
			held = id.equals(c.order_id) ? c : held;
		}
		// The complaint must carry the worker id the order holds, plus the typed title and
		// content.
		assertEquals(order(id).aunt_id + " 迟到 阿姨迟到了一个小时", held.aunt_id + " " + held.title + " " + held.content);
	}

	@Test
	public void callsTheWorker() throws Exception {
		String id = addOrder(login("13761800071").token, ADDR);
		server.setOrderStatus(id, 2, "孙阿姨", "13961800071", null);
		// Row 1 of the worker list is the phone row; tapping it asks before placing a call.
		tapRow(open(id).get(), R.id.order_aunt_message_listview, 1);
		assertNotNull(find(dialog().getWindow().getDecorView(), "您确定要拨打阿姨电话：13961800071?"));
		clickInDialog("确    认");
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13961800071", call.getDataString());
	}

	/** BriveVelPay: the server refuses a balance payment; its message shows and the payment screen stays. */
	@Test
	public void showsTheRefusalOfABalanceThatDoesNotCover() throws Exception {
		String id = addOrder(login("13761800081").token, ADDR);
		server.setOrderStatus(id, 2, "钱阿姨", "13961800081", "50");
		PaymentActivity payment = toPayment(open(id).get(), "50");
		// This member's balance is zero, so the server refuses the payment and the balance and pay
		// status stay unchanged.
		tapRow(payment, R.id.pay_choose_listview, 2);
		assertEquals("余额不足", toast());
		assertFalse(payment.isFinishing());
		assertFalse(Global.SHOPCART_REFRESH);
		assertEquals("0.00", member("13761800081").money);
		assertEquals("0", order(id).pay_status);
	}

	/**
	 * Opens the details screen with the order id under the "id" extra, the key the list screen
	 * also sends.
	 */
	private static ActivityController<OrderDetailsActivity> open(String id) throws Exception {
		return open(OrderDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", id));
	}

	/** Taps the acceptance button and opens the payment screen it asks for. */
	private static PaymentActivity toPayment(OrderDetailsActivity details, String price) throws Exception {
		// Acceptance is offered only once the order has a price, so a hidden button means the
		// status was not set up.
		assertTrue(details.findViewById(R.id.order_detail_acceptance).isShown());
		click(details, R.id.order_detail_acceptance);
		PaymentActivity payment = (PaymentActivity) startNext();
		// addOrder always places product 1, so the type label is fixed; the price label must show
		// the order's price.
		assertEquals("类别：日常保洁", text(payment, R.id.payment_type));
		assertEquals("价格：¥" + price, text(payment, R.id.payment_price));
		return payment;
	}

	/** Taps a row of the list, then lets the app's own worker pool (the Alipay call) finish too. */
	private static void tapRow(Activity activity, int listId, int position) throws Exception {
		ListView list = activity.findViewById(listId);
		// performItemClick fires the list's item listener as a real tap would, with that row's
		// view and id.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		// The first settle runs main-thread work the tap posted, which may queue tasks on the
		// pool.
		settle();
		// Reads the private static executor of ThreadPoolService by reflection, since its tasks
		// run on real threads the main-thread settle does not wait for.
		Field f = ThreadPoolService.class.getDeclaredField("executor");
		f.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
		// Polls every 10 ms until no task runs and none is queued; a task that never ends would
		// hang the test here.
		while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
			Thread.sleep(10);
		}
		// The second settle delivers results the pool tasks posted back to the main thread.
		settle();
	}

	/** The shown texts of each row of the list, joined by spaces. */
	private static List<String> rows(Activity activity, int listId) {
		ViewGroup list = activity.findViewById(listId);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// trim drops the trailing space texts() leaves after the last TextView.
			rows.add(texts(list.getChildAt(i)).trim());
		}
		return rows;
	}

	/**
	 * Depth-first walk: a hidden view gives "", a TextView gives its text plus a space, and a
	 * ViewGroup joins its children in order; shown TextViews "a", "b" and "c" give "a b c ".
	 */
	private static String texts(View view) {
		if (!view.isShown()) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return s.toString();
	}

	/**
	 * Linear search of the server's orders; the returned object is the server's own, so later
	 * status changes show through it.
	 */
	private static BackendServer.Order order(String id) {
		for (BackendServer.Order o : server.orders) {
			if (o.order_id.equals(id)) {
				return o;
			}
		}
		// Failing as an AssertionError reports a missing order as a test failure, not as an error.
		throw new AssertionError("no order " + id);
	}

	/**
	 * Returns the server's own member object, so assigning to its money changes the server
	 * balance.
	 */
	private static BackendServer.Member member(String mobile) {
		for (BackendServer.Member m : server.members) {
			if (m.mobile.equals(mobile)) {
				return m;
			}
		}
		throw new AssertionError("no member " + mobile);
	}
}
