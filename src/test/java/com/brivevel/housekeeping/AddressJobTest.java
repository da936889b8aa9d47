/*
 * Robolectric tests of choosing and adding service addresses. One test picks a stored address from
 * the LocationActivity that an order form opens. The other walks AddAddressActivity through each
 * empty-field check before saving, then picks the new address. Addresses are put on the server
 * with the add_addr call. Results are checked on the order form, in Global.selectedAddress and in
 * the server's address list.
 */
package com.brivevel.housekeeping;

import android.content.Intent;
import android.widget.ListView;

import com.brivevel.housekeeping.activity.AddAddressActivity;
import com.brivevel.housekeeping.activity.LocationActivity;
import com.brivevel.housekeeping.activity.ServiceActivity;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AddressJobTest extends JobTestBase {

	@Test
	public void picksOneOfMyAddressesForAnOrder() throws Exception {
		login("13730220001");
		addAddress("王芳", "13730220001", "蜀山区东流路100号3栋201");
		addAddress("李明", "13730220002", "庐阳区寿春路15号1栋502");
		// Writes the server's product list to the service-content file before the order form opens
		// at product 0.
		FilesUtil.writeFiles(RuntimeEnvironment.getApplication(), C.filet.file_service_content, post("get_product"), 0);
		ActivityController<ServiceActivity> order = open(ServiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class).putExtra("postion", 0));
		click(find(order.get().findViewById(R.id.service_listview), "选择服务地址和电话"));

		ActivityController<LocationActivity> list = openNext(order, LocationActivity.class);
		ListView rows = (ListView) list.get().findViewById(R.id.location_listview);
		assertEquals(2, rows.getCount());
		// A row shows the address on one line and, on the next, the contact and mobile separated
		// by two spaces.
		assertNotNull(find(rows, "蜀山区东流路100号3栋201\n王芳  13730220001"));
		tapRow(rows, "庐阳区寿春路15号1栋502\n李明  13730220002");
		assertTrue(list.get().isFinishing());

		// Resuming the form after the list finishes makes it show the picked address as
		// addr(contact,mobile).
		order.resume();
		settle();
		assertNotNull(find(order.get().findViewById(R.id.service_listview), "庐阳区寿春路15号1栋502(李明,13730220002)"));
		// Picking an address for the order clears Global.isChange again.
		assertFalse(Global.isChange);
	}

	@Test
	public void addsAnAddressThatTheListThenShowsForPicking() throws Exception {
		login("13730230001");
		Global.isChange = true; // as the order form's address row sets it
		ActivityController<LocationActivity> list = open(LocationActivity.class);
		// With no addresses yet, opening the list only shows a toast.
		assertEquals("暂无地址，快去添加地址吧！！！", toast());
		click(list.get(), R.id.title_location);

		AddAddressActivity form = openNext(list, AddAddressActivity.class).get();
		// The phone field starts with the logged-in member's mobile, so it must be emptied below
		// to reach its check.
		assertEquals("13730230001", text(form, R.id.add_edit_phone));
		// The checks run in a fixed order and stop at the first empty field: map point, contact,
		// mobile, community, then detail.
		click(form, R.id.address_addbtn);
		assertEquals("地图选点为空!", toast());
		type(form, R.id.add_edit_map, "蜀山区天鹅湖路1号");
		click(form, R.id.address_addbtn);
		assertEquals("联系人为空!", toast());
		type(form, R.id.add_edit_ren, "赵敏");
		type(form, R.id.add_edit_phone, "");
		click(form, R.id.address_addbtn);
		assertEquals("手机号为空!", toast());
		type(form, R.id.add_edit_phone, "13730230002");
		click(form, R.id.address_addbtn);
		assertEquals("小区名为空!", toast());
		type(form, R.id.add_edit_area, "天鹅湖小区");
		click(form, R.id.address_addbtn);
		assertEquals("详细地址为空!", toast());
		type(form, R.id.add_edit_floor, "5栋602");
		click(form, R.id.address_addbtn);
		assertEquals("添加地址成功!", toast());
		assertTrue(form.isFinishing());
		BackendServer.Address saved = server.addresses.stream()
				.filter(a -> a.uid.equals(Global.member.uid)).findFirst().get();
		// The saved address joins map point, community and detail with no separators.
		assertEquals("蜀山区天鹅湖路1号天鹅湖小区5栋602", saved.addr);
		assertEquals("赵敏", saved.contact);
		assertEquals("13730230002", saved.mobile);

		list.resume();
		settle();
		// With isChange set, tapping a row stores its text in Global.selectedAddress and closes
		// the list.
		tapRow((ListView) list.get().findViewById(R.id.location_listview), "蜀山区天鹅湖路1号天鹅湖小区5栋602\n赵敏  13730230002");
		assertEquals("蜀山区天鹅湖路1号天鹅湖小区5栋602(赵敏,13730230002)", Global.selectedAddress);
		assertTrue(list.get().isFinishing());
	}

	private static void addAddress(String contact, String mobile, String addr) throws Exception {
		// road and community are sent as the literal string null.
		post("add_addr", "token", Global.token, "contact", contact, "mobile", mobile, "addr", addr, "road", "null",
				"community", "null");
	}
}
