/*
 * Fastjson target whose reasons array lands in result, which stays null when the key is absent.
 */
package com.lordalio.content.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ComplaintBean {
	
	@JSONField(name="reasons")
	public String[] result;
}
