package com.brivevel.housekeeping.model;

/**
 * 我的红包
 * 
 */

public class HongBao {

	//	红包ID： 1001,
	public String  hongbao_id;
	//	用户ID ： 2001,
	public String  uid;
	//	红包密码： 11111111,
	public String  key;
	//	红包金额： 15,
	public String  amount;
	//	满多少使用： 26
	public String  need_amount;
	//	结束天数： 36
	public String  endline;
	//	是否使用， 1已使用
	public String  is_used;
	//	使用时间，
	public String  usedline;
	//	生成时间
	public String  dateline;
	//	生成IP
	public String  clientip;
	//	使用IP
	public String  usedip; 
	//	标题 ： 感恩您，给您送上15元的大红包
	public String  title;
}
