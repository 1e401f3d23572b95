/*
 * Holds one leaderboard row (rank, user id, gold, nickname and avatar), read by praePack from the
 * constructor's map. There are no setters.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * 排行榜的一行（getrankinglist 的 "rankings" 数组）。
 */
public class RankingBean extends BaseBean {
	private int number;  // 名次
	private int user_id;
	private int gold;
	private String nickname;
	private String avatar;

	public RankingBean(MapValue value) {
		super(value);
	}

	public int getNumber() {
		return number;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getGold() {
		return gold;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		number = getInt("number");
		user_id = getInt("user_id");
		gold = getInt("gold");
		nickname = getString("nickname");
		avatar = getString("avatar");
	}
}
