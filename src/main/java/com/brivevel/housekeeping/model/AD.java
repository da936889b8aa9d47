/*
 * Holds one advertisement entry's thumb image path as a public field.
 */
package com.brivevel.housekeeping.model;

public class AD {

	//地址： uploads/201307/23/151948793.jpg，
	public String thumb;

}
