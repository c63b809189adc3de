/*
 * Gathers the account tests' shared helpers. registered(...) puts a user straight into the server
 * state, and start(...) runs an activity through Robolectric's full setup. type, tick, click and
 * touch act on views found by id, and waitForToast hands a toast check to the inherited waitFor.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynevan.baselib.method.Method;
import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screens' tests: a user the server knows (not logged in here), and typing, ticking and tapping. */
public abstract class UserTestCase extends AppTestCase {

	protected State.User registered(String name, String phone, String email, String password) {
		State.User user = new State.User();
		// The uid comes from state.nextId("uid"). The user name and nickname both start as the
		// given name.
		user.uid = state.nextId("uid");
		user.userName = name;
		user.nickName = name;
		user.phone = phone;
		user.email = email;
		// Only the MD5 of the password is stored, and the tests compare against that hash.
		user.pwdMd5 = Method.md5(password);
		// Any phone makes the type "Phone", even when an e-mail is also given. Otherwise the type
		// is "Email".
		user.loginType = phone != null ? "Phone" : "Email";
		state.users.put(user.uid, user);
		return user;
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() creates, starts, resumes and shows the activity, so its views can be found and
		// clicked at once.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		// The default intent names the screen itself and carries no extras.
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void tick(Activity a, int id) {
		((CheckBox) a.findViewById(id)).setChecked(true);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The tab buttons switch on the touch's release. */
	protected static void touch(Activity a, int id) {
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP is sent, at position 0,0 with down and event time both set to now, and
		// no ACTION_DOWN before it.
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}


	protected void waitForToast(String text) {
		// showedToast matches any toast shown so far in the test, not only the latest one.
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}
}
