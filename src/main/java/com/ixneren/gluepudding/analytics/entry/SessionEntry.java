/*
 * Session log entry whose data string is exactly the base entry's format.
 */
package com.ixneren.gluepudding.analytics.entry;

public class SessionEntry extends BaseLogEntry {
	
	@Override
	public String format2DataString(){
		return super.format2DataString();
	};
	
}
