/*
 * Plain data holder for a user's profile fields, address and head image, with public fields and no
 * behavior.
 */
package com.cynevan.xfxg.moudle.user;

import android.graphics.Bitmap;

/**
 * @description 用户基本信息封装类
 */
public class UserInfo {

	public String name;
	public String sex;
	public String iDCardNum;
	public String iDAddress;
	public String eMail;
	public String photoNum;
	public AddressInfo address;
	public Bitmap headImage;
}
