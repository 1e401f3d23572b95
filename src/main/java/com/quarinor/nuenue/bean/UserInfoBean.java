/*
 * Holds only the message permission value from the user's settings map. praePack reads it, and it
 * is 0 until then.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * getinfo 返回的用户设置。
 */
public class UserInfoBean extends BaseBean {
	private int msg_permission;  // -1 / 0 / 其他

	public UserInfoBean(MapValue value) {
		super(value);
	}

	public int getMsg_permission() {
		return msg_permission;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		msg_permission = getInt("msg_permission");
	}
}
