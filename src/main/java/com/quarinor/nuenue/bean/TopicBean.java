/*
 * Holds a topic's image and link, read from a msgpack map. praePack maps the key image to
 * topic_image and the key link to topic_link.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

public class TopicBean extends BaseBean {

	private String topic_image;
	private String topic_link;
	/**
	 * Not read by praePack, so it stays 0 until setSystem_color is called.
	 */
	private int system_color;

	public TopicBean(MapValue mapValue) {
		super(mapValue);
	}

	@Override
	public void praePack() throws JSONException {
		topic_image = getString("image");
		topic_link = getString("link");
	}

	public String getTopic_image() {
		return topic_image;
	}

	public void setTopic_image(String topic_image) {
		this.topic_image = topic_image;
	}

	public String getTopic_link() {
		return topic_link;
	}

	public void setTopic_link(String topic_link) {
		this.topic_link = topic_link;
	}

	public int getSystem_color() {
		return system_color;
	}

	public void setSystem_color(int system_color) {
		this.system_color = system_color;
	}

}
