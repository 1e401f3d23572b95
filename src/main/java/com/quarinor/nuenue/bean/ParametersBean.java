/*
 * Holds one sticker layer's drawing settings: colour, image, alpha, position and size, and text
 * styling. They are read from a msgpack map in a single praePack pass. default_color is the only
 * field with a setter, so it is the one value callers can change after loading.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * 贴纸的一层参数（"parameters" 数组）。alpha 和 size 必须是 msgpack 浮点数。
 */
public class ParametersBean extends BaseBean {
	private int type;  // 1 背景色 2 背景图 3 照片位 4 色块 5 文字
	private int color;
	private String image;
	private float alpha;  // 0..1
	private String default_image;
	private int width;
	private int height;
	private int x;
	private int y;
	private int default_color;  // 1..10
	private String default_text;
	private boolean change_color;
	private float size;  // 字号
	private int align;
	private int lines;
	private boolean bold;
	private boolean italic;
	private boolean underline;

	public ParametersBean(MapValue value) {
		super(value);
	}

	public int getType() {
		return type;
	}

	public int getColor() {
		return color;
	}

	public String getImage() {
		return image;
	}

	public float getAlpha() {
		return alpha;
	}

	public String getDefault_image() {
		return default_image;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getDefault_color() {
		return default_color;
	}

	public void setDefault_color(int default_color) {
		this.default_color = default_color;
	}

	public String getDefault_text() {
		return default_text;
	}

	public boolean isChange_color() {
		return change_color;
	}

	public float getSize() {
		return size;
	}

	public int getAlign() {
		return align;
	}

	public int getLines() {
		return lines;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderline() {
		return underline;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		// All eighteen keys are read every time, whatever the layer type. The reading does not
		// depend on type, so fields a type does not use still take the map's values.
		type = getInt("type");
		color = getInt("color");
		image = getString("image");
		alpha = getFloat("alpha");
		default_image = getString("default_image");
		width = getInt("width");
		height = getInt("height");
		x = getInt("x");
		y = getInt("y");
		default_color = getInt("default_color");
		default_text = getString("default_text");
		change_color = getBoolean("change_color");
		size = getFloat("size");
		align = getInt("align");
		lines = getInt("lines");
		bold = getBoolean("bold");
		italic = getBoolean("italic");
		underline = getBoolean("underline");
	}
}
