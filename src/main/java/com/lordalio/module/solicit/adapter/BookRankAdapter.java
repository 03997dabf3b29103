/*
 * Renders a popularity ranking of contest books. Each row shows its 1-based rank on a badge
 * coloured for the top three, a nomination flag, cover, title, author nickname, popularity count
 * and, for votable books, a vote button. getView inflates and sizes a row once, caches its
 * children in a holder kept as the view tag, and rebinds every field on each call. Tapping the row
 * opens BookIndexActivity, while the vote button shows a login dialog to signed-out users or
 * otherwise starts SolicitVoteActivity with the current rankType. setBooks and addBooks replace or
 * extend the list and then redraw it.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.solicit.SolicitVoteActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/** 
 * 书籍榜单列表页适配器
 */
public class BookRankAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Ranking type forwarded to SolicitVoteActivity. It is read when the vote button is tapped,
	 * not when the row is bound.
	 */
	private int rankType;

    /**
     * Never null after construction. It is stored without copying, so it may be the caller's own
     * list.
     */
    private List<EssaycontestBookTag> books;
    
	public BookRankAdapter(Context context, List<EssaycontestBookTag> books, int rankType){
		this.context = context;
		this.books = (null == books) ? new ArrayList<EssaycontestBookTag>() : books;
		this.rankType = rankType;
	}
	
	@Override
	public int getCount() {
		return (null == books) ? 0 : books.size();
	}

	@Override
	public Object getItem(int pos) {
		// Positions past the end give null instead of an exception.
		if(null != books && books.size() > pos){
			return books.get(pos);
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
		BookRankViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new BookRankViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_book_rank_listitem_book, parent, false);
			viewHolder.rankView = (TextView) convertView.findViewById(R.id.text_rank);
			viewHolder.nominatedView = (ImageView) convertView.findViewById(R.id.icon_nominateflag);
			viewHolder.coverView = (ImageView) convertView.findViewById(R.id.bookimage_rank_cover);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_title);
			viewHolder.authorView = (TextView) convertView.findViewById(R.id.text_author);
			viewHolder.popularityView = (TextView) convertView.findViewById(R.id.text_popularity);
			viewHolder.voteView = (TextView) convertView.findViewById(R.id.text_vote);
			viewHolder.dividerView = convertView.findViewById(R.id.listitem_divider);
			
			// Done once per inflated row, not on each recycle.
			ViewUtil.setImageSize(context, viewHolder.coverView, 320, 200, 0.25);
			
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (BookRankViewHolder) convertView.getTag();
		}
		
		final EssaycontestBookTag book = books.get(pos);
		
		// 被提名标识
		if (book.isNominated()) {
		    // Both visibilities are set so a recycled row does not keep a previous book's flag.
		    viewHolder.nominatedView.setVisibility(View.VISIBLE);
		} else {
		    viewHolder.nominatedView.setVisibility(View.GONE);
		}
		
		// 背景
		GradientDrawable drawable = new GradientDrawable(); 
		// Each bind builds its own drawable, so the colour set below affects only this row's
		// badge.
		drawable.setGradientType(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(4);
		// 排名
		String rankString = String.valueOf(pos + 1);
		// 前三排名展示彩色
		if ("1".equals(rankString)) {
		    // Rank 1 (position 0) uses a colour resource and ranks 2 and 3 use fixed colours, all
		    // with white text. From rank 4 (position 3) onward the badge is transparent and the
		    // text uses the main text colour.
		    drawable.setColor(TangYuanApp.getInstance().getResources().getColor(R.color.categoryitem_update_text));
		    viewHolder.rankView.setTextColor(Color.WHITE);
		} else if ("2".equals(rankString)) {
		    drawable.setColor(Color.parseColor("#30CBBD"));
            viewHolder.rankView.setTextColor(Color.WHITE);
		} else if ("3".equals(rankString)) {
		    drawable.setColor(Color.parseColor("#2992E1"));
            viewHolder.rankView.setTextColor(Color.WHITE);
		} else {
		    drawable.setColor(Color.TRANSPARENT);
            viewHolder.rankView.setTextColor(TangYuanApp.getInstance().getResources().getColor(R.color.main_text));
		}
		viewHolder.rankView.setBackgroundDrawable(drawable);
		viewHolder.rankView.setText(rankString);
		
		// 封面
		ImageLoadUtil.displayImage(viewHolder.coverView, book.getAuthorTag().getCoverUrl(), R.drawable.common_coverdefaultpic);
		// 标题
		viewHolder.titleView.setText(book.getAuthorTag().getName());
		// 作者
		viewHolder.authorView.setText("by：" + book.getAuthorTag().getAuthor().getNickName());
		// 人气
		viewHolder.popularityView.setText("" + book.getRenqi());
		// 投票按钮
		if (book.isVotable()) {
		    // The vote listener is reattached on each bind for the current book. Non-votable books
		    // get the button set to GONE, so a listener left from an earlier bind gets no taps.
		    viewHolder.voteView.setVisibility(View.VISIBLE);
		    viewHolder.voteView.setOnClickListener(new OnClickListener() {
	            @Override
	            @SensorsDataInstrumented
	            public void onClick(View v) {
	                // 未登录
	                if (!AccountManager.getInstance().isLoggedIn()) {
	                    // Signed-out users get the login dialog and no vote screen is started.
	                    CommonDialogs.showLoginDialog(context);
	                } else {
	                    // Passes the ranking type, the book's author-tag id and a fixed label
	                    // naming this page as the entry point.
	                    SolicitVoteActivity.start(context, rankType, book.getAuthorTag().getId(), "人气排名页");
	                }
	                SensorsDataAutoTrackHelper.trackViewOnClick(v);
	            }
	        });
		} else {
		    viewHolder.voteView.setVisibility(View.GONE);
		}
		
		// Only the last row hides its divider. For example, with 10 books that is position 9.
		if(pos == books.size() - 1){
			viewHolder.dividerView.setVisibility(View.GONE);
		}else{
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		
		// Replaced on each bind so a recycled row opens the book it now shows.
		convertView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BookIndexActivity.launch(context, book.getAuthorTag().getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

		return convertView;
	}
	
	class BookRankViewHolder{
		public TextView rankView;
		public ImageView nominatedView;
		public ImageView coverView;
		public TextView titleView;
		public TextView authorView;
		public TextView popularityView;
		public TextView voteView;
		public View dividerView;
	}
	
	/**
	 * Takes effect for later vote taps, including on rows already bound, since the listener reads
	 * the field at tap time. It does not redraw.
	 */
	public void setRankType(int rankType) {
	    this.rankType = rankType;
	}
	
	/**
	 * Null leaves the current list in place. Otherwise the reference is replaced and the rows
	 * redrawn.
	 */
	public void setBooks(List<EssaycontestBookTag> books) {
	    if (null != books) {
	        this.books = books;
	        notifyDataSetChanged();
	    }
	}
	
	/**
	 * Appends in place to the current list and redraws. Null is ignored.
	 */
	public void addBooks(List<EssaycontestBookTag> books) {
	    if (null != books) {
	        this.books.addAll(books);
	        notifyDataSetChanged();
	    }
	}
}
