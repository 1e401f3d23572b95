/*
 * Reads a sticker template's name, description and price from the wrapped map. It uses the
 * stamp_price key, where the other stamp beans read gold. Missing keys give the empty string or 0.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

public class GetStamp extends BaseBean{
	private String stamp_name;
	private String stamp_introduce;
	private int stamp_price;
	
	public String getStamp_name() {
		return stamp_name;
	}
	public void setStamp_name(String stamp_name) {
		this.stamp_name = stamp_name;
	}
	public String getStamp_introduce() {
		return stamp_introduce;
	}
	public void setStamp_introduce(String stamp_introduce) {
		this.stamp_introduce = stamp_introduce;
	}
	public int getStamp_price() {
		return stamp_price;
	}
	public void setStamp_price(int stamp_price) {
		this.stamp_price = stamp_price;
	}
	/**
	 * The map is required, since the class has no no-arg constructor.
	 */
	public GetStamp(MapValue value) {
		super(value);
	}
	public void praePack() throws JSONException {
		stamp_name = getString("stamp_name");
		stamp_introduce = getString("stamp_introduce");
		stamp_price = getInt("stamp_price");
	}
}
