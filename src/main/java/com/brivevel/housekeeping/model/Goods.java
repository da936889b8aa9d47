package com.brivevel.housekeeping.model;

/**
 * One product line in an order; counts and prices are strings, so parse before doing arithmetic.
 */
public class Goods {
	//	goods_id： 5002,
	public String goods_id;
	//	id： 5002,
	public String id;
	//	order_product_id： 5,
	public String order_product_id;
	//	order_id： 8，
	public String order_id;
	//	name ： 阿里云第一期,
	public String name;
	//	num： 1，
	public String num;
	//	total_price： 199，
	public String total_price;
	//	dateline ： 1379196818，
	public String dateline;
	//	tips ： 送达时间短信通知,
	public String tips;
	//	money： 21
	public String money;

}
