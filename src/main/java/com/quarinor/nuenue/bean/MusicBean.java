/*
 * Holds one music search result in five public string fields that the caller fills directly; each
 * getter returns its field unchanged.
 */
package com.quarinor.nuenue.bean;

/**
 * 音乐搜索的一条结果，由调用者直接给字段赋值（来自 JSON）。
 */
public class MusicBean {
	public String id;
	public String title;
	public String author;
	public String cover;
	public String src;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getCover() {
		return cover;
	}

	public String getSrc() {
		return src;
	}
}
