/*
 * Holds one entry read from the cunzhao_size XML: three strings, each empty by default.
 */
package com.cynevan.xfxg.moudle.utility;

public class CunzhaoSize {
	public String name = "";
	public String zjlx = "";
	public String code = "";
}
