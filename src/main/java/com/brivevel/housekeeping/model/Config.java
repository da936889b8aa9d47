package com.brivevel.housekeeping.model;

/**
 * Site settings; all values, numbers included, are strings.
 */
public class Config {

	//cache_time： 1379196818,
	public String cache_time;
	
	//网站标题
	public String title;
	
	//网站地址
	public String siteurl;
	
	//简介
	public String intro;
	
	//域名
	public String domain;
	
	//kfqq： 123456,
	public String kfqq;
	
	//邮箱
	public String mail;
	
	//ICP备案号
	public String icp;
	
	//电话
	public String phone;
	

}
