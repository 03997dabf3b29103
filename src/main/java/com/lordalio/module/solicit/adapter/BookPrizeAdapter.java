/*
 * Binds contest prize winners to list rows that show a book's cover, title, author nickname and
 * popularity count, and opens the book's index page on tap. The rows come from one list that the
 * constructor sets, updateDataset replaces and appendDataset extends, each change followed by
 * notifyDataSetChanged. getView reuses recycled rows through a holder kept in the row tag and
 * fills them only for relate type 0, blanking them otherwise.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrizeman;
import com.lordalio.module.bookshlef.BookIndexActivity;

import java.util.ArrayList;
import java.util.List;

public class BookPrizeAdapter extends BaseAdapter {

	private Context context;
	private List<EssaycontestPrizeman> dataset;

	/**
	 * A null list is swapped for an empty one so later size checks and addAll calls work; a given
	 * list is kept by reference, not copied.
	 */
	public BookPrizeAdapter(Context context, List<EssaycontestPrizeman> dataset) {
		this.context = context;
		if (dataset == null) {
			dataset = new ArrayList<EssaycontestPrizeman>();
		}
		this.dataset = dataset;
	}

	public void updateDataset(List<EssaycontestPrizeman> dataset) {
		if (dataset != null) {
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}

	public void appendDataset(List<EssaycontestPrizeman> dataset) {
		if (dataset != null) {
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end of the list return null.
		Object result = null;
		if (dataset != null && dataset.size() > position) {
			EssaycontestPrizeman prizeman = dataset.get(position);
			// relate type 0 is a book winner, otherwise an association winner
			if (prizeman.getRelateType() == 0) {
				result = prizeman.getWinnerInfoBook();
			} else {
				result = prizeman.getWinnerInfoAssociation();
			}
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_solicit_award_book_list, parent, false);

			viewHolder.ivBookFace = (ImageView) convertView.findViewById(R.id.iv_solicit_award_book_face);
			viewHolder.tvBookName = (TextView) convertView.findViewById(R.id.tv_solicit_award_book_bookname);
			viewHolder.tvBookAuthor = (TextView) convertView.findViewById(R.id.tv_solicit_award_book_bookauthor);
			viewHolder.tvHot = (TextView) convertView.findViewById(R.id.tv_solicit_book_ranklist_hot);
			viewHolder.divideLine = convertView.findViewById(R.id.view_divide_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final EssaycontestPrizeman prizeman = dataset.get(position);
		if (prizeman.getRelateType() == 0) {
			EssaycontestBookTag bookTag = prizeman.getWinnerInfoBook();
			// Every field is written on each bind because a recycled row still holds the previous
			// book's cover and text.
			ImageLoadUtil
					.displayImage(viewHolder.ivBookFace, bookTag.getAuthorTag().getCoverUrl(), R.drawable.nocover320_200);
			viewHolder.tvBookName.setText(bookTag.getAuthorTag().getName());
			viewHolder.tvBookAuthor.setText("by：" + bookTag.getAuthorTag().getAuthor().getNickName());
			// Concatenating with an empty string turns the popularity value into text for setText.
			viewHolder.tvHot.setText("" + bookTag.getRenqi());
		} else {
			// Rows of other relate types get the placeholder cover and empty text so nothing from
			// a reused row shows through.
			viewHolder.ivBookFace.setImageResource(R.drawable.nocover320_200);
			viewHolder.tvBookName.setText("");
			viewHolder.tvBookAuthor.setText("");
			viewHolder.tvHot.setText("");
		}

		// The final row hides its divider; in a three-row list that is position 2.
		if (position == dataset.size() - 1) {
			viewHolder.divideLine.setVisibility(View.GONE);
		} else {
			viewHolder.divideLine.setVisibility(View.VISIBLE);
		}
		
		// A listener goes on every row; on tap it reads the book winner again and opens the book
		// page only when both the book info and its author tag exist, so rows without book info do
		// nothing.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				EssaycontestBookTag bookTag = prizeman.getWinnerInfoBook();
				if(bookTag!=null&&bookTag.getAuthorTag()!=null){
					BookIndexActivity.launch(context, bookTag.getAuthorTag().getId());
				}
			}
			
		});
		
		return convertView;
	}

	class ViewHolder {

		public ImageView ivBookFace;
		public TextView tvBookName;
		public TextView tvBookAuthor;
		public TextView tvHot;
		public View divideLine;
	}

}
