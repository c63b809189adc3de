package com.cynevan.xfxg.moudle.photo;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 图片文件信息
 * 
 */
public class ImageFileInfo implements Comparable<ImageFileInfo>{
	/**
	 * 名称
	 */
	public String name; 
	/**
	 * 完整路径
	 */
	public String fullPath; 
	/**
	 * 最后更新时间
	 */
	public long lastModifyTime; 
	public int width; 
	public int height; 
	public long size; 
	
	/**
	 * 条码号
	 */
	public int pid;

	/**
	 * 如果当前项不可见,则此项为空
 	 */
	public View view = null;
	/**
	 * 此图片缩略图
	 */
	public Drawable smallImage = null;

	/**
	 * 采集时间
	 */
	public String colTime;

	/**
	 * 入档时间
	 */
	public String inDate;

	/**
	 * 省份
	 */
	public String c_Province;

	/**
	 * 城市
	 */
	public String c_City;

	/**
	 * 证照类型
	 */
	public String cerType;
	
	/**
	 * 是否打过打卡
	 */
	public boolean punch_tick = false;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	/**
	 * @param name
	 *            名称
	 * @param fullpath
	 *            完整路径
	 * @param lastTime
	 *            更新时间
	 */
	public ImageFileInfo(String name, String fullpath, long lastTime) {
		this.name = name;
		this.fullPath = fullpath;
		this.lastModifyTime = lastTime;
	}
	
	/**
	 * @param name
	 *            名称
	 * @param fullpath
	 *            完整路径
	 * @param lastTime
	 *            更新时间
	 * @param pid
	 *            条码号
	 */
	public ImageFileInfo(String name, String fullpath, long lastTime,int pid) {
		this.name = name;
		this.fullPath = fullpath;
		this.lastModifyTime = lastTime;
		this.pid = pid;
	}



	public ImageFileInfo() {
	}



	@Override
	public int compareTo(ImageFileInfo another) {
		return  lastModifyTime > another.lastModifyTime ? -1 : 
			(lastModifyTime < another.lastModifyTime ? 1 : 0);
	}
}
