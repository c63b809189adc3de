/*
 * Holds one photo type: name, code and zjlx strings, a list of AllowArea that stays null until
 * set, and a showid flag.
 */
package com.cynevan.xfxg.moudle.utility;

import java.util.List;

public class PhotoType {
	public String name = "";
	public String code = "";
	public String zjlx = "";
	public List<AllowArea> allowAreas = null;
	public boolean showid = false;
}
