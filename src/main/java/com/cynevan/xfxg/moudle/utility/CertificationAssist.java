/*
 * Reads the bundled certification XML to list certificate types and, for a chosen type code, the
 * photo types under it; each photo type whose code attribute is "0" also gets its allowed areas
 * from the allow_area XML through getAllowArea. Every read opens a new parser on the activity's
 * resources and scans the whole document. Parse errors are printed and swallowed, so callers
 * receive whatever was collected before the error. Results come back as raw lists that callers
 * cast to Certification or PhotoType.
 */
package com.cynevan.xfxg.moudle.utility;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.example.xingfu360camera_2018.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class CertificationAssist {
	/** 资源ID */
	protected Resources res;

	public CertificationAssist(Activity activity) {
		res = activity.getResources();
	}

	public List<?> getCertification() {
		int event;
		List<Certification> certifications = new ArrayList<Certification>();
		XmlResourceParser xxp = res.getXml(R.xml.certification);
		try {

			event = xxp.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// A cert element supplies the name at attribute 0 and the type code at
					// attribute 1; an absent code becomes 0.
					if (xxp.getName().equals("cert")) {
						Certification myCertification = new Certification();
						myCertification.name = xxp.getAttributeValue(0);
						myCertification.zjlx = xxp.getAttributeUnsignedIntValue(1, 0);
						certifications.add(myCertification);
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}
				event = xxp.next();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		xxp.close();
		return certifications;
	}
	
	public List<?> getPhoto(String code){
		return null;
	}

	/**
	 * 获取默认的省份的地区列表
	 * 
	 * @return
	 */
	public Bundle getDefaultProvinceBundle() {
		return null;
	}

	public List<AllowArea> getDefaultProvinceList() {
		int event;
		List<AllowArea> allowareas = new ArrayList<AllowArea>();
		XmlResourceParser xxp = res.getXml(R.xml.certification);
		try {

			event = xxp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Province elements here become unrestricted areas (city "*", except ALL,
					// empty code), with the name from attribute 0 and showid from attribute 1.
					if (xxp.getName().equals("province")) {
						AllowArea allowAreas = new AllowArea();
						allowAreas.city = "*";
						allowAreas.province = xxp.getAttributeValue(0);
						allowAreas.showid = xxp.getAttributeBooleanValue(1, false);
						allowAreas.except = AllowArea.ALL;
						allowAreas.code = "";
						allowareas.add(allowAreas);
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}
				event = xxp.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return allowareas;
	}

	/**
	 * 获取证件类型，获取照片类型
	 * 
	 * @param mode
	 *            证件类型
	 * @return 返回照片的信息
	 */

	public List<?> getPhotoByCertifitionZjlzPull(String mode) {
		return getPhotoByCertifitionZjlzPull(findTypebymode(mode));
	}

	public List<?> getPhotoByCertifitionZjlzPull(int finalcertificationZjlx) {
		PhotoType myPhotoTypes = null;

		List<PhotoType> typeList = new ArrayList<PhotoType>();

		int event;
		XmlResourceParser xxp = res.getXml(R.xml.certification);

		try {

			event = xxp.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:

					String name = xxp.getName();

					int certificationZjlx = 0;

					String code = "0";

					// Elements with fewer than three attributes keep type 0 and code "0", so their
					// type matches only when the requested type is 0.
					if (xxp.getAttributeCount() >= 3) {
						certificationZjlx = xxp.getAttributeIntValue(1, 0);
						code = xxp.getAttributeValue(2);
					}

					// Photos with a nonzero code keep only name, code and showid; zjlx stays unset
					// and no allowed areas are looked up.
					if (name.equals("photo") && certificationZjlx == finalcertificationZjlx && !code.equals("0")) {

						myPhotoTypes = new PhotoType();
						myPhotoTypes.name = xxp.getAttributeValue(0);
						myPhotoTypes.code = xxp.getAttributeValue(2);
						myPhotoTypes.showid = xxp.getAttributeBooleanValue(4, false);
						typeList.add(myPhotoTypes);
					} else if (name.equals("photo") && certificationZjlx == finalcertificationZjlx && code.equals("0")) {

						// Photos with code "0" also keep zjlx as text and use attribute 3 as the
						// photo id whose allowed areas getAllowArea attaches.
						myPhotoTypes = new PhotoType();
						myPhotoTypes.name = xxp.getAttributeValue(0);
						myPhotoTypes.zjlx = xxp.getAttributeValue(1);
						myPhotoTypes.code = xxp.getAttributeValue(2);
						myPhotoTypes.showid = xxp.getAttributeBooleanValue(4, false);
						String p = xxp.getAttributeValue(3);

						getAllowArea(myPhotoTypes, p);
						typeList.add(myPhotoTypes);
					}
					break;

				case XmlPullParser.END_TAG:

					break;
				}

				event = xxp.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		xxp.close();
		return typeList;
	}

	private int findTypebymode(String mode) {
		
		return 0;
	}

	/**
	 * 根据照片ID获取照片的限制
	 * 
	 * @param photoid
	 *            照片的ID
	 */
	public void getAllowArea(PhotoType myPhotoType, String photoid) {

		XmlResourceParser xxp = res.getXml(R.xml.allow_area);
		int event;
		List<AllowArea> areas = new ArrayList<AllowArea>();
		try {

			event = xxp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = xxp.getName();
					String pid = "";
					// Attribute 1 is the photo id an area belongs to; elements with two or fewer
					// attributes get an empty id, which matches only an empty photoid.
					if (xxp.getAttributeCount() > 2) {
						pid = xxp.getAttributeValue(1);
					}
					if (name.equals("province") && pid.equals(photoid)) {
						AllowArea a = new AllowArea();
						a.code = xxp.getAttributeValue(0);
						a.province = xxp.getAttributeValue(2);
						// except falls back to AllowArea.ALL when absent; the other fields are
						// read by position and assume at least six attributes.
						a.except = xxp.getAttributeIntValue(3, AllowArea.ALL);
						a.city = xxp.getAttributeValue(4);
						a.showid = xxp.getAttributeBooleanValue(5, false);
						areas.add(a);
					}
					break;

				case XmlPullParser.END_TAG:

					break;
				}
				event = xxp.next();
			}
			xxp.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Assigned even when nothing matched or parsing stopped early, so allowAreas becomes an
		// empty or partial list rather than staying null.
		myPhotoType.allowAreas = areas;
	}
}
