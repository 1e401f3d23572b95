/*
 * Wraps a MessagePack map with lookups by string key that return a typed value, with 0, an empty
 * string or null for absent keys.
 */
package com.quarinor.nuenue;

import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

class MapValuePlus {
	MapValue value;

	public MapValuePlus(MapValue value) {
		this.value = value;
	}

	/**
	 * Reads the MapValue passed in, not the wrapped one.
	 */
	public int getInt(String field, MapValue value) {
		return value.get(ValueFactory.createRawValue(field)) != null ? value.get(ValueFactory.createRawValue(field))
				.asIntegerValue().intValue() : 0;
	}

	public String getString(String field) {
		return value.get(ValueFactory.createRawValue(field)) != null ? value.get(ValueFactory.createRawValue(field))
				.asRawValue().getString() : "";
	}

	public ArrayValue getArray(String field) {
		// Gives null when the key is absent.
		return (ArrayValue) value.get(ValueFactory.createRawValue(field));
	}
}
