package com.brivevel.housekeeping.model;

/**
 * Worker record; money and dateline come back as strings.
 */
public class Aunt {
	
	//id： 1001,
	public String id;
	
	//用户名
	public String username;
	
	//姓名
	public String name;
	
	//密码
	public String password;
	
	//手机号
	public String mobile;
	
	//开户行
	public String bank_name;
	
	//开户行地址
	public String bank_addr;
	
	//银行卡号
	public String bank_card;
	
	//持卡人
	public String bank_use;
	
	//money： 159,
	public String money;
	
	//dateline ： 1379196818，
	public String dateline;


}
