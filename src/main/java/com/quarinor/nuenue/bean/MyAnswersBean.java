/*
 * Holds one answer record decoded from a msgpack map. The record has the answer and question ids,
 * the author's profile fields, the question content (text, two images, two audio clips and a
 * parameter string), scoring fields, and five reaction counters, each with an on/off flag. The
 * constructor hands the map to BaseBean. praePack then copies each key into the field of the same
 * name through the inherited getInt, getString and getBoolean readers, and turns each counter into
 * a display string. The getters and setters give plain read and write access afterwards, with no
 * checks or conversions.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;

import org.msgpack.type.MapValue;

public class MyAnswersBean extends BaseBean implements Serializable {
	
	/**
	 * 我回答的问题Bean
	 */
	
	private static final long serialVersionUID = 6726868057437355033L;
	
	private int answer_id;  //回答的id
	private int author_id;  //作者的id
	private int question_id;  //问题的id  
	private String author_nickname;  //昵称
	private String author_avatar;   //大头像
	private int author_avatar_status;  //用户头像状态
	private String author_title;
	/**
	 * The counters are held as strings, not numbers: praePack stores "" for a count of 0 and the
	 * decimal digits otherwise. The four counters below follow the same rule.
	 */
	private String flower_count;  //鲜花
	private String orang_count;   //橙子
	private String skull_count;    //骷髅
	private String shared_count;    //分享
	private String discussion_count;    //评论
	/**
	 * The five *_light flags are read from their own boolean keys, apart from the counts above. So
	 * a flag and its count string are not kept in step by this class.
	 */
	private boolean discussion_light;  //评论_状态    亮和灰
	private boolean shared_light;   //分享_状态
	private boolean skull_light;   //骷髅不变的_状态
	private boolean orang_light;   ///橙子不变的_状态
	private boolean flower_light;   //鲜花不变的_状态
	
	private String letter;   //问题 字母
	private String question;  //问题
	private String image1;   //图片
	private String image2;   //图片
	private String audio1;   //声音
	private String audio2;   //声音
	private String parameter;  //扉页参数
	
	/**
	 * result, gold_change and answer_time are copied as ints from keys of the same names, with no
	 * range check.
	 */
	private int result;    //这道题的评级
	private int gold_change;  //金币的改变值
	private int answer_time;  //用时  
	
	private int question_type;  //问题的类型
	private String tinyurl;
	
	/**
	 * Only passes the map to BaseBean. Fields keep their defaults (0, null, false) until praePack
	 * has run.
	 */
	public MyAnswersBean(MapValue mapValue) {
		super(mapValue);
	}
	public int getAnswer_id() {
		return answer_id;
	}
	public void setAnswer_id(int answer_id) {
		this.answer_id = answer_id;
	}
	public int getAuthor_id() {
		return author_id;
	}
	public void setAuthor_id(int author_id) {
		this.author_id = author_id;
	}
	public String getAuthor_nickname() {
		return author_nickname;
	}
	public void setAuthor_nickname(String author_nickname) {
		this.author_nickname = author_nickname;
	}
	public String getAuthor_avatar() {
		return author_avatar;
	}
	public void setAuthor_avatar(String author_avatar) {
		this.author_avatar = author_avatar;
	}
	public int getAuthor_avatar_status() {
		return author_avatar_status;
	}
	public void setAuthor_avatar_status(int author_avatar_status) {
		this.author_avatar_status = author_avatar_status;
	}
	public int getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}
	public int getQuestion_type() {
		return question_type;
	}
	public void setQuestion_type(int question_type) {
		this.question_type = question_type;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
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
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getGold_change() {
		return gold_change;
	}
	public void setGold_change(int gold_change) {
		this.gold_change = gold_change;
	}
	public int getAnswer_time() {
		return answer_time;
	}
	public void setAnswer_time(int answer_time) {
		this.answer_time = answer_time;
	}
	public String getTinyurl() {
		return tinyurl;
	}
	public void setTinyurl(String tinyurl) {
		this.tinyurl = tinyurl;
	}
	public String getAuthor_title() {
		return author_title;
	}
	public void setAuthor_title(String author_title) {
		this.author_title = author_title;
	}
	/**
	 * Copies every field from the held map, and each key name matches its field name. A failure in
	 * any inherited reader leaves the fields set so far and passes up to the caller through throws
	 * Exception.
	 */
	@Override
	public void praePack() throws Exception {
		answer_id = getInt("answer_id");  //回答的id
		author_id = getInt("author_id");  //作者的id
		question_id = getInt("question_id");  //问题的id 
		author_avatar_status = getInt("author_avatar_status");  //用户头像状态
		question_type = getInt("question_type"); //问题的类型
		
		// Each counter key is looked up twice, once for the zero test and once to format it. For
		// example, a discussion_count of 0 gives "", and 15 gives "15" through int-to-string
		// concatenation. A negative value is kept with its sign, so -2 gives "-2".
		if(getInt("discussion_count")==0){
			discussion_count = "";   //评论
		}else{
			discussion_count = getInt("discussion_count")+""; 
		}
		if(getInt("shared_count")==0){
			shared_count = "";   //分享
		}else{
			shared_count = getInt("shared_count") +"";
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
		
		result = getInt("result");
		gold_change = getInt("gold_change");
		answer_time = getInt("answer_time");
		
		// Strings are stored exactly as getString returns them, with no trimming or default
		// applied here.
		author_nickname = getString("author_nickname");   //昵称
		author_avatar = getString("author_avatar");    //大头像
		
		 letter = getString("letter");    //问题 字母
		 question = getString("question");   //问题
		 image1 = getString("image1");    //图片
		 image2 = getString("image2");    //图片
		 audio1 = getString("audio1");    //声音
		 audio2 = getString("audio2");    //声音
		 parameter = getString("parameter");    //扉页参数
		 
		 tinyurl = getString("tinyurl");
		 author_title = getString("author_title");
		
		// Flags come straight from the map; none depends on another field.
		discussion_light = getBoolean("discussion_light");   //评论_状态    亮和灰
		shared_light = getBoolean("shared_light");    //分享_状态
		skull_light = getBoolean("skull_light");    //骷髅不变的_状态
		orang_light = getBoolean("orang_light");    ///橙子不变的_状态
		flower_light = getBoolean("flower_light");    //鲜花不变的_状态
		 
	}

}
