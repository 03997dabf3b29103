/*
 * Holds a default tag list, a map from strings to string lists, a version and a status flag. Both
 * the version and the status start at 0.
 */
package com.lordalio.content.bean;

import java.util.List;
import java.util.Map;

public class WriteBookOtherTags {
	private List<String> tag_default;
	private Map<String,List<String>> tag_data;
	private int version = 0;
	private int status=0;
	public Map<String, List<String>> getTag_data() {
		return tag_data;
	}

	public List<String> getTag_default() {
		return tag_default;
	}
	
	public int getVersion() {
		return version;
	}

	/**
	 * Only a status of 1 counts as changed. The class has no setter for status, so it leaves 0
	 * only when the field is written directly.
	 */
	public boolean hasDataChanged(){
		return status==1;
	}
	
	public void setTag_data(Map<String, List<String>> tag_data) {
		this.tag_data = tag_data;
	}

	public void setTag_default(List<String> tag_default) {
		this.tag_default = tag_default;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
}
