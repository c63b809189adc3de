/*
 * Checks that clicking MyCheckBox calls its listener with the pid of the attached UploadPhotoItem
 * and a checked state.
 */
package com.cynevan.xfxg.widget;

import static org.junit.Assert.assertEquals;

import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MyCheckBoxTest extends AppTestCase {

	@Test
	public void aToggleTellsTheListenerThePhotoAndItsState() {
		MyCheckBox box = new MyCheckBox(RuntimeEnvironment.getApplication());
		box.setId(R.id.checkBox);
		UploadPhotoItem item = new UploadPhotoItem();
		item.pid = "P1";
		box.set_UploadPhotoItem(item);
		List<String> told = new ArrayList<>();
		box.set_onMyCheckListener((pid, isChecked) -> told.add(pid + ":" + isChecked));
		// A single click on a fresh box calls the listener once, with false as the state.
		box.performClick();
		assertEquals("[P1:false]", told.toString());
	}
}
