/*
 * Holds one entry read from card_types: name and code strings, and a check flag that defaults to
 * false.
 */
package com.cynevan.xfxg.moudle.utility;

public class IDCard {
	public String name = "";
	public String code = "";
	public Boolean check = false;
}
