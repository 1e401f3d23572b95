/*
 * Holds an award's quantity and cover, parsed directly from a msgpack map without BaseBean. Both
 * stay 0 and null until praePack runs.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * 成就的一项奖励（AchievementBean 的 "awards" 数组）。随 AchievementBean 经 Intent 传递，所以可序列化。
 */
public class AwardsBean implements Serializable {
	private static final long serialVersionUID = 7113940266385190412L;
	private int quantity;  // 数量
	private String cover;  // 图片

	public int getQuantity() {
		return quantity;
	}

	public String getCover() {
		return cover;
	}

	/**
	 * 缺少的键给 0 或空串；类型不对的键会抛异常。
	 */
	public void praePack(MapValue obj) throws JSONException {
		// Each key is looked up twice: once to test that it is present and once to read it.
		if (obj.get(ValueFactory.createRawValue("quantity")) != null) {
			quantity = obj.get(ValueFactory.createRawValue("quantity")).asIntegerValue().intValue();
		} else {
			quantity = 0;
		}
		if (obj.get(ValueFactory.createRawValue("cover")) != null) {
			cover = obj.get(ValueFactory.createRawValue("cover")).asRawValue().getString();
		} else {
			cover = "";
		}
	}
}
