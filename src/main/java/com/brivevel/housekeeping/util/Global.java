package com.brivevel.housekeeping.util;

import com.brivevel.housekeeping.model.Config;
import com.brivevel.housekeeping.model.Member;
import com.brivevel.housekeeping.model.Service;

import java.util.List;

/**
 * 全局静态变量配置
 */
public class Global {
	// 网络是否连接
	public static boolean IS_NETWORK_CONTECT = false;
	// 购物车刷新
	public static boolean SHOPCART_REFRESH = false;
	// 个人设置是否设置支付密码
	public static boolean IS_SET_PAYWORD = false;
	// 默认按钮选中地址管理
	public static boolean IS_BACK_ADDRESS = false;
	// 验证码界面是否来源与缓存页面的表示
	public static boolean IS_CACHE = false;
	// 验证码界面是否来源是已登陆状态点击修改手机号码，true为未登陆
	public static boolean IS_FRIST = false;
	// 设置界面通过修改手机号码跳转到验证码界面，底部标题不跟着变化。
	public static boolean isChange = false;
	// 专门存放用户信息成功登录后返回的值
	public static Member member = null;
	// 登录传送过来的token值
	public static String token = null;
	// 专门存放配置常量信息
	public static Config config = null;
	// 在服务界面保存选择的服务
	public static List<Service> list = null;
	// 服务界面选择的地址
	public static String address = null;
	// 服务界面选择的地址
	public static String selectedAddress = null;
	// 服务界面选择的时间
	public static String selectedTime = null;
	// 服务界面选择的地址位置
	public static int position = 0;
	// 是否刷新地址 true 需要刷新，false为不需要刷新
	public static boolean ADDRESS_REFRESH = false;
	// 购物车总价格
	public static int totalprice = 0;
	// 购物车数量
	public static int number = 0;
	// 保存时间戳
	public static String timeStamp = null;

}
