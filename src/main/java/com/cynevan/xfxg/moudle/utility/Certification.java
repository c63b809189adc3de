/*
 * Holds a certificate's display name and its type code from the constants.
 */
package com.cynevan.xfxg.moudle.utility;

public class Certification {

	/** 证件类型常量 */
	public static final int CRJ=1, SFZ=2, SBK=3, JZZ=4, BAYZ=5, JSZ=6, WGQZ=7, BZCZ=8;

	/** 证件的名字 */
	public String name = "";
	
	/** 证件类型，取上面定义的常量 */
	public int zjlx = 0;
	
}
