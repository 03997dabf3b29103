package com.lordalio.module.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.feed.Feed;
import com.lordalio.content.bean.feed.PumpkinFeed;
import com.lordalio.module.pumpkin.PumpKinList;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;

import java.util.ArrayList;

public class BookPpKinAdapter extends BaseAdapter {
	private LayoutInflater inflat = null;
	private ArrayList<Feed> feeds = new ArrayList<Feed>();
	private Context ctx;
	int newsCount;
	public BookPpKinAdapter(Context context) {
		ctx = context;
		inflat = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setdata(ArrayList<Feed> bookfeed) {
		feeds.clear();
		feeds.addAll(bookfeed);
		setunread();
	}

	public void adddata(ArrayList<Feed> bookfeed) {
		feeds.addAll(bookfeed);
		setunread();
	}

	private void setunread() {
		int i=0;
		for (Feed feed : feeds) {
			if (feed instanceof PumpkinFeed) {
				if (i<newsCount) {
					int type =  ((PumpkinFeed)feed).isIsread();
					if (type==0) {
						((PumpkinFeed)feed).setIsread(1);
						i++;
					}else if(type==1){
						i++;
					}
				}
			}
		}
		notifyDataSetChanged();
	}
	
	public void setnewCount(int count) {
		newsCount = count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeletextViewHandle handler;
		if (convertView == null) {
			convertView = inflat.inflate(R.layout.pumpkin_list_item, null);
			handler = new TeletextViewHandle();
			handler.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			handler.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			handler.tvDes = (TextView) convertView.findViewById(R.id.tv_desc);
			handler.tvtime =  (TextView) convertView.findViewById(R.id.tv_time);
			handler.unread  =  convertView.findViewById(R.id.circle);
			handler.layout  =  convertView.findViewById(R.id.layout);
			
			double scale = 1.6; 
			int w =  Tools.getScreenSize(ctx)[0] -  (int)(2*ctx.getResources().getDimension(R.dimen.list_item_title_padding)); 
			int nw = w /3;
			int nh = new Double(nw/scale).intValue(); 
			ViewGroup.LayoutParams params = handler.ivImage.getLayoutParams();
			params.width=nw;
			params.height=nh;
			handler.ivImage.setLayoutParams(params);
			convertView.setTag(handler);
		} else {
			handler = (TeletextViewHandle) convertView.getTag();
		}
		final PumpkinFeed feed = (PumpkinFeed) feeds.get(position);
		handler.tvTitle.setText( feed.getBook().getName()); 
		handler.tvDes.setText("您的作品收到了 "+feed.getPpkinHistroy().getUser().getNickName()+" 送来的"+ feed.getPpkinHistroy().getPumpKinCount()+"个南瓜!");
		ImageLoadUtil.loadGameImage(handler.ivImage, feed.getBook().getCoverUrl(), R.drawable.default_pic_320_200, false, 0);
		handler.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(ctx,PumpKinList.class);
				intent.putExtra("BOOKID", feed.getBook().getId());
				ctx.startActivity(intent);
				feed.setIsread(2);
				notifyDataSetChanged();
			}
		});
		
		handler.tvtime.setText(DateFormatUtil.formatUpdateTime(feed.getPpkinHistroy().getLast_time_value()));
		handler.unread.setVisibility(feed.isIsread()==1?View.VISIBLE:View.GONE);
		return convertView;
	}

	class TeletextViewHandle {
		ImageView ivImage = null;
		TextView tvTitle = null;
		TextView tvDes = null;
		TextView tvtime = null;
		View unread = null;
		View layout = null;
	}
	
	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public Object getItem(int position) {
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
