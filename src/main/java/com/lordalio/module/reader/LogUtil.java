/*
 * Writes a verbose log line under the "timelog" tag with a label and time.
 */
package com.lordalio.module.reader;

import com.tencent.mm.sdk.platformtools.Log;

public class LogUtil {
	public static void logtime(String deilt,long time)
	{
		Log.v("timelog", deilt+"  time ="+time);
	}
}
