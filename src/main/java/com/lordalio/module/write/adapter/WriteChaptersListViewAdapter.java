/*
 * Binds WriteChapter rows into a list view. Each row shows the title, draft or publish time, word
 * and image counts, a scheduled-release icon, an upload-status icon, a conflict label and a menu
 * button. In simple mode at most two rows are shown, and getItem maps positions through a modular
 * formula instead of reading them in order. A failed-upload icon can be tapped to retry through
 * QueueTask. Its async callback checks the icon's tag, the chapter id, before changing the row,
 * because the view may have been recycled for another chapter by then. hideMenu and isSimpleModel
 * are applied last in getView, so they override the visibility set earlier for the same views.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.common.queue.QueueAsyncTask;
import com.lordalio.module.common.queue.QueueTask;

import java.util.List;

public class WriteChaptersListViewAdapter extends WriteBookChapterAdapter {
	
	private Context context;
	/**
	 * Loaded once in the constructor and shared by every row's sync icon, so starting it on one
	 * row uses the same Animation object as other rows.
	 */
	private Animation operatingAnim;
	private List<WriteChapter> dataset;
	private boolean isSimpleModel;//只显示两章
	/**
	 * When true, getView makes the sync icon, menu button and timing icon INVISIBLE, so they keep
	 * their space in the layout.
	 */
	private boolean hideMenu;
	private OnTimingClickListener onTimingClickListener;
	
	public void setSimpleModel(boolean isSimpleModel) {
		this.isSimpleModel = isSimpleModel;
	}
	public WriteChaptersListViewAdapter(Context context, List<WriteChapter> dataset) {
		this.context = context;
		this.dataset = dataset;
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
		operatingAnim.setInterpolator(new LinearInterpolator());
	}
	
	/**
	 * Starts with a null dataset; getCount then returns 0 until updateDataset supplies a list.
	 */
	public WriteChaptersListViewAdapter(Context context) {
		this(context,null);
	}

	public void updateDataset(List<WriteChapter> dataset){
		this.dataset = dataset;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Simple mode caps the count at 2; for example 5 chapters give 2 rows and 1 chapter gives
		// 1.
		if(isSimpleModel){
			return dataset==null?0:dataset.size()>2?2:dataset.size();
		}else{
			return dataset==null?0:dataset.size();
		}
	}

	@Override
	public WriteChapter getItem(int position) {
		if(dataset==null || dataset.size()==0){
			return null;
		}else{
			if(isSimpleModel){
				// Simple mode reads index (size - position + 1) % size. With 5 chapters, position
				// 0 gives 6 % 5 = 1 and position 1 gives 5 % 5 = 0, so the row order is index 1
				// then index 0. With 1 chapter, both give index 0.
				return dataset.get((dataset.size()-position+1)%dataset.size());
			}else{
				return dataset.get(position);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChapterInfoHolder holder = null;
		// Any view whose tag is not a ChapterInfoHolder is discarded and a new row is inflated.
		if(convertView!=null && (convertView.getTag() instanceof ChapterInfoHolder)){
			holder = (ChapterInfoHolder) convertView.getTag();
		}else{
			holder = new ChapterInfoHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_write_book_chapter_info, null);
			holder.chapterName = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_name);
			holder.draftFlag = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_draft_flag);
			holder.wordCount =  (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_word_count);
			holder.imageCount = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_image_count);
			holder.publishTime = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_publish_time);
			holder.syncStatusFlag = (ImageView) convertView.findViewById(R.id.iv_list_write_book_chapter_sync_flag);
			holder.timingRelease = (ImageView) convertView.findViewById(R.id.iv_chapter_timed_release);
			holder.itemMenuBtn = (ImageView) convertView.findViewById(R.id.iv_list_write_book_chapter_arrow);
			holder.conflictStatus = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_conflict_status);
			holder.guard = (ImageView) convertView.findViewById(R.id.iv_list_write_book_guard);
			convertView.setTag(holder);
		}
		
		// getItem is used rather than dataset.get, so simple mode's reordered mapping also applies
		// to what is bound here.
		final WriteChapter chapter = getItem(position);
		if(chapter.isGuard_flag()){
			holder.guard.setVisibility(View.VISIBLE);
		}else{
			holder.guard.setVisibility(View.GONE);
		}
		//设置标题
		if(!TextUtils.isEmpty(chapter.getTitle())){
			String title = chapter.getTitle();
			// Titles longer than 10 characters are cut; a 12-character title shows its first 10
			// characters plus "...".
			if(title.length() > 10){
				title = title.substring(0, 10) + "...";
			}
			holder.chapterName.setText(title);
		}else{
			holder.chapterName.setText("无标题");
		}
		
		//本地未下载过的章节显示为灰色
		if(chapter.getLocal_download_flag() == 0) {
			holder.chapterName.setTextColor(Color.parseColor("#FF888888"));
		} else {
			holder.chapterName.setTextColor(Color.rgb(51, 51, 51));
		}
		
		//设定了定时发布就显示闹钟
		if(chapter.getCron_release_time_value() == 0){
			holder.timingRelease.setVisibility(View.GONE);
		}else{
			holder.timingRelease.setVisibility(View.VISIBLE);
			// A listener is attached only when a release time is set; the chapter captured here is
			// the one handed to the timing callback.
			holder.timingRelease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onTimingClickListener != null) {
						onTimingClickListener.onClick(chapter);
					}
				}
			});
		}
		
		// A chapter counts as a draft if it is unpublished or its local publish status is 1;
		// drafts show the draft label and hide the publish time.
		boolean inDraftStatus = chapter.getPublished()==0 || chapter.getLocal_publish_status() == 1;
		if(inDraftStatus){
			holder.draftFlag.setVisibility(View.VISIBLE);
			holder.publishTime.setVisibility(View.GONE);
		}else{
			holder.draftFlag.setVisibility(View.GONE);
			// A non-draft chapter with no positive publish time shows neither the draft label nor
			// a time.
			if(chapter.getPublish_time_value()>0){
				holder.publishTime.setVisibility(View.VISIBLE);
				holder.publishTime.setText(formatTimestamp(chapter.getPublish_time_value(),"yyyy-MM-dd HH:mm"));
			}else{
				holder.publishTime.setVisibility(View.GONE);
			}
		}
		
		// The chapter id stored as the icon's tag is what the upload callback compares against to
		// find out whether the row still shows this chapter.
		holder.syncStatusFlag.setTag(String.valueOf(chapter.getId()));
		int localUpdateFlag = chapter.getLocal_upload_flag();
		// Upload flag 0 shows the uploading icon and 1 hides the icon. 2 shows the failed icon and
		// makes it tappable to retry. Both non-retry branches clear the listener, so a recycled
		// row cannot retry the wrong chapter.
		if(localUpdateFlag == 0){
			//表示在上传
			holder.syncStatusFlag.setVisibility(View.VISIBLE);
			holder.syncStatusFlag.setImageResource(R.drawable.uploading);
			holder.syncStatusFlag.setOnClickListener(null);
		}else if(localUpdateFlag == 1){
			//表示已经上传成功
			holder.syncStatusFlag.setVisibility(View.GONE);
			holder.syncStatusFlag.setOnClickListener(null);
		}else if(localUpdateFlag == 2){
			//表示上传失败
			holder.syncStatusFlag.setVisibility(View.VISIBLE);
			holder.syncStatusFlag.setImageResource(R.drawable.write_book_synchronize_failed);
			final ChapterInfoHolder holder2 = holder;
			holder.syncStatusFlag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches to the syncing icon and starts the shared rotation before queuing
					// the upload for this chapter's id.
					holder2.syncStatusFlag.setImageResource(R.drawable.write_book_synchronize);
					holder2.syncStatusFlag.startAnimation(operatingAnim);
					QueueTask.runWriteUpload(context,1, chapter.getId(),
							new QueueAsyncTask.SyncListener() {
								@Override
								public void exeSuccess(String response) {
									holder2.syncStatusFlag.clearAnimation();
									// The icon is changed only if the tag still equals this
									// chapter's id; the toast is shown either way.
									boolean sameRow = String.valueOf(chapter.getId()).equals(holder2.syncStatusFlag.getTag());
									// A non-empty response is treated as a failure message: the
									// failed icon comes back and the text is shown as a toast. An
									// empty response counts as success and hides the icon.
									if(StringUtil.isNotEmpty(response)){
										if(sameRow){
											holder2.syncStatusFlag.setVisibility(View.VISIBLE);
											holder2.syncStatusFlag.setImageResource(R.drawable.write_book_synchronize_failed);
										}
										Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
									}else{
										if(sameRow){
											holder2.syncStatusFlag.setVisibility(View.GONE);
										}
										Toast.makeText(context, "章节同步成功", Toast.LENGTH_SHORT).show();
									}
								}
							}, null, true);
					
				}
			});
		}
		
		//冲突标记
		int conflict_status = chapter.getConflict_status();
		// Each of the three known conflict codes shows its own label; any other value hides the
		// label.
		if(conflict_status == WriteChapter.CONFLICT_LOCALUPDTAE){
			holder.conflictStatus.setVisibility(View.VISIBLE);
			holder.conflictStatus.setText("【本地修改】");
		}else if(conflict_status == WriteChapter.CONFLICT_OTHERDEVICEDELETE){
			holder.conflictStatus.setVisibility(View.VISIBLE);
			holder.conflictStatus.setText("【其他设备删除】");
		}else if(conflict_status == WriteChapter.CONFLICT_OTHERDEVICEUPDTAE){
			holder.conflictStatus.setVisibility(View.VISIBLE);
			holder.conflictStatus.setText("【其他设备修改】");
		}else{
			holder.conflictStatus.setVisibility(View.GONE);
		}
		
		
		// Set on every bind so the menu always reports the chapter now in this row to the
		// inherited menu callback, if one is set.
		holder.itemMenuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemContextMenuCallback!=null){
					itemContextMenuCallback.onMenuClick(chapter);
				}
			}
		});
		
		//设置字数和插画数
		holder.wordCount.setText(String.valueOf(chapter.getWord_count())+"字");
		holder.imageCount.setText(String.valueOf(chapter.getImage_count())+"图");
		
		// Simple mode hides the counts and the publish time after they were bound above.
		if(this.isSimpleModel){
			holder.wordCount.setVisibility(View.GONE);
			holder.imageCount.setVisibility(View.GONE);
			holder.publishTime.setVisibility(View.GONE);
		}
		// When the menu is not hidden, only the menu button is forced visible; the sync and timing
		// icons keep the visibility chosen earlier.
		if(hideMenu) {
			holder.syncStatusFlag.setVisibility(View.INVISIBLE);
			holder.itemMenuBtn.setVisibility(View.INVISIBLE);
			holder.timingRelease.setVisibility(View.INVISIBLE);
		}else{
			holder.itemMenuBtn.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ChapterInfoHolder{
		TextView chapterName;
		TextView draftFlag;
		TextView wordCount;
		TextView imageCount;
		TextView publishTime;
		TextView conflictStatus;
		ImageView syncStatusFlag;  //同步状态标记
		ImageView timingRelease;   //定时发布标记
		ImageView itemMenuBtn; //菜单按钮
		ImageView guard;
	}
	
	/**
	 * Receives the chapter whose scheduled-release icon was tapped.
	 */
	public interface OnTimingClickListener {
		void onClick(WriteChapter chapter);
	}
	
	public void setOnTimingClickListener(OnTimingClickListener onTimingClickListener) {
		this.onTimingClickListener = onTimingClickListener;
	}
	
	public boolean isHideMenu() {
		return hideMenu;
	}
	
	public void setHideMenu(boolean hideMenu) {
		this.hideMenu = hideMenu;
	}
	
}
