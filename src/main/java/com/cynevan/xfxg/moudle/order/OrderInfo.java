package com.cynevan.xfxg.moudle.order;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	// 订单的唯一标示
	public String order_id = "001";
	// 手机唯一标示
	public String imie;
	// 用户登陆标示
	public String uid;
	// 用户登陆类型
	public int uidtype;
	// 订单状态
	public int payed;
	// 提交时间
	public long submit_time;
	// 图片数量
	public int pics_count;
	// 证件种类
	public int pics_kind_count;

	/**
	 * 序列化接口
	 */
	private static final long serialVersionUID = 1L;

}
