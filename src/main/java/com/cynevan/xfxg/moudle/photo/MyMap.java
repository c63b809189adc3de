/*
 * A HashMap subtype that adds only a fixed serialVersionUID and the Serializable declaration.
 */
package com.cynevan.xfxg.moudle.photo;

import java.io.Serializable;
import java.util.HashMap;

public class MyMap<K, V> extends HashMap<K, V> implements Serializable{

	private static final long serialVersionUID = 8953083065532531373L;

}
