/*
 * Holds fixed names of cache files for lists and settings; each is a bare file name with no
 * directory, so the code that uses it picks the location.
 */
package com.brivevel.housekeeping.util;

public final class C{
	//集合缓存文件
	public static final class filet {
		public static String file_service_product = "file_service_product.text";	//服务产品列表
		public static String file_service_content = "file_service_content.text";	//服务产品列表
		public static String file_app_config = "file_app_config.text";			    //接口配置信息
		public static String file_wash_goods = "file_wash_goods.text";				//物流快递商品类型和费用
		public static String file_app_login = "file_app_login.text";				//用户名登录保存
	}
}
