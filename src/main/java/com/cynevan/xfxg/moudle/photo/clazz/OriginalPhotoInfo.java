package com.cynevan.xfxg.moudle.photo.clazz;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 云端原图备份的一条记录
 */
public class OriginalPhotoInfo {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY_FORMAT = "yyyy-MM-dd";

	private String pid = "";

	/**
	 * 证件类型
	 */
	private String certificateType = "";

	/**
	 * 省
	 */
	private String province = "";

	/**
	 * 城市
	 */
	private String city = "";

	/**
	 * 上传时间，如 2014-05-06 10:20:30
	 */
	private String create_Time = "";

	public OriginalPhotoInfo() {
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCertificateType() {
		return certificateType;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCreate_Time() {
		return create_Time;
	}

	public void setCreate_Time(String create_Time) {
		this.create_Time = create_Time;
	}

	/**
	 * 上传时间，用于排序；格式不对时返回 new Date(0)，不返回null
	 */
	public Date getDate() {
		Date date = parse();
		return date != null ? date : new Date(0);
	}

	/**
	 * 上传日期（yyyy-MM-dd），用于按天分组和分组标题；不返回null
	 */
	public String getdate() {
		Date date = parse();
		if (date != null)
			return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(date);
		if (create_Time == null)
			return "";
		String s = create_Time.trim();
		int space = s.indexOf(' ');
		return space > 0 ? s.substring(0, space) : s;
	}

	// 解析上传时间：先按“yyyy-MM-dd HH:mm:ss”，再按只有日期；“/”分隔的也认
	private Date parse() {
		if (create_Time == null)
			return null;
		String s = create_Time.trim().replace('/', '-');
		if (s.length() == 0)
			return null;
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(s);
		} catch (ParseException e) {
		}
		try {
			return new SimpleDateFormat(DAY_FORMAT, Locale.US).parse(s);
		} catch (ParseException e) {
		}
		return null;
	}
}
