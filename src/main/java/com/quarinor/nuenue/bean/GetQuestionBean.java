/*
 * Holds one quiz question read from a msgpack map: ids, a check code, a type, the question text,
 * two image and two audio entries, a parameter, a short link, a time limit and several counters.
 * praePack copies every field through the BaseBean getters, so a missing numeric key becomes 0 and
 * a missing text key becomes the empty string. The getters return 0 or null until praePack has
 * run.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.msgpack.type.MapValue;

/**
 * After Java serialization only the copied fields come back. The wrapped map lives in BaseBean,
 * which is not serializable, so the map is not restored.
 */
public class GetQuestionBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int question_id;
	private int answer_id;
	private int check_code;
	private int type;
	private String question;
	private String image1;
	private String image2;
	private String audio1;
	private String parameter;
	private int correct_count;
	private int time_limit;
	private int discussion_count;
	private int shared_count;
	private int skull_count;
	private int orang_count;
	private int flower_count;

	private String tinyurl;

	/**
	 * Only stores the map; the fields keep their defaults until praePack is called.
	 */
	public GetQuestionBean(MapValue value) {
		super(value);
	}

	public int getDiscussion_count() {
		return discussion_count;
	}

	public void setDiscussion_count(int discussion_count) {
		this.discussion_count = discussion_count;
	}

	public int getShared_count() {
		return shared_count;
	}

	public void setShared_count(int shared_count) {
		this.shared_count = shared_count;
	}

	public int getSkull_count() {
		return skull_count;
	}

	public void setSkull_count(int skull_count) {
		this.skull_count = skull_count;
	}

	public int getOrang_count() {
		return orang_count;
	}

	public void setOrang_count(int orang_count) {
		this.orang_count = orang_count;
	}

	public int getFlower_countl() {
		return flower_count;
	}

	public void setFlower_countl(int flower_countl) {
		this.flower_count = flower_countl;
	}

	public int getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public int getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(int answer_id) {
		this.answer_id = answer_id;
	}

	public int getCheck_code() {
		return check_code;
	}

	public void setCheck_code(int check_code) {
		this.check_code = check_code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getAudio1() {
		return audio1;
	}

	public void setAudio1(String audio1) {
		this.audio1 = audio1;
	}

	public String getAudio2() {
		return audio2;
	}

	public void setAudio2(String audio2) {
		this.audio2 = audio2;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public int getCorrect_count() {
		return correct_count;
	}

	public void setCorrect_count(int correct_count) {
		this.correct_count = correct_count;
	}

	public int getTime_limit() {
		return time_limit;
	}

	public void setTime_limit(int time_limit) {
		this.time_limit = time_limit;
	}

	private String audio2;

	/**
	 * Each key is read on its own, so the order of the lines does not matter. For example, a map
	 * holding only question_id 7 leaves every other count at 0 and every text field as the empty
	 * string.
	 */
	public void praePack() throws JSONException {
		question_id = getInt("question_id");
		answer_id = getInt("answer_id");
		check_code = getInt("check_code");
		type = getInt("type");
		correct_count = getInt("correct_count");
		time_limit = getInt("time_limit");
		discussion_count = getInt("discussion_count");
		shared_count = getInt("shared_count");
		skull_count = getInt("skull_count");
		orang_count = getInt("orang_count");
		flower_count = getInt("flower_count");
		question = getString("question");
		image1 = getString("image1");
		image2 = getString("image2");
		parameter = getString("parameter");
		tinyurl = getString("tinyurl");
		audio1 = getString("audio1");
		audio2 = getString("audio2");
	}

	public String getTinyurl() {
		return tinyurl;
	}

	public void setTinyurl(String tinyurl) {
		this.tinyurl = tinyurl;
	}

}
