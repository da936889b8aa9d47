package com.brivevel.housekeeping;

import android.app.Activity;
import android.widget.ListView;

import com.brivevel.housekeeping.activity.LocationActivity;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.robolectric.android.controller.ActivityController;

import static com.brivevel.housekeeping.JobTestBase.click;
import static com.brivevel.housekeeping.JobTestBase.clickInDialog;
import static com.brivevel.housekeeping.JobTestBase.dialog;
import static com.brivevel.housekeeping.JobTestBase.find;
import static com.brivevel.housekeeping.JobTestBase.openNext;
import static com.brivevel.housekeeping.JobTestBase.settle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Steps shared by the two order forms (ServiceActivity, OrderWashActivity): time row and address row. */
final class OrderForm {

	/** Picks 10:00 tomorrow in the time dialog; returns that slot in epoch seconds. */
	static long pickTomorrowAtTen(Activity form) throws Exception {
		click(find(form.getWindow().getDecorView(), "选择服务时间"));
		click(dialog().findViewById(R.id.selete_tomorrow));
		clickInDialog("10:00");
		click(dialog().findViewById(R.id.time_sure));
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		assertNotNull(find(form.getWindow().getDecorView(),
				tomorrow.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + " 10:00"));
		return tomorrow.atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	/** Taps the address row, picks the first address in the list and comes back to the form. */
	static void pickFirstAddress(ActivityController<?> form, String shown) throws Exception {
		click(find(form.get().getWindow().getDecorView(), "选择服务地址和电话"));
		LocationActivity location = openNext(form, LocationActivity.class).get();
		ListView list = (ListView) location.findViewById(R.id.location_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		assertTrue(location.isFinishing());
		form.resume();
		settle();
		assertNotNull(find(form.get().getWindow().getDecorView(), shown));
	}
}
