/*
 * Api.domain, Api.pic and Api.pic_detail are pointed at the local server before any activity is
 * built, so the app's first requests reach it. settle() then idles the main looper until the
 * AsyncTask pool has stayed quiet for ten checks in a row. Only after that is the decor view
 * printed and drawn.
 */
package com.brivevel.housekeeping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevel.housekeeping.util.Api;

import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the backend replacement on 127.0.0.1, launches the launcher activity as Android
 * would, prints what the screen shows and saves it as target/screen.png. Run with
 * mvn test -Dtest=StartApp (not part of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start();
		// These prefixes match the contexts the server registers, /api/index/ and /attachs/.
		Api.domain = server.url() + "/api/index/";
		Api.pic = server.url() + "/attachs/";
		Api.pic_detail = server.url();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the package manager's launch intent, so the entry activity is not
		// named here.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the activity through its lifecycle until it is visible and laid out.
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		settle();
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// The decor view must have a nonzero size here, or createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/screen.png");
		server.stop();
	}

	/** Lets the app's requests finish: runs the main looper until no AsyncTask is left working. */
	static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Exits only after ten quiet checks in a row, 30 ms apart. Any busy check resets the count
		// to 0, so tasks queued by a finished task's callbacks are waited for too.
		for (int quiet = 0; quiet < 10; Thread.sleep(30)) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
		}
	}

	private static void print(View view, String indent) {
		// Views that are not visible are skipped, together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids above 0xffffff are looked up as resource names. Smaller ids, including
		// View.NO_ID (-1), print no name.
		String id = view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Views with neither a named id nor text print no line, but their children are still
		// visited one indent deeper.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
