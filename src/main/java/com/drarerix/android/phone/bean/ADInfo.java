/*
 * Holds a url and a content string behind plain getters and setters; nothing is validated or
 * derived.
 */
package com.drarerix.android.phone.bean;

/**
 * 轮播图的一项：图片地址和点击后的链接。
 */
public class ADInfo {

	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
