/*
 * Holds two strings and a double as public fields, serializable as one object.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;

public class GetinfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String str;
	public String info;
	public double num;
}
