/*
 * Shows a list of BookTag entries as rows inflated from tag_item, each with a name text and an
 * icon view. The adapter keeps the caller's list without copying it, so changes to that list
 * appear once the list view is told to refresh. getView caches each row's child views in an
 * ItemHolder stored as the row's tag, so recycled rows skip the lookups.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;

import java.util.List;

public class WriteTagAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater mInflater = null;
	private List<BookTag> datas = null;
	
	public WriteTagAdapter(Context ctx,List<BookTag> datas) {
		this.context = ctx;
		this.datas = datas;
		this.mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookTag data = datas.get(position);
		ItemHolder holder;
		if(convertView == null){
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.tag_item, null);
			holder.rootView = convertView.findViewById(R.id.rootView);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.iv1 = convertView.findViewById(R.id.iv1);
			convertView.setTag(holder);
			
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		
		// A null entry leaves the recycled row showing whatever it held before.
		if(data!=null){
			holder.position = position;
			// 只有第一项显示图标
			if(position ==0){
				holder.iv1.setVisibility(View.VISIBLE);
			}else{
				holder.iv1.setVisibility(View.GONE);
			}
			holder.tv1.setText(data.getName());
			
		}
		
		return convertView;
	}
	
	
	private class ItemHolder{
		private View rootView;
		private TextView tv1;
		private View iv1;
		int position;
		
	}

}
