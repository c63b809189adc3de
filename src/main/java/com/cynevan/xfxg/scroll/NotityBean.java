/*
 * Plain holder for a notice's version, content and time strings, each null until set.
 */
package com.cynevan.xfxg.scroll;

/**
 * 公告
 */
public class NotityBean {

	private String version;
	private String content;
	private String time;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
