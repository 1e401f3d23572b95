/*
 * Wraps a msgpack map and offers typed lookups by string key. Subclasses are built with the map
 * and then copy entries into their own fields inside an overridden praePack. A missing key gives
 * 0, 0.0, the empty string or false, while a present key of another type makes the conversion
 * throw.
 */
package com.quarinor.nuenue.bean;

import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class BaseBean {

	MapValue value;

	public BaseBean(MapValue value) {
		this.value = value;
	}

	public BaseBean() {
	}

	public int getInt(String key) {
		if (value.get(ValueFactory.createRawValue(key)) != null) {
			return value.get(ValueFactory.createRawValue(key)).asIntegerValue()
					.intValue();
		} else {
			return 0;
		}
	}

	public long getLong(String key) {
		if (value.get(ValueFactory.createRawValue(key)) != null) {
			return value.get(ValueFactory.createRawValue(key)).asIntegerValue()
					.longValue();
		} else {
			return 0;
		}
	}

	public float getFloat(String key) {
		if (value.get(ValueFactory.createRawValue(key)) != null) {
			return value.get(ValueFactory.createRawValue(key)).asFloatValue()
					.getFloat();
		} else {
			return 0;
		}
	}

	public String getString(String key) {
		if (value.get(ValueFactory.createRawValue(key)) != null) {
			return value.get(ValueFactory.createRawValue(key)).asRawValue()
					.getString();
		} else {
			return "";
		}
	}

	public Boolean getBoolean(String key) {
		if (value.get(ValueFactory.createRawValue(key)) != null) {
			return value.get(ValueFactory.createRawValue(key)).asBooleanValue()
					.getBoolean();
		} else {
			return false;
		}
	}
	/**
	 * Unlike the other getters, this one has no default: a missing key returns null, and a value
	 * that is not an array fails the cast.
	 */
	public ArrayValue getArray(String key) {
			return (ArrayValue) value.get(ValueFactory.createRawValue(key));
	}

	public void praePack() throws Exception {
	}

}
