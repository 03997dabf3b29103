/*
 * Builds the grid cells for a list of writing chapters: the item view type picks either a fixed
 * "create chapter" cell or a chapter info cell, and each cell keeps a view holder in its tag so
 * recycled views skip the lookups. Info cells show the title, the book name or the word and image
 * counts, a draft or publish-time mark, the upload state and any sync conflict. A failed upload
 * gets a retry tap that runs a WriteUploadTask and updates the cell when the task reports back.
 * The arrow button passes its chapter to the inherited itemContextMenuCallback.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.write.WriteUploadTask;

import java.util.List;

public class WriteChaptersGridViewAdapter extends WriteBookChapterAdapter {
	/**
	 * Values for chapterInfoBlockShowWhat: SHOW_BOOK_NAME looks up the owning book in the database
	 * for every bind, while SHOW_IMG_WORD_COUNT uses only fields of the chapter.
	 */
	public static int SHOW_BOOK_NAME = 0;
	public static int SHOW_IMG_WORD_COUNT = 1;
	
	
	private Context context;
	private List<WriteChapter> dataset;
	/**
	 * One animation instance is loaded once and shared by every retrying cell.
	 */
	private Animation operatingAnim;
	
	//章节信息显示格式
	private int chapterInfoBlockShowWhat = 0;
	
	public WriteChaptersGridViewAdapter(Context ctx, List<WriteChapter> data,int showWhat) {
		this.context = ctx;
		this.chapterInfoBlockShowWhat=showWhat;
		this.dataset=data;
		
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
  		// A linear interpolator keeps the animation at a constant speed with no easing.
  		operatingAnim.setInterpolator(new LinearInterpolator());
	}
	
	public WriteChaptersGridViewAdapter(Context ctx, List<WriteChapter> data) {
		// Defaults the info block to the book name.
		this(ctx, data,SHOW_BOOK_NAME);
	}
	
	/**
	 * Replaces the list reference rather than copying it, so later changes to that list show up on
	 * the next refresh.
	 */
	public void updateDataset(List<WriteChapter> data){
		this.dataset=data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null dataset gives an empty grid instead of an exception.
		return dataset==null?0:dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset==null?null:dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Holder for the create-chapter layout, which has nothing to bind per position.
	 */
	class CreateChapterItemHolder{
		View crateChapterBlock;
	}
	/**
	 * Holder for the chapter info layout; one instance stays with each inflated view for as long
	 * as that view is recycled.
	 */
	class ChapterInfoItemHolder{
		View chapterInfoBlock;
		ImageView draftFlag;
		TextView chapterName;
		TextView bookName;
		TextView publishTime;
		ImageView syncStatusFlag;
		ImageView itemMenuBtn;
		TextView conflictStatus;//冲突状态
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int itemViewType = getItemViewType(position);

		if(itemViewType==0){
			CreateChapterItemHolder holder;
			// Both layouts come through the same convertView, so a view is reused only when its
			// tag holds this holder type; otherwise a fresh view is inflated.
			if(convertView==null || !(convertView.getTag() instanceof CreateChapterItemHolder)){
				holder = new CreateChapterItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_wirte_book_chapter_create, null);
				holder.crateChapterBlock = convertView.findViewById(R.id.tv_grid_book_chapter_create);
				convertView.setTag(holder);
			}else{
				holder = (CreateChapterItemHolder)convertView.getTag();
			}
			
		}else{
			final ChapterInfoItemHolder holder;
			if(convertView==null || !(convertView.getTag() instanceof ChapterInfoItemHolder)){
				holder = new ChapterInfoItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_write_book_chapter_info, null);
				holder.chapterInfoBlock = convertView.findViewById(R.id.block_grid_write_book_chapter_info);
				holder.draftFlag = (ImageView) convertView.findViewById(R.id.iv_grid_write_book_chapter_draft_flag);
				holder.chapterName = (TextView) convertView.findViewById(R.id.tv_grid_write_book_chapter_name);
				holder.bookName = (TextView) convertView.findViewById(R.id.tv_grid_write_chapter_book_name);
				holder.publishTime = (TextView) convertView.findViewById(R.id.tv_grid_write_book_chapter_pulish_time);
				holder.syncStatusFlag = (ImageView) convertView.findViewById(R.id.iv_grid_write_book_chapter_sync_flag);
				holder.itemMenuBtn = (ImageView) convertView.findViewById(R.id.iv_grid_write_book_chapter_arrow);
				holder.conflictStatus=(TextView) convertView.findViewById(R.id.tv_grid_write_chapter_conflict_status);
				
				convertView.setTag(holder);
			}else{
				holder = (ChapterInfoItemHolder)convertView.getTag();
			}
			// The menu click switches the arrow to its selected icon, so each bind resets it or a
			// recycled cell would keep that state.
			holder.itemMenuBtn.setImageResource(R.drawable.icon_arrow_down);
			
			// A position past the end of the list keeps the view without binding any chapter.
			if(position<dataset.size()){
				final WriteChapter chapter = dataset.get(position);
				// The chapter stored here lets the upload callback check whether the cell still
				// shows this chapter.
				holder.syncStatusFlag.setTag(chapter);
				
				boolean isDraftStatus = false;
				// A chapter counts as a draft when it was never published or when its local
				// publish status is 1.
				if(chapter.getPublished()==0 || chapter.getLocal_publish_status()==1){
					isDraftStatus = true;
				}
				// A blank title clears the text and shows the "无标题" hint; either way the text is
				// grey (#FF888888) when the download flag is 0 and dark grey (51,51,51) otherwise.
				if(StringUtil.isBlank(chapter.getTitle())){
					holder.chapterName.setText("");
					holder.chapterName.setHint("无标题");
					if(chapter.getLocal_download_flag()==0){ //未下载颜色变浅
						holder.chapterName.setHintTextColor(Color.parseColor("#FF888888"));
					}else{
						holder.chapterName.setHintTextColor(Color.rgb(51, 51, 51));
					}
				}else{
					holder.chapterName.setText(chapter.getTitle());
					if(chapter.getLocal_download_flag()==0){ //未下载颜色变浅
						holder.chapterName.setTextColor(Color.parseColor("#FF888888"));
					}else{
						holder.chapterName.setTextColor(Color.rgb(51, 51, 51));
					}
				}
				if(chapterInfoBlockShowWhat==SHOW_BOOK_NAME){
					//先查询数据库中该章节所属的书籍
					WriteBook book;
					// Draft chapters find their book by local book id and the others by book id;
					// when no book is found the label is emptied.
					if(isDraftStatus){
						
						book = DatabaseHelper
								.getInstance()
								.getTangYuanDatabase()
								.getBookAuthorDao().findByLocalBookId(chapter.getLocal_book_id());
					}else{
						book = DatabaseHelper
								.getInstance()
								.getTangYuanDatabase()
								.getBookAuthorDao().findByBookId(chapter.getBook_id());
					}
					
					if(book!=null){
						holder.bookName.setText("《" + book.getName() + "》");
					}else{
						holder.bookName.setText("");
					}
					
				}else{
					// For example, 1200 words and 3 images give "1200字  3图".
					holder.bookName.setText(chapter.getWord_count()+"字  "+chapter.getImage_count()+"图");
				}
				

				if(isDraftStatus){
					holder.draftFlag.setVisibility(View.VISIBLE);
					holder.publishTime.setVisibility(View.GONE);
				}else{
					holder.draftFlag.setVisibility(View.GONE);
					// A publish time of zero or less counts as unknown and hides the date.
					if(chapter.getPublish_time_value()>0){
						holder.publishTime.setVisibility(View.VISIBLE);
						holder.publishTime.setText(formatTimestamp(chapter.getPublish_time_value(), "MM-dd")); 
					}else{
						holder.publishTime.setVisibility(View.GONE);
					}
				}
				// The upload flag runs after the publish-time step and can hide that time again: 0
				// shows the upload icon, 1 hides the sync icon, 2 shows the error icon with a tap
				// that retries.
				int localUpdateFlag = chapter.getLocal_upload_flag();
				if(localUpdateFlag==0){
					holder.publishTime.setVisibility(View.GONE);
					holder.syncStatusFlag.setVisibility(View.VISIBLE);
					holder.syncStatusFlag.setImageResource(R.drawable.ic_upload);
					// The click listener is cleared so that a recycled view does not keep the
					// retry action of an earlier chapter.
					holder.syncStatusFlag.setOnClickListener(null);
				}else if(localUpdateFlag==1){
					holder.syncStatusFlag.setVisibility(View.GONE);
					holder.syncStatusFlag.setOnClickListener(null);
				}else if(localUpdateFlag==2){
					holder.publishTime.setVisibility(View.GONE);
					holder.syncStatusFlag.setVisibility(View.VISIBLE);
					holder.syncStatusFlag.setImageResource(R.drawable.ic_upload_error);
					holder.syncStatusFlag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Swaps in the syncing icon and starts the shared animation before the
							// task runs.
							holder.publishTime.setVisibility(View.GONE);
							holder.syncStatusFlag.setVisibility(View.VISIBLE);
							holder.syncStatusFlag.setImageResource(R.drawable.icon_sync_ing);
							holder.syncStatusFlag.startAnimation(operatingAnim);
							
							WriteUploadTask uploadTask=new WriteUploadTask(context, 1, chapter.getId(), new WriteUploadTask.UploadListener() {
								
								@Override
								public void exeSuccess(String msg) {
									// The animation stops before the tag check, so a cell that has
									// been reused never keeps spinning.
									holder.syncStatusFlag.clearAnimation();
									// Identity comparison: if the view has been rebound to another
									// chapter while the upload ran, the result is dropped so the
									// new chapter's display is left alone.
									if(holder.syncStatusFlag.getTag()!=chapter){
										return;
									}
									// A non-empty message counts as failure and brings back the
									// error icon with a toast; an empty one hides the icon and
									// shows the publish date.
									if(StringUtil.isNotEmpty(msg)){
										holder.publishTime.setVisibility(View.GONE);
										holder.syncStatusFlag.setVisibility(View.VISIBLE);
										holder.syncStatusFlag.setImageResource(R.drawable.ic_upload_error);
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									}else {
										holder.syncStatusFlag.setVisibility(View.GONE);
										holder.publishTime.setVisibility(View.VISIBLE);
										holder.publishTime.setText(formatTimestamp(chapter.getPublish_time_value(), "MM-dd")); 
									}
								}
							});
							uploadTask.execute("");
						}
					});
				}
				// The three known conflict states each show a bracketed label, and any other value
				// hides the label.
				int conflict_status = chapter.getConflict_status();
				if(conflict_status==WriteChapter.CONFLICT_LOCALUPDTAE){
					holder.conflictStatus.setVisibility(View.VISIBLE);
					holder.conflictStatus.setText("【本地修改】");
				}else if(conflict_status==WriteChapter.CONFLICT_OTHERDEVICEDELETE){
					holder.conflictStatus.setVisibility(View.VISIBLE);
					holder.conflictStatus.setText("【其他设备删除】");
				}else if(conflict_status==WriteChapter.CONFLICT_OTHERDEVICEUPDTAE){
					holder.conflictStatus.setVisibility(View.VISIBLE);
					holder.conflictStatus.setText("【其他设备修改】");
				}else{
					holder.conflictStatus.setVisibility(View.GONE);
				}
				
				holder.itemMenuBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a registered callback the tap does nothing, and the arrow stays
						// unselected.
						if(itemContextMenuCallback!=null){
							holder.itemMenuBtn.setImageResource(R.drawable.icon_arrow_down_selected);
							itemContextMenuCallback.onMenuClick(chapter);
						}
					}
				});
			}
		}
		return convertView;
	}
	
	
}
