/*
 * Reads a discussion id and a time as ints from the map given to the constructor; the getters
 * return 0 until praePack has run.
 */
package com.quarinor.nuenue.bean;

import org.msgpack.type.MapValue;

public class DiscussBean extends BaseBean {
	private int discussion_id;
	private int time;

	public DiscussBean(MapValue value) {
		super(value);
	}

	public int getDiscussion_id() {
		return discussion_id;
	}

	public void setDiscussion_id(int discussion_id) {
		this.discussion_id = discussion_id;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void praePack() throws Exception {
		discussion_id = getInt("discussion_id");
		time = getInt("time");
	}

}
