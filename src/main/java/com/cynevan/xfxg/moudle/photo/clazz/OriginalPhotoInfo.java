/*
 * Backup record that adds an upload time string to a certificate photo record. The time is read as
 * a Date for sorting and as its yyyy-MM-dd prefix for grouping by day.
 */
package com.cynevan.xfxg.moudle.photo.clazz;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 云端原图备份的一条记录：图像号、证件类型、省市（同证照记录）和上传时间
 */
public class OriginalPhotoInfo extends CertPhotoInfo {

	/**
	 * 上传时间，如 2014-05-06 10:20:30
	 */
	private String create_Time = "";

	public String getCreate_Time() {
		return create_Time;
	}

	public void setCreate_Time(String create_Time) {
		this.create_Time = create_Time;
	}

	/**
	 * 上传时间，用于排序；格式不对时返回 new Date(0)
	 */
	public Date getDate() {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(create_Time);
		} catch (ParseException e) {
			// Unparsable times map to the epoch, so sorting never throws.
			return new Date(0);
		}
	}

	/**
	 * 上传日期（yyyy-MM-dd），用于按天分组和分组标题
	 */
	public String getdate() {
		// "2014-05-06 10:20:30" gives "2014-05-06"; shorter strings, including an empty one, come
		// back whole.
		return create_Time.length() > 10 ? create_Time.substring(0, 10) : create_Time;
	}
}
