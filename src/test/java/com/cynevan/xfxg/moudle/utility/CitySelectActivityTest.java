/*
 * Checks the region picker in its two uses. The address form lets the user choose province, city
 * and district from the full region list. The upload screen limits the choice to the provinces and
 * cities its intent passes. The list is read and tapped through its adapter: rows() renders each
 * row to get its text, and tap() clicks the row with exactly that text. Two or four leading spaces
 * mark city and district rows. Results are read from the picker's result code and intent, and
 * delivered back to the caller where that is needed.
 */
package com.cynevan.xfxg.moudle.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.moudle.user.AddAddressActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CitySelectActivityTest extends AppTestCase {

	@Test
	public void addressFormPicksProvinceCityAndDistrict() {
		// The form opens the picker for a result, and the captured intent is used to start it.
		AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		form.findViewById(R.id.add_address_click_city_select).performClick();
		IntentForResult picking = shadowOf(form).getNextStartedActivityForResult();
		CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, picking.intent).setup().get();
		ListView lv = picker.findViewById(R.id.city_select_lv);
		List<String> provinces = rows(lv);
		// The top level holds 31 provinces with 北京市 first.
		assertEquals(31, provinces.size());
		assertEquals("北京市", provinces.get(0));
		assertTrue(provinces.containsAll(Arrays.asList("上海市", "广东省", "浙江省", "黑龙江省", "内蒙古自治区")));

		tap(lv, "广东省");
		// Tapping a province replaces the list with that province as a header row followed by its
		// cities.
		assertEquals(Arrays.asList("广东省", "  广州市", "  韶关市", "  深圳市"), rows(lv).subList(0, 4));
		tap(lv, "  深圳市");
		assertEquals(Arrays.asList("广东省", "  深圳市", "    罗湖区", "    福田区", "    南山区"), rows(lv).subList(0, 5));
		// the header rows go back up; a city without districts offers itself
		tap(lv, "  深圳市");
		// Tapping the city header goes back to the province's cities. 东莞市 has no districts, so it
		// lists itself as its only district.
		tap(lv, "  东莞市");
		assertEquals(Arrays.asList("广东省", "  东莞市", "    东莞市"), rows(lv));
		// Tapping the province header goes back to the full province list, equal to the first
		// read.
		tap(lv, "广东省");
		assertEquals(provinces, rows(lv));

		tap(lv, "北京市");
		tap(lv, "  北京市");
		tap(lv, "    海淀区");
		// Picking a district finishes the picker. Delivered to the form, the result shows
		// province, city and district joined by spaces.
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("北京市 北京市 海淀区",
				((TextView) form.findViewById(R.id.add_address_tv_city_text)).getText().toString());
	}

	@Test
	public void uploadScreenPicksAmongItsAllowedCities() {
		// as UploadPhotoActivity starts it: the allowed provinces, and for each [province, "c1|c2", except]
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("0", new ArrayList<>(Arrays.asList("香港特别行政区", "", "2")));
		bundle.putStringArrayList("1", new ArrayList<>(Arrays.asList("广东省", "广州市|深圳市", "0")));
		// 浙江省 carries flag "1" and 广东省 carries "0". The test expects the first to show every city
		// except the listed 杭州市, and the second to show only its listed cities.
		bundle.putStringArrayList("2", new ArrayList<>(Arrays.asList("浙江省", "杭州市", "1")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class)
				.putStringArrayListExtra("allowProvince", new ArrayList<>(Arrays.asList("香港特别行政区", "广东省", "浙江省")))
				.putExtra("bundle", bundle);
		CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
		ListView lv = picker.findViewById(R.id.city_select_lv);
		assertEquals(Arrays.asList("香港特别行政区", "广东省", "浙江省"), rows(lv));

		tap(lv, "浙江省");
		List<String> zhejiang = rows(lv);
		// The 11 rows are the header and ten cities, none of them 杭州市, with 宁波市 first.
		assertEquals(11, zhejiang.size());
		assertEquals("  宁波市", zhejiang.get(1));
		assertFalse(zhejiang.contains("  杭州市"));
		tap(lv, "浙江省");
		tap(lv, "广东省");
		assertEquals(Arrays.asList("广东省", "  广州市", "  深圳市"), rows(lv));
		tap(lv, "  深圳市");
		// In this use, picking a city ends the choice with result code 1 and province and city
		// extras. There is no district step.
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals("广东省", shadowOf(picker).getResultIntent().getStringExtra("province"));
		assertEquals("深圳市", shadowOf(picker).getResultIntent().getStringExtra("city"));

		// a province without cities is returned as it is (it took its "district" from a list that has none)
		picker = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
		tap(picker.findViewById(R.id.city_select_lv), "香港特别行政区");
		// 香港特别行政区 has an empty city list, so tapping the province alone ends the choice. The city
		// extra holds the province name and the district extra is empty.
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals("香港特别行政区", shadowOf(picker).getResultIntent().getStringExtra("city"));
		assertEquals("", shadowOf(picker).getResultIntent().getStringExtra("district"));
	}

	private static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Passing a null convertView builds a fresh row for each position. Its
			// city_select_city_name view holds the shown text.
			TextView tv = lv.getAdapter().getView(i, null, lv).findViewById(R.id.city_select_city_name);
			rows.add(tv.getText().toString());
		}
		return rows;
	}

	/** Taps the row showing exactly this text. */
	private static void tap(ListView lv, String text) {
		int i = rows(lv).indexOf(text);
		// Fails with the missing text when no row shows it exactly, indentation included.
		assertTrue(text + " not shown", i >= 0);
		// performItemClick passes the row view with the position as both position and id, which
		// reaches the list's item click listener.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}
}
