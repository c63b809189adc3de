/*
 * Tests the login screen in three ways. A login with an e-mail passed in by intent must write to
 * the UserData and sj preference files and finish the screen with RESULT_OK. Server refusals must
 * appear as toasts. Bad input and a missing network must be caught before any request. Users are
 * put on the server side through registered(...), and the screen is started through
 * UserTestCase.start.
 */
package com.cynevan.xfxg.moudle.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserLogonActivityTest extends UserTestCase {

	@Test
	public void logInWithTheGivenEmailStoresTheLogin() {
		registered("ann", null, "ann@mail.example", "secret1");
		// as the upload screen starts it for an e-mail that has an account
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLogonActivity.class);
		intent.putExtra(UserLogonActivity.INPUT_EMAIL, "ann@mail.example");
		// The INPUT_EMAIL extra pre-fills the name field, which the next assertion reads back.
		UserLogonActivity logon = start(UserLogonActivity.class, intent);
		assertEquals("ann@mail.example", text(logon, R.id.user_logon_et_name));

		type(logon, R.id.user_logon_et_password, "secret1");
		click(logon, R.id.user_logon_btn_logon);
		waitFor("login", logon::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
		assertTrue(LoginManager.getInstance().logined());
		SharedPreferences userData = logon.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		// The expected "1" is the uid that state.nextId handed to ann, the only user registered in
		// this test, stored here as a string.
		assertEquals("1", userData.getString(LoginManager.UID, ""));
		assertEquals("ann", userData.getString(LoginManager.USER_NAME, ""));
		// "Email" matches the login type registered() gives a user with no phone.
		assertEquals("Email", userData.getString(LoginManager.LOGIN_TYPE, ""));
		SharedPreferences sj = logon.getSharedPreferences("sj", Context.MODE_PRIVATE);
		// The sj file keeps its own copy of the login: type 1 and the same id.
		assertEquals(1, sj.getInt("logonType", 0));
		assertEquals("1", sj.getString("id", ""));
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersReason() {
		registered("ann", null, "ann@mail.example", "secret1");
		UserLogonActivity logon = start(UserLogonActivity.class);
		// A wrong password for a known name, then an unknown name, are each answered with the
		// server's message. The screen stays open and nobody is logged in.
		type(logon, R.id.user_logon_et_name, "ann");
		type(logon, R.id.user_logon_et_password, "secret2");
		click(logon, R.id.user_logon_btn_logon);
		waitForToast("密码错误");

		type(logon, R.id.user_logon_et_name, "bob");
		click(logon, R.id.user_logon_btn_logon);
		waitForToast("用户不存在");
		assertFalse(logon.isFinishing());
		assertFalse(LoginManager.getInstance().logined());
	}

	@Test
	public void anEmptyFieldOrNoNetworkIsCaughtBeforeAnyRequest() {
		UserLogonActivity logon = start(UserLogonActivity.class);
		// With both fields empty, the name is checked first.
		click(logon, R.id.user_logon_btn_logon);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

		type(logon, R.id.user_logon_et_name, "ann");
		// A password of only spaces is treated as missing.
		type(logon, R.id.user_logon_et_password, "   ");
		click(logon, R.id.user_logon_btn_logon);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(logon, R.id.user_logon_et_password, "secret1");
		// Removing the active network makes the third click stop with the network-failure toast.
		shadowOf((ConnectivityManager) logon.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(logon, R.id.user_logon_btn_logon);
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());

		// None of the three clicks showed a dialog.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(BasicWebServiceAPI.SYS_TIME); // the first request would have fetched the server's time
	}
}
