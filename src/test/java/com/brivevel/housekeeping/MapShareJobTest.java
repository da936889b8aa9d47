/*
 * Covers the map place picker and the share screen. The first test gives the device a last known
 * GPS fix, leaves the address form for the map, checks the nearby places, then keyword results,
 * their empty case and a tap that returns the chosen address to the form. The second captures
 * System.out while each share cell is tapped and compares the printed lines, one per platform,
 * with the config intro and the server's link. await polls the main looper because the place
 * search answers from another thread.
 */
package com.brivevel.housekeeping;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brivevel.housekeeping.activity.AddAddressActivity;
import com.brivevel.housekeeping.activity.LocationMapActivity;
import com.brivevel.housekeeping.activity.ShareActivity;
import com.brivevel.housekeeping.model.ConfigInfos;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapShareJobTest extends JobTestBase {

	@Test
	public void fillsTheMapFieldWithAPlaceFoundNearbyOrByKeyword() throws Exception {
		login("13730240001");
		// The fix is set as the GPS provider's last known location through the shadow
		// LocationManager, where the map reads it.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.8206);
		fix.setLongitude(117.2272);
		fix.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// open keeps the controller so the form can be paused for the map and resumed after it.
		ActivityController<AddAddressActivity> form = open(AddAddressActivity.class);
		click(form.get(), R.id.add_edit_map);

		LocationMapActivity map = openNext(form, LocationMapActivity.class).get();
		ListView nearby = (ListView) map.findViewById(R.id.listView1);
		await(() -> nearby.getCount() > 0);
		assertEquals(8, nearby.getCount()); // the places of the stand-in's data within 2000 m
		assertEquals("合肥市人民政府\n蜀山区东流路100号", text(nearby.getChildAt(0), R.id.context));

		EditText search = (EditText) map.findViewById(R.id.search_view);
		// Once a keyword is typed, the results list replaces the nearby one, as the hidden nearby
		// list below shows.
		search.requestFocus();
		search.setText("火车站");
		ListView found = (ListView) map.findViewById(R.id.listView2);
		await(() -> found.getCount() > 0);
		assertFalse(nearby.isShown());
		assertEquals(1, found.getCount()); // 合肥市 only: not 南京火车站
		// A keyword with no match must clear the earlier results as well as show the toast.
		search.setText("德基"); // only in 南京市: nothing found, and the old rows go
		await(() -> found.getCount() == 0);
		assertEquals(0, found.getCount());
		assertEquals("对不起，没有搜索到相关数据", toast());
		search.setText("火车站");
		await(() -> found.getCount() > 0);
		tapRow(found, "合肥火车站\n瑶海区站前路1号");
		assertTrue(map.isFinishing());

		// Resuming the form lets it show the address of the place tapped on the map; settle runs
		// the work this posts.
		form.resume();
		settle();
		assertEquals("瑶海区站前路1号", text(form.get(), R.id.add_edit_map));
	}

	@Test
	public void sharesTheConfigTextAndLinkOnEachPlatformAndClosesOnCancel() throws Exception {
		// The share text comes from Global.config.intro, so the config is loaded from the server
		// first.
		Global.config = JsonUtil.jsonToBean(post("get_app_config"), ConfigInfos.class).result;
		ShareActivity share = start(ShareActivity.class);
		GridView grid = (GridView) share.findViewById(R.id.share_gridview);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Prints are caught as UTF-8 with autoflush; the finally puts System.out back even if a
		// tap fails.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// find compares whole texts, so "QQ空间 " keeps its trailing space to match its cell.
			for (String cell : new String[] { "微信", "微信朋友圈", "QQ空间 ", "腾讯QQ", "腾讯微博", "新浪微博" }) {
				tapRow(grid, cell);
			}
		} finally {
			System.setOut(out);
		}
		List<String> shared = new ArrayList<String>();
		for (String line : printed.toString(StandardCharsets.UTF_8).split("\n")) {
			if (line.startsWith("分享到 ")) {
				// Keeps each share line only up to the full-width "（", dropping what follows it.
				shared.add(line.substring(0, line.indexOf("（")));
			}
		}
		// Two of the six expected lines have a null title and link, with a suffix added to the
		// content instead.
		String text = Global.config.intro, link = server.url() + "/mobile/index.html";
		assertEquals(List.of(
				"分享到 WEIXIN：标题=江湖分享-微信，内容=" + text + "，链接=" + link,
				"分享到 WEIXIN_CIRCLE：标题=江湖分享-朋友圈，内容=" + text + "，链接=" + link,
				"分享到 QZONE：标题=江湖分享-QQ空间，内容=" + text + "，链接=" + link,
				"分享到 QQ：标题=江湖分享-QQ好友，内容=" + text + "，链接=" + link,
				"分享到 TENCENT：标题=null，内容=" + text + "：腾讯微博，链接=null",
				"分享到 SINA：标题=null，内容=" + text + ":新浪微博，链接=null"), shared);

		click(share, R.id.share_cancle);
		assertTrue(share.isFinishing());
	}

	/** Runs the main looper until the place search (on its own thread) has answered. */
	private static void await(BooleanSupplier answered) throws Exception {
		// Checks every 20 ms for up to 5 s, idling the main looper each time so replies posted to
		// it run; a timeout is not an error here, as the assertions that follow catch it.
		for (long end = System.currentTimeMillis() + 5000; !answered.getAsBoolean()
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
	}

}
