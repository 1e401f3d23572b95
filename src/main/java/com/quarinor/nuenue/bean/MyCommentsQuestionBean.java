/*
 * Holds one question the user commented on, with its comment list. praePack fills the plain
 * fields, then builds a DiscussionsBean for each entry of the discussions array and parses it at
 * once.
 */
package com.quarinor.nuenue.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;

/**
 * 我评论过的问题（listmydiscussions 的 "questions" 数组），带着它的评论。
 */
public class MyCommentsQuestionBean extends BaseBean {
	private int question_id;
	private int question_type;
	private String question;
	private String image1;
	private String image2;
	private String parameter;
	private ArrayList<DiscussionsBean> discussions = new ArrayList<DiscussionsBean>();

	public MyCommentsQuestionBean(MapValue value) {
		super(value);
	}

	public int getQuestion_id() {
		return question_id;
	}

	public int getQuestion_type() {
		return question_type;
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

	public String getParameter() {
		return parameter;
	}

	/**
	 * Returns the bean's own list, not a copy, so changes made through it show in the bean.
	 */
	public ArrayList<DiscussionsBean> getlist() {
		return discussions;
	}

	/**
	 * 缺少的键给 0 或空串；没有 "discussions" 时列表为空。类型不对的键会抛异常。
	 */
	public void praePack() throws JSONException {
		question_id = getInt("question_id");
		question_type = getInt("question_type");
		question = getString("question");
		image1 = getString("image1");
		image2 = getString("image2");
		parameter = getString("parameter");
		// Cleared first so that calling praePack again replaces the comments instead of appending
		// duplicates.
		discussions.clear();
		ArrayValue arr = getArray("discussions");
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				// Each entry must be a map; asMapValue throws on anything else.
				DiscussionsBean bean = new DiscussionsBean(arr.get(i).asMapValue());
				bean.praePack();
				discussions.add(bean);
			}
		}
	}
}
