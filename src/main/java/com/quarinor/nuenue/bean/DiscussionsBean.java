/*
 * Holds one comment with its author, the user it replies to, its text, time and title. A bean is
 * either parsed from a msgpack map by praePack or built empty and filled through setters, and both
 * ways are read through the same getters.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * 一条评论。
 */
public class DiscussionsBean extends BaseBean {
	private int discussion_id;
	private int user_id;
	private String nickname;
	private String avatar;
	private int avatar_status;
	private int reply_user_id;  // 被回复的用户
	private String reply_nickname;
	private String content;
	private int time;  // 秒
	private String title;  // 称号

	public DiscussionsBean(MapValue value) {
		super(value);
	}

	/**
	 * 用 setter 填的 bean：没有 map，praePack 不可调用。
	 */
	public DiscussionsBean() {
	}

	public int getDiscussion_id() {
		return discussion_id;
	}

	public void setDiscussion_id(int discussion_id) {
		this.discussion_id = discussion_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	/**
	 * nickname has no setter, so a bean built with the no-arg constructor returns null here, since
	 * praePack cannot run on it.
	 */
	public String getNickname() {
		return nickname;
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

	public int getReply_user_id() {
		return reply_user_id;
	}

	public void setReply_user_id(int reply_user_id) {
		this.reply_user_id = reply_user_id;
	}

	public String getReply_nickname() {
		return reply_nickname;
	}

	public void setReply_nickname(String reply_nickname) {
		this.reply_nickname = reply_nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		// Reads ten keys in one pass and overwrites any values set earlier through setters.
		discussion_id = getInt("discussion_id");
		user_id = getInt("user_id");
		nickname = getString("nickname");
		avatar = getString("avatar");
		avatar_status = getInt("avatar_status");
		reply_user_id = getInt("reply_user_id");
		reply_nickname = getString("reply_nickname");
		content = getString("content");
		time = getInt("time");
		title = getString("title");
	}
}
