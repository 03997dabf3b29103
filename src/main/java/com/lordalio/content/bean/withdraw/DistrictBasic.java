/*
 * A serializable node of a district tree. Each district has an id, a level, a pid and its own
 * sub-districts of the same type. Setters store values unchecked.
 */
package com.lordalio.content.bean.withdraw;

import java.io.Serializable;
import java.util.List;

public class DistrictBasic implements Serializable, Comparable<DistrictBasic> {

	private String abbreviate;
	private int id;
	private int level;
	private String name;
	/**
	 * Nested districts of the same type. No default list is created, so this stays null until it
	 * is set.
	 */
	private List<DistrictBasic> subDistrictInfos;
	private int pid;

	public String getAbbreviate() {
		return abbreviate;
	}

	public void setAbbreviate(String abbreviate) {
		this.abbreviate = abbreviate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DistrictBasic> getSubDistrictInfos() {
		return subDistrictInfos;
	}

	public void setSubDistrictInfos(List<DistrictBasic> subDistrictInfos) {
		this.subDistrictInfos = subDistrictInfos;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	/**
	 * Districts sort by id.
	 */
	@Override
	public int compareTo(DistrictBasic other) {
		// Compares ids directly rather than by subtraction, so extreme ids cannot overflow. For
		// example, 3 against 7 gives -1.
		return id < other.id ? -1 : (id == other.id ? 0 : 1);
	}
}
