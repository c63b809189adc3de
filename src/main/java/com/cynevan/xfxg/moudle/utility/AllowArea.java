package com.cynevan.xfxg.moudle.utility;

public class AllowArea {

	/** 允许的省 */
	public String province = "";
	
	/** 是否允许 */
	public int except = ALLOW;

	/** 允许的市 */
	public String city = "";
	
	/** 允许的市代码 */
	public String code = "";

	/** 允许	 */
	public static final int ALLOW = 0;

	/** 不允 */
	public static final int EXCEPT = 1;

	/** 所有的 */
	public static final int ALL = 2;
	
	/** 是否要显示身份证 */
	public boolean showid = false; 
}
