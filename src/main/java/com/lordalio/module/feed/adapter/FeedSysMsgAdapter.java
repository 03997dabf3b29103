/*
 * Shows system notices about the user's own books in a list view, one recycled row per Feed:
 * reward reasons, update reminders, blocked chapters, featured picks and signing results. getView
 * chooses the message text by the feed's runtime type and formats the feed's time string after
 * parsing it as a long. Most rows open a screen when clicked. Writer rows look up the local
 * WriteBook for the book id and open the chapter or signing screen, while featured rows open the
 * book introduction. The new-item marker depends only on row position and the newCount given at
 * construction, not on any read type.
 */
package com.lordalio.module.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.feed.BookOnThreeFeed;
import com.lordalio.content.bean.feed.BookSignAcceptFeed;
import com.lordalio.content.bean.feed.BookSignDelayFeed;
import com.lordalio.content.bean.feed.BookSignRejectFeed;
import com.lordalio.content.bean.feed.BookUpdateFeed;
import com.lordalio.content.bean.feed.ChapterAuditNopassFeed;
import com.lordalio.content.bean.feed.Feed;
import com.lordalio.content.bean.feed.PumpkinFeed;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.write.WriteChaptersActivity;
import com.lordalio.module.write.WriteSigningActivity;

import java.util.List;

