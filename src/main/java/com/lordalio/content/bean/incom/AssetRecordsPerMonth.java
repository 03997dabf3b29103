/*
 * Groups asset journal records under one month label. It is a plain holder with getters, setters
 * and two constructors, and it does no sorting, filtering or checking of the list.
 */
package com.lordalio.content.bean.incom;

import java.util.List;

public class AssetRecordsPerMonth {
	
	private String monthName;
	
	private List<AssetJournalRecord> assetJournalRecords;

	/**
	 * Leaves both fields null until the setters run, so callers must handle a null name and a null
	 * list.
	 */
	public AssetRecordsPerMonth() {
		super();
	}

	/**
	 * @return the assetJournalRecords
	 */
	public List<AssetJournalRecord> getAssetJournalRecords() {
		return assetJournalRecords;
	}

	/**
	 * @return the monthName
	 */
	public String getMonthName() {
		return monthName;
	}

	/**
	 * @param assetJournalRecords the assetJournalRecords to set
	 */
	public void setAssetJournalRecords(List<AssetJournalRecord> assetJournalRecords) {
		this.assetJournalRecords = assetJournalRecords;
	}

	/**
	 * @param monthName the monthName to set
	 */
	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}

	/**
	 * Keeps the given list reference itself, so later changes to that list show through
	 * getAssetJournalRecords.
	 */
	public AssetRecordsPerMonth(String monthName,List<AssetJournalRecord> assetJournalRecords) {
		super();
		this.monthName = monthName;
		this.assetJournalRecords = assetJournalRecords;
	}
	
}
