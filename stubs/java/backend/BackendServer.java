/*
 * Stand-in for the app's own backend (Api.domain + "<endpoint>", form POST, JSON reply; images under
 * Api.pic / Api.pic_detail), which cannot be had. Point the app at it with
 *   Api.domain = url() + "/api/index/"; Api.pic = url() + "/attachs/"; Api.pic_detail = url();
 * State is kept in memory; the catalogue and seed accounts come from /backend/seed.json on the class path,
 * the images from /backend/attachs/.
 * Seed accounts: 13800000000 with a balance of 1000.00 (the only way to pay by balance, since real payments
 * never complete here), 13900000000 locked (login answers "113"). Log in with the code that sendsms prints
 * on standard output ("SMS to <phone>: code <code>") and returns as result.
 * Unclaimed red envelope codes: 88888888, 66666666, 20150628; 11111111 is already used.
 * Back office: setOrderStatus(...) or POST /admin/order_status (order_id, status, worker_name, worker_mobile,
 * settle_price).
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	/** Account (model Member). money "0.00", hongbao = usable envelopes, message = unread notices. */
	public static class Member {
		public String uid, mobile, money, hongbao, message, nickname, face, closed, dateline, regip, lastip, lasttime;
		/** MD5 hex of the pay password set by modifypwd; never sent. */
		public transient String paypasswd;
	}

	/** Service address (model Location). */
	public static class Address {
		public String addr_id, uid, contact, mobile, addr, road, lng, lat, is_default, dateline;
	}

	/** Goods line or log entry of an order (model Goods). */
	public static class Line {
		public String goods_id, id, order_product_id, order_id, name, num, total_price, dateline, tips, money;
	}

	/** Worker (model Aunt). */
	public static class Aunt {
		public String id, name, mobile, dateline;
	}

	/** Order (model Order); logs[0] is the newest entry, the one the details screen shows. */
	public static class Order {
		public String order_id, uid, product_id, type, js_price, all_price, service_time, service_addr, dateline,
				order_status, pay_status, code, aunt_id, pay_time, level, lat, lng, service_mobile, clientip,
				service_demand;
		/** Quantity ordered (add_order num, or the laundry item count); not a model field, so never sent. */
		public transient String num;
		public List<Line> goods = new ArrayList<>();
		public List<Line> logs = new ArrayList<>();
		public Aunt aunt;
	}

	/** Red envelope (model HongBao); uid "" while unclaimed, is_used "0" unused, "1" used, "2" expired. */
	public static class Envelope {
		public String hongbao_id, uid, key, amount, need_amount, endline, is_used, usedline, dateline, clientip, usedip,
				title;
	}

	/** Notice (model Note); type "1" = red envelope (type_id = hongbao_id), "2" = order (type_id = order_id). */
	public static class Notice {
		public String message_id, uid, title, content, dateline, clientip, type, is_read, type_id;
	}

	/** Balance movement (model Balance); money signed, e.g. "-120.00". */
	public static class MoneyLog {
		public String logs_id, uid, money, intro, dateline, clientip, admin;
	}

	/** A payment_money request: recharge (order_id null) or order payment; status "pending" or "paid". */
	public static class Payment {
		public String out_trade_no, uid, order_id, amount, code, status, dateline;
	}

	public static class Complaint {
		public String complaint_id, uid, order_id, aunt_id, title, content, dateline;
	}

	/** phone -> last code sent by sendsms (removed once used). */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	/** token -> uid. */
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	public final List<Member> members = new CopyOnWriteArrayList<>();
	public final List<Address> addresses = new CopyOnWriteArrayList<>();
	public final List<Order> orders = new CopyOnWriteArrayList<>();
	public final List<Aunt> aunts = new CopyOnWriteArrayList<>();
	public final List<Envelope> envelopes = new CopyOnWriteArrayList<>();
	public final List<Notice> notices = new CopyOnWriteArrayList<>();
	public final List<MoneyLog> moneyLogs = new CopyOnWriteArrayList<>();
	public final List<Payment> payments = new CopyOnWriteArrayList<>();
	public final List<Complaint> complaints = new CopyOnWriteArrayList<>();

	private static final int PAGE = 10;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final JsonObject seed;
	private final JsonArray products = new JsonArray();
	private final Map<String, JsonObject> goodsById = new HashMap<>();
	private String laundryId;
	private int seq;
	private HttpServer http;

	/** A request that fails with this status (payment_money answers error = status - 1). */
	private static class Fail extends RuntimeException {
		final String status;

		Fail(String status, String message) {
			super(message);
			this.status = status;
		}
	}

	private BackendServer() throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
			if (in == null) {
				throw new IOException("/backend/seed.json not on the class path");
			}
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		Map<String, String> cateNames = new HashMap<>();
		for (JsonElement e : seed.getAsJsonArray("product_cate")) {
			cateNames.put(str(e, "cate_id"), str(e, "name"));
		}
		for (JsonElement e : seed.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			String name = str(p, "name");
			def(p, "cate_name", cateNames.get(str(p, "cate_id")));
			def(p, "big_ico", "big.png");
			def(p, "photo", "/attachs/photo.png");
			def(p, "intro", str(p, "title"));
			def(p, "detail", "<h3>" + name + "</h3><p>" + str(p, "title") + "</p><p>价格：" + str(p, "price") + "元/"
					+ str(p, "unit_name") + "，" + str(p, "start") + str(p, "unit_name") + "起。</p>");
			products.add(p);
			if (name.equals("洗衣洗鞋")) {
				laundryId = str(p, "product_id");
			}
		}
		for (JsonElement c : seed.getAsJsonArray("goods_cate")) {
			c.getAsJsonObject().addProperty("product_id", laundryId);
			for (JsonElement g : c.getAsJsonObject().getAsJsonArray("goods")) {
				def(g.getAsJsonObject(), "name", str(g, "title"));
				g.getAsJsonObject().addProperty("number", 0);
				goodsById.put(str(g, "goods_id"), g.getAsJsonObject());
			}
		}
		String now = now();
		for (JsonElement e : seed.getAsJsonArray("members")) {
			Member m = newMember(str(e, "mobile"), "127.0.0.1");
			m.money = money(new BigDecimal(str(e, "money")));
			m.closed = str(e, "closed");
			if (new BigDecimal(m.money).signum() != 0) {
				addMoneyLog(m, m.money, "开户赠送余额", "127.0.0.1", "系统");
			}
		}
		for (JsonElement e : seed.getAsJsonArray("envelopes")) {
			Envelope h = new Envelope();
			h.hongbao_id = String.valueOf(1001 + envelopes.size());
			h.key = str(e, "key");
			h.amount = str(e, "amount");
			h.need_amount = str(e, "need_amount");
			h.title = str(e, "title");
			h.endline = String.valueOf(Long.parseLong(now) + e.getAsJsonObject().get("days").getAsLong() * 86400);
			h.dateline = now;
			h.clientip = "127.0.0.1";
			Member owner = e.getAsJsonObject().has("mobile") ? byMobile(str(e, "mobile")) : null;
			h.uid = owner == null ? "" : owner.uid;
			h.is_used = owner == null ? "0" : str(e, "is_used");
			h.usedline = "1".equals(h.is_used) ? now : "";
			h.usedip = "";
			envelopes.add(h);
		}
		for (Member m : members) {
			recount(m);
		}
	}

	/** Binds 127.0.0.1 at a free port and starts serving. */
	public static BackendServer start() throws IOException {
		BackendServer s = new BackendServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.http.createContext("/api/index/", s::api);
		s.http.createContext("/attachs/", s::file);
		s.http.createContext("/admin/order_status", s::admin);
		s.http.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// ---------------------------------------------------------------- HTTP

	private void api(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/api/index/".length());
		Map<String, String> p = params(ex);
		String ip = ex.getRemoteAddress().getAddress().getHostAddress();
		Object reply;
		try {
			synchronized (this) {
				reply = call(name, p, ip);
			}
		} catch (Fail f) {
			reply = name.equals("payment_money") ? payError(f) : status(f.status);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (reply == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/attachs/".length());
		InputStream in = path.contains("..") ? null : BackendServer.class.getResourceAsStream("/backend/attachs/" + path);
		if (in == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try (in) {
			send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", in.readAllBytes());
		}
	}

	/** POST /admin/order_status: order_id, status, worker_name, worker_mobile, settle_price. */
	private void admin(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		try {
			int st = Integer.parseInt(p.getOrDefault("status", ""));
			setOrderStatus(p.get("order_id"), st, p.get("worker_name"), p.get("worker_mobile"), p.get("settle_price"));
			JsonObject r = status("1");
			r.add("result", gson.toJsonTree(order(p.get("order_id"))));
			send(ex, 200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			send(ex, 400, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			if (!k.isEmpty()) {
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------------------------------------------------------------- endpoints

	private Object call(String name, Map<String, String> p, String ip) {
		switch (name) {
		case "get_app_config": {
			JsonObject c = seed.getAsJsonObject("config").deepCopy();
			c.addProperty("siteurl", url());
			c.addProperty("domain", url().substring("http://".length()));
			return ok(c);
		}
		case "adv":
			return ok(seed.get("adv"));
		case "get_product":
			return ok(products);
		case "get_product_cate":
			return ok(seed.get("product_cate"));
		case "get_goods_cate":
			return ok(seed.get("goods_cate"));
		case "get_paynum":
			return ok(seed.get("paynum"));
		case "get_product_detail": {
			JsonObject prod = product(need(p, "pid"));
			return prod == null ? status("2") : ok(prod);
		}
		case "sendsms":
			return sendsms(p);
		case "login":
			return login(p, ip);
		case "modifymobile": {
			Member m = member(p);
			String mobile = need(p, "mobile"), yzm = need(p, "yzm");
			if (!yzm.equals(codes.get(m.mobile)) && !yzm.equals(codes.get(mobile))) {
				return status("3");
			}
			checkPhone(mobile);
			Member other = byMobile(mobile);
			if (other != null && other != m) {
				return status("5");
			}
			codes.remove(m.mobile, yzm);
			codes.remove(mobile, yzm);
			m.mobile = mobile;
			return ok(null);
		}
		case "modifypwd": {
			Member m = member(p);
			String mobile = need(p, "mobile"), yzm = need(p, "yzm"), pwd = need(p, "password");
			if (!mobile.equals(m.mobile)) {
				throw new Fail("1003", "不是本账号的手机号");
			}
			if (!yzm.equals(codes.get(mobile))) {
				return status("3");
			}
			codes.remove(mobile);
			m.paypasswd = md5(pwd);
			return ok(null);
		}
		case "get_addr": {
			Member m = member(p);
			List<Address> list = newestFirst(addresses, a -> a.uid.equals(m.uid));
			return list.isEmpty() ? status("0") : ok(list);
		}
		case "add_addr":
			return addAddr(member(p), p);
		case "add_order":
			return addOrder(member(p), p, ip);
		case "add_order2":
			return addOrder2(member(p), p, ip);
		case "order_list": {
			Member m = member(p);
			String tab = need(p, "status");
			if (!tab.equals("0") && !tab.equals("1")) {
				throw new Fail("1003", "参数错误");
			}
			return page(newestFirst(orders, o -> o.uid.equals(m.uid) && tab.equals(tabOf(o))), p);
		}
		case "order_detail": {
			Member m = member(p);
			Order o = order(need(p, "order_id"));
			return o == null || !o.uid.equals(m.uid) ? status("2") : ok(o);
		}
		case "cancel_order":
			return cancelOrder(member(p), p);
		case "complaint_handle": {
			Member m = member(p);
			Order o = ownOrder(m, need(p, "order_id"));
			Complaint c = new Complaint();
			c.complaint_id = String.valueOf(complaints.size() + 1);
			c.uid = m.uid;
			c.order_id = o.order_id;
			c.aunt_id = p.getOrDefault("aunt_id", o.aunt_id);
			c.title = need(p, "title");
			c.content = need(p, "content");
			c.dateline = now();
			complaints.add(c);
			return ok(null);
		}
		case "money_log": {
			Member m = member(p);
			return page(newestFirst(moneyLogs, l -> l.uid.equals(m.uid)), p);
		}
		case "payment_money":
			return payment(p, ip);
		case "hongbao": {
			Member m = member(p);
			String used = need(p, "used");
			expire();
			return page(newestFirst(envelopes, h -> h.uid.equals(m.uid) && used.equals("0") == h.is_used.equals("0")), p);
		}
		case "hongbao_exchange":
			return exchange(member(p), need(p, "k"), ip);
		case "message": {
			Member m = member(p);
			String read = need(p, "arg").equals("1") ? "0" : "1";
			return page(newestFirst(notices, n -> n.uid.equals(m.uid) && n.is_read.equals(read)), p);
		}
		case "message_detail": {
			Member m = member(p);
			String id = need(p, "message_id");
			for (Notice n : notices) {
				if (n.message_id.equals(id) && n.uid.equals(m.uid)) {
					n.is_read = "1";
					recount(m);
					return ok(n);
				}
			}
			return status("2");
		}
		default:
			return null;
		}
	}

	private Object sendsms(Map<String, String> p) {
		String phone = need(p, "phone");
		checkPhone(phone);
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": code " + code);
		return ok(code);
	}

	private Object login(Map<String, String> p, String ip) {
		String phone = need(p, "phone"), yzm = need(p, "yzm");
		checkPhone(phone);
		if (!yzm.equals(codes.get(phone))) {
			return status("3");
		}
		Member m = byMobile(phone);
		if (m != null && "1".equals(m.closed)) {
			return status("113");
		}
		codes.remove(phone);
		if (m == null) {
			m = newMember(phone, ip);
		}
		m.lastip = ip;
		m.lasttime = now();
		recount(m);
		String token = hex(16);
		tokens.put(token, m.uid);
		JsonObject r = ok(m);
		r.addProperty("token", token);
		return r;
	}

	private Object addAddr(Member m, Map<String, String> p) {
		Address a = new Address();
		a.contact = need(p, "contact");
		a.mobile = need(p, "mobile");
		a.addr = need(p, "addr");
		a.road = "null".equals(p.get("road")) ? "" : p.getOrDefault("road", "");
		a.addr_id = String.valueOf(addresses.size() + 1);
		a.uid = m.uid;
		a.lng = "";
		a.lat = "";
		a.is_default = addresses.stream().anyMatch(x -> x.uid.equals(m.uid)) ? "0" : "1";
		a.dateline = now();
		addresses.add(a);
		return ok(null);
	}

	private Order newOrder(Member m, Map<String, String> p, String ip) {
		Order o = new Order();
		o.service_time = need(p, "service_time");
		try {
			Long.parseLong(o.service_time);
		} catch (NumberFormatException e) {
			throw new Fail("1003", "服务时间错误");
		}
		o.service_addr = need(p, "service_addr");
		o.service_demand = p.getOrDefault("service_demand", "");
		o.order_id = "ORDERID" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", ++seq);
		o.uid = m.uid;
		o.dateline = now();
		o.order_status = "0";
		o.pay_status = "0";
		o.js_price = "0";
		o.code = String.valueOf(1000 + random.nextInt(9000));
		o.aunt_id = "";
		o.pay_time = "";
		o.level = "";
		o.lat = "";
		o.lng = "";
		o.service_mobile = m.mobile;
		o.clientip = ip;
		return o;
	}

	private Object addOrder(Member m, Map<String, String> p, String ip) {
		JsonObject prod = product(need(p, "product_id"));
		int num = positive(need(p, "num"));
		if (prod == null) {
			throw new Fail("1003", "服务不存在");
		}
		Order o = newOrder(m, p, ip);
		o.product_id = str(prod, "product_id");
		o.type = str(prod, "name");
		o.num = String.valueOf(num);
		o.all_price = String.valueOf(num * Integer.parseInt(str(prod, "price")));
		orders.add(o);
		return created(o);
	}

	/** Laundry: goods = "goodsId_count|goodsId_count"; all_price is recomputed from the catalogue. */
	private Object addOrder2(Member m, Map<String, String> p, String ip) {
		if (!need(p, "product_id").equals(laundryId)) {
			throw new Fail("1003", "不是洗衣洗鞋服务");
		}
		List<Line> lines = new ArrayList<>();
		int total = 0, count = 0;
		for (String pair : need(p, "goods").split("\\|")) {
			String[] f = pair.split("_");
			JsonObject g = f.length == 2 ? goodsById.get(f[0]) : null;
			if (g == null) {
				throw new Fail("1003", "商品错误：" + pair);
			}
			int n = positive(f[1]);
			Line l = new Line();
			l.goods_id = f[0];
			l.name = str(g, "title");
			l.num = String.valueOf(n);
			l.money = str(g, "price");
			l.total_price = String.valueOf(n * Integer.parseInt(str(g, "price")));
			lines.add(l);
			total += n * Integer.parseInt(str(g, "price"));
			count += n;
		}
		Order o = newOrder(m, p, ip);
		o.product_id = laundryId;
		o.type = str(product(laundryId), "name");
		o.num = String.valueOf(count);
		o.all_price = String.valueOf(total);
		for (Line l : lines) {
			l.id = String.valueOf(o.goods.size() + 1);
			l.order_id = o.order_id;
			l.order_product_id = laundryId;
			l.dateline = o.dateline;
			o.goods.add(l);
		}
		orders.add(o);
		return created(o);
	}

	private JsonObject created(Order o) {
		JsonObject r = ok("下单成功");
		r.addProperty("order_id", o.order_id);
		return r;
	}

	/** Tab "0" (待完成): 0 unreviewed, 1 reviewed, 2 accepted; tab "1" (已完成): 3 done, 8 cancelled, 9 refused. */
	private static String tabOf(Order o) {
		return Integer.parseInt(o.order_status) <= 2 ? "0" : "1";
	}

	private Object cancelOrder(Member m, Map<String, String> p) {
		Order o = ownOrder(m, need(p, "order_id"));
		if (!o.order_status.equals("0")) {
			return status("6");
		}
		changeStatus(o, 8, "订单已取消");
		return ok("退单成功");
	}

	private Object exchange(Member m, String k, String ip) {
		for (Envelope h : envelopes) {
			if (h.key.equals(k)) {
				if (!h.uid.isEmpty() || !h.is_used.equals("0")) {
					return status("2");
				}
				h.uid = m.uid;
				h.clientip = ip;
				envelopes.remove(h);
				envelopes.add(h);
				notice(m.uid, "红包到账", "您已成功兑换红包：" + h.title + "（" + h.amount + "元，满" + h.need_amount + "元可用）",
						"1", h.hongbao_id);
				return ok(null);
			}
		}
		throw new Fail("1003", "兑换码不存在");
	}

	/** Recharge (no order_id; alipay/wxpay) or order payment (order_id; alipay/wxpay/balance). */
	private Object payment(Map<String, String> p, String ip) {
		Member m = member(p);
		String code = need(p, "code");
		if (!code.equals("alipay") && !code.equals("wxpay") && !code.equals("balance")) {
			throw new Fail("1003", "支付方式错误");
		}
		String orderId = p.get("order_id");
		Order o = null;
		BigDecimal amount;
		if (orderId == null || orderId.isEmpty()) {
			if (code.equals("balance")) {
				throw new Fail("1003", "余额不能用于充值");
			}
			try {
				amount = new BigDecimal(need(p, "amount"));
			} catch (NumberFormatException e) {
				throw new Fail("1003", "金额错误");
			}
			if (amount.signum() <= 0) {
				throw new Fail("1003", "金额错误");
			}
		} else {
			o = ownOrder(m, orderId);
			if (!o.order_status.equals("2") || new BigDecimal(o.js_price).signum() <= 0 || !o.pay_status.equals("0")) {
				throw new Fail("6", "订单当前不可支付");
			}
			amount = new BigDecimal(o.all_price);
		}
		Payment pay = new Payment();
		pay.out_trade_no = (o == null ? "CZ" : "PAY") + System.currentTimeMillis() + (payments.size() + 1);
		pay.uid = m.uid;
		pay.order_id = o == null ? null : o.order_id;
		pay.amount = money(amount);
		pay.code = code;
		pay.status = "pending";
		pay.dateline = now();
		String subject = o == null ? "账户充值" : o.type;
		String body = o == null ? "充值" + pay.amount + "元" : "订单" + o.order_id + "付款";
		Map<String, String> data = new TreeMap<>();
		if (code.equals("balance")) {
			BigDecimal money = new BigDecimal(m.money);
			if (money.compareTo(amount) < 0) {
				throw new Fail("2", "余额不足");
			}
			m.money = money(money.subtract(amount));
			addMoneyLog(m, money(amount.negate()), "订单" + o.order_id + "余额支付", ip, "");
			o.pay_status = "1";
			o.pay_time = now();
			changeStatus(o, 3, "已使用余额支付" + pay.amount + "元，订单已结单");
			pay.status = "paid";
		} else if (code.equals("alipay")) {
			JsonObject cfg = seed.getAsJsonObject("pay");
			data.put("_input_charset", "utf-8");
			data.put("notify_url", "");
			data.put("partner", str(cfg, "partner"));
			data.put("seller_id", str(cfg, "seller_id"));
			data.put("payment_type", "1");
			data.put("service", "mobile.securitypay.pay");
			data.put("sign_type", "MD5");
		} else {
			JsonObject cfg = seed.getAsJsonObject("pay");
			data.put("appid", str(cfg, "appid"));
			data.put("partnerid", str(cfg, "partnerid"));
			data.put("prepayid", "wx" + hex(14));
			data.put("package", "Sign=WXPay");
			data.put("noncestr", hex(16));
		}
		data.put("out_trade_no", pay.out_trade_no);
		data.put("subject", subject);
		data.put("body", body);
		data.put("total_fee", pay.amount);
		data.put("timestamp", now());
		if (!code.equals("balance")) {
			StringBuilder s = new StringBuilder();
			for (Map.Entry<String, String> e : data.entrySet()) {
				s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
			data.put("sign", md5(s + "&key=" + str(seed.getAsJsonObject("pay"), "sign_key")).toUpperCase());
		}
		payments.add(pay);
		Map<String, Object> r = new HashMap<>();
		r.put("error", 0);
		r.put("message", List.of(code.equals("balance") ? "支付成功" : "请完成支付"));
		r.put("data", data);
		return r;
	}

	private Object payError(Fail f) {
		Map<String, Object> r = new HashMap<>();
		r.put("error", Integer.parseInt(f.status) - 1);
		r.put("message", List.of(String.valueOf(f.getMessage())));
		return r;
	}

	// ---------------------------------------------------------------- back office

	/**
	 * Staff moves an order to status (0 unreviewed, 1 reviewed, 2 accepted, 3 done, 8 cancelled, 9 refused).
	 * workerName and workerMobile (both, or neither) assign the worker, required for 2 and 3. settlePrice, when
	 * given, becomes js_price and all_price (the amount due; 2 with js_price > 0 shows the pay button).
	 * Adds a log entry (shown first) and a notice to the member.
	 */
	public synchronized void setOrderStatus(String orderId, int status, String workerName, String workerMobile,
			String settlePrice) {
		Order o = order(orderId);
		if (o == null) {
			throw new IllegalArgumentException("unknown order " + orderId);
		}
		if (status != 0 && status != 1 && status != 2 && status != 3 && status != 8 && status != 9) {
			throw new IllegalArgumentException("bad status " + status);
		}
		boolean worker = workerName != null && !workerName.isEmpty() && workerMobile != null && !workerMobile.isEmpty();
		if ((status == 2 || status == 3) && !worker && o.aunt == null) {
			throw new IllegalArgumentException("status " + status + " needs a worker");
		}
		BigDecimal settle = null;
		if (settlePrice != null && !settlePrice.isEmpty()) {
			settle = new BigDecimal(settlePrice);
			if (settle.signum() < 0) {
				throw new IllegalArgumentException("negative settlement price");
			}
		}
		if (worker) {
			Aunt a = null;
			for (Aunt x : aunts) {
				if (x.mobile.equals(workerMobile)) {
					a = x;
				}
			}
			if (a == null) {
				a = new Aunt();
				a.id = String.valueOf(1001 + aunts.size());
				a.mobile = workerMobile;
				a.dateline = now();
				aunts.add(a);
			}
			a.name = workerName;
			o.aunt = a;
			o.aunt_id = a.id;
		}
		if (settle != null) {
			o.js_price = settle.toPlainString();
			o.all_price = settle.toPlainString();
		}
		String tips;
		switch (status) {
		case 0:
			tips = "订单待审核";
			break;
		case 1:
			tips = "订单已审核，等待阿姨接单";
			break;
		case 2:
			tips = new BigDecimal(o.js_price).signum() > 0 ? "服务已完成，请验收并支付¥" + o.all_price
					: "阿姨" + o.aunt.name + "已接单";
			break;
		case 3:
			tips = "订单已结单";
			break;
		case 8:
			tips = "订单已取消";
			break;
		default:
			tips = "订单审核未通过";
			break;
		}
		changeStatus(o, status, tips);
	}

	// ---------------------------------------------------------------- helpers

	private void changeStatus(Order o, int status, String tips) {
		o.order_status = String.valueOf(status);
		Line l = new Line();
		l.id = String.valueOf(o.logs.size() + 1);
		l.order_id = o.order_id;
		l.dateline = now();
		l.tips = tips;
		o.logs.add(0, l);
		notice(o.uid, "订单状态变更", "订单" + o.order_id + "（" + o.type + "）：" + tips, "2", o.order_id);
	}

	private void notice(String uid, String title, String content, String type, String typeId) {
		Notice n = new Notice();
		n.message_id = String.valueOf(notices.size() + 1);
		n.uid = uid;
		n.title = title;
		n.content = content;
		n.dateline = now();
		n.clientip = "";
		n.type = type;
		n.is_read = "0";
		n.type_id = typeId;
		notices.add(n);
		for (Member m : members) {
			if (m.uid.equals(uid)) {
				recount(m);
			}
		}
	}

	private void addMoneyLog(Member m, String money, String intro, String ip, String admin) {
		MoneyLog l = new MoneyLog();
		l.logs_id = String.valueOf(moneyLogs.size() + 1);
		l.uid = m.uid;
		l.money = money;
		l.intro = intro;
		l.dateline = now();
		l.clientip = ip;
		l.admin = admin;
		moneyLogs.add(l);
	}

	private Member newMember(String mobile, String ip) {
		Member m = new Member();
		m.uid = String.valueOf(members.size() + 1);
		m.mobile = mobile;
		m.money = "0.00";
		m.nickname = "";
		m.face = "";
		m.closed = "0";
		m.dateline = now();
		m.regip = ip;
		m.lastip = ip;
		m.lasttime = m.dateline;
		members.add(m);
		recount(m);
		return m;
	}

	/** hongbao = the member's usable envelopes, message = unread notices. */
	private void recount(Member m) {
		expire();
		m.hongbao = String.valueOf(envelopes.stream().filter(h -> h.uid.equals(m.uid) && h.is_used.equals("0")).count());
		m.message = String.valueOf(notices.stream().filter(n -> n.uid.equals(m.uid) && n.is_read.equals("0")).count());
	}

	private void expire() {
		long now = Long.parseLong(now());
		for (Envelope h : envelopes) {
			if (h.is_used.equals("0") && !h.uid.isEmpty() && Long.parseLong(h.endline) < now) {
				h.is_used = "2";
			}
		}
	}

	private Member member(Map<String, String> p) {
		String uid = p.get("token") == null ? null : tokens.get(p.get("token"));
		for (Member m : members) {
			if (m.uid.equals(uid)) {
				return m;
			}
		}
		throw new Fail("1002", "请重新登录");
	}

	private Member byMobile(String mobile) {
		for (Member m : members) {
			if (m.mobile.equals(mobile)) {
				return m;
			}
		}
		return null;
	}

	private Order order(String id) {
		for (Order o : orders) {
			if (o.order_id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	private Order ownOrder(Member m, String id) {
		Order o = order(id);
		if (o == null || !o.uid.equals(m.uid)) {
			throw new Fail("1003", "订单不存在");
		}
		return o;
	}

	private JsonObject product(String id) {
		for (JsonElement e : products) {
			if (str(e, "product_id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static <T> List<T> newestFirst(List<T> all, Predicate<T> keep) {
		List<T> r = new ArrayList<>();
		for (T t : all) {
			if (keep.test(t)) {
				r.add(0, t);
			}
		}
		return r;
	}

	/** "2" when the member has no rows at all; otherwise page `limit` (1-based) of 10, maybe empty. */
	private JsonObject page(List<?> rows, Map<String, String> p) {
		if (rows.isEmpty()) {
			return status("2");
		}
		int from = (positive(p.getOrDefault("limit", "1")) - 1) * PAGE;
		return ok(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
	}

	private static String need(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null) {
			throw new Fail("4005", "缺少参数 " + name);
		}
		if (v.trim().isEmpty()) {
			throw new Fail("4006", "参数值不能为空 " + name);
		}
		return v.trim();
	}

	private static int positive(String s) {
		try {
			int n = Integer.parseInt(s.trim());
			if (n > 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// falls through
		}
		throw new Fail("1003", "数量错误：" + s);
	}

	private static void checkPhone(String phone) {
		if (!phone.matches("\\d{11}")) {
			throw new Fail("1003", "手机号长度为11位");
		}
	}

	private static JsonObject status(String status) {
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		return r;
	}

	private JsonObject ok(Object result) {
		JsonObject r = status("1");
		if (result != null) {
			r.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
		}
		return r;
	}

	private static String str(JsonElement o, String name) {
		JsonElement e = o.getAsJsonObject().get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static void def(JsonObject o, String name, String value) {
		if (!o.has(name)) {
			o.addProperty(name, value);
		}
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	private static String md5(String s) {
		try {
			StringBuilder r = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				r.append(String.format("%02x", x));
			}
			return r.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
