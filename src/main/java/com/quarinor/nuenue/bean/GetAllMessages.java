/*
 * Represents one chat message built from a msgpack map and passed between Android components as a
 * Parcelable. The caller picks a layout when it calls praePack: type 0 reads id, content,
 * direction, send time, template id and price, and type 1 also reads a read flag. writeToParcel
 * and CREATOR follow the same layout, chosen by the type they write and read first, so the two
 * must change together.
 */
package com.quarinor.nuenue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class GetAllMessages implements Parcelable {
	private int id;// 消息ID
	private String content;// 消息内容
	private int send_direction;// 消息方向
	private int send_time;// 发送时间
	private int stamp_property_id;// 模板ID
	/**
	 * Set by praePack for each instance and written first in the parcel, so the reader picks
	 * the same layout the writer used.
	 */
	private int type = 0;
	private int read;
	private int stamp_price;
	/**
	 * Rebuilds a message by reading the type first and then the fields in the order writeToParcel
	 * wrote them for that type. A type other than 0 or 1 gives a message with only its type set.
	 */
	public static final Parcelable.Creator<GetAllMessages> CREATOR = new Creator<GetAllMessages>() {

		@Override
		public GetAllMessages[] newArray(int size) {
			return new GetAllMessages[size];
		}

		@Override
		public GetAllMessages createFromParcel(Parcel source) {
			GetAllMessages newmessages = new GetAllMessages();
			newmessages.type = source.readInt();
			if (newmessages.type == 0) {
				newmessages.id = source.readInt();
				newmessages.content = source.readString();
				newmessages.send_direction = source.readInt();
				newmessages.send_time = source.readInt();
				newmessages.stamp_property_id = source.readInt();
				// Type 0 has no read slot, so read stays 0 after a round trip even if it was set
				// before writing.
				newmessages.stamp_price = source.readInt();
			} else if (newmessages.type == 1) {
				newmessages.id = source.readInt();
				newmessages.content = source.readString();
				newmessages.send_direction = source.readInt();
				newmessages.send_time = source.readInt();
				newmessages.stamp_property_id = source.readInt();
				// Read comes between the template id and the price, matching the writer. Reading
				// it in any other position would shift the price into read.
				newmessages.read = source.readInt();
				newmessages.stamp_price = source.readInt();
			}
			return newmessages;
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSend_direction() {
		return send_direction;
	}

	public void setSend_direction(int send_direction) {
		this.send_direction = send_direction;
	}

	public int getSend_time() {
		return send_time;
	}

	public void setSend_time(int send_time) {
		this.send_time = send_time;
	}

	public int getStamp_property_id() {
		return stamp_property_id;
	}

	public void setStamp_property_id(int stamp_property_id) {
		this.stamp_property_id = stamp_property_id;
	}

	public int getStamp_price() {
		return stamp_price;
	}

	public void setStamp_price(int stamp_price) {
		this.stamp_price = stamp_price;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}





	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the parcel format read back in createFromParcel. The type is written
		// first; a type other than 0 or 1 writes nothing else.
		dest.writeInt(type);
		if (type == 0) {
			dest.writeInt(id);
			dest.writeString(content);
			dest.writeInt(send_direction);
			dest.writeInt(send_time);
			dest.writeInt(stamp_property_id);
			dest.writeInt(stamp_price);
		} else if (type == 1) {
			dest.writeInt(id);
			dest.writeString(content);
			dest.writeInt(send_direction);
			dest.writeInt(send_time);
			dest.writeInt(stamp_property_id);
			dest.writeInt(read);
			dest.writeInt(stamp_price);
		}
	}

	/**
	 * Every key for the chosen type must be present with the right msgpack type, because no lookup
	 * has a default. A typeint other than 0 or 1 only sets type and leaves the other fields as
	 * they were.
	 */
	public void praePack(MapValue value, int typeint) throws JSONException {
		type = typeint;
		if (type == 0) {
			id = value.get(ValueFactory.createRawValue("id")).asIntegerValue()
					.intValue();
			content = value.get(ValueFactory.createRawValue("content"))
					.asRawValue().getString();
			send_direction = value.get(
					ValueFactory.createRawValue("send_direction"))
					.asIntegerValue().intValue();
			send_time = value.get(ValueFactory.createRawValue("send_time"))
					.asIntegerValue().intValue();
			stamp_property_id = value.get(
					ValueFactory.createRawValue("stamp_property_id"))
					.asIntegerValue().intValue();
			// The price is taken from the gold key, not from a key named after the field.
			stamp_price = value.get(ValueFactory.createRawValue("gold"))
					.asIntegerValue().intValue();

		} else if (type == 1) {
			id = value.get(ValueFactory.createRawValue("id")).asIntegerValue()
					.intValue();
			content = value.get(ValueFactory.createRawValue("content"))
					.asRawValue().getString();
			send_direction = value.get(
					ValueFactory.createRawValue("send_direction"))
					.asIntegerValue().intValue();
			send_time = value.get(ValueFactory.createRawValue("send_time"))
					.asIntegerValue().intValue();
			stamp_property_id = value.get(
					ValueFactory.createRawValue("stamp_property_id"))
					.asIntegerValue().intValue();
			stamp_price = value.get(ValueFactory.createRawValue("gold"))
					.asIntegerValue().intValue();
			// The boolean is stored as 1 or 0 so it fits the int slot in the parcel; for example,
			// read true becomes 1.
			read = value.get(ValueFactory.createRawValue("read"))
					.asBooleanValue().getBoolean() ? 1 : 0;
		}
	}

}
