/*
 * Fills each history row with its title, a one-line preview of its content, and its word count
 * with the last-modified time. The list starts as null and is replaced through updateData.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;

import com.lordalio.R;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.module.write.AllWriteHistoryActivity.HistoryEntry;

import java.text.SimpleDateFormat;
import java.util.List;

public class AllHistroyAdapter extends CommonAdapter<HistoryEntry>{

	public AllHistroyAdapter(Context context) {
		super(context, null, R.layout.item_all_histroy);
	}
	
	@Override
	public void updateData(List<HistoryEntry> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}
	
	@Override
	public void convert(CommonViewHolder commonViewHolder, HistoryEntry itemData) {
		commonViewHolder.setText(R.id.tv_item_all_histroy_title, itemData.title);
		
	    // The markup pieces are removed first, then any run of tabs, whitespace, ideographic or
	    // no-break spaces becomes one space before trimming. For example, "a<br />\n\n b" becomes
	    // "a\n\n b" and then "a b".
	    commonViewHolder.setText(R.id.tv_item_all_histroy_content, 
	    		itemData.content.replaceAll("<br />", "").replaceAll("&nbsp;", "")
								 .replaceAll("[\\t\\s\\r\\n\\u3000\\u00a0]{1,}", " ").trim());
		
		// The word count is followed by "字/" and the time in the pattern yyyy年MM月dd日HH:mm.
		commonViewHolder.setText(R.id.tv_item_all_histroy_time, itemData.wordCount + "字/" + new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(itemData.lastModified));
	}

}
