/*
 * Feeds a ListView with a mixed list of QueueErrorTitle and QueueErrorMessage rows, inflating a
 * separate layout for each kind and caching the looked-up views in an ItemHolder stored as the
 * row's tag. The owning screen fills the list through addAll and clear, and each of these triggers
 * a redraw. Tapping a title row discards that book's failed queue entries, asks the hosting
 * WriteErrorMessageActivity to reload, and posts a WriteQueueErrorChangeMessage on EventBus.
 * Tapping a message row opens the chapter list of the matching book.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.QueueErrorMessage;
import com.lordalio.content.bean.QueueErrorTitle;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.message.write.WriteQueueErrorChangeMessage;
import com.lordalio.module.write.WriteErrorMessageActivity;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WriteErrorMessageAdapter extends BaseAdapter {

	private Context ctx = null;
	private LayoutInflater layoutInf = null;
	private ArrayList<Object> datas = new ArrayList<Object>();
	
	/**
	 * The context also serves as the host activity: a title-row click casts it to
	 * WriteErrorMessageActivity, so any other kind of context would fail there with a
	 * ClassCastException.
	 */
	public WriteErrorMessageAdapter(Context ctx) {
		this.ctx = ctx;
		layoutInf = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null argument is ignored. Anything else must be an ArrayList, as the unchecked cast
	 * requires, and its items are appended after the existing ones.
	 */
	public void addAll(Object objs) {
		if(objs != null) {
			datas.addAll((ArrayList<Object>)objs);
			this.notifyDataSetChanged();
		}
	}
	
	public void clear() {
		datas.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Only a QueueErrorMessage that is not also a QueueErrorTitle gets type 1, while titles and
	 * any other object get type 0. getViewTypeCount returns 2 to match, so the list recycles a
	 * layout only for rows of the same type.
	 */
	@Override
	public int getItemViewType(int position) {
		Object obj = datas.get(position);
		if(!(obj instanceof QueueErrorTitle) && obj instanceof QueueErrorMessage) {
			return 1;
		}
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		ItemHolder holder = null;
		final Object obj = datas.get(position);
		
		// A recycled view was inflated for the same type, so its tag holds the matching holder.
		// For a title row tv2 is set, and for a message row rootView is set.
		if (convertView == null) {
			holder = new ItemHolder();
			
			if(type == 0) {
				convertView = layoutInf.inflate(R.layout.item_write_error_title, null);
				holder.tv1 = (TextView)convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView)convertView.findViewById(R.id.tv2);
				convertView.setTag(holder);
				
			}else if(type == 1) {
				convertView = layoutInf.inflate(R.layout.item_write_error_message, null);
				holder.tv1 = (TextView)convertView.findViewById(R.id.tv1);
				holder.rootView = convertView.findViewById(R.id.layout_root);
				convertView.setTag(holder);
			}
			
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		if(obj != null && obj instanceof QueueErrorTitle) {
			final QueueErrorTitle emt = (QueueErrorTitle)obj;
			holder.tv1.setText(emt.getBookName());
			// Listeners are attached again on every bind because a recycled view may still carry
			// the listener of a different item.
			holder.tv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The discard runs before reloadErrors so the reloaded list no longer contains
					// this book's entries. The event then tells any EventBus subscribers that the
					// queue errors changed.
					DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().discardBookFailQueue(emt.getBookid());
					((WriteErrorMessageActivity)ctx).reloadErrors();
					EventBus.getDefault().post(new WriteQueueErrorChangeMessage());
				}
			});
		}
		if(obj != null && obj instanceof QueueErrorMessage) {
			final QueueErrorMessage em = (QueueErrorMessage)obj;
			holder.tv1.setText(em.getErrorMessage());
			
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The error's bookid is first matched as a book id and, failing that, as a
					// local book id. If neither lookup finds a book, the tap does nothing;
					// otherwise the chapter screen receives the found book's getId() under the
					// "BookId" extra.
					WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(em.getBookid());
					if(book == null) {
						book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(em.getBookid());
					}
					if(book != null) {
						Intent intent = new Intent(ctx,WriteBookChaptersActivity.class);
						intent.putExtra("BookId", book.getId());
						ctx.startActivity(intent);
					}
				}
			});
		}
		
		return convertView;
	}
	
	class ItemHolder {
		private TextView tv1;
		private TextView tv2;
		private View rootView;
		int position;
	}
}
