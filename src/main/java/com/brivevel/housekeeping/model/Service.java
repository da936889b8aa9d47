package com.brivevel.housekeeping.model;

import java.util.List;

/**
 * 服务父类
 * 
 */

public class Service {

	//	price： 100.00,
	public String price;
	//	cate_id： 2,
	public String cate_id;
	//	商品ID
	public String goods_id;
	//	cate_name ： 家政服务,
	public String cate_name;
	//	商品主分类
	public String product_id;
	//	商品主标题
	public String name;
	//	商品副标题
	public String title;
	//	数量
	public int number;
	//	单位ID
	public String unit;
	//	级别ID
	public String level;
	//	排序值
	public String orderby;
	public String start;
	//	icon图片地址
	public String photo;
	//	原价
	public String old_price;
	//	商品大图
	public String big_ico;
	//	单位名字
	public String unit_name;
	public String intro;
	//	IP地址
	public String clientip;
	//	信息录入时间
	public String dateline;
	//	商品详情
	public String detail;
	//	小图标ico
	public String ico;
	public String is_sale;
	//	商品数组
	public List<Service> goods;
}
