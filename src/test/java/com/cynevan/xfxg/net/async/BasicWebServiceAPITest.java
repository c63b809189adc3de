/*
 * Checks the asynchronous web service client through its listener. Each callback pushes a tagged
 * array onto a queue, and each test polls that queue for up to 30 seconds because the answer
 * arrives from another thread. The first test clears the cached server time so the call must fetch
 * it first, then checks the signature the server received. The second test routes HTTP through an
 * unreachable proxy and expects OnFatal.
 */
package com.cynevan.xfxg.net.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynevan.baselib.method.Method;
import com.cynevan.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BasicWebServiceAPITest {

	/**
	 * Slot 0 holds the callback's tag and the remaining slots its arguments in order. add throws
	 * IllegalStateException once all 4 slots are full.
	 */
	private final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<Object[]>(4);

	private final BasicWebServiceAPI.OnRequestListener listener = new BasicWebServiceAPI.OnRequestListener() {
		public void onRequest() {
		}

		public void OnFatal(Exception e, int bType) {
			answers.add(new Object[] { "fatal", e, bType });
		}

		public void OnFinish(JSONObject jo, boolean resultState, String reason, int bType) {
			answers.add(new Object[] { "finish", jo, resultState, reason, bType });
		}
	};

	@Test
	public void firstCallFetchesTheTimeThenSignsAndSends() throws Exception {
		StandInServer server = StandInServer.start();
		final String[] verify = new String[1];
		// The handler for UserCommonOperate with type 15 records the Verfify field, spelled as the
		// request sends it, and answers with a Result of "1:" followed by the request's SoftType.
		server.on("UserCommonOperate", 15, (request, state) -> {
			verify[0] = request.getString("Verfify");
			return new JSONObject().put("Result", "1:" + request.getString("SoftType"));
		});
		try {
			// With SYS_TIME null the client has to fetch the server time before signing.
			// Afterwards SYS_TIME holds the fetched time, which the signature check below reuses.
			BasicWebServiceAPI.SYS_TIME = null;
			new UserCommonOperateAPI(RuntimeEnvironment.getApplication(), listener).get_handle_photo();
			Object[] answer = answers.poll(30, TimeUnit.SECONDS);
			assertNotNull(answer);
			assertEquals("finish", answer[0]);
			assertTrue((Boolean) answer[2]);
			assertEquals("3", answer[3]);
			assertEquals(15, answer[4]);
			String time = BasicWebServiceAPI.SYS_TIME;
			// The expected signature is md5 of four parts: characters 5–7 of the time (the month
			// in a yyyy-MM-dd time), the type 15, the fixed key text, and characters 8–10 (the
			// day).
			assertEquals(Method.md5(time.substring(5, 7) + 15 + "<VERIFY_KEY>oType" + time.substring(8, 10)), verify[0]);
		} finally {
			server.stop();
		}
	}

	@Test
	public void noServerIsFatal() throws Exception {
		// A proxy on localhost port 1 makes every connection fail, so the call must end in OnFatal
		// with a non-null exception. The finally block clears both properties so later tests
		// connect normally.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			// The time is preset, so the failure the test expects comes from the request itself.
			BasicWebServiceAPI.SYS_TIME = "2026-12-10 10:00:00";
			new UserCommonOperateAPI(RuntimeEnvironment.getApplication(), listener).get_handle_photo();
			Object[] answer = answers.poll(30, TimeUnit.SECONDS);
			assertNotNull(answer);
			assertEquals("fatal", answer[0]);
			assertFalse(answer[1] == null);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
