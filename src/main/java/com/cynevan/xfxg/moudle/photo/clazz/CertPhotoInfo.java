/*
 * Plain data holder for one certificate-photo record: a pid, the certificate type, province, city,
 * a date and a search password. All six fields are strings that start out empty, so a getter
 * returns "" instead of null unless a setter or the full constructor stores null.
 */
package com.cynevan.xfxg.moudle.photo.clazz;

public class CertPhotoInfo {
	/**
	 * 证件类型
	 */
	private String certificateType = "";
	
	private String pid = "";
	
	/**
	 * 证件照填写的  省
	 */
	private String province = "";
	
	/**
	 * 证件照填写的 城市
	 */
	private String city = "";
	
	/**
	 * 证件照申请拍摄的日期
	 */
	private String valid_date = "";

	/**
	 * 查询密码
	 */
	private String search_password = "";

	/**
	 * Takes pid first and certificateType second, which is not the field declaration order, so
	 * callers must pass the arguments in this order.
	 */
	public CertPhotoInfo(String pid, String certificateType, String province, String city,
			String valid_date, String search_password) {
		super();
		this.pid = pid;
		this.certificateType = certificateType;
		this.province = province;
		this.city = city;
		this.valid_date = valid_date;
		this.search_password = search_password;
	}
	
	/**
	 * Leaves every field at its empty-string default.
	 */
	public CertPhotoInfo() {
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

	public String getValid_date() {
		return valid_date;
	}

	public void setValid_date(String valid_date) {
		this.valid_date = valid_date;
	}

	public String getSearch_password() {
		return search_password;
	}

	public void setSearch_password(String search_password) {
		this.search_password = search_password;
	}

}
