/*
 * Holds the result of an answer as two ints, a gold change and a gold total, which praePack copies
 * from a msgpack map.
 */
package com.quarinor.nuenue.bean;

import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class AnswerBean {

	public int getGold_change() {
		return gold_change;
	}

	public void setGold_change(int gold_change) {
		this.gold_change = gold_change;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	private int gold_change;
	private int gold;

	/**
	 * Both keys are read with no presence check and no default, unlike the getters in BaseBean.
	 */
	public void praePack(MapValue obj) throws Exception {
		gold_change = obj.get(ValueFactory.createRawValue("gold_change"))
				.asIntegerValue().intValue();
		gold = obj.get(ValueFactory.createRawValue("gold")).asIntegerValue()
				.intValue();
	}

}
