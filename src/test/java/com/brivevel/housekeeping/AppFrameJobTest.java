/*
 * Robolectric tests of the app start and the bottom tabs. They cover the config fetched on the
 * first start, its stored copy, the login restored on a later start, which tabs require a login,
 * and a token the server has dropped. State is checked through Global's fields, the stored config
 * file and the intents the activities start.
 */
package com.brivevel.housekeeping;

import com.brivevel.housekeeping.activity.BalanceActivity;
import com.brivevel.housekeeping.activity.LoginActivity;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppFrameJobTest extends JobTestBase {

	@Test
	public void startLoadsAndStoresTheConfigAndRestoresTheSavedLogin() throws Exception {
		start(MainActivity.class);
		// A first start with no stored config sets IS_FRIST and fills Global.config from the
		// server.
		assertTrue(Global.IS_FRIST);
		assertEquals("4000000000", Global.config.phone);
		assertEquals(server.url(), Global.config.siteurl);
		String stored = FilesUtil.readFiles(RuntimeEnvironment.getApplication(), C.filet.file_app_config);
		assertTrue(stored.contains("\"phone\":\"4000000000\""));
		assertNull(Global.token);

		logIn(start(LoginActivity.class), "13752600101");
		String token = Global.token;
		// Clearing the session in memory leaves only the stored login to restore it from.
		Global.token = null;
		Global.member = null;
		Global.config = null;
		// as stored by a start before the service phone changed
		FilesUtil.writeFiles(RuntimeEnvironment.getApplication(), C.filet.file_app_config,
				stored.replace("4000000000", "4000000001"), 0);
		MainActivity main = start(MainActivity.class);
		// With a stored config this is not a first start. The server's phone still replaces the
		// edited stored one, so the config is fetched again and not only read from the file.
		assertFalse(Global.IS_FRIST);
		assertFalse(Global.IS_CACHE);
		assertEquals("4000000000", Global.config.phone);
		assertEquals(token, Global.token);
		assertEquals("13752600101", Global.member.mobile);
		click(main, R.id.mine_page);
		assertEquals("13752600101", text(main, R.id.mine_login_status));
	}

	@Test
	public void switchesTabsAndAsksForLoginWhenLoggedOut() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.mine_page);
		assertEquals(2, main.viewPager.getCurrentItem());
		// Logged out, the Orders tab opens the login screen instead, and the pager stays on the
		// Mine tab.
		click(main, R.id.order_page);
		assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals(2, main.viewPager.getCurrentItem());
		click(main, R.id.home_page);
		assertEquals(0, main.viewPager.getCurrentItem());

		click(main, R.id.mine_page);
		click(main, R.id.mine_mybalance);
		// The balance entry asks with a dialog before it opens the login screen.
		assertNotNull(find(dialog().getWindow().getDecorView(), "您要进行登录操作吗?"));
		clickInDialog("确定");
		assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

		login("13752600102");
		click(main, R.id.order_page);
		assertEquals(1, main.viewPager.getCurrentItem());
		// Once logged in, the Orders tab opens with no extra screen.
		assertNull(nextIntent());
	}

	@Test
	public void aTokenTheServerNoLongerKnowsSignsOut() throws Exception {
		login("13752600103");
		// The token is dropped only on the server. The app still holds it, so the balance entry
		// opens directly.
		server.tokens.remove(Global.token);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.mine_page);
		click(main, R.id.mine_mybalance);
		assertEquals(BalanceActivity.class.getName(), nextIntent().getComponent().getClassName());
		start(BalanceActivity.class);
		// The balance screen's request finds the token unknown, so the app shows a toast and
		// clears Global.token. After that, the entry asks for login again.
		assertEquals("您的账号已下线，请重新登录！", toast());
		assertNull(Global.token);
		click(main, R.id.mine_mybalance);
		assertNotNull(find(dialog().getWindow().getDecorView(), "您要进行登录操作吗?"));
	}
}
