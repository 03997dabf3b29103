/*
 * Shows upload-queue failures grouped by book. The items list holds QueueErrorTitle headers and
 * QueueErrorMessage rows in display order, and getItemViewType picks one of two layouts for each.
 * A header's discard control removes that book's failed queue entries, asks the hosting
 * WriteErrorMessageActivity to reload, and posts a WriteQueueErrorChangeMessage on the default
 * EventBus. A message row opens the chapter screen for its book.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class QueueErrorAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<Object> items = new ArrayList<Object>();
	
	public QueueErrorAdapter(Context c){
		this.context = c;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 0 is the header layout and type 1 the message layout. The list recycles a view only
	 * into rows of the same type, so getView can trust the holder it finds in the tag. An object
	 * of any other class gets the header layout but no text.
	 */
	@Override
	public int getItemViewType(int position) {
		Object obj = items.get(position);
		if(obj instanceof QueueErrorTitle)
			return 0;
		else if(obj instanceof QueueErrorMessage)
			return 1;
		else
			return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		int type = getItemViewType(position);
		final Object obj = items.get(position);
		// Each layout fills only the holder fields it has. Header rows get discardButton and
		// message rows get detailView; the other field stays null.
		if(convertView==null){
			holder = new ItemHolder();
			if(type==0){
				convertView = inflater.inflate(R.layout.write_upload_queue_title_item, null);
				holder.messageView = (TextView)convertView.findViewById(R.id.tv_queueErrorItem_title);
				holder.discardButton = (TextView)convertView.findViewById(R.id.tv_queueerrorItem_Discard);
				convertView.setTag(holder);
			}else if(type==1){
				convertView = inflater.inflate(R.layout.write_upload_queue_error_item, null);
				holder.messageView = (TextView)convertView.findViewById(R.id.tv_queueErrorItem_title);
				holder.detailView = convertView.findViewById(R.id.linear_queue_write_BookEditContainer);
				convertView.setTag(holder);
			}
		}else
			holder = (ItemHolder)convertView.getTag();
		if(obj!=null){
			if(obj instanceof QueueErrorTitle){
				final QueueErrorTitle title = (QueueErrorTitle) obj;
				holder.messageView.setText(title.getBookName());
				// A new listener is set on each bind, so a recycled header acts on the book it now
				// shows. The context must be a WriteErrorMessageActivity, because the handler
				// casts it.
				holder.discardButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						DatabaseHelper.getInstance().getTangYuanDatabase()
						.getQueueErrorDao().discardBookFailQueue(title.getBookid());
						((WriteErrorMessageActivity)context).reloadErrors();
						EventBus.getDefault().post(new WriteQueueErrorChangeMessage());
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			if(obj instanceof QueueErrorMessage){
				final QueueErrorMessage msg = (QueueErrorMessage)obj;				
				holder.messageView.setText(msg.getErrorMessage());
				holder.detailView.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						// The stored id is tried first as a server book id and then as a local
						// book id. The chapter screen receives the found book's own id. If neither
						// lookup matches, nothing opens, but the click is still tracked.
						WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(msg.getBookid());
						if(book == null){
							book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(msg.getBookid());
						}
						if(book != null){
							Intent intent = new Intent(context, WriteBookChaptersActivity.class);
							intent.putExtra("BookId", book.getId());
							context.startActivity(intent);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		}
		return convertView;
	}
	
	
	class ItemHolder {
		private TextView messageView;
		private TextView discardButton;
		private View detailView;
	}
	
	/**
	 * obj must be an ArrayList of rows, or the cast throws. Rows are appended to the current ones,
	 * so call clearItems first to replace the list. Null is ignored without a refresh.
	 */
	public void addItems(Object obj){
		if(obj!=null){
			items.addAll((ArrayList<Object>)obj);
			notifyDataSetChanged();
		}
	}
	
	public void clearItems(){
		items.clear();
		notifyDataSetChanged();
	}

}
