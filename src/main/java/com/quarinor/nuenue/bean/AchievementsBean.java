/*
 * Holds one achievement's id, status and progress, filled from its msgpack map by praePack.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * 成就列表的一项（getmyachievements 的 "achievements" 数组）。
 */
public class AchievementsBean extends BaseBean {
	private int id;  // 成就id
	private int status;  // -1 新 0/1/3 进行中 2 完成
	private int progress;  // 进度

	public AchievementsBean(MapValue value) {
		super(value);
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		// All three stay 0 until praePack runs. Afterwards status and progress can be changed
		// through their setters, but id cannot.
		id = getInt("id");
		status = getInt("status");
		progress = getInt("progress");
	}
}
