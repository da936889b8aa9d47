/*
 * Robolectric tests of envelopes and notices: HongBaoActivity's usable and history lists and its
 * empty state, redeeming a code on ExChangeActivity, and the notice center's unread and read
 * lists. Test data comes from the server's envelopes and notices. newEnvelope adds one that
 * belongs to the test, and order places orders through add_order. pullsEndWithoutNetwork points
 * Api.domain at a closed port, so a test that needs the server afterwards must set it back.
 */
package com.brivevel.housekeeping;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevel.housekeeping.activity.ExChangeActivity;
import com.brivevel.housekeeping.activity.HongBaoActivity;
import com.brivevel.housekeeping.activity.NoticeCenterActivity;
import com.brivevel.housekeeping.activity.OrderDetailsActivity;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import backend.BackendServer;

import static com.brivevel.housekeeping.OrderTabSteps.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class EnvelopeNoticeJobTest extends JobTestBase {

	@Test
	public void listsUsableAndHistoryEnvelopesAndOffersTheExchangeWhenEmpty() throws Exception {
		login("13800000000");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.mine_page);
		click(main, R.id.mine_hongbao);
		Activity hongbao = startNext();
		assertEquals("我的红包", text(hongbao, R.id.title_name));
		View usable = hongbao.findViewById(R.id.usable_listview);
		View row = row(usable, "8元保洁红包");
		assertNotNull(find(row, "满60元可用"));
		assertNotNull(find(row, "限尾号0000的手机使用"));
		// endline is in seconds since the epoch, so it is multiplied by 1000 before being
		// formatted as yyyy.MM.dd.
		assertNotNull(find(row, "有效期至" + new SimpleDateFormat("yyyy.MM.dd")
				.format(new Date(Long.parseLong(envelope("22222222").endline) * 1000))));
		// Only envelopes that are still usable appear in the first list. The other two show up
		// under history.
		assertNull(find(usable, "5元洗衣红包"));
		assertNull(find(usable, "12元家电清洗红包"));
		click(hongbao, R.id.hongbao_history);
		View history = hongbao.findViewById(R.id.history_listview);
		assertNotNull(find(history, "5元洗衣红包"));
		assertNotNull(find(history, "12元家电清洗红包"));
		assertNull(find(history, "8元保洁红包"));

		login("13725190019");
		// The list's parent holds both the list and the empty view, which replaces the hidden
		// list.
		View empty = (View) start(HongBaoActivity.class).findViewById(R.id.usable_listview).getParent();
		assertEquals(View.GONE, empty.findViewById(R.id.usable_listview).getVisibility());
		assertNotNull(find(empty, "暂无红包"));
		assertNotNull(find(empty, "红包空了，快去找土豪做朋友吧！"));
		click(find(empty, "兑换红包"));
		assertEquals(ExChangeActivity.class.getName(), nextIntent().getComponent().getClassName());
		// hongbao is the first member's screen and is still alive, so its two lists can be pulled
		// here.
		pullsEndWithoutNetwork(hongbao, R.id.usable_listview, R.id.history_listview);
	}

	@Test
	public void redeemsAFreshCodeOnceAndRejectsAUsedOrEmptyCode() throws Exception {
		BackendServer.Envelope fresh = newEnvelope("EN20200020");
		String uid = login("13725200020").result.uid;
		ExChangeActivity exchange = start(ExChangeActivity.class);
		assertEquals("兑换红包", text(exchange, R.id.title_name));
		// A code of spaces only counts as empty.
		type(exchange, R.id.exchange_input_code, "  ");
		click(exchange, R.id.exchange_exchangebtn);
		assertEquals("兑换码为空!", toast());

		type(exchange, R.id.exchange_input_code, fresh.key);
		click(exchange, R.id.exchange_exchangebtn);
		assertEquals("兑换成功!", toast());
		// A successful exchange clears the input and gives the envelope to this member's uid.
		assertEquals("", text(exchange, R.id.exchange_input_code));
		assertEquals(uid, fresh.uid);

		type(exchange, R.id.exchange_input_code, fresh.key);
		click(exchange, R.id.exchange_exchangebtn);
		// A second use of the same code fails and leaves the owner unchanged.
		assertEquals("兑换失败,该兑换码已经被使用了!", toast());
		assertEquals(uid, fresh.uid);

		HongBaoActivity hongbao = start(HongBaoActivity.class);
		assertNotNull(find(hongbao.findViewById(R.id.usable_listview), fresh.title));
	}

	@Test
	public void opensTheTappedUnreadNoticeAndMarksItRead() throws Exception {
		login("13725210021");
		String first = order(), second = order();
		// Two orders set to status 1 and one redeemed envelope are the notices the badge and lists
		// are checked against.
		server.setOrderStatus(first, 1, null, null, null);
		server.setOrderStatus(second, 1, null, null, null);
		BackendServer.Envelope gift = newEnvelope("EN21210021");
		post("hongbao_exchange", "k", gift.key, "token", Global.token);
		login("13725210021");

		MainActivity main = start(MainActivity.class);
		click(main, R.id.mine_page);
		View mine = main.findViewById(R.id.mine_title);
		// Walks up from the title until an ancestor holds the notice button.
		while (mine.findViewById(R.id.title_notice) == null) {
			mine = (View) mine.getParent();
		}
		// Three unread notices: two orders and one envelope.
		assertEquals("3", ((TextView) mine.findViewById(R.id.title_msg)).getText().toString());
		click(mine.findViewById(R.id.title_notice));
		Activity center = startNext();
		assertEquals("通知中心", text(center, R.id.title_name));
		ListView unread = ((PullToRefreshListView) center.findViewById(R.id.nobrowse_listview)).getRefreshableView();
		// An order's notice has the order id as type_id; an envelope's notice has its hongbao_id.
		BackendServer.Notice giftNote = notice(gift.hongbao_id), secondNote = notice(second);
		assertNotNull(find(row(unread, giftNote.content), "红包消息"));
		assertNotNull(find(row(unread, notice(first).content), "未读"));
		// Nothing has been read yet, so the read list's container shows its nomsg view.
		assertEquals(View.VISIBLE, ((View) center.findViewById(R.id.browse_listview).getParent())
				.findViewById(R.id.nomsg).getVisibility());

		// Tapping an order notice opens its details with the order id. Only that notice is marked
		// read on the server.
		tapRow(unread, secondNote.content);
		Intent details = nextIntent();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(second, details.getStringExtra("id"));
		assertEquals("1", secondNote.is_read);
		assertEquals("0", notice(first).is_read);

		// An envelope notice opens the envelope list and is marked read too.
		tapRow(unread, giftNote.content);
		assertEquals(HongBaoActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals("1", giftNote.is_read);

		// A new center lists the two tapped notices as read and no longer as unread. The untapped
		// one stays unread.
		NoticeCenterActivity again = start(NoticeCenterActivity.class);
		View read = again.findViewById(R.id.browse_listview);
		assertNotNull(find(row(read, secondNote.content), "已读"));
		assertNotNull(find(read, giftNote.content));
		assertNull(find(read, notice(first).content));
		assertNull(find(again.findViewById(R.id.nobrowse_listview), secondNote.content));
		pullsEndWithoutNetwork(again, R.id.nobrowse_listview, R.id.browse_listview);

		// Points back at the server after pullsEndWithoutNetwork changed the address.
		Api.domain = server.url() + "/api/index/";
		PullToRefreshListView left = (PullToRefreshListView) again.findViewById(R.id.nobrowse_listview);
		tapRow(left.getRefreshableView(), notice(first).content);
		pull(left, Mode.PULL_FROM_START);
		// Reading the last unread notice and pulling to refresh leaves the unread list empty, and
		// it is hidden.
		assertEquals(View.GONE, left.getVisibility());
	}

	/** With the network gone, a pull-down on each list fails and its spinner stops. */
	private static void pullsEndWithoutNetwork(Activity screen, int... lists) throws Exception {
		// Nothing listens on port 1 of the local host, so each request fails.
		Api.domain = "http://127.0.0.1:1/api/index/";
		for (int id : lists) {
			PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
			pull(list, Mode.PULL_FROM_START);
			// A failed refresh must still stop the spinner.
			assertFalse(list.isRefreshing());
		}
	}

	/** An unclaimed envelope of this test's own, valid for ten more days. */
	private static BackendServer.Envelope newEnvelope(String key) {
		BackendServer.Envelope h = new BackendServer.Envelope();
		long now = System.currentTimeMillis() / 1000;
		h.hongbao_id = key;
		h.key = key;
		h.amount = "9";
		h.need_amount = "90";
		h.title = "测试红包" + key;
		// Ten days ahead in epoch seconds: now + 10 * 86400, that is now + 864000.
		h.endline = String.valueOf(now + 10 * 86400);
		h.dateline = String.valueOf(now);
		// An empty uid and is_used 0 make the envelope unclaimed. The exchange test then sees uid
		// set to the member.
		h.uid = "";
		h.is_used = "0";
		h.usedline = "";
		h.clientip = "127.0.0.1";
		h.usedip = "";
		server.envelopes.add(h);
		return h;
	}

	private static BackendServer.Envelope envelope(String key) {
		// Optional.get throws NoSuchElementException when no envelope has the key.
		return server.envelopes.stream().filter(h -> h.key.equals(key)).findFirst().get();
	}

	private static BackendServer.Notice notice(String typeId) {
		// Limited to the logged-in member's notices. get throws when none of them has that
		// type_id.
		return server.notices.stream().filter(n -> n.uid.equals(Global.member.uid) && n.type_id.equals(typeId))
				.findFirst().get();
	}

	/** Places an order of the logged-in member for tomorrow, as the service form does. */
	private static String order() throws Exception {
		// service_time is one day ahead, in epoch seconds.
		String reply = post("add_order", "product_id", "1", "num", "2", "service_time",
				String.valueOf(System.currentTimeMillis() / 1000 + 86400), "service_addr", "测试路1号(张三,13725210021)",
				"service_demand", "测试", "token", Global.token);
		// The reply's order_id is what setOrderStatus and notice are later given.
		return JsonParser.parseString(reply).getAsJsonObject().get("order_id").getAsString();
	}

	/** The list row (a child of the list) that shows the text. */
}
