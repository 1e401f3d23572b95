/*
 * A Serializable pair of a statistic name and its count. It has no MapValue constructor and no
 * praePack, so callers fill it only through the setters.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;

public class StatisticsBean implements Serializable {
	/**
	 * 对我的统计Bean
	 */
	private static final long serialVersionUID = -1223346446818298487L;
	
	private String statistics_name;//统计名称
	private int statistics_name_num;//统计数量

	public String getStatistics_name() {
		return statistics_name;
	}

	public void setStatistics_name(String statistics_name) {
		this.statistics_name = statistics_name;
	}

	public int getStatistics_name_num() {
		return statistics_name_num;
	}

	public void setStatistics_name_num(int statistics_name_num) {
		this.statistics_name_num = statistics_name_num;
	}

}
