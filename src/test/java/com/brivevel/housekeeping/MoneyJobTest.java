/*
 * Checks the balance and recharge screens against the backend, comparing what they show with the
 * server's members, money logs and payments read directly. The tests cover the balance and its
 * opening log row, recharge choices that leave pending payments without crediting anything, a
 * failed pull-up that must not leave its spinner running, and pay buttons that send nothing when
 * no tiers have loaded.
 */
package com.brivevel.housekeeping;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brivevel.housekeeping.activity.BalanceActivity;
import com.brivevel.housekeeping.activity.RechargeActivity;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class MoneyJobTest extends JobTestBase {

	@Test
	public void showsTheBalanceAndItsLogThenOpensRecharge() throws Exception {
		login("13800000000");
		MainActivity main = start(MainActivity.class);
		// The balance entry lives on the mine tab, so that tab is opened first.
		click(main, R.id.mine_page);
		click(main, R.id.mine_mybalance);
		Activity balance = startNext();
		assertEquals("我的余额", text(balance, R.id.title_name));
		assertEquals(member(Global.member.uid).money, text(balance, R.id.balance_balance));

		// If several logs match, the loop keeps the last one.
		BackendServer.MoneyLog seed = null;
		for (BackendServer.MoneyLog log : server.moneyLogs) {
			if (log.uid.equals(Global.member.uid) && log.intro.equals("开户赠送余额")) {
				seed = log;
			}
		}
		View row = row(balance.findViewById(R.id.balance_listview), seed.intro);
		assertNotNull(find(row, "¥" + seed.money));
		// dateline is in seconds, so it is multiplied by 1000 for Date; 1435420800 becomes
		// 1435420800000 ms.
		assertNotNull(find(row, new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date(Long.parseLong(seed.dateline) * 1000))));

		click(balance, R.id.balance_balancebtn);
		assertEquals(RechargeActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void chosenTierAndChannelEndUnpaid() throws Exception {
		String uid = login("13725180018").result.uid;
		RechargeActivity recharge = start(RechargeActivity.class);
		assertEquals("充值", text(recharge, R.id.title_name));
		assertEquals("13725180018", text(recharge, R.id.recharge_account));
		View tiers = recharge.findViewById(R.id.recharge_listview);
		// Four tiers in all: three are checked by text here and the fourth is chosen below.
		assertEquals(4, ((ListView) tiers).getAdapter().getCount());
		for (String tier : new String[] { "充100元 送10元", "充200元 送30元", "充1000元 送250元" }) {
			assertNotNull(tier, find(tiers, tier));
		}

		// A tier is chosen by its row's radio button, then a pay button sends the request.
		click(row(tiers, "充500元 送100元").findViewById(R.id.recharge_radio_btn));
		click(recharge, R.id.recharge_alipay);
		assertPending(uid, "500.00", "alipay");

		// A second choice adds a second payment; assertPending looks only at the latest one for
		// this member.
		click(row(tiers, "充200元 送30元").findViewById(R.id.recharge_radio_btn));
		click(recharge, R.id.recharge_wechat);
		assertPending(uid, "200.00", "wxpay");
		// No toast and a balance of "0.00": choosing only records a pending payment and credits
		// nothing.
		assertNull(toast());
		assertEquals("0.00", member(uid).money);
	}

	@Test
	public void aFailedPullUpEndsItsSpinnerAndTheNextOneLoadsThatPage() throws Exception {
		String uid = login("13725180019").result.uid;
		for (int i = 1; i <= 12; i++) {
			BackendServer.MoneyLog log = new BackendServer.MoneyLog();
			log.uid = uid;
			log.money = "1.00";
			log.intro = "记录" + i;
			log.dateline = "1435420800";
			server.moneyLogs.add(log);
		}
		PullToRefreshListView list = start(BalanceActivity.class).findViewById(R.id.balance_listview);
		// A path that is not the API makes the pull-up's page request fail.
		Api.domain = server.url() + "/none/";
		OrderTabSteps.pull(list, Mode.PULL_FROM_END);
		assertFalse(list.isRefreshing());
		// With the API path back, the next pull must load the page the failed one did not.
		Api.domain = server.url() + "/api/index/";
		OrderTabSteps.pull(list, Mode.PULL_FROM_END);
		ListView inner = list.getRefreshableView();
		// Only adapter rows count, so the list's header and footer views are taken off.
		assertEquals(12, inner.getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount());
	}

	@Test
	public void payButtonsDoNothingWithoutTiers() throws Exception {
		login("13725180020");
		Map<String, Integer> calls = new ConcurrentHashMap<>();
		// Every request gets status 2, so the screen loads no tiers; the calls map then shows
		// neither pay button reached payment_money.
		HttpServer http = NetRulesTest.replying(calls, "{\"status\":\"2\"}");
		try {
			RechargeActivity recharge = start(RechargeActivity.class);
			click(recharge, R.id.recharge_alipay);
			click(recharge, R.id.recharge_wechat);
			assertNull(calls.get("/payment_money"));
		} finally {
			http.stop(0);
		}
	}

	/**
	 * reduce((a, b) -> b) keeps the last payment in list order; get fails the test if the member
	 * has none.
	 */
	private static void assertPending(String uid, String amount, String code) {
		BackendServer.Payment last = server.payments.stream().filter(p -> p.uid.equals(uid))
				.reduce((a, b) -> b).get();
		assertNull(last.order_id);
		assertEquals(amount, last.amount);
		assertEquals(code, last.code);
		assertEquals("pending", last.status);
	}

	private static BackendServer.Member member(String uid) {
		// get throws if no member has this uid.
		return server.members.stream().filter(m -> m.uid.equals(uid)).findFirst().get();
	}

	/** The list row (a child of the list) that shows the text. */
}
