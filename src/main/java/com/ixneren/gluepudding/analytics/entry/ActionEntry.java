package com.ixneren.gluepudding.analytics.entry;

/**
 * A click or scroll on a view: the view's id, its class and the position.
 */
public class ActionEntry extends BaseLogEntry {

	protected String actionId;
	protected String actionTag;
	protected String x;
	protected String y;

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setActionTag(String actionTag) {
		this.actionTag = actionTag;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}

	@Override
	public String format2DataString() {
		return join(super.format2DataString(), actionId, actionTag, x, y);
	}
}
