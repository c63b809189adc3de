/*
 * Reads the card_types XML resource into IDCard objects, one for each "IDType" element.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.example.xingfu360camera_2018.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class IDCardAssist {
	private Resources res = null;

	public IDCardAssist(Context context) {
		res = context.getResources();
	}

	/**
	 * Attributes are taken by position: 0 into name, 1 into code, 2 as a boolean check that
	 * defaults to false. Any exception is printed, and the cards gathered so far are returned.
	 */
	public List<?> getAllIDCard() {
		List<IDCard> cards = new ArrayList<IDCard>();
		XmlResourceParser xpp = res.getXml(R.xml.card_types);
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (xpp.getName().equals("IDType")) {
						IDCard card = new IDCard();
						card.name = xpp.getAttributeValue(0);
						card.code = xpp.getAttributeValue(1);
						card.check = xpp.getAttributeBooleanValue(2, false);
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
