/*
 * Holds the red-packet list response that UsableFragment parses, reading status and result.
 */
package com.brivevel.housekeeping.model;

import java.util.List;

/**
 * 我的红包
 * 
 */

public class HongBaoInfo {

	public String status;
	public List<HongBao> result;
}
