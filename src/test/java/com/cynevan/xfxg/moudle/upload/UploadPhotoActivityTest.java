/*
 * Tests for the photo upload form, covering three cases: a complete form that starts
 * StartUploadActivity with its choices as extras, the order in which missing or bad inputs are
 * reported by toast, and how a guest's e-mail is either registered and logged in or sent to the
 * log-on screen. Forms are built with the UploadForm helper, which picks row choices by view id,
 * reads row text and tells whether a row is shown. guangzhouIdCard fills in one full set of rows,
 * and startUpload clicks the start button and waits for the next started screen.
 */
package com.cynevan.xfxg.moudle.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cynevan.baselib.method.Method;
import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.moudle.user.UserLogonActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UploadPhotoActivityTest extends AppTestCase {
	/**
	 * The number has 18 characters. The validation cases show that 17 digits fail the length
	 * check, and that changing only the last character to 1 fails the number check.
	 */
	private static final String ID_NUMBER = "11010519491231002X";

	/** 居民身份证 in 广州: area, the area's tip, household and ID number rows, as a user fills them. */
	private UploadForm guangzhouIdCard() throws Exception {
		UploadForm form = new UploadForm(600, 800);
		form.pick(R.id.input_certification_photo_type, "居民身份证");
		form.pick(R.id.upload_photo_input_area, "广东省", "广州市");
		// Choosing an area opens a tip screen. It is taken off the queue here so that startUpload
		// later sees only the upload screen.
		assertEquals(FriendlyTipsActivity.class.getName(),
				shadowOf(form.activity).getNextStartedActivity().getComponent().getClassName());
		form.pick(R.id.input_account_type, "广州市户籍");
		form.pick(R.id.upload_photo_input_idcard, "居民身份证");
		((EditText) form.activity.findViewById(R.id.upload_photo_idcard_value)).setText(ID_NUMBER);
		return form;
	}

	private Intent startUpload(UploadForm form) {
		form.activity.findViewById(R.id.upload_photo_start_upload).performClick();
		// The next screen starts some time after the click, so the test peeks without taking it
		// until it appears.
		waitFor("the upload screen", () -> shadowOf(form.activity).peekNextStartedActivity() != null);
		return shadowOf(form.activity).getNextStartedActivity();
	}

	@Test
	public void aFilledFormStartsTheUploadWithItsChoices() throws Exception {
		loggedIn("zhang", "123456");
		UploadForm form = guangzhouIdCard();
		// The area row joins province and city with two spaces.
		assertEquals("广东省  广州市", form.text(R.id.upload_photo_input_area));
		// The e-mail row is filled in for the account logged in by loggedIn.
		assertEquals("zhang@mail.example", form.text(R.id.upload_photo_email_contact));
		form.pick(R.id.upload_photo_input_area); // opened again and left: the area and its code stay

		Intent upload = startUpload(form);
		assertEquals(StartUploadActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals("居民身份证", upload.getStringExtra("photoTypeName"));
		// The area code sent for 广州 is "10".
		assertEquals("10", upload.getStringExtra("code"));
		assertEquals("广东省", upload.getStringExtra("province"));
		assertEquals("广州市", upload.getStringExtra("city"));
		// The default is true, so only an explicit false passes.
		assertFalse(upload.getBooleanExtra("ydbz", true));
		assertEquals(ID_NUMBER, upload.getStringExtra("sfzmCode"));
		assertEquals(form.photo, upload.getStringExtra("imageFileName"));
	}

	@Test
	public void aMissingRowOrABadIdNumberIsCaughtBeforeAnyUpload() throws Exception {
		UploadForm form = new UploadForm(600, 800);
		EditText number = (EditText) form.activity.findViewById(R.id.upload_photo_idcard_value);
		// Each pair holds the input for a round and the toast it must cause, checked in order:
		// nothing chosen, then only the type chosen, then 17 digits, then a wrong 18th character,
		// then a valid number with no e-mail.
		String[][] cases = { { null, "请选择证件类型" }, { "cert", "请选择办证机关所在地" },
				{ "11010519491231002", "身份证位数不正确" }, { "110105194912310021", "请输入正确的身份证号码" },
				{ ID_NUMBER, "请输入电子邮箱" } };
		for (String[] c : cases) {
			if ("cert".equals(c[0])) {
				form.pick(R.id.input_certification_photo_type, "居民身份证");
			} else if (c[0] != null) {
				// This guard picks the area and the ID row only once across the loop.
				if (!form.shown(R.id.input_user_sfzm)) {
					form.pick(R.id.upload_photo_input_area, "广东省", "深圳市");
					shadowOf(form.activity).getNextStartedActivity(); // the area's tip
					form.pick(R.id.upload_photo_input_idcard, "居民身份证");
				}
				number.setText(c[0]);
			}
			form.activity.findViewById(R.id.upload_photo_start_upload).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(form.shown(R.id.input_account_type_layout)); // no household row for 深圳 (code 92)
		// No dialog at all means that every click stopped at validation before the upload check.
		assertNull(ShadowDialog.getLatestDialog()); // the upload check was never asked
	}

	@Test
	public void aGuestsFreeEmailIsRegisteredAndLoggedInATakenOneGoesToLogIn() throws Exception {
		UploadForm form = guangzhouIdCard();
		// No loggedIn call here, so the form is filled in by a guest with an e-mail that no
		// account has yet.
		form.activity.<EditText>findViewById(R.id.upload_photo_email_contact).setText("li@mail.example");

		Intent upload = startUpload(form);
		// Registration has created an account named by the e-mail; LoginManager now holds its uid
		// and a password whose md5 matches the stored one.
		State.User user = state.userByName("li@mail.example");
		assertEquals(String.valueOf(user.uid), LoginManager.getInstance().Uid);
		assertEquals(user.pwdMd5, Method.md5(LoginManager.getInstance().getPassword()));
		assertEquals(StartUploadActivity.class.getName(), upload.getComponent().getClassName());
		assertFalse(upload.getBooleanExtra("ydbz", true)); // the household choice survives the registration
		assertTrue(form.activity.isFinishing());
		assertTrue(form.activity.getSharedPreferences("PayCompleteActivity", 0)
				.getBoolean("PayCompleteActivityshowAlert", false)); // the password is shown once paid

		// After logging out, the e-mail belongs to an existing account, so the next start must go
		// to log-on with the e-mail already filled in.
		LoginManager.getInstance().deleteUid(form.activity); // logged out: the e-mail is now taken
		UploadForm again = new UploadForm(600, 800);
		// The visa type uses a country row instead of the area and ID rows.
		again.pick(R.id.input_certification_photo_type, "外国签证");
		again.pick(R.id.upload_photo_input_country, "日本签证");
		again.activity.<EditText>findViewById(R.id.upload_photo_email_contact).setText("li@mail.example");
		Intent logOn = startUpload(again);
		assertEquals(UserLogonActivity.class.getName(), logOn.getComponent().getClassName());
		assertEquals("li@mail.example", logOn.getStringExtra("InputEmail"));
	}
}
