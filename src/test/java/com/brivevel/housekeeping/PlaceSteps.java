package com.brivevel.housekeeping;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Steps shared by AddressJobTest and MapShareJobTest. */
final class PlaceSteps {

	private PlaceSteps() {
	}

	/** Starts the activity and keeps its controller, so the test can pause it and bring it back. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		JobTestBase.settle();
		return controller;
	}

	/** Leaves the screen for the one it just asked for (checked to be cls) and starts that one. */
	static <T extends Activity> ActivityController<T> openNext(ActivityController<?> from, Class<T> cls)
			throws Exception {
		Intent next = JobTestBase.nextIntent();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		from.pause();
		return open(cls, next);
	}

	/** Taps the shown row or cell of the list that shows that text. */
	static void tapRow(AdapterView<?> list, String text) throws Exception {
		View row = JobTestBase.find(list, text);
		assertNotNull("no row shows " + text, row);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		JobTestBase.settle();
	}
}
