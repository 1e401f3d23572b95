/*
 * Holds a giver's user id, avatar name and avatar status. praePack reads all three; before it runs
 * they are 0 or null.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * 给问题送道具的用户（listquestiongivers 的 "givers" 数组）。
 */
public class GiversBean extends BaseBean {
	private int user_id;
	private String avatar;
	private int avatar_status;

	public GiversBean(MapValue value) {
		super(value);
	}

	public int getUser_id() {
		return user_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getAvatar_status() {
		return avatar_status;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		user_id = getInt("user_id");
		avatar = getString("avatar");
		avatar_status = getInt("avatar_status");
	}
}
