/*
 * Extends the common log line with one trailing field, the event id, written in decimal after the
 * BaseLogEntry fields.
 */
package com.ixneren.gluepudding.analytics.entry;

/**
 * A numbered event.
 */
public class EventEntry extends BaseLogEntry {

	protected long eventId;

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	@Override
	public String format2DataString() {
		return join(super.format2DataString(), String.valueOf(eventId));
	}
}
