/*
 * Robolectric tests of the account screens, run against the BackendServer held in server. They
 * cover the Mine tab's summary before and after login, the settings rows and logging out, changing
 * the bound mobile, setting the pay password with an SMS code, the dialog shown when an SMS send
 * is refused, and clearing the cache. Each test drives activities through the base class's
 * helpers. It then checks views, toasts, Global's session fields and the server's stored members.
 */
package com.brivevel.housekeeping;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ListView;

import com.brivevel.housekeeping.activity.ChangeMobileActivity;
import com.brivevel.housekeeping.activity.LoginActivity;
import com.brivevel.housekeeping.activity.PayPasswordActivity;
import com.brivevel.housekeeping.activity.SetActivity;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AccountJobTest extends JobTestBase {

	@Test
	public void mineShowsTheLoggedOutAndTheLoggedInSummary() throws Exception {
		ActivityController<MainActivity> controller = open(MainActivity.class);
		MainActivity main = controller.get();
		click(main, R.id.mine_page);
		assertEquals("立即登录", text(main, R.id.mine_login_status));
		assertEquals("00.00元", text(main, R.id.mine_mymoney));
		assertEquals("0个", text(main, R.id.mine_myhongbao));
		assertEquals(View.GONE, notice(main).getVisibility());

		click(main, R.id.mine_title);
		logIn((LoginActivity) startNext(), "13800000000");
		// Coming back runs the main activity's resume, which is where the Mine tab must pick up
		// the new login.
		back(controller);
		assertEquals("13800000000", text(main, R.id.mine_login_status));
		assertEquals("1000.00元", text(main, R.id.mine_mymoney));
		assertEquals(member("13800000000").hongbao + "个", text(main, R.id.mine_myhongbao));
		assertEquals(View.VISIBLE, notice(main).getVisibility());
	}

	@Test
	public void settingsOpenTheirScreensAndExitLoginLastsAcrossARestart() throws Exception {
		logIn(start(LoginActivity.class), "13752600201");
		ActivityController<MainActivity> controller = open(MainActivity.class);
		MainActivity main = controller.get();
		click(main, R.id.mine_page);
		tapRow(mineList(main), "设置");
		SetActivity set = (SetActivity) startNext();
		ListView rows = set.findViewById(R.id.set_listview);
		tapRow(rows, "修改绑定手机");
		// Only the intent is checked; the target screens are not started.
		assertEquals(ChangeMobileActivity.class.getName(), nextIntent().getComponent().getClassName());
		tapRow(rows, "设置支付密码");
		assertEquals(PayPasswordActivity.class.getName(), nextIntent().getComponent().getClassName());

		// Logging out must clear the in-memory token and member and delete the saved login file.
		// The restart below then shows that nothing brings the login back.
		click(set, R.id.set_exitlogin);
		assertTrue(set.isFinishing());
		assertNull(Global.token);
		assertNull(Global.member);
		assertFalse(set.getFileStreamPath(C.filet.file_app_login).exists());
		back(controller);
		assertEquals("立即登录", text(main, R.id.mine_login_status));
		MainActivity restarted = start(MainActivity.class);
		assertNull(Global.token);
		click(restarted, R.id.mine_page);
		assertEquals("立即登录", text(restarted, R.id.mine_login_status));
	}

	@Test
	public void changesTheBoundMobileWithAnSmsCode() throws Exception {
		login("13752600202");
		ChangeMobileActivity change = start(ChangeMobileActivity.class);
		type(change, R.id.change_mobile_phone_number, "13752600202");
		// A code typed before any SMS was requested is refused.
		type(change, R.id.change_mobile_verifynumber, "验证码");
		type(change, R.id.change_mobile_password, "13752600203");
		click(change, R.id.change_mobile_commit_msg);
		assertEquals("验证码错误!", toast());
		click(change, R.id.change_mobile_verificationbtn);
		click(dialog().findViewById(R.id.success_sure));
		String code = server.codes.get("13752600202");
		// Picks a six-digit code that differs from the one the server issued, so the wrong-code
		// path is hit every time.
		type(change, R.id.change_mobile_verifynumber, code.equals("000000") ? "111111" : "000000");
		type(change, R.id.change_mobile_password, "13752600203");
		click(change, R.id.change_mobile_commit_msg);
		assertEquals("验证码错误!", toast());

		type(change, R.id.change_mobile_verifynumber, code);
		click(change, R.id.change_mobile_commit_msg);
		assertEquals("绑定手机修改成功!", toast());
		assertTrue(change.isFinishing());
		// The server's record for the session's token now carries the new mobile.
		assertEquals("13752600203", loggedInMember().mobile);
	}

	@Test
	public void setsThePayPasswordWithAnSmsCode() throws Exception {
		login("13752600204");
		// A new member starts without a pay password.
		assertNull(loggedInMember().paypasswd);
		PayPasswordActivity pay = start(PayPasswordActivity.class);
		type(pay, R.id.pay_phone_number, "13752600204");
		type(pay, R.id.pay_verifynumber, "验证码");
		click(pay, R.id.pay_commit_msg);
		assertEquals("验证码错误!", toast());
		click(pay, R.id.pay_verificationbtn);
		click(dialog().findViewById(R.id.success_sure));
		type(pay, R.id.pay_verifynumber, server.codes.get("13752600204"));
		type(pay, R.id.pay_password, "135790");
		type(pay, R.id.pay_password_again, "135791");
		click(pay, R.id.pay_commit_msg);
		// The toast is no longer the wrong-code one, so the code passed and the mismatched
		// confirmation is what is rejected.
		assertEquals("2次输入的密码不同!", toast());

		type(pay, R.id.pay_password_again, "135790");
		click(pay, R.id.pay_commit_msg);
		assertEquals("密码修改成功!", toast());
		assertTrue(pay.isFinishing());
		assertNotNull(loggedInMember().paypasswd);
	}

	@Test
	public void aRefusedSmsOffersToSendAgain() throws Exception {
		login("13752600206");
		Map<String, Integer> calls = new ConcurrentHashMap<>();
		// calls collects a count per request path, read back below as calls.get("/sendsms").
		HttpServer http = NetRulesTest.replying(calls, "{\"status\":\"2\"}");
		try {
			Activity[] screens = { start(ChangeMobileActivity.class), start(PayPasswordActivity.class),
					start(LoginActivity.class) };
			int[][] ids = { { R.id.change_mobile_phone_number, R.id.change_mobile_verificationbtn },
					{ R.id.pay_phone_number, R.id.pay_verificationbtn },
					{ R.id.login_phonenumber, R.id.login_verificationbtn } };
			// Each of the three screens with an SMS button goes through the same steps: type the
			// number, ask for a code, confirm, then take the failure dialog's offer to send again.
			for (int i = 0; i < screens.length; i++) {
				type(screens[i], ids[i][0], "13752600206");
				click(screens[i], ids[i][1]);
				click(dialog().findViewById(R.id.success_sure));
				// shown over the screen itself: an application context has no window to show it in
				assertSame(screens[i], ((ContextWrapper) dialog().getContext()).getBaseContext());
				click(dialog().findViewById(R.id.failure_sure));
				// Each screen makes two sendsms calls, the first request and the resend. After
				// screen i the total is 2 * i + 2, that is 2, 4, then 6.
				assertEquals(2 * i + 2, (int) calls.get("/sendsms"));
			}
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			http.stop(0);
		}
	}

	@Test
	public void clearsTheCacheOnceThenSaysItIsEmpty() throws Exception {
		login("13752600205");
		MainActivity main = start(MainActivity.class);
		assertTrue(FilesUtil.isFileExist(main, C.filet.file_app_config));
		click(main, R.id.mine_page);
		tapRow(mineList(main), "清除缓存");
		assertEquals("清除缓存成功", toast());
		assertFalse(FilesUtil.isFileExist(main, C.filet.file_app_config));
		assertTrue(Global.IS_FRIST);
		// Held so the loop below can wait on this dialog closing.
		Dialog progress = dialog();
		tapRow(mineList(main), "清除缓存");
		assertEquals("缓存已经清空了！！", toast());
		// the "请稍后..." dialog goes away by itself after 2 s; wait so it does not outlive the test
		for (int i = 0; i < 100 && progress.isShowing(); i++) {
			Thread.sleep(50);
			settle();
		}
		assertFalse(progress.isShowing());
	}

	/** Comes back to the activity from a screen it opened. */
	private static void back(ActivityController<?> activity) throws Exception {
		// Pausing and then resuming reruns the activity's resume, as happens when a screen it
		// started closes.
		activity.pause().resume();
		settle();
	}

	/** The notice icon of the Mine tab's title (the Orders tab's title has one too). */
	private static View notice(MainActivity main) {
		// The tag FragmentPagerAdapter gives the fragment at page 2 of the pager with id
		// R.id.viewPager. Page 2 is the Mine tab that mine_page selects.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":2")
				.getView().findViewById(R.id.title_notice_fl);
	}

	private static ListView mineList(MainActivity main) {
		return main.findViewById(R.id.mine_listview);
	}

	private static BackendServer.Member loggedInMember() {
		// The server's token map gives the uid of the current session, and member then finds that
		// uid.
		return member(server.tokens.get(Global.token));
	}

	/** The server's member with that uid or mobile. */
	private static BackendServer.Member member(String key) {
		// Matches on uid or on mobile, so callers may pass either one. Returns null when no member
		// matches.
		for (BackendServer.Member m : server.members) {
			if (m.uid.equals(key) || m.mobile.equals(key)) {
				return m;
			}
		}
		return null;
	}
}
