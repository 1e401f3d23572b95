/*
 * Holds a clock time and a gold change, which praePack reads as ints from the wrapped map, using 0
 * for a missing key.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * Only these two fields survive Java serialization. BaseBean is not serializable, so the map is
 * not written and comes back unset.
 */
public class ClockRecordBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 9013170990877806208L;
	private int clock_time;
	private int gold_change;

	public ClockRecordBean(MapValue value) {
		super(value);
	}

	public ClockRecordBean() {
	}

	public int getClock_time() {
		return clock_time;
	}

	public void setClock_time(int clock_time) {
		this.clock_time = clock_time;
	}

	public int getGold_change() {
		return gold_change;
	}

	public void setGold_change(int gold_change) {
		this.gold_change = gold_change;
	}

	public void praePack() throws JSONException {
		clock_time = getInt("clock_time");
		gold_change = getInt("gold_change");
	}
}
