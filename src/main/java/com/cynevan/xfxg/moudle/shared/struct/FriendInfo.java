package com.cynevan.xfxg.moudle.shared.struct;

/**
 * 
 * @ClassName: FriendInfo 
 * @Description: 好友信息，分享选择好友的类中使用
 *
 */
public class FriendInfo {
	/**
	 * 姓名、昵称
	 */
	public String name = "";
	/**
	 * 头像地址
	 */
	public String icon_url = "";
	/**
	 * 用户id
	 */
	public String account = null;
	
}
