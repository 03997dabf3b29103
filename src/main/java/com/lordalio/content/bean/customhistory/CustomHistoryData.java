/*
 * Read-only holder for a column name, a list of CustomHistoryItem entries and a has_more flag,
 * with getters only and no setters.
 */
package com.lordalio.content.bean.customhistory;

import java.io.Serializable;
import java.util.List;

public class CustomHistoryData implements Serializable {

	private String customcolumn_name;
	private List<CustomHistoryItem> dailystory;
	private boolean has_more;

	public String getCustomcolumn_name() {
		return customcolumn_name;
	}

	public List<CustomHistoryItem> getDailystory() {
		return dailystory;
	}

	public boolean isHas_more() {
		return has_more;
	}
}
