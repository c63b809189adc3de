/*
 * Reads the cunzhao_size XML resource into CunzhaoSize objects, one for each "photo" element.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.example.xingfu360camera_2018.R;

import java.util.ArrayList;
import java.util.List;

public class CunzhaoSizeAssist {
	private Resources res;

	public CunzhaoSizeAssist(Context paramContext) {
		res = paramContext.getResources();
	}

	/**
	 * Walks the pull-parser events and builds an entry on each "photo" start tag. Attributes are
	 * taken by position: 0 into name, 1 into zjlx, 2 into code. Any exception is printed, and the
	 * entries gathered so far are returned, so the list is never null.
	 */
	public List<?> getAllIDCard() {
		List<CunzhaoSize> list = new ArrayList<CunzhaoSize>();
		XmlResourceParser xmlpullParser = res.getXml(R.xml.cunzhao_size);

		int i = 0;
		try {
			i = xmlpullParser.getEventType();
			while (i != XmlResourceParser.END_DOCUMENT) {
				switch (i) {
				case XmlResourceParser.START_TAG:

					if (xmlpullParser.getName().equals("photo")) {
						CunzhaoSize cunzhaoSize = new CunzhaoSize();

						cunzhaoSize.name = xmlpullParser.getAttributeValue(0);
						cunzhaoSize.zjlx = xmlpullParser.getAttributeValue(1);
						cunzhaoSize.code = xmlpullParser.getAttributeValue(2);
						list.add(cunzhaoSize);

					}
					break;
				}
				i = xmlpullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
