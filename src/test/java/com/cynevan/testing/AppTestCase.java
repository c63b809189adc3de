package com.cynevan.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cynevan.baselib.method.Method;
import com.cynevan.standin.StandInServer;
import com.cynevan.standin.State;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: the SD card mounted at one folder for the whole run (AppString fixes its paths when
 * first loaded) and emptied before each test, the app's static login/basket state reset, and the stand-in
 * server running with the JVM's proxy pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static Path sdcard;

	protected StandInServer server;
	protected State state;

	@Before
	public void setUpApp() throws Exception {
		if (sdcard == null) {
			sdcard = Files.createTempDirectory("sdcard");
		}
		empty(sdcard.toFile());
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BasicWebServiceAPI.SYS_TIME = null;
		LoginManager.manager = new LoginManager() {
		};
		PhotoManager.instance().clear();
		PhotoManager.instance().email = "";
		server = StandInServer.start();
		state = server.state();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void empty(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				empty(f);
				f.delete();
			}
		}
	}

	/** A user the server knows, logged in on this phone as the login screen leaves it. */
	protected State.User loggedIn(String name, String password) {
		State.User user = new State.User();
		user.uid = state.nextId("uid");
		user.userName = name;
		user.nickName = name;
		user.email = name + "@mail.example";
		user.pwdMd5 = Method.md5(password);
		user.loginType = "UserName";
		state.users.put(user.uid, user);
		LoginManager.getInstance().saveUid(RuntimeEnvironment.getApplication(), String.valueOf(user.uid), name,
				user.email, true, user.loginType);
		return user;
	}

	/** The text of a TextView found by id in an activity, a dialog or a view. */
	protected static String text(Object root, int id) {
		View v = root instanceof Dialog ? ((Dialog) root).findViewById(id)
				: root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** An address the server keeps in the user's address book. */
	protected State.Address storedAddress(State.User user, String receiver, String province, String city,
			String address, boolean isDefault) {
		State.Address a = new State.Address();
		a.seqid = state.nextId("seqid");
		a.receiver = receiver;
		a.phone = "13800138000";
		a.province = province;
		a.city = city;
		a.address = address;
		a.postcode = "510000";
		a.email = user.email;
		a.isDefault = isDefault;
		state.addresses.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(a);
		return a;
	}

	/** Runs the main looper until the condition holds (server answers arrive on worker threads). */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
