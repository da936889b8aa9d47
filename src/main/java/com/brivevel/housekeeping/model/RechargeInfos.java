/*
 * Pairs a status string with a Recharge result that holds four amount and reward pairs, numbered
 * one to four.
 */
package com.brivevel.housekeeping.model;

public class RechargeInfos {

	public class Recharge{
		public int money1;
		public String reward1;
		public int money2;
		public String reward2;
		public int money3;
		public String reward3;
		public int money4;
		public String reward4;
	}

	public String status;
	public Recharge result;
}
