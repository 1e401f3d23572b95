/*
 * Holds a user's profile and balance data, taken from a msgpack map, together with a list of
 * TopicBean entries. An instance can be built with a map or empty. In either case,
 * praePack(MapValue) can load a map into it later. That method reads only some of the fields.
 * signature, msg_permission, notice_image, skull, orang, flower and the topic list are filled only
 * through setters.
 */
package com.quarinor.nuenue.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.msgpack.type.MapValue;

public class UserBean extends BaseBean {

	private String topic_code;
	private int user_id;
	private String nickname;
	private String avatar;
	private int avatar_status;
	private String title;
	private int gold;
	private int remain_times;
	private int skull;
	private int orang;
	private int flower;
	private int server_time;// 服务器时间
	private int new_achievement;// 新的成就
	private int new_message;
	private String notice_image;

	private String signature;// 签名
	private int msg_permission;// 回信权限
	/**
	 * Each instance starts with its own empty list, so getTopicList returns null only after
	 * setTopicList is given null.
	 */
	private ArrayList<TopicBean> topicList = new ArrayList<TopicBean>();

	public UserBean(MapValue mapValue) {
		super(mapValue);
	}

	/**
	 * Passes no map to BaseBean; praePack(MapValue) supplies one later.
	 */
	public UserBean() {
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getAvatar_status() {
		return avatar_status;
	}

	public void setAvatar_status(int avatar_status) {
		this.avatar_status = avatar_status;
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

	public int getSkull() {
		return skull;
	}

	public void setSkull(int skull) {
		this.skull = skull;
	}

	public int getOrang() {
		return orang;
	}

	public void setOrang(int orang) {
		this.orang = orang;
	}

	public int getFlower() {
		return flower;
	}

	public void setFlower(int flower) {
		this.flower = flower;
	}

	public String getNotice_image() {
		return notice_image;
	}

	public void setNotice_image(String notice_image) {
		this.notice_image = notice_image;
	}

	/**
	 * An overload, not the inherited praePack(). It first stores the given map in the inherited
	 * value field, so the getInt and getString calls that follow read from that map. Calling it
	 * again with another map overwrites the eleven fields it reads and leaves every other field as
	 * it was.
	 */
	public void praePack(MapValue mapValue) throws JSONException {
		value = mapValue;
		user_id = getInt("user_id");
		avatar_status = getInt("avatar_status");
		gold = getInt("gold");
		remain_times = getInt("remain_times");
		server_time = getInt("server_time");// 服务器时间
		new_achievement = getInt("new_achievement");// 新的成就
		new_message = getInt("new_message");
		nickname = getString("nickname");
		avatar = getString("avatar");
		title = getString("title");
		topic_code = getString("topic_code");
	}

	public int getNew_message() {
		return new_message;
	}

	public void setNew_message(int new_message) {
		this.new_message = new_message;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getMsg_permission() {
		return msg_permission;
	}

	public void setMsg_permission(int msg_permission) {
		this.msg_permission = msg_permission;
	}

	public int getNew_achievement() {
		return new_achievement;
	}

	public void setNew_achievement(int new_achievement) {
		this.new_achievement = new_achievement;
	}

	public ArrayList<TopicBean> getTopicList() {
		return topicList;
	}

	public void setTopicList(ArrayList<TopicBean> topicList) {
		this.topicList = topicList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopic_code() {
		return topic_code;
	}

	public void setTopic_code(String topic_code) {
		this.topic_code = topic_code;
	}

}
