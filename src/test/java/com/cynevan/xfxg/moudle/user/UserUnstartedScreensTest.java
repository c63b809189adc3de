/*
 * Runs the module's standalone register and find-password screens directly, each started through
 * UserTestCase.start with only the extras it reads. It covers SMS registration with one server
 * refusal injected, e-mail registration and its completion screen, SMS password reset with a wrong
 * code and a step back, and the password mail. The server's answers are steered by reading and
 * editing the check codes in `state`.
 */
package com.cynevan.xfxg.moudle.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.cynevan.baselib.method.Method;
import com.cynevan.standin.State;
import com.cynevan.xfxg.moudle.help.ServiceItemActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older single-purpose screens of the module, which nothing starts, started as their siblings start screens. */
public class UserUnstartedScreensTest extends UserTestCase {

	@Test
	public void registerScreens() {
		MessageRegistActivity sms = start(MessageRegistActivity.class);
		type(sms, R.id.message_regist_et_phone, "13800001234");
		tick(sms, R.id.message_regist_cb_article);
		click(sms, R.id.message_regist_bt_get_validate);
		waitFor("code step", () -> sms.findViewById(R.id.message_regist1_et_validate) != null);
		// The code issued for this phone is read straight from state.checkCodes under "/1" instead
		// of from the message.
		type(sms, R.id.message_regist1_et_validate, state.checkCodes.get("13800001234/1"));
		click(sms, R.id.message_regist1_bt_commit_validate);
		waitFor("password step", () -> sms.findViewById(R.id.message_regist2_password1) != null);
		type(sms, R.id.message_regist2_password1, "secret1");
		type(sms, R.id.message_regist2_password2, "secret1");
		state.verifiedCheckCodes.remove("13800001234/1"); // the server refuses once
		click(sms, R.id.message_regist_bt_commit_password);
		waitForToast("设置密码失败，请重试！");
		assertNotNull(sms.findViewById(R.id.message_regist2_password1));
		// Putting the verified code back lets the same click succeed. The screen stayed on the
		// password step in between.
		state.verifiedCheckCodes.add("13800001234/1");
		click(sms, R.id.message_regist_bt_commit_password);
		waitFor("done step", () -> sms.findViewById(R.id.message_regist3_bt_logon) != null);
		// A user registered by SMS on this screen is named by its phone number.
		assertEquals(Method.md5("secret1"), state.userByName("13800001234").pwdMd5);
		click(sms, R.id.message_regist3_bt_logon);
		assertTrue(sms.isFinishing());

		EMailRegistActivity email = start(EMailRegistActivity.class);
		click(email, R.id.email_regist_item_click);
		assertEquals(ServiceItemActivity.class.getName(),
				shadowOf(email).getNextStartedActivity().getComponent().getClassName());
		type(email, R.id.email_register_user_name, "ann");
		type(email, R.id.email_register_input_email, "ann@mail.example");
		type(email, R.id.email_register_input_pwd, "secret1");
		type(email, R.id.email_register_verify_pwd, "secret1");
		tick(email, R.id.email_regist_cb_article);
		click(email, R.id.email_register);
		// This screen shows its toast and finishes itself after registering.
		waitForToast("注册成功");
		assertTrue(email.isFinishing());
		assertEquals("ann@mail.example", state.userByName("ann").email);

		Intent done = new Intent(RuntimeEnvironment.getApplication(), EmailRegisterCompleteActivity.class);
		// The completion screen shows the address it is given in the EMAIL extra.
		done.putExtra(EmailRegisterCompleteActivity.EMAIL, "ann@mail.example");
		EmailRegisterCompleteActivity complete = start(EmailRegisterCompleteActivity.class, done);
		assertEquals("注册成功，您的注册邮箱是：ann@mail.example", text(complete, R.id.email_regist_complete_email));
	}

	@Test
	public void findPasswordScreens() {
		State.User bob = registered("bob", "13900005678", "bob@mail.example", "secret1");
		MessageFindPwdActivity sms = start(MessageFindPwdActivity.class);
		type(sms, R.id.message_regist_et_phone, "13900005678");
		tick(sms, R.id.message_regist_cb_article);
		click(sms, R.id.message_regist_bt_get_validate);
		waitFor("code step", () -> sms.findViewById(R.id.message_regist1_et_validate) != null);
		// Find-password codes are kept under the phone number plus "/2".
		String code = state.checkCodes.get("13900005678/2");
		type(sms, R.id.message_regist1_et_validate, code.equals("111111") ? "222222" : "111111");
		click(sms, R.id.message_regist1_bt_commit_validate);
		waitForToast("验证码错误"); // a wrong code stays on the code step
		assertNotNull(sms.findViewById(R.id.message_regist1_et_validate));
		// onKeyDown is called directly with the back key, which returns to the phone step instead
		// of closing the screen.
		sms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		type(sms, R.id.message_regist_et_phone, "13900005678"); // back on the phone step, which asks again
		tick(sms, R.id.message_regist_cb_article);
		click(sms, R.id.message_regist_bt_get_validate);
		waitFor("code step again", () -> sms.findViewById(R.id.message_regist1_et_validate) != null);
		// The second request issues a code again, so it is read again rather than reused.
		code = state.checkCodes.get("13900005678/2");
		type(sms, R.id.message_regist1_et_validate, code);
		click(sms, R.id.message_regist1_bt_commit_validate);
		waitFor("password step", () -> sms.findViewById(R.id.message_regist2_password1) != null);
		type(sms, R.id.message_regist2_password1, "secret9");
		type(sms, R.id.message_regist2_password2, "secret9");
		click(sms, R.id.message_regist_bt_commit_password);
		waitForToast("密码设置成功");
		assertTrue(sms.isFinishing());
		// bob is the server's own record, so its hash shows the reset password.
		assertEquals(Method.md5("secret9"), bob.pwdMd5);

		EmailFindPwdActivity email = start(EmailFindPwdActivity.class);
		type(email, R.id.email_findPwd_address, "bob@mail.example");
		click(email, R.id.email_findPwd_ok);
		// The password mail is recorded in state.mails, addressed to bob's e-mail.
		waitForToast("发送邮件成功，请您查看。");
		assertEquals("bob@mail.example", state.mails.get(state.mails.size() - 1).to);
	}
}
