package com.lordalio.analytics;

import android.content.Context;

import com.lordalio.umeng.AnalyticsTools;

/**
 * The event reports of {@link com.lordalio.helper.analytics.EventReporter}, plus plain click
 * events with one label.
 */
public class EventReporter extends com.lordalio.helper.analytics.EventReporter {

	/** Reports event with the label key (e.g. the module's name) set to value (the item). */
	public static void report(Context context, String event, String key, String value) {
		AnalyticsTools.onEvent(context, event, key, value);
	}
}
