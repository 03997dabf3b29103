package com.lordalio.module.write.adapter;

import android.content.Context;

import com.lordalio.R;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.write.AllWriteHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 查看全部历史记录adapter
 *
 */
public class AllWriteHistoryAdapter extends ViewHolderAdapter<AllWriteHistoryActivity.HistoryEntry> {

	public AllWriteHistoryAdapter(Context context){
		// Starts with no list; rows appear only after updateData.
		super(context, null, R.layout.all_write_record_item);
	}

	@Override
	public void convert(ViewHolder viewHolder, AllWriteHistoryActivity.HistoryEntry entry) {
		viewHolder.setText2(R.id.text_title, entry.title);
		// content must be non-null. The "<br />" tags and "&nbsp;" entities are removed, then each
		// whitespace run becomes one space. Example: "a<br />&nbsp; b\n\n c" gives "a b c".
		viewHolder.setText2(R.id.text_intro, entry.content.replaceAll("<br />", "")
				.replaceAll("&nbsp;", "")
				.replaceAll("[\\t\\s\\r\\n\\u3000\\u00a0]{1,}"," ")//删除空格、全角空格、nbsp等等，多次空格换为1次
				.trim());
		viewHolder.setText2(R.id.text_count_record,
				entry.wordCount+"字/"+new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(entry.lastModified));
	}

	@Override
	public void updateData(List<AllWriteHistoryActivity.HistoryEntry> mDatas) {
		// Keeps the caller's list rather than a copy.
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}
}