public class FeedSysMsgAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<Feed> dataList;
	/**
	 * Number of rows, counted from the top, that show the tv3 marker; nothing in this class
	 * changes it after construction.
	 */
	private int newCount = 0;
	
	public FeedSysMsgAdapter(Context ctx, List<Feed> dataList) {
		this(ctx, dataList, 0);
	}
	
	public  FeedSysMsgAdapter(Context ctx, List<Feed> dataList, int newCount) {
		this.context=ctx;
		this.dataList=dataList;
		this.newCount = newCount;
		this.mInflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	 /**
	  * Returns the stored list itself; no method here redraws the view after that list is changed.
	  */
	 public List<Feed> getDataList(){
		 return dataList;
	 }
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Feed item=dataList.get(position);
		ItemHolder holder;
		// A fresh row is inflated only when no recycled row is passed in; otherwise the ItemHolder
		// kept in the row's tag is reused.
		if(convertView==null){
			holder=new ItemHolder();
			convertView=mInflater.inflate(R.layout.list_feed_sysmsg_item, null);
			holder.tv1=(TextView) convertView.findViewById(R.id.tv1);
			holder.tv2=(TextView) convertView.findViewById(R.id.tv2);
			holder.tv3=convertView.findViewById(R.id.tv3);
			convertView.setTag(holder);
		}else{
			holder=(ItemHolder) convertView.getTag();
		}
		
		if(item!=null){
			holder.position=position;
			
			if(item instanceof PumpkinFeed){
				PumpkinFeed feed = (PumpkinFeed)item;
				holder.tv1.setText(feed.getReason());
				// The time string must parse as a long; the parsed value is handed to
				// formatUpdateTime.
				holder.tv2.setText(DateFormatUtil.formatUpdateTime(Long.parseLong(item.getTime())));
				// Reward rows are not clickable; clearing the listener stops a recycled row from
				// keeping the click action of an earlier notice.
				convertView.setOnClickListener(null);
			}
			
			if(item instanceof BookUpdateFeed){
				final BookUpdateFeed feed=(BookUpdateFeed) item;
				holder.tv1.setText("你的作品《"+feed.getTagBook().getName()+"》超过10天没有更新了，"+feed.getDate()+" "+feed.getUserInfo()+"，来催更啦，加油更新哦！");
				holder.tv2.setText(DateFormatUtil.formatUpdateTime(Long.parseLong(item.getTime())));
				
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 
						// Book ids arrive as strings and are parsed to int for the local author
						// lookup. A non-numeric id throws NumberFormatException, which the catch
						// below prints along with any database error, so the click does nothing.
						// When no local WriteBook matches, nothing opens either.
						try {
							String bookid = feed.getTagBook().getId();
							WriteBook writebook=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(Integer.parseInt(bookid));
							if(writebook!=null){
								// The chapter screen receives the whole WriteBook under the
								// book_data key.
								Intent intent=new Intent(context,WriteChaptersActivity.class);
								intent.putExtra("book_data", writebook);
								context.startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			if(item instanceof ChapterAuditNopassFeed){
				final ChapterAuditNopassFeed feed=(ChapterAuditNopassFeed) item;
				holder.tv1.setText("很遗憾，您的章节["+feed.getChapterTile()+"]含有违规内容，已被管理员屏蔽。请返回修改草稿并再次尝试发布");
				holder.tv2.setText(DateFormatUtil.formatUpdateTime(Long.parseLong(item.getTime())));
				
				// Same lookup and target as the update reminder, so a blocked chapter leads back
				// to the book's chapter screen.
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 
						try {
							String bookid = feed.getTagBook().getId();
							WriteBook writebook=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(Integer.parseInt(bookid));
							if(writebook!=null){
								Intent intent=new Intent(context,WriteChaptersActivity.class);
								intent.putExtra("book_data", writebook);
								context.startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			
			if(item instanceof BookOnThreeFeed){
				final BookOnThreeFeed feed=(BookOnThreeFeed) item;
				holder.tv1.setText("恭喜，您的作品《"+feed.getTagBook().getName()+"》被小编推荐到\"三味\"啦！推荐时间为："+feed.getDate()+",请在当天留意查看哦。");
				holder.tv2.setText(DateFormatUtil.formatUpdateTime(Long.parseLong(item.getTime())));
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Featured rows need no local record: the string book id is passed
						// unchanged to the introduction screen.
						Intent intent=new Intent(context,BookIntroductionActivity.class);
						intent.putExtra("bookid", feed.getTagBook().getId());
						context.startActivity(intent);
					}
				});
			}
			if(item instanceof BookSignAcceptFeed){
				final BookSignAcceptFeed feed=(BookSignAcceptFeed) item;
				holder.tv1.setText("恭喜，你的作品《"+feed.getTagBook().getName()+"》签约申请审核通过，请及时联系编辑商定签约事宜！（编辑QQ：1000000001）");
				holder.tv2.setText(DateFormatUtil.formatUpdateTime(Long.parseLong(item.getTime())));
				// All three signing results share this lookup but open the signing screen, passing
				// the book under writebook rather than book_data.
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try {
							String bookid = feed.getTagBook().getId();
							WriteBook writebook=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(Integer.parseInt(bookid));
							if(writebook!=null){
								Intent intent=new Intent(context,WriteSigningActivity.class);
								intent.putExtra("writebook", writebook);
								context.startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			if(item instanceof BookSignRejectFeed){
				final BookSignRejectFeed feed=(BookSignRejectFeed) item;
				holder.tv1.setText("很遗憾，经审核你的作品《"+feed.getTagBook().getName()+"》签约申请未通过，理由：\""+feed.getReason()+"\"，请不要灰心，继续加油！汤圆与你一起成长");
				holder.tv2.setText(DateFormatUtil.formatUpdateTime(Long.parseLong(item.getTime())));
				
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							String bookid = feed.getTagBook().getId();
							WriteBook writebook=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(Integer.parseInt(bookid));
							if(writebook!=null){
								Intent intent=new Intent(context,WriteSigningActivity.class);
								intent.putExtra("writebook", writebook);
								context.startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			if(item instanceof BookSignDelayFeed){
				final BookSignDelayFeed feed=(BookSignDelayFeed) item;
				holder.tv1.setText("你的作品《"+feed.getTagBook().getName()+"》签约申请结果待定，编辑会继续观察并在15日内通知结果，在此期间请保持更新，并耐心等待结果");
				holder.tv2.setText(DateFormatUtil.formatUpdateTime(Long.parseLong(item.getTime())));
				
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							String bookid = feed.getTagBook().getId();
							WriteBook writebook=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(Integer.parseInt(bookid));
							if(writebook!=null){
								Intent intent=new Intent(context,WriteSigningActivity.class);
								intent.putExtra("writebook", writebook);
								context.startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			// With newCount 3, rows 0, 1 and 2 show tv3 and row 3 onward hide it, whatever the
			// feed type.
			holder.tv3.setVisibility(holder.position < newCount?View.VISIBLE:View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Cached child views of one row; position is refreshed on every bind because the marker rule
	 * reads it.
	 */
	private class ItemHolder{
		
		int position;
		TextView tv1;
		TextView tv2;
		View tv3;
		
	}
}
