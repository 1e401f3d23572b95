/*
 * Holds one shipping address, either parsed from a msgpack map by praePack or filled field by
 * field through the setters, and is passed as a Serializable.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * 收货地址。经 Intent 传递；BaseBean 的 map 不随之序列化。
 */
public class AddressesBean extends BaseBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 4862015739104528301L;
	private int address_id;
	private String full_name;  // 收货人
	private String phone;  // 电话
	private String city;  // 地区
	private String address;  // 详细地址

	public AddressesBean(MapValue value) {
		super(value);
	}

	/**
	 * 用 setter 填的 bean：没有 map，praePack 不可调用。
	 */
	public AddressesBean() {
	}

	public int getAddress_id() {
		return address_id;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		// Reads all five fields in one pass. A bean filled only partly through setters keeps null
		// for unset strings and 0 for address_id.
		address_id = getInt("address_id");
		full_name = getString("full_name");
		phone = getString("phone");
		city = getString("city");
		address = getString("address");
	}
}
