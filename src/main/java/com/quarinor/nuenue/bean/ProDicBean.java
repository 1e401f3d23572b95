/*
 * Holds one discussion entry (a comment) decoded from a msgpack map: the writer, the user it
 * replies to, its text, its time and a title. praePack copies the map into fields whose names
 * differ from the keys. For example, the key discussion_id fills discussions_id, and user_id fills
 * users_id.
 */
package com.quarinor.nuenue.bean;

import org.msgpack.type.MapValue;

public class ProDicBean extends BaseBean {
	private String title;// title
	private int discussions_id;// 评论
	private int users_id;// id
	private String nicknames;// 昵称
	private String avatars;// 头像
	private int avatars_status;// 状态
	private int reply_user_ids;// replyId
	private String reply_nicknames;// replyName
	private String contents;// 评论内容
	/**
	 * Read with getLong, unlike the int ids, so a wide time value is not narrowed to an int here.
	 */
	private long times;// 时间

	public ProDicBean(MapValue mapValue) {
		super(mapValue);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDiscussions_id() {
		return discussions_id;
	}

	public void setDiscussions_id(int discussions_id) {
		this.discussions_id = discussions_id;
	}

	public int getUsers_id() {
		return users_id;
	}

	public void setUsers_id(int users_id) {
		this.users_id = users_id;
	}

	public String getNicknames() {
		return nicknames;
	}

	public void setNicknames(String nicknames) {
		this.nicknames = nicknames;
	}

	public String getAvatars() {
		return avatars;
	}

	public void setAvatars(String avatars) {
		this.avatars = avatars;
	}

	public int getAvatars_status() {
		return avatars_status;
	}

	public void setAvatars_status(int avatars_status) {
		this.avatars_status = avatars_status;
	}

	public int getReply_user_ids() {
		return reply_user_ids;
	}

	public void setReply_user_ids(int reply_user_ids) {
		this.reply_user_ids = reply_user_ids;
	}

	public String getReply_nicknames() {
		return reply_nicknames;
	}

	public void setReply_nicknames(String reply_nicknames) {
		this.reply_nicknames = reply_nicknames;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public long getTimes() {
		return times;
	}

	public void setTimes(long times) {
		this.times = times;
	}

	/**
	 * Keys are mapped to fields by hand. The keys are singular while most fields end in s, so a
	 * renamed key must be changed in this method too. No counters or flags are formatted here,
	 * unlike the answer and question beans.
	 */
	@Override
	public void praePack() throws Exception {
		discussions_id = getInt("discussion_id");
		users_id = getInt("user_id");
		avatars_status = getInt("avatar_status");
		reply_user_ids = getInt("reply_user_id");
		times = getLong("time");
		
		nicknames = getString("nickname");
		avatars = getString("avatar");
		reply_nicknames = getString("reply_nickname");
		contents = getString("content");
		
		title = getString("title");
	}

}
