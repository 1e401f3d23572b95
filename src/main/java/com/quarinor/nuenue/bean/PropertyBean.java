/*
 * Plain mutable holder of three ints: drawable, property_id and count. It is neither a BaseBean
 * nor Serializable, so it is filled only through its setters.
 */
package com.quarinor.nuenue.bean;

public class PropertyBean {
	private int drawable;
	private int property_id;
	private int count;

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public int getProperty_id() {
		return property_id;
	}

	public void setProperty_id(int property_id) {
		this.property_id = property_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
