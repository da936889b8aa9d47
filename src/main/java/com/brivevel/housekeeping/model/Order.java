package com.brivevel.housekeeping.model;

import java.util.List;

/**
 * Order record; prices, status and times are strings. goods holds the order's products, and logs
 * uses the same Goods type. aunt is the assigned worker.
 */
public class Order {

	//	订单ID： ORDERID20150628001,
	public String order_id;
	//	用户ID： 2001,
	public String uid;
	public String product_id;
	public String type;
	public String js_price;
	public String all_price;
	//	服务时间
	public String service_time;
	//	上门地址，
	public String service_addr;
	//	创建时间
	public String dateline;
	public String order_status;
	public String pay_status;
	//	订单确认码
	public String code;
	//	家政阿姨 工人ID
	public String aunt_id;
	//	支付时间
	public String pay_time;
	//	家政阿姨等级 星级或用户等级
	public String level;
	public String lat;
	public String lng;
	public String service_mobile;
	//	IP
	public String clientip;
	//	服务详情
	public String service_demand;
    
	//	订单包含商品
	public List<Goods> goods;
	public List<Goods> logs;
	public Aunt aunt;
	
}
