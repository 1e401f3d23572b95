/*
 * Holds one shop item's ids, price, stock, text and cover, plus can_buy from the map and lock from
 * the caller. There are no setters, so praePack is the only way to fill it.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * 商城的一件商品（getgoods 的 "goods" 数组）。lock 不来自服务器，由调用者传入。
 */
public class GetGoodsBean extends BaseBean {
	private int good_id;
	private int property_id;
	private int gold;  // 价格
	private int stock;  // 库存
	private String name;
	private String introduce;
	private String cover;
	private boolean can_buy;
	private boolean lock;

	public GetGoodsBean(MapValue value) {
		super(value);
	}

	public int getGood_id() {
		return good_id;
	}

	public int getProperty_id() {
		return property_id;
	}

	public int getGold() {
		return gold;
	}

	public int getStock() {
		return stock;
	}

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getCover() {
		return cover;
	}

	public boolean isCan_buy() {
		return can_buy;
	}

	public boolean isLock() {
		return lock;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack(boolean lock) throws JSONException {
		good_id = getInt("good_id");
		property_id = getInt("property_id");
		gold = getInt("gold");
		stock = getInt("stock");
		name = getString("name");
		introduce = getString("introduce");
		cover = getString("cover");
		can_buy = getBoolean("can_buy");
		this.lock = lock;
	}
}
