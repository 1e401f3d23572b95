/*
 * Holds a question's full detail: its author, review status, content and media names, explanation,
 * short link and counters. The skull, orang and flower items each come as a count plus a light
 * flag. There are no setters, so values change only when praePack reads the map again; before
 * that, ints are 0, strings null and flags false.
 */
package com.quarinor.nuenue.bean;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * 问题详情（getquestiondetail 返回的 map）。
 */
public class ProblemDetailsBean extends BaseBean {
	private int author_id;
	private String author_avatar;
	private int author_avatar_status;
	private int status;  // -2 被驳回（reject_reason） -1 分享已关闭 0 审核中
	private String reject_reason;
	private String question;
	private String image1;
	private String image2;
	private String audio1;
	private String parameter;
	private String explanation;
	private String tinyurl;
	private int correct_count;
	private int discussion_count;
	private int shared_count;
	private int skull_count;
	private int orang_count;
	private int flower_count;
	/**
	 * Each light flag pairs with the count of the same prefix above.
	 */
	private boolean skull_light;
	private boolean orang_light;
	private boolean flower_light;

	public ProblemDetailsBean(MapValue value) {
		super(value);
	}

	public int getAuthor_id() {
		return author_id;
	}

	public String getAuthor_avatar() {
		return author_avatar;
	}

	public int getAuthor_avatar_status() {
		return author_avatar_status;
	}

	public int getStatus() {
		return status;
	}

	public String getReject_reason() {
		return reject_reason;
	}

	public String getQuestion() {
		return question;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getAudio1() {
		return audio1;
	}

	public String getParameter() {
		return parameter;
	}

	public String getExplanation() {
		return explanation;
	}

	public String getTinyurl() {
		return tinyurl;
	}

	public int getCorrect_count() {
		return correct_count;
	}

	public int getDiscussion_count() {
		return discussion_count;
	}

	public int getShared_count() {
		return shared_count;
	}

	public int getSkull_count() {
		return skull_count;
	}

	public int getOrang_count() {
		return orang_count;
	}

	public int getFlower_count() {
		return flower_count;
	}

	public boolean isSkull_light() {
		return skull_light;
	}

	public boolean isOrang_light() {
		return orang_light;
	}

	public boolean isFlower_light() {
		return flower_light;
	}

	/**
	 * 缺少的键给 0、空串或 false；类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		// Reads 21 keys in declaration order. reject_reason is read for every status, not only -2.
		author_id = getInt("author_id");
		author_avatar = getString("author_avatar");
		author_avatar_status = getInt("author_avatar_status");
		status = getInt("status");
		reject_reason = getString("reject_reason");
		question = getString("question");
		image1 = getString("image1");
		image2 = getString("image2");
		audio1 = getString("audio1");
		parameter = getString("parameter");
		explanation = getString("explanation");
		tinyurl = getString("tinyurl");
		correct_count = getInt("correct_count");
		discussion_count = getInt("discussion_count");
		shared_count = getInt("shared_count");
		skull_count = getInt("skull_count");
		orang_count = getInt("orang_count");
		flower_count = getInt("flower_count");
		skull_light = getBoolean("skull_light");
		orang_light = getBoolean("orang_light");
		flower_light = getBoolean("flower_light");
	}
}
