/*
 * Reads the qianzheng_country XML resource into CountryCard objects, one for each "photo" element.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.example.xingfu360camera_2018.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class CountryCardAssist {
	private Resources res = null;

	public CountryCardAssist(Context context) {
		res = context.getResources();
	}

	/**
	 * Walks the pull-parser events and builds a card on each "photo" start tag. Attributes are
	 * taken by position: 0 into name, 1 into zjlx, 2 into code. Any exception is printed, and the
	 * cards gathered so far are returned, so the list is never null. Callers must cast the
	 * elements.
	 */
	public List<?> getAllIDCard() {
		List<CountryCard> cards = new ArrayList<CountryCard>();
		XmlResourceParser xpp = res.getXml(R.xml.qianzheng_country);
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (xpp.getName().equals("photo")) {
						CountryCard card = new CountryCard();
						card.name = xpp.getAttributeValue(0);
						card.zjlx = xpp.getAttributeValue(1);
						card.code = xpp.getAttributeValue(2);
						cards.add(card);
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cards;
	}
}
