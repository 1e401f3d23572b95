package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * 贴纸模板（getlist_and_get_first 的 "stickers" 数组）。
 */
public class StickersBean extends BaseBean {
	private int id;
	private String image;

	public StickersBean(MapValue value) {
		super(value);
	}

	/**
	 * 用 setter 填的 bean：没有 map，praePack 不可调用。
	 */
	public StickersBean() {
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		id = getInt("id");
		image = getString("image");
	}
}
