/*
 * Holds one entry read from the qianzheng_country XML: three strings, each empty by default.
 */
package com.cynevan.xfxg.moudle.utility;

public class CountryCard {
	public String name = "";
	public String zjlx = "";
	public String code = "";
}
