/*
 * Tests of the two order tabs on the main screen: the open orders list and the done orders list,
 * both pull-to-refresh lists paged ten at a time. Each test seeds orders through the server, opens
 * MainActivity, switches to the order page and reads rows out of the lists. Pulling from the end
 * loads the next page; pulling from the start or pausing and resuming the activity reloads page 1
 * and restores both pull directions. The helpers count real order rows and find the row for an
 * order id.
 */
package com.brivevel.housekeeping;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivevel.housekeeping.activity.OrderDetailsActivity;
import com.brivevel.housekeeping.util.Api;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static com.brivevel.housekeeping.OrderTabSteps.addOrder;
import static com.brivevel.housekeeping.OrderTabSteps.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class OrderListJobTest extends JobTestBase {

	@Test
	public void listsPagesAndOpensMyOrders() throws Exception {
		String token = login("13761800001").token;
		List<String> ids = new ArrayList<>();
		// Twelve orders: the first is reviewed below, the second completed with a price, so the
		// open tab holds eleven.
		for (int i = 1; i <= 12; i++) {
			ids.add(addOrder(token, "幸福路" + i + "号(张三,13761800001)"));
		}
		server.setOrderStatus(ids.get(0), 1, null, null, null);
		server.setOrderStatus(ids.get(1), 3, "王阿姨", "13961800001", "70");

		start(MainActivity.class); // the first start caches the service list; rows show it from the next start on
		ActivityController<MainActivity> screen = open(MainActivity.class);
		MainActivity main = screen.get();
		click(main, R.id.order_page);
		// The order page is page 1 of the main view pager.
		assertEquals(1, main.viewPager.getCurrentItem());
		PullToRefreshListView toComplete = (PullToRefreshListView) main.findViewById(R.id.tocomplete_listview);
		// The first page holds ten rows, and it includes the twelfth order, so the newest orders
		// come first.
		assertEquals(10, rows(toComplete));
		View first = row(toComplete, ids.get(11));
		assertEquals("未审核", text(first, R.id.order_status));
		assertEquals("日常保洁", text(first, R.id.order_product));
		assertEquals("幸福路12号(张三,13761800001)", text(first, R.id.order_address));

		pull(toComplete, Mode.PULL_FROM_END);
		// The second page adds the one remaining row; with no more pages the list allows only
		// pulls from the start.
		assertEquals(11, rows(toComplete));
		assertEquals(Mode.PULL_FROM_START, toComplete.getMode());
		// Scrolls to the eleventh row so it is laid out and find() can see it.
		toComplete.getRefreshableView().setSelection(11);
		settle();
		assertEquals("已审核", text(row(toComplete, ids.get(0)), R.id.order_status));
		// Coming back reloads page 1 only, dropping to ten rows and allowing both pull directions
		// again.
		screen.pause().resume();
		settle();
		assertEquals(10, rows(toComplete));
		assertEquals(Mode.BOTH, toComplete.getMode());
		// A pull from the start also reloads page 1, leaving the same ten rows and both
		// directions.
		pull(toComplete, Mode.PULL_FROM_START);
		assertEquals(10, rows(toComplete));
		assertEquals(Mode.BOTH, toComplete.getMode());

		click(main, R.id.order_complete);
		PullToRefreshListView complete = (PullToRefreshListView) main.findViewById(R.id.complete_listview);
		// Only the order set to status 3 is listed as done.
		assertEquals(1, rows(complete));
		View done = row(complete, ids.get(1));
		assertEquals("已付款，交易完成", text(done, R.id.order_status));
		// The row's details control opens OrderDetailsActivity with the order id under "id".
		click(done.findViewById(R.id.order_details));
		Intent details = nextIntent();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(ids.get(1), details.getStringExtra("id"));
	}

	/** Both tabs show the empty view while there are no orders, and the list once they reload with one. */
	@Test
	public void replacesTheEmptyViewWithTheFirstOrders() throws Exception {
		String token = login("13761800091").token;
		ActivityController<MainActivity> main = open(MainActivity.class);
		click(main.get(), R.id.order_page);
		click(main.get(), R.id.order_complete);
		PullToRefreshListView toComplete = (PullToRefreshListView) main.get().findViewById(R.id.tocomplete_listview);
		PullToRefreshListView complete = (PullToRefreshListView) main.get().findViewById(R.id.complete_listview);
		for (PullToRefreshListView list : new PullToRefreshListView[] { toComplete, complete }) {
			// The empty view is a sibling of the list, so it is looked up from the list's parent;
			// the list itself is hidden.
			assertEquals("居然还没有新订单", text((View) list.getParent(), R.id.nomsg_txt));
			assertEquals(View.GONE, list.getVisibility());
		}

		String open = addOrder(token, "幸福路1号(张三,13761800091)");
		String done = addOrder(token, "幸福路2号(张三,13761800091)");
		server.setOrderStatus(done, 3, "王阿姨", "13961800091", "70");
		// Pause and resume reload both tabs, which now swap the empty view for the list.
		main.pause().resume();
		settle();
		for (PullToRefreshListView list : new PullToRefreshListView[] { toComplete, complete }) {
			assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.nomsg).getVisibility());
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(1, rows(list));
		}
		row(toComplete, open);
		row(complete, done);
	}

	/** Coming back starts the done tab at page 1 again; a pull that finds no orders or no network ends. A
	 * refresh that finds none shows the empty view. */
	@Test
	public void comesBackToPageOneAndEndsAFailedPull() throws Exception {
		String token = login("13761800092").token;
		for (int i = 1; i <= 11; i++) {
			// Eleven done orders fill one page of ten and a second page of one.
			server.setOrderStatus(addOrder(token, "幸福路" + i + "号(张三,13761800092)"), 3, "王阿姨", "13961800092", "70");
		}
		String open = addOrder(token, "幸福路0号(张三,13761800092)");
		ActivityController<MainActivity> main = open(MainActivity.class);
		click(main.get(), R.id.order_page);
		click(main.get(), R.id.order_complete);
		PullToRefreshListView toComplete = (PullToRefreshListView) main.get().findViewById(R.id.tocomplete_listview);
		PullToRefreshListView complete = (PullToRefreshListView) main.get().findViewById(R.id.complete_listview);
		pull(complete, Mode.PULL_FROM_END);
		assertEquals(11, rows(complete));
		// Coming back after paging resets the done tab to its first ten rows.
		main.pause().resume();
		settle();
		assertEquals(10, rows(complete));
		assertEquals(Mode.BOTH, complete.getMode());

		// Moving the only open order to done leaves the open tab empty, so its refresh must end
		// and hide the list.
		server.setOrderStatus(open, 3, "王阿姨", "13961800092", "70");
		pull(toComplete, Mode.PULL_FROM_START);
		assertFalse(toComplete.isRefreshing());
		assertEquals(View.GONE, toComplete.getVisibility());
		// Points the API at an unreachable local port so the next request fails; the pull still
		// has to stop refreshing.
		Api.domain = "http://127.0.0.1:1/api/index/";
		pull(complete, Mode.PULL_FROM_START);
		assertFalse(complete.isRefreshing());
	}

	/** Order rows in the list (without the library's header and footer). */
	private static int rows(PullToRefreshListView list) {
		ListView inner = list.getRefreshableView();
		// The inner ListView counts the library's header and footer views as items, so they are
		// subtracted; 12 items with one header and one footer give 10 rows.
		return inner.getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount();
	}

	/** The shown row of that order. */
	private static View row(PullToRefreshListView list, String orderId) {
		// Finds the view showing this order's id text, then climbs to the ancestor that is a
		// direct child of the inner ListView, which is the whole row.
		View id = find(list, "订单ID:" + orderId);
		assertNotNull("no row shown for " + orderId, id);
		View row = id;
		while (row.getParent() != list.getRefreshableView()) {
			row = (View) row.getParent();
		}
		return row;
	}
}
