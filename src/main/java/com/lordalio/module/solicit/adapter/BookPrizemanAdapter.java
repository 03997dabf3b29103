/*
 * Shows the book entries of a prize-winner list. Each EssaycontestPrizeman carries a relate type,
 * and only type 0 rows are filled with the winning book's cover, title, author and popularity
 * figure. Rows of any other type stay in the list but are blanked to a default cover and empty
 * text. Tapping a row opens BookIndexActivity when the winner book and its author tag are both
 * present.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrizeman;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/** 
 * 获奖名单列表页适配器
 */
public class BookPrizemanAdapter extends BaseAdapter {

	private Context context;

    /**
     * Never null after construction. There is no setter, so the list given at construction is the
     * one shown.
     */
    private List<EssaycontestPrizeman> prizemen;
    
	public BookPrizemanAdapter(Context context, List<EssaycontestPrizeman> prizemen){
		this.context = context;
		this.prizemen = (null == prizemen) ? new ArrayList<EssaycontestPrizeman>() : prizemen;
	}
	
	@Override
	public int getCount() {
		return (null == prizemen) ? 0 : prizemen.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the winner book for relate type 0 and the winner association for any other
		// value, never the prizeman itself. Positions past the end give null.
		if(null != prizemen && prizemen.size() > pos){
			EssaycontestPrizeman prizeman = prizemen.get(pos);
			return (0 == prizeman.getRelateType()) ? prizeman.getWinnerInfoBook() : prizeman.getWinnerInfoAssociation();
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		BookPrizemanViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new BookPrizemanViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_prizeman_rank_listitem_book, parent, false);
			viewHolder.coverView = (ImageView) convertView.findViewById(R.id.bookimage_cover);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_title);
			viewHolder.authorView = (TextView) convertView.findViewById(R.id.text_author);
			viewHolder.popularityView = (TextView) convertView.findViewById(R.id.text_popularity);
			viewHolder.dividerView = convertView.findViewById(R.id.listitem_divider);
			
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (BookPrizemanViewHolder) convertView.getTag();
		}
		
		final EssaycontestPrizeman prizeman = prizemen.get(pos);
		// 只展示书籍榜单，不展示公会榜单
        if (0 == prizeman.getRelateType()) {
            // Relate type 0 means the winner is a book, and its nested author tag supplies every
            // displayed field.
            EssaycontestBookTag bookTag = prizeman.getWinnerInfoBook();
            ImageLoadUtil.displayImage(viewHolder.coverView, bookTag.getAuthorTag().getCoverUrl(), R.drawable.common_coverdefaultpic);
            viewHolder.titleView.setText(bookTag.getAuthorTag().getName());
            viewHolder.authorView.setText("by：" + bookTag.getAuthorTag().getAuthor().getNickName());
            viewHolder.popularityView.setText("" + bookTag.getRenqi());
        } else {
            // Blanking every field is needed because a recycled row that last showed a book would
            // otherwise keep its cover and text.
            viewHolder.coverView.setImageResource(R.drawable.common_coverdefaultpic);
            viewHolder.titleView.setText("");
            viewHolder.authorView.setText("");
            viewHolder.popularityView.setText("");
        }
		
		// Only the last row drops its divider. For example, with 4 entries that is position 3.
		if(pos == prizemen.size() - 1){
			viewHolder.dividerView.setVisibility(View.GONE);
		}else{
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		
		// The listener is set on every row, including blanked ones. The null checks make a tap on
		// an entry without a book or author tag only record the click for analytics.
		convertView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EssaycontestBookTag bookTag = prizeman.getWinnerInfoBook();
                if (null != bookTag && null != bookTag.getAuthorTag()) {
                    BookIndexActivity.launch(context, bookTag.getAuthorTag().getId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
		
		return convertView;
	}
	
	class BookPrizemanViewHolder{
		public ImageView coverView;
		public TextView titleView;
		public TextView authorView;
		public TextView popularityView;
		public View dividerView;
	}
}
