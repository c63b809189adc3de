/*
 * Looks up place names from three bundled XML resources (provinces, cities and districts) by
 * scanning each with a pull parser from start to end, and computes a shipping fee from the first
 * two characters of an address. The lookups chain by id: getCity first resolves the province name
 * to its id through provinces, then collects the cities carrying that id; getDistrict does the
 * same through cities. Each call opens and scans a fresh parser, so nothing is cached between
 * calls.
 */
package com.cynevan.xfxg.moudle.utility;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.example.xingfu360camera_2018.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class AddressAssist {

	/**
	 * Resources of the activity passed to the constructor; every lookup reads its XML from here.
	 */
	Resources res;

	public AddressAssist(Activity act) {

		res = act.getResources();
	}

	/**
	 * 获得省市
	 * 
	 * @return 省市的名字
	 */
	public List<String> getProvice() {

		List<String> provices = new ArrayList<String>();

		// In provinces, attribute 0 of a Province element holds its id and attribute 1 its name,
		// as getProvinceID also relies on; names are collected in document order.
		XmlResourceParser xpp = res.getXml(R.xml.provinces);

		try {
			int event = xpp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xpp.getName().equals("Province"))
						provices.add(xpp.getAttributeValue(1));
					break;

				case XmlPullParser.END_TAG:
					break;
				}

				event = xpp.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		xpp.close();
		return provices;
	}

	/**
	 * 获取指定的省市名字在城市的名字
	 * 
	 * @param name
	 *            省市的名字
	 * @return 城市名字
	 */
	public List<String> getCity(String name) {
		// An unknown province name resolves to "0", so the result then holds only cities whose
		// third attribute equals "0".
		String id = getProvinceID(name);

		List<String> cities = new ArrayList<String>();

		XmlResourceParser xpp = res.getXml(R.xml.cities);

		try {
			int event = xpp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// City attributes are read as name at index 0, own id at index 1 and owning
					// province id at index 2.
					if (xpp.getName().equals("City") && xpp.getAttributeValue(2).equals(id))
						cities.add(xpp.getAttributeValue(0));
					break;
				case XmlPullParser.END_TAG:
					break;
				}

				event = xpp.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		xpp.close();
		return cities;
	}

	/**
	 * 获得省市的id
	 * 
	 * @param name
	 *            省市的名字
	 * @return id
	 */
	private String getProvinceID(String name) {

		XmlResourceParser xpp = res.getXml(R.xml.provinces);

		try {
			int event = xpp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Returns at the first Province whose name matches, so duplicate names resolve
					// to the earliest one in the file.
					if (xpp.getName().equals("Province") && xpp.getAttributeValue(1).equals(name))
						return xpp.getAttributeValue(0);

					break;

				case XmlPullParser.END_TAG:
					break;
				}

				event = xpp.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		xpp.close();
		// "0" is the not-found result; callers pass it on as an ordinary id.
		return "0";
	}

	/**
	 * 获取指定城市的地区
	 * 
	 * @param name
	 *            城市名字
	 * @return 城市中的区的名字
	 */
	public List<String> getDistrict(String name) {
		// An unknown city name resolves to "0", so only districts whose first attribute equals "0"
		// are returned.
		String id = getCityID(name);

		List<String> cities = new ArrayList<String>();

		XmlResourceParser xpp = res.getXml(R.xml.districts);

		try {
			int event = xpp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// District attributes are read as owning city id at index 0 and name at index
					// 1.
					if (xpp.getName().equals("District") && xpp.getAttributeValue(0).equals(id))
						cities.add(xpp.getAttributeValue(1));
					break;
				case XmlPullParser.END_TAG:
					break;
				}

				event = xpp.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		xpp.close();
		return cities;
	}

	/**
	 * 获得城市的id
	 * 
	 * @param name
	 *            名字
	 * @return id
	 */
	private String getCityID(String name) {

		XmlResourceParser xpp = res.getXml(R.xml.cities);

		try {
			int event = xpp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					// Matches on the city name alone, so two cities sharing a name in different
					// provinces resolve to the first in the file.
					if (xpp.getName().equals("City") && xpp.getAttributeValue(0).equals(name))
						return xpp.getAttributeValue(1);

					break;

				case XmlPullParser.END_TAG:
					break;
				}

				event = xpp.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		xpp.close();
		return "0";
	}

	/**
	 * 根据地址开头的省份名计算邮费，未匹配时为15
	 * 
	 * @param address
	 *            地址
	 * @return 邮费
	 */
	public static int getAddressPostFee(String address) {

		// Five fee tiers (10, 15, 18, 20 and 25) are tried in that order, and the first tier
		// containing a matching prefix wins.
		String cpy_ship_ares_addres_yuan[] = { "广东省" };
		String cpy_ship_ares_addres_bastbayshi[] = { "上海", "浙江省", "江苏省", "安徽省", "北京", "重庆", "天津", "湖南省", "湖北省",
				"江西省", "广西壮族自治区", "福建省", "海南省", "云南省", "四川省", "贵州省", "河南省", "河北省" };
		String cpy_ship_ares_addres_bastfivshi[] = { "山东省", "山西省", "陕西省", "辽宁省", "吉林省", "黑龙江", "甘肃省", "内蒙古" };
		String cpy_ship_ares_addres_bastsixshi[] = { "宁夏回族自治区" };
		String cpy_ship_ares_addres_bastseventhshi[] = { "青海省", "西藏", "新疆" };
		int shipfee = 15;
		// Addresses under two characters cannot carry a province prefix and get the default fee of
		// 15; the address must not be null.
		if (address.length() < 2)
			return shipfee;
		// Only the first two characters are compared: "浙江省杭州市" gives "浙江", which matches "浙江省" in
		// the 15 tier, while "广东省广州市" gives 10.
		String address_yuan = address.substring(0, 2);
		shipfee = getFee(address_yuan, cpy_ship_ares_addres_yuan, 10);
		if (shipfee != -1)
			return shipfee;
		shipfee = getFee(address_yuan, cpy_ship_ares_addres_bastbayshi, 15);
		if (shipfee != -1)
			return shipfee;
		shipfee = getFee(address_yuan, cpy_ship_ares_addres_bastfivshi, 18);
		if (shipfee != -1)
			return shipfee;
		shipfee = getFee(address_yuan, cpy_ship_ares_addres_bastsixshi, 20);
		if (shipfee != -1)
			return shipfee;
		shipfee = getFee(address_yuan, cpy_ship_ares_addres_bastseventhshi, 25);
		if (shipfee != -1)
			return shipfee;
		// No tier matched, so the default 15 applies.
		shipfee = 15;
		return shipfee;
	}

	/**
	 * Returns fee if add equals the first two characters of any entry in addes, otherwise -1 as
	 * the no-match marker; each entry needs at least two characters.
	 */
	private static int getFee(String add, String[] addes, int fee) {
		for (int i = 0; i < addes.length; i++) {
			String add_ = addes[i].substring(0, 2);
			if (add.equals(add_)) {
				return fee;
			}
		}
		return -1;
	}
}
