package com.ixneren.gluepudding.analytics.entry;

/**
 * A page shown or left; the page is named by its class.
 */
public class PageEntry extends BaseLogEntry {

	protected String pageName;

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	@Override
	public String format2DataString() {
		return join(super.format2DataString(), pageName);
	}
}
