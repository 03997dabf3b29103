/*
 * A list of Rank entries. Each row shows an icon and a text built from the title and the
 * description, and tapping a row starts StorySignActivity with that Rank as the "rank" extra.
 * loadData copies the entries into mData and notifies the inner adapter, which reads mData for its
 * count, its items and each row. onMeasure reports every row at full height instead of scrolling.
 */
package com.lordalio.module.story.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.Rank;
import com.lordalio.module.story.StorySignActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class StroyRankListView extends ListView {
	private Context ctx;
	private BookAdapter mAdapter;
	/**
	 * BookAdapter reads this list directly. loadData clears and refills it in place so that this
	 * reference stays shared.
	 */
	private List<Rank> mData = new ArrayList<Rank>();

	public StroyRankListView(Context context) {
		super(context);
		ctx = context;
		initView();
	}

	public StroyRankListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		initView();
	}

	private void initView() {
		mAdapter = new BookAdapter(ctx);
		setAdapter(mAdapter);
	}

	/**
	 * The ranks are copied, so changes the caller makes to its own list show only after another
	 * loadData call. A null argument makes addAll throw.
	 */
	public void loadData(List<Rank> ranks) {
		mData.clear();
		mData.addAll(ranks);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2 (a size that fits MeasureSpec's 30 size bits) lets
		// the list measure all rows, so its height is the sum of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	class BookAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public BookAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Rank data = mData.get(position);
			ItemHolder holder = null;
			// Only a freshly inflated row gets its lookups, its icon resize and its holder stored
			// as a tag. A recycled row takes the holder back from its tag.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = mInflater.inflate(
						R.layout.story_rank_list_item, null);
				holder.iconView = (ImageView) convertView.findViewById(R.id.iv1);
				holder.textView = (TextView) convertView.findViewById(R.id.tv1);
				holder.rootView = convertView.findViewById(R.id.rootView);
				// The icon is sized once per inflated row, and recycled rows keep that size.
				ViewUtil.setImageSize(context, holder.iconView, 0.125);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			if (data != null) {

				// The title and the description are joined with a newline. The joined text is
				// passed to StringUtils.handlerText with two colours and two sizes, and its result
				// becomes the row text.
				holder.textView.setText(StringUtils.handlerText(data
						.getTitle() + "\n" + data.getDescription(), "#333333",
						"#999999", 16, 12));

				ImageLoadUtil.loadBackgroundImage(context, holder.iconView,
						data.getIcon(), R.drawable.default_pic_160_160);

				// The click listener is rebound on each bind. A recycled row then starts
				// StorySignActivity with the Rank it currently shows, not the one it showed when
				// it was inflated.
				holder.rootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context, StorySignActivity.class);
						it.putExtra("rank", data);
						context.startActivity(it);
					}
				});
			}
			return convertView;
		}

		private class ItemHolder {
			private View rootView;
			private ImageView iconView;
			private TextView textView;
			int position;
		}
	}

}
