package com.lordalio.module.searchwords.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.searchwords.lucene.SearchResult;
import com.lordalio.module.write.editor.HtmlSpanParser;

import java.util.List;

public class SearchResultAdapter extends ViewHolderAdapter<SearchResult> {

	public SearchResultAdapter(Context context) {
		super(context, null, R.layout.full_search_result_item);
	}

	@Override
	public void convert(ViewHolder holder, SearchResult data) {
		((TextView) holder.getView(R.id.tv_search_title)).setText(HtmlSpanParser
				.fromHtml(data.title));
		String content = data.content;
		// trim removes only characters up to U+0020, so full-width spaces are first turned into
		// ASCII spaces. Content made only of full-width spaces then gets the placeholder text.
		String deleteSpaceContent = content.replace('　', ' ').trim();
		if (TextUtils.isEmpty(deleteSpaceContent)) {
			content = "暂时没有文字内容!";
		}
		((TextView) holder.getView(R.id.tv_search_content)).setText(HtmlSpanParser
				.fromHtml(content));
		if ((holder.getPosition() != getCount() - 1)) {
			holder.getView(R.id.line_bottom).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.line_bottom).setVisibility(View.GONE);
		}
	}

	@Override
	public void updateData(List<SearchResult> datas) {
		// The new list replaces the old contents instead of being appended.
		mDatas.clear();
		addData(datas);
	}

}
