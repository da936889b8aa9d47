/*
 * Pairs a response status string with a list of Service entries.
 */
package com.brivevel.housekeeping.model;

import java.util.List;

/**
 * 服务父类
 * 多个服务列表合为一个
 * 
 */

public class ServiceInfos {

	public String status;
	public List<Service> result;
}
