/*
 * Tests the logged-in user-centre screen against the server records in `state`: renaming, changing
 * the password, binding an e-mail, opening address management and logging out. Each test starts
 * from loggedIn(...) and drives the screen with UserTestCase's start, type and click helpers.
 * Replies come back asynchronously, so each outcome is awaited by its toast text before views, the
 * returned State.User or LoginManager are checked. The rename, password and e-mail panels take the
 * place of the main panel inside one activity. That is why the main layout becoming visible again
 * marks a finished edit.
 */
package com.cynevan.xfxg.moudle.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cynevan.baselib.method.Method;
import com.cynevan.standin.State;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserCentreActivityTest extends UserTestCase {

	@Test
	public void changeTheNickname() {
		// ann is the server's record, so after the rename its nickName field shows what the server
		// stored.
		State.User ann = loggedIn("ann", "secret1");
		UserCentreActivity centre = start(UserCentreActivity.class);
		assertEquals("用户名：ann", text(centre, R.id.user_centre_show_username));

		// Tapping the username row switches the screen to the rename panel, which has its own
		// title.
		click(centre, R.id.user_centre_show_username);
		assertEquals("修改用户名", text(centre, R.id.head_layout_tv_text));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.user_centre_modify_nickname_layout).getVisibility());
		type(centre, R.id.user_centre_nickname, "安娜");
		// The title bar's right button submits whichever panel is showing. The same id submits the
		// password and e-mail panels below.
		click(centre, R.id.head_layout_right);
		waitForToast("用户名修改成功");
		assertEquals("安娜", ann.nickName);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.user_centre_main_layout).getVisibility());
		assertEquals("用户名：安娜", text(centre, R.id.user_centre_show_username));
		// The new name is also saved locally through LoginManager, not only on the server.
		assertEquals("安娜", LoginManager.getInstance().getUserName(centre));
	}

	@Test
	public void changeThePasswordThenLogInWithTheNewOne() {
		loggedIn("ann", "secret1");
		UserCentreActivity centre = start(UserCentreActivity.class);
		click(centre, R.id.user_centre_modify_password);
		// The old password given here, secret2, does not match ann's secret1. The server refuses
		// it and the password panel stays up.
		type(centre, R.id.user_centre_oldpwd, "secret2");
		type(centre, R.id.user_centre_newpws, "secret9");
		type(centre, R.id.user_centre_newpws2, "secret9");
		click(centre, R.id.head_layout_right);
		waitForToast("原密码错误");
		assertEquals(View.VISIBLE, centre.findViewById(R.id.user_centre_modify_password_layout).getVisibility());

		// Only the old password is retyped. Both new-password fields still hold secret9 from
		// before.
		type(centre, R.id.user_centre_oldpwd, "secret1");
		click(centre, R.id.head_layout_right);
		waitForToast("密码修改成功");
		assertEquals(View.VISIBLE, centre.findViewById(R.id.user_centre_main_layout).getVisibility());

		// A fresh login screen proves the server now holds secret9: the old password is refused
		// and the new one finishes the screen.
		UserLogonActivity logon = start(UserLogonActivity.class);
		type(logon, R.id.user_logon_et_name, "ann");
		type(logon, R.id.user_logon_et_password, "secret1");
		click(logon, R.id.user_logon_btn_logon);
		waitForToast("密码错误");
		type(logon, R.id.user_logon_et_password, "secret9");
		click(logon, R.id.user_logon_btn_logon);
		waitFor("login", logon::isFinishing);
	}

	@Test
	public void newPasswordsAreCheckedBeforeTheRequest() {
		State.User ann = loggedIn("ann", "secret1");
		UserCentreActivity centre = start(UserCentreActivity.class);
		click(centre, R.id.user_centre_modify_password);
		// The empty form fails its first check. Each later submit fixes one field and trips the
		// next check in turn: a space in the new password, then five characters against the
		// six-character minimum, then 123457 against 123456.
		click(centre, R.id.head_layout_right);
		waitForToast("旧密码不能为空！");
		type(centre, R.id.user_centre_oldpwd, "secret1");
		type(centre, R.id.user_centre_newpws, "new pw1");
		click(centre, R.id.head_layout_right);
		waitForToast("新密码中不能含有空格");
		type(centre, R.id.user_centre_newpws, "12345");
		type(centre, R.id.user_centre_newpws2, "12345");
		click(centre, R.id.head_layout_right);
		waitForToast("新密码不能少于6位！");
		type(centre, R.id.user_centre_newpws2, "123456");
		type(centre, R.id.user_centre_newpws, "123457");
		click(centre, R.id.head_layout_right);
		waitForToast("密码输入不一致！");
		// None of the four submits reached the server, so ann's stored hash is still that of
		// secret1.
		assertEquals(Method.md5("secret1"), ann.pwdMd5);
	}

	@Test
	public void bindTheEmail() {
		State.User ann = loggedIn("ann", "secret1");
		// Saving an empty e-mail locally makes the row read as unbound, whatever e-mail loggedIn
		// stored.
		LoginManager.getInstance().saveEmail(RuntimeEnvironment.getApplication(), "");
		UserCentreActivity centre = start(UserCentreActivity.class);
		assertEquals("未绑定邮箱", text(centre, R.id.user_centre_bangding_email));

		click(centre, R.id.user_centre_bangding_email);
		assertEquals("绑定邮箱", text(centre, R.id.head_layout_tv_text));
		type(centre, R.id.user_type_email, "ann@mail");
		click(centre, R.id.head_layout_right);
		waitForToast("输入的邮箱格式不正确");
		type(centre, R.id.user_type_email, "ann@new.example");
		click(centre, R.id.head_layout_right);
		waitForToast("邮箱绑定成功");
		assertEquals("ann@new.example", ann.email);
		assertEquals("已绑定邮箱：ann@new.example", text(centre, R.id.user_centre_bangding_email));
		assertEquals("ann@new.example", LoginManager.getInstance().getEmail(centre));
	}

	@Test
	public void addressesThenLogOut() {
		loggedIn("ann", "secret1");
		// An address is put in the local database so that logging out can be seen to empty it.
		AddressSQLHelper addresses = new AddressSQLHelper(RuntimeEnvironment.getApplication());
		AddressInfo home = new AddressInfo();
		home.ManName = "安娜";
		addresses.insertAddress(home, false);
		UserCentreActivity centre = start(UserCentreActivity.class);

		click(centre, R.id.address_manager_LO);
		Intent intent = shadowOf(centre).getNextStartedActivity();
		assertEquals(AddressManagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("", intent.getStringExtra("userID"));

		// Logging out finishes the screen, clears LoginManager's state and the stored UID, and
		// deletes the local addresses.
		click(centre, R.id.user_centre_logout);
		assertTrue(centre.isFinishing());
		assertFalse(LoginManager.getInstance().logined());
		assertEquals("", centre.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString(LoginManager.UID, ""));
		assertTrue(addresses.getAllAddress().isEmpty());
	}
}
