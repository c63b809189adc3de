/*
 * Drives the certificate upload form through UploadForm. Its pick opens the picker behind a form
 * row, taps the named choice and returns that picker activity. answer then checks that the picker
 * closed itself with result code 1 and hands back the result intent. The tests check the extras
 * each picker returns, the text the row shows afterwards, and which dependent rows the chosen
 * photo type reveals. The form keeps state across picks: the photo type is picked first because it
 * decides whether the area, size, colour, country, proof and household rows appear.
 */
package com.cynevan.xfxg.moudle.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.moudle.upload.FriendlyTipsActivity;
import com.cynevan.xfxg.moudle.upload.UploadForm;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Each picker of the certificate form, started by the form's row, answers the choice tapped. */
public class PickerTest extends AppTestCase {

	/**
	 * Each picker here answers with result code 1, not RESULT_OK (-1). isFinishing confirms it
	 * closed itself after the tap, so the intent read back is its final answer.
	 */
	private static Intent answer(Activity picker) {
		assertEquals(1, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void certificateTypeSizeColourAndCountry() throws Exception {
		UploadForm form = new UploadForm(600, 800);
		Intent type = answer(form.pick(R.id.input_certification_photo_type, "标准寸照"));
		assertEquals("标准寸照", type.getStringExtra("name"));
		assertEquals("81", type.getStringExtra("code"));
		// A standard photo type carries no area bundle, so the area row stays hidden while the
		// size and colour rows appear.
		assertNull(type.getBundleExtra("area"));
		assertFalse(form.shown(R.id.input_certification_area));
		assertTrue(form.shown(R.id.input_cunzhao_size) && form.shown(R.id.input_certification_color));

		Intent size = answer(form.pick(R.id.upload_photo_input_size, "二寸(35×49mm)"));
		assertEquals("85", size.getStringExtra("code"));
		Intent colour = answer(form.pick(R.id.upload_photo_input_color, "蓝色"));
		assertEquals(2, colour.getIntExtra("colorValue", 0));
		assertEquals("二寸(35×49mm)", form.text(R.id.upload_photo_input_size));
		assertEquals("蓝色", form.text(R.id.upload_photo_input_color));

		// The visa pick's own answer is not checked; only the country row it reveals is.
		form.pick(R.id.input_certification_photo_type, "外国签证");
		assertTrue(form.shown(R.id.input_country));
		Intent country = answer(form.pick(R.id.upload_photo_input_country, "日本签证"));
		assertEquals("76", country.getStringExtra("code"));
		assertEquals("日本签证", form.text(R.id.upload_photo_input_country));
	}

	@Test
	public void areaWithinTheAllowedProvincesIdProofAndHousehold() throws Exception {
		UploadForm form = new UploadForm(600, 800);
		Intent type = answer(form.pick(R.id.input_certification_photo_type, "驾驶证"));
		assertEquals(5, type.getBundleExtra("area").size()); // its allow_area rows
		assertTrue(form.shown(R.id.input_user_sfzm));

		// Two choices are tapped in turn, province then city. The city picker's intent lists the
		// allowed provinces in the order of the type's allow_area rows.
		Activity cities = form.pick(R.id.upload_photo_input_area, "北京市", "北京市");
		assertEquals(Arrays.asList("广东省", "北京市", "上海市", "浙江省", "江苏省"),
				cities.getIntent().getStringArrayListExtra("allowProvince"));
		Intent area = answer(cities);
		assertEquals("北京市", area.getStringExtra("province"));
		assertEquals("北京市", form.text(R.id.upload_photo_input_area));
		// Once the area is set, the form starts a tips screen with SIGN 2. Building that screen
		// shows the sign selects text2 and hides text1.
		Intent tip = shadowOf(form.activity).getNextStartedActivity();
		assertEquals(2, tip.getIntExtra("SIGN", 0));
		FriendlyTipsActivity tips = Robolectric.buildActivity(FriendlyTipsActivity.class, tip).setup().get();
		assertTrue(tips.findViewById(R.id.text2).isShown() && !tips.findViewById(R.id.text1).isShown());

		Intent proof = answer(form.pick(R.id.upload_photo_input_idcard, "居民户口簿"));
		assertEquals("K", proof.getStringExtra("code"));
		// The default passed is true, so the assertion proves the picker put an explicit false.
		assertFalse(proof.getBooleanExtra("check", true));

		form.pick(R.id.input_certification_photo_type, "居民身份证");
		form.pick(R.id.upload_photo_input_area, "广东省", "佛山市");
		shadowOf(form.activity).getNextStartedActivity(); // the area's tip
		// The default is false, so a true ydbz must come from the household picker's answer for a
		// non-local household.
		Intent household = answer(form.pick(R.id.input_account_type, "非佛山市户籍"));
		assertTrue(household.getBooleanExtra("ydbz", false));
		assertEquals("非佛山市户籍", form.text(R.id.input_account_type));
	}
}
