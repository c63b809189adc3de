/*
 * Opens the reset screen from the login screen's link and walks both recovery routes. By phone,
 * the user asks for an SMS code, enters it, and sets a new password. By e-mail, the address
 * receives a new password. openForgetPassword also checks that the link targets
 * ForgetPasswordActivity. The last test feeds malformed and unregistered input to both routes and
 * expects only toasts, with no mail sent and the screen left open.
 */
package com.cynevan.xfxg.moudle.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cynevan.baselib.method.Method;
import com.cynevan.standin.State;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;

public class ForgetPasswordActivityTest extends UserTestCase {

	/** The login screen's "忘记密码" opens it. */
	private ForgetPasswordActivity openForgetPassword() {
		UserLogonActivity logon = start(UserLogonActivity.class);
		click(logon, R.id.user_logon_forget_password);
		Intent intent = shadowOf(logon).getNextStartedActivity();
		assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
		return start(ForgetPasswordActivity.class, intent);
	}

	@Test
	public void recoverBySms() {
		State.User bob = registered("bob", "13900005678", null, "secret1");
		ForgetPasswordActivity forget = openForgetPassword();
		// The screen reuses the registration steps, but the terms checkbox is hidden here.
		assertEquals(View.GONE, forget.findViewById(R.id.message_regist_cb_article).getVisibility());

		type(forget, R.id.message_regist_et_phone, "13900005678");
		click(forget, R.id.message_regist_bt_get_validate);
		waitFor("code step", () -> forget.findViewById(R.id.message_regist1_et_validate) != null);
		// The phone shows only its first three and last four digits.
		assertEquals("验证码短信已经发送至139****5678", text(forget, R.id.message_regist1_tv_show_phone));
		// The code the server issued is read back from state under the phone's key, just as the
		// user would read it from the SMS.
		type(forget, R.id.message_regist1_et_validate, state.checkCodes.get("13900005678/2"));
		click(forget, R.id.message_regist1_bt_commit_validate);
		waitFor("password step", () -> forget.findViewById(R.id.message_regist2_password1) != null);
		// The password step hides the nickname row that registration shows.
		assertEquals(View.GONE, forget.findViewById(R.id.message_regist2_nickname_layout).getVisibility());

		type(forget, R.id.message_regist2_password1, "secret9");
		type(forget, R.id.message_regist2_password2, "secret9");
		click(forget, R.id.message_regist_bt_commit_password);
		waitForToast("密码重置成功，请用新密码登录");
		assertTrue(forget.isFinishing());
		// The stored hash now matches the new password, so the old one no longer logs in.
		assertEquals(Method.md5("secret9"), bob.pwdMd5);
	}

	@Test
	public void recoverByEmail() {
		State.User ann = registered("ann", null, "ann@mail.example", "secret1");
		ForgetPasswordActivity forget = openForgetPassword();
		// The switch hides the SMS layout and shows the e-mail one.
		touch(forget, R.id.switch_email_forgotPWD);
		assertEquals(View.VISIBLE, forget.findViewById(R.id.email_forgot_pwd_layout).getVisibility());
		assertEquals(View.GONE, forget.findViewById(R.id.message_forgot_pwd_layout).getVisibility());

		type(forget, R.id.email_findPwd_address, "ann@mail.example");
		click(forget, R.id.email_findPwd_ok);
		waitForToast("发送邮件成功，请您查看。");
		State.Mail mail = state.mails.get(state.mails.size() - 1);
		assertEquals("ann@mail.example", mail.to);
		// Removing every non-digit leaves the mailed password, which is made of digits only.
		assertEquals(Method.md5(mail.body.replaceAll("\\D", "")), ann.pwdMd5); // the mailed password logs in
	}

	@Test
	public void unknownOrBadInputIsRefused() {
		ForgetPasswordActivity forget = openForgetPassword();
		type(forget, R.id.message_regist_et_phone, "139000056");
		click(forget, R.id.message_regist_bt_get_validate);
		// A 9-digit number is refused before any lookup; the 11-digit one below passes that check
		// but is not registered.
		waitForToast("请输入正确的手机号码");
		type(forget, R.id.message_regist_et_phone, "13900005678");
		click(forget, R.id.message_regist_bt_get_validate);
		waitForToast("该手机号未注册");

		touch(forget, R.id.switch_email_forgotPWD);
		click(forget, R.id.email_findPwd_ok);
		waitForToast("请输入注册时的邮箱");
		type(forget, R.id.email_findPwd_address, "ann@mail");
		click(forget, R.id.email_findPwd_ok);
		waitForToast("请输入正确的邮箱地址");
		type(forget, R.id.email_findPwd_address, "ann@mail.example");
		click(forget, R.id.email_findPwd_ok);
		waitForToast("该邮箱未注册");
		// None of the refused e-mail attempts sent a mail.
		assertTrue(state.mails.isEmpty());
		assertFalse(forget.isFinishing());
	}
}
