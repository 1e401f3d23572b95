/*
 * Holds which property changed and its gold value. praePack reads both from the map given to the
 * constructor, and both stay 0 until then.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * 购买后道具数量的变化（order 的 "goods_changes" 数组）。
 */
public class BuyPropertyBean extends BaseBean {
	private int property_id;
	private int gold;

	public BuyPropertyBean(MapValue value) {
		super(value);
	}

	public int getProperty_id() {
		return property_id;
	}

	public int getGold() {
		return gold;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		property_id = getInt("property_id");
		gold = getInt("gold");
	}
}
