/*
 * Base for chapter list adapters: position 0 is a create block and every other position an info
 * block, while subclasses supply the items and views. Also holds the context-menu callback and
 * formats timestamps for rows.
 */
package com.lordalio.module.write.adapter;

import android.widget.BaseAdapter;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.model.WriteChapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 作品章节列表的抽象适配器
 *
 */
public abstract class WriteBookChapterAdapter extends BaseAdapter {
	
	protected static final int TYPE_CRATE_BLOCK = 0;
	protected static final int TYPE_INFO_BLOCK = 1;
	
	protected OnItemContextMenuCallback itemContextMenuCallback;
	
	@Override
	public int getViewTypeCount() {
		// This count must cover the two type values that getItemViewType returns.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(position == 0) {
			return TYPE_CRATE_BLOCK;
		}
		return TYPE_INFO_BLOCK;
	}
	
	public void setOnItemContextMenuClick(OnItemContextMenuCallback callback) {
		this.itemContextMenuCallback = callback;
	}
	
	/**
	 * Takes the timestamp in seconds and multiplies it by 1000. A zero or negative value formats
	 * the current time, a blank format falls back to yyyy-MM-dd HH:mm, and any exception, such as
	 * a bad pattern, yields "". For example, 0 gives now, and 60 gives one minute after the epoch
	 * in local time.
	 */
	public String formatTimestamp(long timestamp, String format) {
		String strDate = "";
		try {
			long millis = timestamp * 1000L;
			if (millis <= 0) {
				millis = System.currentTimeMillis();
			}
			Date cd = new Date();
			cd.setTime(millis);
			if(StringUtil.isBlank(format)){
				format = "yyyy-MM-dd HH:mm";
			}
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			strDate = formatter.format(millis);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strDate;
	}
	
	public interface OnItemContextMenuCallback {
		public void onMenuClick(WriteChapter data);
	}
}
