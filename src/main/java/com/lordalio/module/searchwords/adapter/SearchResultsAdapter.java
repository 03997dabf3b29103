/*
 * Shows full-text search hits as rows, each with a title and a content snippet rendered from HTML
 * markup. A placeholder message stands in for blank content, and the last row has no divider.
 */
package com.lordalio.module.searchwords.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.module.searchwords.lucene.SearchResult;
import com.lordalio.module.write.editor.HtmlSpanParser;

import java.util.List;

public class SearchResultsAdapter extends CommonAdapter<SearchResult> {

	public SearchResultsAdapter(Context context) {
		super(context, null, R.layout.item_search_all_words);
	}

	@Override
	public void updateData(List<SearchResult> mDatas) {
		// The old results are dropped before the new list is added, so each call replaces rather
		// than appends.
		this.mDatas.clear();
		addData(mDatas);
	}

	@Override
	public void convert(CommonViewHolder commonViewHolder, SearchResult itemData) {
		TextView title = commonViewHolder.getView(R.id.item_search_all_words_title);
		title.setText(HtmlSpanParser.fromHtml(itemData.title));
		TextView content = commonViewHolder.getView(R.id.item_search_all_words_content);
		// trim() only removes characters up to U+0020, so the full-width ideographic space is
		// first mapped to an ASCII space. Content made only of such spaces then counts as empty.
		// When it is not empty, the original untrimmed content is displayed.
		String trim = itemData.content.replace('　', ' ').trim();
		if (TextUtils.isEmpty(trim)) {
			content.setText(HtmlSpanParser.fromHtml("暂时没有文字内容!"));
		}else {
			content.setText(HtmlSpanParser.fromHtml(itemData.content));
		}
		if (commonViewHolder.getPosition() != getCount() - 1) {
			commonViewHolder.getView(R.id.divider).setVisibility(View.VISIBLE);
		}else {
			commonViewHolder.getView(R.id.divider).setVisibility(View.GONE);
		}
	}

}
