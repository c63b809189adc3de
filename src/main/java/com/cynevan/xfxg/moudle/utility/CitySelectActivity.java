/*
 * Lets the user pick a province, then a city, then a district, all in one ListView, and returns
 * the choice to the caller through setResult(1, intent) with "province", "city" and "district"
 * extras. The lists come from AddressAssist. An optional "allowProvince" string-list extra limits
 * which provinces are shown, and an optional "bundle" extra limits the cities of each province.
 * CitySelectAdapter keeps the current level in mState (0, 1 or 2). onItemClick reads that level to
 * decide whether a tap goes down a level, goes back up through a header row, or finishes. When
 * provinces are limited, picking a city finishes at once, without a district step.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	LinearLayout layRoot = null;
	CitySelectAdapter adapter = null;
	ListView lv = null;

	AddressAssist ass;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_select_activity);
		initControl();
        ass = new AddressAssist(this);
		// The adapter starts with the full province list; initProvince then swaps in the allowed
		// list when the caller passed one.
		adapter = new CitySelectAdapter(this , ass.getProvice());
		lv = (ListView) findViewById(R.id.city_select_lv);
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		initProvince();
	}

	private void initProvince() {
		List<String> mMyallowProvinceList = getIntent().getStringArrayListExtra("allowProvince");
		if (mMyallowProvinceList!=null) {
			adapter.initProvince(mMyallowProvinceList);
		}else {
			adapter.initProvince(ass.getProvice());
		}
	}

	/**
	 * Finds the first row whose first two characters equal provinceName and simulates a tap at row
	 * i + cityIndex. For example, a match at row 3 with cityIndex 0 taps row 3. It returns false
	 * when no row matches, and a name shorter than two characters throws
	 * StringIndexOutOfBoundsException.
	 */
	boolean selectItem(String provinceName, int cityIndex) {
		for (int i = 0; i < adapter.mListNames.size(); i++) {
			String name = adapter.mListNames.get(i);
			name = name.substring(0, 2);
			if (name.equals(provinceName)) {
				lv.performItemClick(lv, i + cityIndex, i + cityIndex);
				return true;
			}
		}
		return false;
	}

	public static String getProvinceInitKey() {
		return "InitProvince";
	}

	public static String getCityInitKey() {
		return "InitCity";
	}

	public static String getDistrictInitKey() {
		return "InitDistrict";
	}

	/**
	 * A null "allowProvince" extra means every area is offered, so the city step leads on to
	 * districts.
	 */
	private boolean isAllArea() {
		List<String> mMyallowProvinceList = getIntent().getStringArrayListExtra("allowProvince");
		if (mMyallowProvinceList==null) {
			return true;
		}else {
			return false;	
		}
	}
	/**
	 * With no "bundle" extra, every city of the province comes from AddressAssist. Otherwise the
	 * bundle entries are keyed "0", "1", and so on up to bundle.size() - 1, and each holds
	 * [province, cities joined by "|", flag]. Flag 0 keeps only the listed cities, 1 keeps every
	 * city except the listed ones, and 2 keeps all. For example, ["X", "A|B", "1"] gives all
	 * cities of X minus A and B. It returns null when no entry matches the province or the flag is
	 * some other value.
	 */
	private List<String> getCityList(String provinceName) {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		List<String> cityList;
		if (bundle!=null) {
			int size = bundle.size();
			final int PROVINCE = 0;
			final int EXCEPT = 2;
			for (int i = 0; i < size; i++) {
				cityList = bundle.getStringArrayList(String.valueOf(i));
				// The flag is parsed from text, so a non-numeric value throws
				// NumberFormatException.
				int flag = Integer.valueOf(cityList.get(EXCEPT));
				String province = cityList.get(PROVINCE);
				if (province.equals(provinceName) && flag == 0) {
					return getCityList(cityList);
				}
				else if (province.equals(provinceName) && flag==1) {
					List<String> allCities = ass.getCity(provinceName);
					removeStringList(allCities, getCityList(cityList));
					return allCities;
				} else if(province.equals(provinceName) && flag==2) { // 全部可选
					return ass.getCity(provinceName);
				}
			}
		}else {
			cityList = ass.getCity(provinceName);
			return cityList;
		}
		return null;
	}
	/**
	 * Removes, in place, the first match in list for each entry of remove, so a name that appears
	 * twice in list loses one copy per matching entry. count shrinks with every removal, which
	 * keeps the inner loop inside the list's current size.
	 */
	private void removeStringList(List<String> list,List<String> remove) {
		int remove_count = remove.size();
		if (remove_count > 0) {
			int count = list.size();
			for (int i = 0; i < remove_count; i++) {
				String r = remove.get(i);
				for (int j = 0; j < count; j++) {
					String rem = list.get(j);
					if (rem.equals(r)) {
						list.remove(j);
						count--;
						break;
					}
				}
			}
		}
	}

	/**
	 * Splits on the literal divide text, not a regular expression, so "|" needs no escaping, and
	 * empty pieces are kept. For example, "A||B" gives ["A", "", "B"], and "" gives [""]. A null
	 * argument returns null.
	 */
	public String[] split(String s, String divide)
	{
		if (s == null || divide == null)
		{
			return null;
		}
		ArrayList<String> elements = new ArrayList<String>();
		while (true)
		{
			int index = s.indexOf(divide);
			if (index == -1)
			{
				elements.add(s);
				return elements.toArray(new String[] {});
			}
			elements.add(s.substring(0, index));
			s = s.substring(index + divide.length());
		}
	}
	/**
	 * Element 1 of a bundle entry holds the city names joined by "|".
	 */
	private List<String> getCityList(List<String> cityList) {
		final int CITY = 1;
		String city = cityList.get(CITY);
		List<String> allow = new ArrayList<String>();
		allow.clear();
		String[] array = split(city, "|");
		for (String a : array) {
			allow.add(a);
		}
		return allow;
	}

	private void initControl() {
		TextView tv = (TextView) findViewById(R.id.head_layout_tv_text);
		tv.setText("地区选择");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.head_layout_left:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// At the province level, row positions index mListNames directly. An empty city list ends
		// the selection with the province as both province and city.
		if (adapter.mState == 0) // 所在省信息没有点击, 则查找省份数据
		{
			String provinceName = adapter.mListNames.get(position);
			List<String> ls = getCityList(provinceName);
			if (ls.size() != 0) {
				adapter.setCities(provinceName, ls);
			} else {
				// 没有下级城市，则直接返回
				setActivityResult(provinceName, provinceName, "", position);
			}
			// The list was just replaced, so it scrolls back to the top.
			lv.setSelection(0);
		} else if (adapter.mState == 1) {

			// At the city level, row 0 is the province header that returns to the province list,
			// so cities start at row 1, hence position - 1.
			if (position == 0) {
				initProvince();
			} else {
				// 市点击
				String cityName = adapter.mListNames.get(position - 1);
				// In restricted mode the choice stops at the city, and no "district" extra is
				// sent.
				if (!isAllArea()) {
					Intent intent = new Intent();
					intent.putExtra("province", adapter.mProvinceName);
					intent.putExtra("city", cityName);
					setResult(1, intent);
					finish();
				} else {
					List<String> districtList = ass.getDistrict(cityName);
					adapter.setDistrict(cityName, districtList);
				}
			}
		} else if (adapter.mState == 2) {

			// 省份选择点击
			if (position == 0) {
				// At the district level, row 0 is the province header and row 1 the city header.
				// Tapping the city header rebuilds the city list of the same province.
				initProvince();
				return;
			}

			// 城市选择点击
			if (position == 1) {
				String provinceName = adapter.mProvinceName;
				List<String> ls = getCityList(provinceName);
				adapter.setCities(provinceName, ls);
				lv.setSelection(0);
				return;
			}

			// 区县选择点击
			setActivityResult(adapter.mProvinceName, adapter.mCityName, "",
					position);
		}
	}

	private void setActivityResult(String province, String city,
			String district, int position) {
		Intent intent = new Intent();
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		// At the district level, two header rows come before the districts, so position 4 reads
		// mListNames.get(2). In any other state the passed district, "" in every call shown, is
		// used.
		intent.putExtra("district", adapter.mState == 2 ? adapter.mListNames.get(position - 2) : district);
		setResult(1, intent);
		finish();
	}
}
