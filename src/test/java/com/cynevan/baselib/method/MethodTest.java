package com.cynevan.baselib.method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MethodTest {

	@Test
	public void verifyKeyDropsTheDaysTrailingSpaceAndIsLowerHexMd5() {
		// BasicWebServiceAPI signs with md5(replaceSpace(MM + code + KEY + type + "dd "))
		assertEquals("051<VERIFY_KEY>oType21", Method.replaceSpace("05" + 1 + "<VERIFY_KEY>" + "oType" + "21 "));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Method.md5("123456"));
	}

	@Test
	public void toIntegerGivesZeroForBadInput() {
		assertEquals(12, Method.toInteger(" 12").intValue());
		assertEquals(0, Method.toInteger(null).intValue());
		assertEquals(0, Method.toInteger("abc").intValue());
	}

	@Test
	public void splitIsLiteral() {
		assertArrayEquals(new String[] { "北京", "上海", "" }, Method.split("北京|上海|", "|"));
	}

	@Test
	public void getBitmapOfNothingIsNull() {
		assertNull(Method.getBitmap(""));
		assertNull(Method.getBitmap(null));
	}

	@Test
	public void firstTimeUntilMarked() {
		Activity ac = Robolectric.buildActivity(Activity.class).get();
		assertTrue(Method.acIsFirstTime(ac, false));
		assertTrue(Method.acIsFirstTime(ac, false));
		Method.setAcNextTime(ac, "Activity");
		assertFalse(Method.acIsFirstTime(ac, true));
	}

	@Test
	public void writeGifCopiesThePinnedGifResource() throws Exception {
		Activity ac = Robolectric.buildActivity(Activity.class).get();
		File gif = new File(ac.getCacheDir(), "movie_01.gif");
		Method.writeGif(ac, gif.getPath());
		assertEquals("GIF8", new String(Files.readAllBytes(gif.toPath()), 0, 4, "US-ASCII"));
	}
}
