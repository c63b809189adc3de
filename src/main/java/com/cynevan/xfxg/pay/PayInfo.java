/*
 * Serializable holder with no fields, carrying only a fixed serialVersionUID.
 */
package com.cynevan.xfxg.pay;

import java.io.Serializable;

public class PayInfo implements Serializable{
	private static final long serialVersionUID = 1L;
}
