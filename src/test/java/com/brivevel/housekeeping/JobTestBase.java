package com.brivevel.housekeeping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevel.housekeeping.activity.LoginActivity;
import com.brivevel.housekeeping.model.LoginInfo;
import com.brivevel.housekeeping.model.VerifyInfo;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.JsonUtil;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs each job against the backend replacement on 127.0.0.1, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class JobTestBase {
	protected static BackendServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null) {
			server = BackendServer.start();
		}
		Api.domain = server.url() + "/api/index/";
		Api.pic = server.url() + "/attachs/";
		Api.pic_detail = server.url();
		Global.token = null;
		Global.member = null;
		Global.config = null;
		Global.isChange = false;
		Global.IS_CACHE = false;
		Global.IS_FRIST = false;
		Global.list = null;
		Global.address = null;
		Global.IS_BACK_ADDRESS = false;
		Global.selectedAddress = null;
		Global.selectedTime = null;
		Global.timeStamp = null;
		Global.position = 0;
		Global.ADDRESS_REFRESH = false;
		Global.SHOPCART_REFRESH = false;
		Global.totalprice = 0;
		Global.number = 0;
	}

	/** Posts a form to an endpoint of the replacement server, as the app does. */
	protected static String post(String endpoint, String... nameValues) throws Exception {
		StringBuilder body = new StringBuilder("key=" + Api.key);
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append('&').append(nameValues[i]).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(Api.domain + endpoint))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	/** Logs the phone in on the server and keeps the session in Global, as LoginActivity does. */
	protected static LoginInfo login(String phone) throws Exception {
		String code = JsonUtil.jsonToBean(post("sendsms", "phone", phone), VerifyInfo.class).result;
		LoginInfo info = JsonUtil.jsonToBean(post("login", "phone", phone, "yzm", code), LoginInfo.class);
		Global.member = info.result;
		Global.token = info.token;
		return info;
	}

	/** Logs the phone in as a person does on the login screen (which also saves the login file). */
	protected static void logIn(LoginActivity login, String phone) throws Exception {
		requestSmsCode(login, phone);
		type(login, R.id.login_verifynumber, server.codes.get(phone));
		click(login, R.id.login_loginbtn);
		assertEquals("登录成功!", toast());
	}

	/** Types the phone on the login screen, asks for the SMS code and closes the "sent" dialog. */
	protected static void requestSmsCode(LoginActivity login, String phone) throws Exception {
		type(login, R.id.login_phonenumber, phone);
		click(login, R.id.login_verificationbtn);
		click(dialog().findViewById(R.id.success_sure));
	}

	/** Starts the activity and keeps its controller, so the test can pause it and bring it back. */
	protected static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return controller;
	}

	protected static <T extends Activity> ActivityController<T> open(Class<T> cls) throws Exception {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the activity the app asked for last (checked to be cls) and keeps its controller. */
	protected static <T extends Activity> ActivityController<T> openNext(Class<T> cls) throws Exception {
		Intent next = nextIntent();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return open(cls, next);
	}

	/** Leaves the screen for the one it just asked for (checked to be cls) and starts that one. */
	protected static <T extends Activity> ActivityController<T> openNext(ActivityController<?> from, Class<T> cls)
			throws Exception {
		from.pause();
		return openNext(cls);
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		return open(cls, intent).get();
	}

	protected static <T extends Activity> T start(Class<T> cls) throws Exception {
		return open(cls).get();
	}

	/** Starts the activity the app asked for last, with its intent. */
	protected static Activity startNext() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	protected static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void settle() throws Exception {
		StartApp.settle();
	}

	protected static void click(View view) throws Exception {
		view.performClick();
		settle();
	}

	protected static void click(Activity activity, int id) throws Exception {
		click(activity.findViewById(id));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The row of the ListView that shows the text. */
	protected static View row(View list, String text) {
		View row = find(list, text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The first shown view under root whose text is exactly the given text. */
	protected static View find(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown row or cell of the list that shows that text. */
	protected static void tapRow(AdapterView<?> list, String text) throws Exception {
		View row = find(list, text);
		assertNotNull("no row shows " + text, row);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** Taps the shown view with that text in the latest dialog. */
	protected static void clickInDialog(String text) throws Exception {
		click(find(dialog().getWindow().getDecorView(), text));
	}
}
