/*
 * Each test starts its own loopback HttpServer on a free port, sends through NetUtils.sendRequest
 * with a TaskCallBack, and calls settle so the callbacks run before checking. Results leave the
 * callbacks through one-element arrays, because anonymous classes can capture only effectively
 * final locals. replying is a shared helper that the other job tests use to give the app scripted
 * replies.
 */
package com.brivevel.housekeeping;

import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** How HttpAsyncTask turns replies that are not 200, and no reply at all, into result codes, and how a GET carries its values. */
public class NetRulesTest extends JobTestBase {

	@Test
	public void errorStatusesReachAfterTaskAsTheirCodes() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			byte[] body = "{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8);
			// The status code is the path itself: "/499" is answered with 499.
			ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().substring(1)), body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
			// Pairs of sent status and expected code: any 4xx gives 400, any 5xx gives 500, and
			// 201 and 302 give 160, the same code as no reply at all.
			int[][] statuses = { { 400, 400 }, { 499, 400 }, { 500, 500 }, { 599, 500 }, { 201, 160 },
					{ 302, 160 } };
			for (int[] status : statuses) {
				assertEquals("HTTP " + status[0], status[1], request(base + status[0]));
			}
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void aPortNobodyListensOnGives160() throws Exception {
		int port;
		// The socket takes a free port and closes at once, so nothing listens there when the
		// request goes out.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		assertEquals(160, request("http://127.0.0.1:" + port + "/api/index/get_app_config"));
	}

	@Test
	public void aGetSendsValuesWithSpacesAndAmpersandsWhole() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			// Echoes the raw query so the test sees exactly how the values were encoded.
			byte[] body = ex.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try {
			HttpDatas datas = new HttpDatas("http://127.0.0.1:" + http.getAddress().getPort() + "/", false);
			datas.putParam("key", Api.key);
			datas.putParam("addr", "东街 1号&门=2");
			String[] query = { null };
			NetUtils.sendRequest(datas, RuntimeEnvironment.getApplication(), new HttpAsyncTask.TaskCallBack() {
				@Override
				public void beforeTask() {
				}

				@Override
				public int excueHttpResponse(String str) {
					query[0] = str;
					return 2000;
				}

				@Override
				public void afterTask(int code) {
				}
			});
			settle();
			// Exactly two pairs means the "&" and "=" inside the value were encoded; decoding the
			// second pair gives back the whole value with its space.
			String[] pairs = query[0].split("&");
			assertEquals(2, pairs.length);
			assertEquals("addr=东街 1号&门=2", URLDecoder.decode(pairs[1], StandardCharsets.UTF_8));
		} finally {
			http.stop(0);
		}
	}

	/** Sends a form POST as the app does and returns what afterTask got; -1 if the body was handed on. */
	private static int request(String url) throws Exception {
		HttpDatas datas = new HttpDatas(url, true);
		datas.putParam("key", Api.key);
		// Stays 0 if afterTask never runs.
		int[] result = { 0 };
		NetUtils.sendRequest(datas, RuntimeEnvironment.getApplication(), new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
			}

			@Override
			public int excueHttpResponse(String str) {
				return -1;
			}

			@Override
			public void afterTask(int code) {
				result[0] = code;
			}
		});
		settle();
		return result[0];
	}

	/**
	 * Points the app at a server of its own that answers every request to a path with the bodies in
	 * turn (the last one from then on), and counts the requests per path in calls.
	 */
	static HttpServer replying(Map<String, Integer> calls, String... bodies) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			// merge starts each path's count at 1 and adds 1 per request, so n is the 1-based call
			// number.
			int n = calls.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
			// Math.min holds the index on the last body: with two bodies, call 1 gets index 0, and
			// calls 2 and later get index 1.
			byte[] body = bodies[Math.min(n, bodies.length) - 1].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		// This changes Api.domain for the whole app until the base class resets it before the next
		// test.
		Api.domain = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		return http;
	}
}
