/*
 * Tests the registration screen as the login screen opens it. Registration goes either by phone in
 * three steps (code, then password and nickname, then done) or by e-mail in one form, and the
 * tests cover each step's refusals. openRegister and returnToLogon bracket each successful run.
 * openRegister takes the for-result intent from a fresh login screen and starts the register
 * screen with it. returnToLogon hands the register screen's result back to that same login screen,
 * which must then finish with RESULT_OK. The two fields carry this pairing between the helpers, so
 * openRegister must run first in every test. The server's side is read from `state`: its users,
 * sent messages and check codes.
 */
package com.cynevan.xfxg.moudle.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.cynevan.baselib.method.Method;
import com.cynevan.standin.State;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.moudle.help.ServiceItemActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class UserRegistActivityTest extends UserTestCase {

	/** The login screen's title-bar "注册" opens the register screen for a result. */
	private UserLogonActivity logon;
	/**
	 * Kept so returnToLogon can deliver the result against the same intent that was started with
	 * request code 1.
	 */
	private ShadowActivity.IntentForResult registerIntent;

	private UserRegistActivity openRegister() {
		logon = start(UserLogonActivity.class);
		click(logon, R.id.head_layout_right);
		// Robolectric records a for-result start instead of launching it, so the test starts the
		// register activity itself with the captured intent.
		registerIntent = shadowOf(logon).getNextStartedActivityForResult();
		assertEquals(UserRegistActivity.class.getName(), registerIntent.intent.getComponent().getClassName());
		assertEquals(1, registerIntent.requestCode);
		return start(UserRegistActivity.class, registerIntent.intent);
	}

	/** The register screen's result goes back to the login screen, which logs in with it at once. */
	private void returnToLogon(UserRegistActivity register) {
		ShadowActivity result = shadowOf(register);
		// receiveResult hands the register screen's result code and data to the login screen's
		// onActivityResult, as the system would.
		shadowOf(logon).receiveResult(registerIntent.intent, result.getResultCode(), result.getResultIntent());
		waitFor("login", logon::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
	}

	@Test
	public void registerByPhoneThenLogIn() {
		UserRegistActivity register = openRegister();
		// The terms link opens ServiceItemActivity.
		click(register, R.id.message_regist_tv_item_click);
		assertEquals(ServiceItemActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());

		type(register, R.id.message_regist_et_phone, "13800001234");
		// Without the ticked terms box the code request is refused, as
		// phoneStepsAreRefusedUntilRight shows.
		tick(register, R.id.message_regist_cb_article);
		click(register, R.id.message_regist_bt_get_validate);
		// Each step's views exist only once that step is showing, so a non-null code field means
		// step two has appeared.
		waitFor("code step", () -> register.findViewById(R.id.message_regist1_et_validate) != null);
		assertEquals("验证码短信已经发送至13800001234", text(register, R.id.message_regist1_tv_show_phone));
		// The code message is the last one recorded in state.mails, and it is addressed to the
		// phone number.
		String sms = state.mails.get(state.mails.size() - 1).body;
		assertEquals("13800001234", state.mails.get(state.mails.size() - 1).to);

		// The code is taken as all the digits in the message body. This works only while the body
		// holds no other digits.
		type(register, R.id.message_regist1_et_validate, sms.replaceAll("\\D", ""));
		click(register, R.id.message_regist1_bt_commit_validate);
		waitFor("password step", () -> register.findViewById(R.id.message_regist2_password1) != null);
		type(register, R.id.message_regist2_password1, "secret1");
		type(register, R.id.message_regist2_password2, "secret1");
		type(register, R.id.message_regist2_nickname, "阿明");
		click(register, R.id.message_regist_bt_commit_password);
		waitFor("done step", () -> register.findViewById(R.id.message_regist3_bt_logon) != null);
		// The third step's image becoming visible marks the done step.
		assertEquals(View.VISIBLE, register.findViewById(R.id.message_regist_iv3).getVisibility());

		click(register, R.id.message_regist3_bt_logon);
		assertTrue(register.isFinishing());
		returnToLogon(register);
		// state.users is keyed by integer uid, so the string Uid stored by the login is converted
		// before the lookup.
		State.User user = state.users.get(Integer.valueOf(LoginManager.getInstance().Uid));
		assertEquals("13800001234", user.phone);
		assertEquals("阿明", user.nickName);
		assertEquals(Method.md5("secret1"), user.pwdMd5);
		assertEquals("阿明", LoginManager.getInstance().getUserName(logon));
	}

	@Test
	public void registerByEmailLogsInAtOnce() {
		UserRegistActivity register = openRegister();
		// The switch to e-mail registration reacts to a touch release, not a click, hence touch().
		touch(register, R.id.switch_email_register);
		assertEquals(View.GONE, register.findViewById(R.id.message_register_layout).getVisibility());
		assertEquals(View.VISIBLE, register.findViewById(R.id.email_register_layout).getVisibility());

		type(register, R.id.email_register_user_name, "ann");
		type(register, R.id.email_register_input_email, "ann@mail.example");
		type(register, R.id.email_register_input_pwd, "secret1");
		type(register, R.id.email_register_verify_pwd, "secret1");
		tick(register, R.id.email_regist_cb_article);
		click(register, R.id.email_register);
		// E-mail registration has no done step. The register screen finishes by itself, and the
		// success toast is then found among the toasts already shown.
		waitFor("registered", register::isFinishing);
		waitForToast("邮箱注册成功！");
		// The registered e-mail is also kept in PhotoManager.
		assertEquals("ann@mail.example", PhotoManager.instance().email);

		returnToLogon(register);
		assertEquals("ann@mail.example", LoginManager.getInstance().getEmail(logon));
		assertEquals("Email", LoginManager.getInstance().getLogin_Type(logon));
	}

	@Test
	public void phoneStepsAreRefusedUntilRight() {
		// bob's phone number is already registered, and the name bob is already taken as a
		// nickname.
		registered("bob", "13900005678", null, "secret1");
		UserRegistActivity register = openRegister();
		type(register, R.id.message_regist_et_phone, "13800001234");
		// The code request is refused in this order: terms not ticked, then a 10-digit number,
		// then a number already registered. None of these reaches the code step.
		click(register, R.id.message_regist_bt_get_validate);
		waitForToast("请同意条款");
		tick(register, R.id.message_regist_cb_article);
		type(register, R.id.message_regist_et_phone, "1380000123");
		click(register, R.id.message_regist_bt_get_validate);
		waitForToast("请输入正确的手机号码");
		type(register, R.id.message_regist_et_phone, "13900005678");
		click(register, R.id.message_regist_bt_get_validate);
		waitForToast("该手机号已注册");
		assertNull(register.findViewById(R.id.message_regist1_et_validate));

		type(register, R.id.message_regist_et_phone, "13800001234");
		click(register, R.id.message_regist_bt_get_validate);
		waitFor("code step", () -> register.findViewById(R.id.message_regist1_et_validate) != null);
		// Codes are kept in state.checkCodes under the phone number plus a suffix, and this
		// screen's codes sit under "/1".
		String code = state.checkCodes.get("13800001234/1");
		// The wrong code is whichever of 111111 and 222222 differs from the real one, so it is
		// wrong whatever code was issued.
		type(register, R.id.message_regist1_et_validate, code.equals("111111") ? "222222" : "111111");
		click(register, R.id.message_regist1_bt_commit_validate);
		waitForToast("验证码不匹配，请您重新输入！");
		assertNotNull(register.findViewById(R.id.message_regist1_et_validate));

		type(register, R.id.message_regist1_et_validate, code);
		click(register, R.id.message_regist1_bt_commit_validate);
		waitFor("password step", () -> register.findViewById(R.id.message_regist2_password1) != null);
		type(register, R.id.message_regist2_password1, "secret1");
		// The two passwords differ, and the next submit fails on the taken nickname. The screen
		// stays open and bob remains the only user.
		type(register, R.id.message_regist2_password2, "secret2");
		click(register, R.id.message_regist_bt_commit_password);
		waitForToast("再次密码不相同");
		type(register, R.id.message_regist2_password2, "secret1");
		type(register, R.id.message_regist2_nickname, "bob");
		click(register, R.id.message_regist_bt_commit_password);
		waitForToast("该昵称已被使用");
		assertFalse(register.isFinishing());
		assertEquals(1, state.users.size());
	}

	@Test
	public void emailFormIsCheckedBeforeTheRequest() {
		UserRegistActivity register = openRegister();
		touch(register, R.id.switch_email_register);
		// The e-mail form is refused in this order: no user name, then an e-mail without a dotted
		// domain, then a five-character password, then the terms box not ticked. No user is
		// created and the screen stays open.
		click(register, R.id.email_register);
		waitForToast("请输入用户名");
		type(register, R.id.email_register_user_name, "ann");
		type(register, R.id.email_register_input_email, "ann@mail");
		click(register, R.id.email_register);
		waitForToast("请输入正确的邮箱！");
		type(register, R.id.email_register_input_email, "ann@mail.example");
		type(register, R.id.email_register_input_pwd, "12345");
		type(register, R.id.email_register_verify_pwd, "12345");
		click(register, R.id.email_register);
		waitForToast("密码不能少于6位！");
		type(register, R.id.email_register_input_pwd, "secret1");
		type(register, R.id.email_register_verify_pwd, "secret1");
		click(register, R.id.email_register);
		waitForToast("请勾选服务条款！");
		assertTrue(state.users.isEmpty());
		assertFalse(register.isFinishing());
	}
}
