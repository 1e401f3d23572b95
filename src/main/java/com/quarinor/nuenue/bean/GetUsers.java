/*
 * Holds a summary of one chat contact: user id, nickname, avatar and its review state, plus the
 * last message's time, direction, text, template id, price and unread flag. praePack fills every
 * field from the wrapped map, using 0, the empty string or false for a missing key, and overwrites
 * the field initializers.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * Java serialization keeps only the copied fields. The map held by BaseBean, which is not
 * serializable, comes back unset.
 */
public class GetUsers extends BaseBean implements Serializable {
    private static final long serialVersionUID = 5124605321537154024L;
    private int user_id = 0; // 用户ID
    private String nickname;// 用户昵称
    private String avatar;// 头像
    private int avatar_status = 0; // 头像审核情况
    private int last_time = 0;// 最后聊天时间
    private int last_direction = 0;// 最后聊天方向
    private boolean unread = false;// 是否未读
    private String last_content;// 聊天内容
    private int stamp_property_id = 0;// 模板ID
    private int stamp_price = 0;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAvatar_status() {
        return avatar_status;
    }

    public void setAvatar_status(int avatar_status) {
        this.avatar_status = avatar_status;
    }

    public String getLast_content() {
        return last_content;
    }

    public void setLast_content(String last_content) {
        this.last_content = last_content;
    }

    public int getLast_time() {
        return last_time;
    }

    public void setLast_time(int last_time) {
        this.last_time = last_time;
    }

    public int getLast_direction() {
        return last_direction;
    }

    public void setLast_direction(int last_direction) {
        this.last_direction = last_direction;
    }

    public boolean getUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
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

    public GetUsers(MapValue value) {
        super(value);
    }

    /**
     * Creates an instance with no map, whose fields come only from the initializers and setters.
     * praePack needs the map that the other constructor supplies.
     */
    public GetUsers() {
    }

    public void praePack() throws JSONException {
        user_id = getInt("user_id");
        avatar_status = getInt("avatar_status");
        last_time = getInt("last_time");
        last_direction = getInt("last_direction");
        stamp_property_id = getInt("stamp_property_id");
        // The price is read from the gold key, as in the message and owned-sticker beans.
        stamp_price = getInt("gold");
        nickname = getString("nickname");
        avatar = getString("avatar");
        last_content = getString("last_content");
        // getBoolean returns a Boolean, which is unboxed here; a missing key gives false.
        unread = getBoolean("unread");
    }
}
