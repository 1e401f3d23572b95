/*
 * Holds one sticker the user owns: two ids, a name, a description, the remaining count and a
 * price. praePack reads them from a msgpack map, and the bean is carried as a Parcelable. The
 * parcel layout is fixed and has no type tag, so CREATOR must read in exactly the order
 * writeToParcel writes.
 */
package com.quarinor.nuenue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class GetMyStamps implements Parcelable {
	private int stamp_id;// 贴纸id
	private int stamp_property_id;// 贴纸模板id
	private String stamp_name; // 贴纸名称
	private String stamp_introduce; // 贴纸说明
	private int remain; // 贴纸剩余数量
	private int stamp_price;

	/**
	 * Reads int, int, string, string, int, int into a new instance. Any change to the order in
	 * writeToParcel must be made here too, or the fields shift.
	 */
	public static final Parcelable.Creator<GetMyStamps> CREATOR = new Creator<GetMyStamps>() {

		@Override
		public GetMyStamps[] newArray(int size) {
			return new GetMyStamps[size];
		}

		@Override
		public GetMyStamps createFromParcel(Parcel source) {
			GetMyStamps newmessages = new GetMyStamps();
			newmessages.stamp_id = source.readInt();
			newmessages.stamp_property_id = source.readInt();
			newmessages.stamp_name = source.readString();
			newmessages.stamp_introduce = source.readString();
			newmessages.remain = source.readInt();
			newmessages.stamp_price = source.readInt();
			return newmessages;
		}
	};

	public int getStamp_id() {
		return stamp_id;
	}

	public void setStamp_id(int stamp_id) {
		this.stamp_id = stamp_id;
	}

	public int getStamp_property_id() {
		return stamp_property_id;
	}

	public void setStamp_property_id(int stamp_property_id) {
		this.stamp_property_id = stamp_property_id;
	}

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

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public int getStamp_price() {
		return stamp_price;
	}

	public void setStamp_price(int stamp_price) {
		this.stamp_price = stamp_price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(stamp_id);
		dest.writeInt(stamp_property_id);
		dest.writeString(stamp_name);
		dest.writeString(stamp_introduce);
		dest.writeInt(remain);
		dest.writeInt(stamp_price);

	}

	/**
	 * All six keys are required and must hold the matching msgpack types. No lookup is checked or
	 * defaulted, so a missing key stops the method partway, with the earlier fields already set.
	 */
	public void praePack(MapValue obj) throws JSONException {
		stamp_id = obj.get(ValueFactory.createRawValue("stamp_id"))
				.asIntegerValue().intValue();
		stamp_property_id = obj
				.get(ValueFactory.createRawValue("stamp_property_id"))
				.asIntegerValue().intValue();
		stamp_name = obj.get(ValueFactory.createRawValue("stamp_name"))
				.asRawValue().getString();
		stamp_introduce = obj
				.get(ValueFactory.createRawValue("stamp_introduce"))
				.asRawValue().getString();
		remain = obj.get(ValueFactory.createRawValue("remain"))
				.asIntegerValue().intValue();
		// The price comes from the gold key.
		stamp_price = obj.get(ValueFactory.createRawValue("gold"))
				.asIntegerValue().intValue();

	}
}
