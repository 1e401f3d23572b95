/*
 * Turns one achievement entry of a msgpack map into plain fields. praePack reads type, progress
 * and status as ints, name, content and parameter as strings, and an optional awards array into
 * AwardsBean objects. A missing scalar key falls back to 0 or the empty string, so those getters
 * need no null checks after praePack has run.
 */
package com.quarinor.nuenue.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class AchievementBean implements Serializable {
	private static final long serialVersionUID = -3475050370994854415L;
	private String name;
	private String content;
	private String parameter;
	private int progress;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int status;
	private int type;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Created empty with the bean, so getAwards_list returns a list even before praePack. praePack
	 * adds to this same list, so calling it twice on one bean keeps the awards from the first call
	 * too.
	 */
	private ArrayList<AwardsBean> awards_list = new ArrayList<AwardsBean>();

	public void praePack(MapValue obj) throws Exception {
		if(obj.get(ValueFactory.createRawValue("type")) != null){
			type = obj.get(ValueFactory.createRawValue("type")).asIntegerValue().intValue();
		}else{
			type = 0;
		}
		if(obj.get(ValueFactory.createRawValue("progress")) != null){
			progress = obj.get(ValueFactory.createRawValue("progress")).asIntegerValue().intValue();
		}else{
			progress = 0;
		}
		if(obj.get(ValueFactory.createRawValue("status")) != null){
			status = obj.get(ValueFactory.createRawValue("status")).asIntegerValue().intValue();
		}else{
			status = 0;
		}
		if(obj.get(ValueFactory.createRawValue("name")) != null){
			name = obj.get(ValueFactory.createRawValue("name")).asRawValue().getString();
		}else{
			name = "";
		}
		if(obj.get(ValueFactory.createRawValue("content")) != null){
			content = obj.get(ValueFactory.createRawValue("content")).asRawValue().getString();
		}else{
			content = "";
		}
		if(obj.get(ValueFactory.createRawValue("parameter")) != null){
			parameter = obj.get(ValueFactory.createRawValue("parameter")).asRawValue().getString();
		}else{
			parameter = "";
		}
		// The awards key is optional, and a missing key leaves the list as it was. Each element
		// must be a map. An award whose praePack throws is logged and skipped, and the loop goes
		// on, so one bad entry drops only itself.
		ArrayValue arrs = (ArrayValue) obj.get(ValueFactory.createRawValue("awards"));
		if(arrs != null){
			for (int j = 0; j < arrs.size(); j++) {
				AwardsBean awardsBean = new AwardsBean();
				try {
					awardsBean.praePack(arrs.get(j).asMapValue());
					awards_list.add(awardsBean);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public ArrayList<AwardsBean> getAwards_list() {
		return awards_list;
	}

	public void setAwards_list(ArrayList<AwardsBean> awards_list) {
		this.awards_list = awards_list;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

}
