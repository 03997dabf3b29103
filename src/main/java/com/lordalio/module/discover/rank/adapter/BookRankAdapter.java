/*
 * Binds book ranking entries into rows of the item_rank_book layout, using the backing list mDatas
 * and the view holder that CommonAdapter supplies. updateData replaces the list and addData
 * appends to it; both treat a null list as empty and then trigger a redraw. For each row, convert
 * hides the divider on the last row, sizes and loads the cover, and fills in the name, author,
 * read count, quantum text and first tag. It also shows or hides the signed badge based on the
 * showSigned flag and the item's signed state.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BookRankAdapter extends CommonAdapter<BookBaseRankElement> {
	
	private Context context;

	private BookRankAdapter(Context context, List<BookBaseRankElement> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	public BookRankAdapter(Context context){
		this(context, null, R.layout.item_rank_book);
		// Stored after the delegated constructor call, which Java requires to come first; convert
		// uses this context for image sizing and for converting dip to pixels.
		this.context = context;
	}

	@Override
	public void updateData(List<BookBaseRankElement> list) {
		mDatas.clear();
		mDatas.addAll((null == list) ? new ArrayList<BookBaseRankElement>() : list);
		notifyDataSetChanged();
	}

	@Override
	public void addData(List<BookBaseRankElement> list) {
		mDatas.addAll((null == list) ? new ArrayList<BookBaseRankElement>() : list);
		notifyDataSetChanged();
	}

	@Override
	public void convert(CommonViewHolder commonViewHolder,
			BookBaseRankElement itemData) {
		// Only the last row hides its divider: with 3 items, position 2 equals getCount()-1 and is
		// hidden.
		if(commonViewHolder.getPosition() == getCount()-1){
			commonViewHolder.getView(R.id.v_item_rank_book_divider).setVisibility(View.GONE);;
		}else{
			commonViewHolder.getView(R.id.v_item_rank_book_divider).setVisibility(View.VISIBLE);;
		}
		ImageView iv = (ImageView) commonViewHolder.getView(R.id.iv_item_rank_book_img);
        ViewUtils.setImageSize(context, iv, 320.0, 200.0, 0.25);
		// When the item or its cover URL is null, no image load is started for this row.
		if(null != itemData && null != itemData.getCover_url()){
			ImageLoadUtil.displayImage(
	        		iv, 
	        		ImageUrlUtil.appendSizeSuffix(itemData.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M), 
	        		R.drawable.nocover320_200, true, true
			);
		}
		commonViewHolder.setText(R.id.tv_item_rank_book_name, itemData.getName());
		commonViewHolder.setText(R.id.tv_item_rank_book_by, "by:"+itemData.getAuthor_tag().getNickname());
		commonViewHolder.setText(R.id.tv_item_rank_book_readed, itemData.getRead_count()+"阅读");
		commonViewHolder.setText(R.id.tv_item_rank_book_count, 
				HtmlSpanParser.fromHtml(itemData.getQuantum()==null? "" : itemData.getQuantum()));
		// Only the first tag word is shown, and an empty tag list or an empty first tag hides the
		// flag view.
		String tag = (itemData.getTag_words().size()>0) ? itemData.getTag_words().get(0) : "";
		if (!TextUtils.isEmpty(tag)) {
			commonViewHolder.getView(R.id.tv_item_rank_book_flag).setVisibility(View.VISIBLE);
			commonViewHolder.setText(R.id.tv_item_rank_book_flag, tag);
			commonViewHolder.getView(R.id.tv_item_rank_book_flag).setBackgroundResource(R.drawable.bg_corner_rectangle);
		} else {
			commonViewHolder.getView(R.id.tv_item_rank_book_flag).setVisibility(View.GONE);
		}
		/**显示签约标签*/
		if(showSigned && itemData.isSigned()){
			commonViewHolder.getView(R.id.ll_signed).setVisibility(View.VISIBLE);
			commonViewHolder.getView(R.id.tv_item_rank_book_name).setPadding(0, 0, DisplayUtil.dip2px(context, 40.0F), 0);
		}else{
			commonViewHolder.getView(R.id.ll_signed).setVisibility(View.GONE);
			commonViewHolder.getView(R.id.tv_item_rank_book_name).setPadding(0, 0, 0, 0);
		}
	}
	
	/**
	 * Defaults to true; the setter does not call notifyDataSetChanged, so only rows bound
	 * afterwards reflect a change.
	 */
	private boolean showSigned = true;

	public boolean isShowSigned() {
		return showSigned;
	}

	public void setShowSigned(boolean showSigned) {
		this.showSigned = showSigned;
	}
	
	
	

}
