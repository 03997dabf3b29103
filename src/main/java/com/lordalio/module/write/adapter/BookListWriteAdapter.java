/*
 * Backs a list of the writer's books with a private copy of WriteBook items and binds each item to
 * a reused row through a ViewHolder kept in the view's tag. Callers replace the whole list with
 * setData, change single items with set and remove, or push a new today count into matching books
 * with updatePumpKin. Each of these notifies the list so that it redraws.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 写手区书籍列表适配器
 * */
public class BookListWriteAdapter extends BaseAdapter {
	private Context mContext;
	private List<WriteBook> myData = new ArrayList<WriteBook>();

	/**
	 * Items are copied into the adapter's own list, so later changes to ds do not show until
	 * setData is called, and a null ds gives an empty list.
	 */
	public BookListWriteAdapter(Context ctx, List<WriteBook> ds) {
		if (ds != null) {
			myData.addAll(ds);
		}
		this.mContext = ctx;
	}

	@Override
	public int getCount() {
		return myData.size();
	}

	/**
	 * Unlike the constructor, this method needs a non-null ds, because addAll throws on null.
	 */
	public void setData(List<WriteBook> ds) {
		myData.clear();
		myData.addAll(ds);
		this.notifyDataSetChanged();
	}

	/**
	 * Matching uses WriteBook.equals, so only the first equal element is replaced, and nothing is
	 * redrawn when no element matches.
	 */
	public void set(WriteBook data) {
		if (myData.contains(data)) {
			myData.set(myData.indexOf(data), data);
			this.notifyDataSetChanged();
		}
	}

	public void remove(WriteBook data) {
		if (myData.contains(data)) {
			myData.remove(data);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * The book id string is parsed as an int, so "42" matches every book whose book id is 42, and
	 * a non-numeric id throws NumberFormatException. Books with no pumpkin object stay unchanged,
	 * and the list is redrawn even when nothing matched.
	 */
	public void updatePumpKin(BookPumpKin bookPumpKin) {
		for (WriteBook writeBook : myData) {
			long id = Integer.parseInt(bookPumpKin.getBookID());
			if (writeBook.getBook_id() == id) {
				BookPumpKin pumpKin = writeBook.getPumpKin();
				if (pumpKin != null) {
					pumpKin.setToday_count(bookPumpKin.getToday_count());
				}
			}

		}
		notifyDataSetChanged();
	}

	@Override
	public WriteBook getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after remove or setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in, and the holder made here
			// is read back from the tag on every later bind.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_book_item_write, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(position, getItem(position));
		return convertView;
	}

	private class ViewHolder {

		private ImageView ivBookImg;
		private TextView tvBookName;
		private TextView tv1;
		private View ivSignView;
		private int cbId;
		private WriteBook data;

		ViewHolder(View v) {
			ivBookImg = (ImageView) v.findViewById(R.id.ivBookImg);
			tvBookName = (TextView) v.findViewById(R.id.tvBookName);
			tv1 = (TextView) v.findViewById(R.id.tv1);
			ivSignView = v.findViewById(R.id.iv_sign);
			ViewUtil.setImageSize(mContext, ivBookImg, 0.45);
		}

		public void setData(int cbId, WriteBook v) {
			this.cbId = cbId;
			this.data = v;
			// The hint shows only when the trimmed name is empty, and getName must not return
			// null.
			tvBookName.setHint("无标题作品");
			tvBookName.setHintTextColor(Color.rgb(51, 51, 51));
			tvBookName.setText(v.getName().trim());
			ivSignView.setVisibility(v.getSigned() == 1 ? View.VISIBLE
					: View.GONE);
			tv1.setText(data.getPubliced() == 1 ? v.getRead_count() + "阅读 / "
					+ v.getComment_count() + "评论 / " + v.getFavor_count()
					+ "收藏" : "私密作品");

			// Covers starting with http load as small remote images. Any other non-empty value
			// loads the local cover path as a file URL. An empty or null URL loads only the
			// placeholder.
			if (data.getCover_url() != null && data.getCover_url().length() > 0) {
				if (data.getCover_url().startsWith("http")) {

					ImageLoadUtil.loadBackgroundImage(mContext, ivBookImg,
							ImageLoadUtil.formatLoadurl_small(
									data.getCover_url(), 1), false, 0,
							R.drawable.nocover320_200);
				} else {
					ImageLoadUtil.loadBackgroundImage(mContext, ivBookImg,
							"file:///" + v.getLocalCoverPath(),
							R.drawable.nocover320_200);
				}
			} else {
				ImageLoadUtil.loadBackgroundImage(mContext, ivBookImg, "",
						R.drawable.nocover320_200);
			}
		}
	}

}
