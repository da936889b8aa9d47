package com.brivevel.housekeeping;

import android.view.View;
import android.widget.ListView;

import com.brivevel.housekeeping.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.brivevel.housekeeping.JobTestBase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Steps the account job tests share: log in on the login screen, tap a list row, start and resume MainActivity. */
final class AccountSteps {

	private AccountSteps() {
	}

	/** Logs the phone in as a person does on the login screen (which also saves the login file). */
	static void logIn(LoginActivity login, String phone) throws Exception {
		type(login, R.id.login_phonenumber, phone);
		click(login, R.id.login_verificationbtn);
		click(dialog().findViewById(R.id.success_sure));
		type(login, R.id.login_verifynumber, server.codes.get(phone));
		click(login, R.id.login_loginbtn);
		assertEquals("登录成功!", toast());
	}

	/** Taps the row of the list that shows the text. */
	static void tapRow(ListView list, String text) throws Exception {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (find(row, text) != null) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		fail("no row " + text);
	}

	static ActivityController<MainActivity> startMain() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return main;
	}

	/** Comes back to the activity from a screen it opened. */
	static void back(ActivityController<?> activity) throws Exception {
		activity.pause().resume();
		settle();
	}
}
