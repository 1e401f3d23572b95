/*
 * Holds one question the user posted, decoded from a msgpack map. It has the question id, status,
 * post time, question type, content fields, a rejection reason, a short link, and five reaction
 * counters with their flags. The constructor passes the map to BaseBean, and praePack copies the
 * keys into the fields through the inherited readers. Counters are formatted as strings, with a
 * zero count shown as empty. Getters and setters give unchecked access afterwards.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;

import org.msgpack.type.MapValue;

public class MyQuestionsBean extends BaseBean implements Serializable{
	
	/**
	 * 我提的题目Bean
	 */
	
	private static final long serialVersionUID = 1484367667776160826L;
	
	private int question_id;  //问题的id
	private int status;  //问题的状态
	/**
	 * An int read with getInt; this class does not fix its unit.
	 */
	private int post_time;   //问题的发表时间
	private int type;       //问题的出题方式
	/**
	 * Not read by praePack, so it stays false unless setAllow_speed_up is called.
	 */
	private boolean allow_speed_up;   //倒计时快捷键的开关
	private String question;  //问题
	private String image1;   //图片
	private String image2;   //图片
	private String audio1;   //声音
	private String audio2;   //声音
	private String parameter;  //扉页参数
	/**
	 * Each counter is a display string: "" when the map's count is 0, otherwise its decimal
	 * digits.
	 */
	private String discussion_count;  //评论
	private String shared_count;    //分享
	private String skull_count;     //骷髅
	private String orang_count;     //橙子
	private String flower_count;    //鲜花
	private boolean discussion_light;  //评论_状态    亮和灰
	private boolean shared_light;   //分享_状态
	private boolean skull_light;   //骷髅不变的_状态
	private boolean orang_light;   ///橙子不变的_状态
	private boolean flower_light;   //鲜花不变的_状态
	/**
	 * Filled from the reject_reason key whatever the status is, because praePack does not test
	 * status.
	 */
	private String reject_reason;  //  审核未通过原因
	private String tinyurl;
	
	/**
	 * Only hands the map to BaseBean. The fields stay at their defaults until praePack runs.
	 */
	public MyQuestionsBean(MapValue mapValue) {
		super(mapValue);
	}
	public int getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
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
	public String getDiscussion_count() {
		return discussion_count;
	}
	public void setDiscussion_count(String discussion_count) {
		this.discussion_count = discussion_count;
	}
	public String getShared_count() {
		return shared_count;
	}
	public void setShared_count(String shared_count) {
		this.shared_count = shared_count;
	}
	public String getSkull_count() {
		return skull_count;
	}
	public void setSkull_count(String skull_count) {
		this.skull_count = skull_count;
	}
	public String getOrang_count() {
		return orang_count;
	}
	public void setOrang_count(String orang_count) {
		this.orang_count = orang_count;
	}
	public String getFlower_count() {
		return flower_count;
	}
	public void setFlower_count(String flower_count) {
		this.flower_count = flower_count;
	}
	public boolean isDiscussion_light() {
		return discussion_light;
	}
	public void setDiscussion_light(boolean discussion_light) {
		this.discussion_light = discussion_light;
	}
	public boolean isShared_light() {
		return shared_light;
	}
	public void setShared_light(boolean shared_light) {
		this.shared_light = shared_light;
	}
	public boolean isSkull_light() {
		return skull_light;
	}
	public void setSkull_light(boolean skull_light) {
		this.skull_light = skull_light;
	}
	public boolean isOrang_light() {
		return orang_light;
	}
	public void setOrang_light(boolean orang_light) {
		this.orang_light = orang_light;
	}
	public boolean isFlower_light() {
		return flower_light;
	}
	public void setFlower_light(boolean flower_light) {
		this.flower_light = flower_light;
	}
	public int getPost_time() {
		return post_time;
	}
	public void setPost_time(int post_time) {
		this.post_time = post_time;
	}
	public boolean isAllow_speed_up() {
		return allow_speed_up;
	}
	public void setAllow_speed_up(boolean allow_speed_up) {
		this.allow_speed_up = allow_speed_up;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getReject_reason() {
		return reject_reason;
	}
	public void setReject_reason(String reject_reason) {
		this.reject_reason = reject_reason;
	}
	public String getTinyurl() {
		return tinyurl;
	}
	public void setTinyurl(String tinyurl) {
		this.tinyurl = tinyurl;
	}
	/**
	 * Reads every field except allow_speed_up, and each key matches its field name. Any exception
	 * from the inherited readers passes up through throws Exception, leaving the fields read
	 * before it set.
	 */
	@Override
	public void praePack() throws Exception {
		question_id = getInt("question_id");  //问题的id
		status = getInt("status");  //问题的状态
		post_time = getInt("post_time");   //问题的发表时间
		type = getInt("type");       //问题的出题方式
		
		question = getString("question");  //问题
		image1 = getString("image1");   //图片
		image2 = getString("image2");   //图片
		audio1 = getString("audio1");   //声音
		audio2 = getString("audio2");   //声音
		parameter = getString("parameter");  //扉页参数
		tinyurl = getString("tinyurl");
		reject_reason = getString("reject_reason");
		
		// Uses the same formatting as the other counters: 0 becomes "" and 7 becomes "7". Each key
		// is looked up twice.
		if(getInt("discussion_count")==0){
			discussion_count = "";   //评论
		}else{
			discussion_count = getInt("discussion_count")+""; 
		}
		if(getInt("shared_count")==0){
			shared_count = "";   //分享
		}else{
			shared_count = getInt("shared_count")+"";
		}
		if(getInt("skull_count")==0){
			skull_count = "";   //骷髅
		}else{
			skull_count = getInt("skull_count")+"";
		}
		if(getInt("orang_count")==0){
			orang_count = "";  //橙子 
		}else{
			orang_count = getInt("orang_count")+"";
		}
		if(getInt("flower_count")==0){
			flower_count = "";   //鲜花
		}else{
			flower_count = getInt("flower_count")+"";
		}
		
		// The flags are read as booleans on their own, not from the counts above.
		discussion_light = getBoolean("discussion_light");   //评论_状态    亮和灰
		shared_light = getBoolean("shared_light");    //分享_状态
		skull_light = getBoolean("skull_light");    //骷髅不变的_状态
		orang_light = getBoolean("orang_light");    ///橙子不变的_状态
		flower_light = getBoolean("flower_light");    //鲜花不变的_状态
		
	}

}
