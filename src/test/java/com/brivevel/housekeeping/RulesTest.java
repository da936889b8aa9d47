/*
 * Unit-level checks of the helpers the order screens rely on: time conversion between server
 * seconds and display patterns, mobile number and price parsing, the time slot dialog, result code
 * toasts, JSON mapping and the file cache. Tests that change the default time zone restore it in a
 * finally block so later tests see the zone they started with. Time-dependent checks read the
 * clock before and after the call and accept either reading, so a day or hour change mid-test does
 * not fail them.
 */
package com.brivevel.housekeeping;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.brivevel.housekeeping.dialog.SelectTimeDialog;
import com.brivevel.housekeeping.model.PayInfos;
import com.brivevel.housekeeping.model.RechargeInfos;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.util.Utils;

import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: dates, phone and price checks, time slots, result toasts, JSON mapping. */
public class RulesTest extends JobTestBase {

	@Test
	public void convertsServerSecondsToTheAdaptersPatternsAndBack() {
		TimeZone zone = TimeZone.getDefault();
		// A fixed zone makes the expected strings independent of the machine running the tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// dateline 1379196818 is 2013-09-15 06:13:38 in China
			assertEquals("2013-09-15 06:13", Utils.convertDate("1379196818", "yyyy-MM-dd HH:mm"));
			assertEquals("2013.09.15", Utils.convertDate("1379196818", "yyyy.MM.dd"));
			assertEquals("09-15 06:13", Utils.convertDate("1379196818", "MM-dd HH:mm"));
			// The long overload gives the same pattern; 43200 seconds later is twelve hours on, so
			// 06:13 becomes 18:13.
			assertEquals("2013-09-15 18:13", Utils.convertDate(1379240018L, "yyyy-MM-dd HH:mm"));
			// A null seconds string gives an empty string, not an exception.
			assertEquals("", Utils.convertDate((String) null, "yyyy-MM-dd HH:mm"));

			// A one-digit hour still parses under HH, and both convertDate overloads turn the
			// result back to the same minute.
			String seconds = Utils.convertTime("2013-09-15 8:00", "yyyy-MM-dd HH:mm");
			assertEquals("1379203200", seconds);
			assertEquals("2013-09-15 08:00", Utils.convertDate(Long.parseLong(seconds), "yyyy-MM-dd HH:mm"));
			assertEquals("2013-09-15 08:00", Utils.convertDate(seconds, "yyyy-MM-dd HH:mm"));
			// Text without the date part does not match the pattern, and convertTime gives null.
			assertNull(Utils.convertTime("8:00", "yyyy-MM-dd HH:mm"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void currentDateGivesTodaysPartsAndTheHour() {
		LocalDateTime before = LocalDateTime.now();
		String date = Utils.currentDate("year") + "-" + Utils.currentDate("month") + "-" + Utils.currentDate("day2");
		String hour = Utils.currentDate("hour");
		LocalDateTime after = LocalDateTime.now();
		// Uses the clock reading taken before if it matches, else the one taken after, so a
		// midnight crossing between the reads still passes.
		String day = before.toLocalDate().toString().equals(date) ? before.toLocalDate().toString() : after.toLocalDate().toString();
		assertEquals(day, date);
		String hh = String.format("%02d", before.getHour()).equals(hour) ? hour : String.format("%02d", after.getHour());
		assertEquals(hh, hour);
	}

	@Test
	public void phoneNeedsExactlyElevenDigits() {
		// Only exactly eleven characters, all digits, pass; ten, twelve, a letter or a space fail.
		assertTrue(Utils.isMobileNumber("13712345678"));
		assertFalse(Utils.isMobileNumber("1371234567"));
		assertFalse(Utils.isMobileNumber("137123456789"));
		assertFalse(Utils.isMobileNumber("1371234567a"));
		assertFalse(Utils.isMobileNumber("137 1234567"));
	}

	@Test
	public void priceWithTheYuanSignReadsAsItsAmount() {
		// The yen sign is stripped before parsing; the zero delta demands the exact float.
		assertEquals(120.5f, Utils.toFloat("¥" + "120.50"), 0f);
		assertEquals(0.01f, Utils.toFloat("¥" + "0.01"), 0f);
	}

	/** Each later day's slot is the same slot of today plus 86400 s a day, and the text shows that time. */
	@Test
	public void laterDaySlotsAreWholeDaysAfterTodaysSlot() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] tabs = { R.id.selete_tomorrow, R.id.selete_third_day, R.id.selete_fourth_day };
		String[] slots = { "8:00", "13:00", "19:00" };
		DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		// One round per later day: tomorrow with the 8:00 slot, the third day with 13:00, the
		// fourth with 19:00.
		for (int days = 1; days <= 3; days++) {
			String[] chosen = new String[1];
			// The callback stores the text the dialog reports, so it can be compared after
			// confirming.
			SelectTimeDialog dialog = new SelectTimeDialog(activity, time -> chosen[0] = time);
			dialog.show();
			settle();
			click(dialog.findViewById(tabs[days - 1]));
			LocalDate today = LocalDate.now();
			click(find(dialog.getWindow().getDecorView(), slots[days - 1]));
			// If the date changed while the slot was tapped and the stored time does not match the
			// earlier date, the dialog saw the new date, so the expected slot is based on it.
			if (!LocalDate.now().equals(today) && !Global.timeStamp.equals(slot(today, slots[days - 1], days))) {
				today = LocalDate.now();
			}
			click(dialog.findViewById(R.id.time_sure));

			// For days = 2 and "13:00", expected is 13:00 today in epoch seconds plus 172800.
			String expected = slot(today, slots[days - 1], days);
			assertEquals(expected, Global.timeStamp);
			assertEquals(format.format(Instant.ofEpochSecond(Long.parseLong(expected)).atZone(ZoneId.systemDefault())),
					chosen[0]);
			// Confirming clears the selected time and dismisses the dialog.
			assertNull(Global.selectedTime);
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void lateInTheEveningEveryOneOfTodaysSlotsIsFull() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Picks the GMT offset that makes the local hour 21 now; at UTC hour 5 it is (21 - 5 + 24)
		// % 24 = 16, which becomes -8 so GMT-8 shows 21:00.
		int offset = (21 - Instant.now().atZone(ZoneId.of("UTC")).getHour() + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
		try {
			SelectTimeDialog dialog = new SelectTimeDialog(Robolectric.buildActivity(Activity.class).setup().get(), time -> { });
			dialog.show();
			settle();
			// At 21:00 local the last slot of the day is marked full and disabled.
			assertFalse(find(dialog.getWindow().getDecorView(), "19:00(满)").isEnabled());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Seconds of that slot today, plus whole days. */
	private static String slot(LocalDate today, String time, int days) {
		// Takes the hour before the colon, so "8:00" gives 8 and "19:00" gives 19.
		int hour = Integer.parseInt(time.substring(0, time.indexOf(':')));
		return String.valueOf(today.atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond() + 86400L * days);
	}

	@Test
	public void transportCodesShowTheirStrings() {
		Context app = RuntimeEnvironment.getApplication();
		// Each transport or HTTP code paired with the string resource it must show; 5001 shares
		// the server error text with 500, and 9999 gets the generic error text.
		int[][] codes = { { 103, R.string.nullparamexception }, { 102, R.string.no_network },
				{ 101, R.string.timeout }, { 500, R.string.server_exception }, { 400, R.string.no_response },
				{ 160, R.string.responese_exception }, { 5001, R.string.server_exception },
				{ 9999, R.string.ERROR_INFO } };
		for (int[] code : codes) {
			HouseKeepApplication.showResultToast(code[0], app);
			assertEquals("code " + code[0], app.getString(code[1]), toast());
		}
		// With no active network, code 160 shows the no-network text instead of its usual response
		// error text.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HouseKeepApplication.showResultToast(160, app);
		assertEquals(app.getString(R.string.no_network), toast());
	}

	@Test
	public void serverStatusCodesShowTheirMessagesAndOfflineDropsTheToken() {
		Context app = RuntimeEnvironment.getApplication();
		// A token is set so the test can see which codes clear it.
		Global.token = "t";
		Object[][] codes = { { 1001, "对不起，您还没有登录！" }, { 1003, "参数错误" }, { 4005, "缺少参数" },
				{ 4006, "参数值不能为空" }, { 3000, "请求响应失败，错误号3000" } };
		for (Object[] code : codes) {
			HouseKeepApplication.showResultToast((Integer) code[0], app);
			assertEquals(code[1], toast());
		}
		// None of the codes above clears the token.
		assertEquals("t", Global.token);
		HouseKeepApplication.showResultToast(1002, app);
		assertEquals("您的账号已下线，请重新登录！", toast());
		// Code 1002 both shows the offline message and drops the token.
		assertNull(Global.token);

		// Resetting the toast record makes the zero count below mean 4001 shows nothing at all.
		ShadowToast.reset();
		HouseKeepApplication.showResultToast(4001, app);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void jsonThatDoesNotParseGivesNullAndTheSpecialFieldsAreFilled() {
		// An HTML error page and truncated JSON both give null, not an exception.
		assertNull(JsonUtil.jsonToBean("<html><body>502 Bad Gateway</body></html>", RechargeInfos.class));
		assertNull(JsonUtil.jsonToBean("{\"status\":\"1\",\"result\":{\"money1\":", RechargeInfos.class));

		PayInfos pay = JsonUtil.jsonToBean("{\"error\":0,\"message\":[],\"data\":{\"appid\":\"wxa\","
				+ "\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\"}}", PayInfos.class);
		// The JSON key "package" is mapped to the field wxpackage.
		assertEquals("Sign=WXPay", pay.data.wxpackage);
		assertEquals("wx1", pay.data.prepayid);

		RechargeInfos recharge = JsonUtil.jsonToBean("{\"status\":\"1\",\"result\":{\"money1\":100,\"reward1\":"
				+ "\"10元\",\"money2\":200,\"reward2\":\"30元\",\"money3\":500,\"reward3\":\"100元\",\"money4\":1000,"
				+ "\"reward4\":\"250元\"}}", RechargeInfos.class);
		assertEquals("1", recharge.status);
		// A numeric money value maps to an int field and a reward value stays a string.
		assertEquals(100, recharge.result.money1);
		assertEquals("250元", recharge.result.reward4);
	}

	@Test
	public void savingAndReadingACacheFileLeavesNoFileOpen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// One write before counting, so descriptors opened once during setup are not counted as
		// leaks.
		FilesUtil.writeFiles(app, C.filet.file_wash_goods, "{}", 0);
		// Each entry in /proc/self/fd is a descriptor the process holds open.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			FilesUtil.writeFiles(app, C.filet.file_wash_goods, "{}", 0);
			assertEquals("{}", FilesUtil.readFiles(app, C.filet.file_wash_goods));
		}
		// Fifty write and read rounds may add fewer than 25 descriptors, which leaves room for
		// unrelated ones but fails if each round leaves one open.
		assertTrue(new File("/proc/self/fd").list().length < open + 25);
	}
}
