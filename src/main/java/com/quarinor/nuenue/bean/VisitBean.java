/*
 * A smaller form of the user data, holding only gold, remaining times, server time, a topic code
 * and a topic list. praePack(MapValue) stores the map in the inherited value field and then reads
 * four keys. The topic list is filled only through setTopicList.
 */
package com.quarinor.nuenue.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.msgpack.type.MapValue;

public class VisitBean extends BaseBean {

	private String topic_code;
	private int gold;
	private int remain_times;
	private int server_time;// 服务器时间
	/**
	 * Each instance starts with its own empty list, so the list is empty rather than null until it
	 * is replaced.
	 */
	private ArrayList<TopicBean> topicList = new ArrayList<TopicBean>();

	public VisitBean(MapValue mapValue) {
		super(mapValue);
	}

	public VisitBean() {
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getRemain_times() {
		return remain_times;
	}

	public void setRemain_times(int remain_times) {
		this.remain_times = remain_times;
	}

	public int getServer_time() {
		return server_time;
	}

	public void setServer_time(int server_time) {
		this.server_time = server_time;
	}

	/**
	 * Reads gold, remain_times, server_time and topic_code. The map must be assigned first, so the
	 * reads below use it.
	 */
	public void praePack(MapValue mapValue) throws JSONException {
		value = mapValue;
		gold = getInt("gold");
		remain_times = getInt("remain_times");
		server_time = getInt("server_time");// 服务器时间
		topic_code = getString("topic_code");
	}

	public ArrayList<TopicBean> getTopicList() {
		return topicList;
	}

	public void setTopicList(ArrayList<TopicBean> topicList) {
		this.topicList = topicList;
	}

	public String getTopic_code() {
		return topic_code;
	}

	public void setTopic_code(String topic_code) {
		this.topic_code = topic_code;
	}

}
