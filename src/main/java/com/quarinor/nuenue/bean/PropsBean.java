/*
 * Holds the state of one prop slot: ids, text, images, price, stock, owned count and several type
 * and flag fields. Every field has a getter and a setter, and the class does no parsing of its
 * own.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;

/**
 * 道具格子的数据，全由 setter 填写。经 Intent 传递。
 * can_buy、lock、type 是字符串（"true"/"false"/""，"1"/"2"）。
 */
public class PropsBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = -2291757342468835127L;
	/**
	 * The value is 0, not -1, until setCommandId is called, so an unset bean does not read as an
	 * empty slot.
	 */
	private int commandId;  // 道具id，-1 为空格子
	private int good_id;
	private String name;
	private String introduce;
	private String cover;
	private String author_avatar;
	private int drawable;
	private int price;
	private int stock;
	private int content;  // 拥有数量
	private int left_type;
	private int can_type;  // 1..5
	/**
	 * These are plain Strings, so compare them with equals. An unset one is null rather than an
	 * empty string.
	 */
	private String can_buy;
	private String lock;
	private String type;

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public int getGood_id() {
		return good_id;
	}

	public void setGood_id(int good_id) {
		this.good_id = good_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getAuthor_avatar() {
		return author_avatar;
	}

	public void setAuthor_avatar(String author_avatar) {
		this.author_avatar = author_avatar;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}

	public int getLeft_type() {
		return left_type;
	}

	public void setLeft_type(int left_type) {
		this.left_type = left_type;
	}

	public int getCan_type() {
		return can_type;
	}

	public void setCan_type(int can_type) {
		this.can_type = can_type;
	}

	public String getCan_buy() {
		return can_buy;
	}

	public void setCan_buy(String can_buy) {
		this.can_buy = can_buy;
	}

	public String getLock() {
		return lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
