/*
 * Binds WriteChapter rows for a chapter list: title, scheduled-edit control, publish status, sync
 * state, conflict label and counts, plus per-row upload, modify and delete actions. Tapping the
 * upload icon spins it and enqueues the chapter with WriteQueueManager. The callback touches the
 * icon only if the row still shows that chapter. The reversed flag limits the list to two remapped
 * rows with counts and times hidden, and hideActions blanks the action icons. Modify taps go to
 * this class's OnChapterClickListener, while delete taps go to the listener inherited from
 * BaseChapterAdapter.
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

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.common.queue.WriteQueueTask;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class WriteChapterAdapter extends BaseChapterAdapter {
	
	private boolean reversed;
	private boolean hideActions;
	private Context context;
	/**
	 * One animation instance, loaded once with a linear interpolator and shared by every spinning
	 * upload icon.
	 */
	private Animation rotateAnimation;
	private List<WriteChapter> chapters;
	/**
	 * Hides the listener field of BaseChapterAdapter; this one receives modify taps only.
	 */
	private OnChapterClickListener listener;
	
	public interface OnChapterClickListener {
		public void onChapterClick(WriteChapter chapter);
	}
	
	public WriteChapterAdapter(Context context){
		this(context,null);
	}
	
	public WriteChapterAdapter(Context context,List<WriteChapter> chapters) {
		this.context = context;
		this.chapters = chapters;
		this.rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_up_down);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	@Override
	public int getCount() {
		// Reversed mode shows at most two rows: five chapters give a count of 2, one chapter a
		// count of 1.
		if(reversed){
			return chapters==null?0:(chapters.size()>2?2:chapters.size());
		}
		return chapters==null?0:chapters.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ChapterHolder{
		TextView titleView;
		TextView statusView;
		TextView wordCountView;
		TextView imageCountView;
		TextView publishTimeView;
		ImageView guardIcon;
		TextView conflictView;

		ImageView uploadIcon;
		ImageView deleteIcon;
		ImageView modifyIcon;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ChapterHolder holder;
		if(view!=null&&view.getTag()instanceof ChapterHolder){
			holder = (ChapterHolder) view.getTag();
		}else{
			holder = new ChapterHolder();
			view = LayoutInflater.from(context).inflate(R.layout.write_chapter_list_item, null);
			holder.titleView = (TextView) view.findViewById(R.id.tv_chapter_item_name);
			holder.statusView = (TextView) view.findViewById(R.id.tv_chapter_item_unpublished);
			holder.wordCountView = (TextView) view.findViewById(R.id.tv_chapter_item_word_count);
			holder.imageCountView = (TextView) view.findViewById(R.id.tv_chapter_item_img_count);
			holder.publishTimeView = (TextView) view.findViewById(R.id.tv_chapter_item_publish_time);
			
			holder.uploadIcon = (ImageView) view.findViewById(R.id.iv_chapter_item_upload);
			holder.modifyIcon = (ImageView) view.findViewById(R.id.iv_chapter_item_modify);
			holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_chapter_item_delete);
			holder.conflictView = (TextView) view.findViewById(R.id.tv_chapter_item_unpublished_conflict);
			holder.guardIcon = (ImageView) view.findViewById(R.id.iv_chapter_guard);
			view.setTag(holder);
		}
		
		final WriteChapter chapter = getItem(position);
		
		// Guard takes priority, so a chapter with both flags shows the guard icon. Both icons are
		// looked up by drawable name at bind time.
		if(chapter.isGuard_flag()||chapter.isSubscript_flag()==1){
			holder.guardIcon.setVisibility(View.VISIBLE);
			if(chapter.isGuard_flag()){
				holder.guardIcon.setImageResource(context.getResources().getIdentifier(
						"icon_user_guard", "drawable", context.getPackageName()));
			}else{
				holder.guardIcon.setImageResource(context.getResources().getIdentifier(
						"icon_user_subcript", "drawable", context.getPackageName()));
			}
		}else{
			holder.guardIcon.setVisibility(View.GONE);
		}
		
		// 章节标题
		if(!TextUtils.isEmpty(chapter.getTitle())){
			String title = chapter.getTitle();
			// Titles longer than 10 characters keep their first 10 plus an ellipsis, so a
			// 12-character title shows 13 characters.
			if(title.length()>10){
				title = title.substring(0, 10)+"...";
			}
			holder.titleView.setText(title);
		}else{
			holder.titleView.setText("无标题");
		}
		if(chapter.getLocal_download_flag()==0){
			holder.titleView.setTextColor(Color.parseColor("#FF888888"));
		}else{
			holder.titleView.setTextColor(Color.rgb(51, 51, 51));
		}

		// The release time is compared with the current Unix time in seconds. The modify icon
		// shows only for a chapter scheduled in the future, so a value of 0 hides it.
		if(chapter.getCron_release_time_value()<=System.currentTimeMillis()/1000){
			holder.modifyIcon.setVisibility(View.GONE);
		}else{
			holder.modifyIcon.setVisibility(View.VISIBLE);
			holder.modifyIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if(listener!=null){
						listener.onChapterClick(chapter);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		// 章节发布状态 
		boolean isUnpublished = !(chapter.getPublished()!=0 && 
						 chapter.getLocal_publish_status()!=1);
		
		// A chapter counts as unpublished when published is 0 or its local publish status is 1.
		// Only published chapters with a positive publish time show that time.
		if(isUnpublished){
			holder.statusView.setVisibility(View.VISIBLE);
			holder.publishTimeView.setVisibility(View.GONE);
		}else{
			holder.statusView.setVisibility(View.GONE);
			if(chapter.getPublish_time_value()>0){
				holder.publishTimeView.setVisibility(View.VISIBLE);
				holder.publishTimeView.setText(formatTime(chapter.getPublish_time_value(),"yyyy-MM-dd HH:mm"));
			}else{
				holder.publishTimeView.setVisibility(View.GONE);
			}
		}

		final ChapterHolder finalHolder = holder;
		// Both outcomes arrive through onError. An empty message means the sync succeeded, so the
		// icon is hidden; otherwise the upload icon is restored and the message is shown.
		// While the row still shows this chapter, clearAnimation stops the spin either way.
		final WriteQueueTask.Callback uploadTaskCallback = new WriteQueueTask.Callback() {
			@Override
			public void onError(String errorMessage) {
				// Identity check against the chapter tag set below. A recycled row now showing
				// another chapter is left untouched, though the toast still appears.
				boolean stillBound = finalHolder.uploadIcon.getTag()==chapter;
				if(stillBound){
					finalHolder.uploadIcon.clearAnimation();
				}
				if(StringUtil.isNotEmpty(errorMessage)){
					if(stillBound){
						finalHolder.uploadIcon.setVisibility(View.VISIBLE);
						finalHolder.uploadIcon.setImageResource(R.drawable.icon_write_chapter_upload);
					}
					ToastUtil.showShortToast(context, errorMessage);
				}else{
					if(stillBound){
						finalHolder.uploadIcon.setVisibility(View.GONE);
					}
					ToastUtil.showShortToast(context, "章节同步成功");
				}
			}
		};
		
		// 同步图标
		if(holder.uploadIcon.getTag()!=chapter){
			holder.uploadIcon.clearAnimation();
			holder.uploadIcon.setTag(chapter);
		}
		int local_upload_flag = chapter.getLocal_upload_flag();
		// Flag 0 shows the synced icon and flag 1 hides it, both with no tap action. Flag 2 means
		// local edits await sync and makes the icon tappable.
		if(local_upload_flag==0){
			holder.uploadIcon.setVisibility(View.VISIBLE);
			holder.uploadIcon.setImageResource(R.drawable.icon_write_chapter_updated);
			holder.uploadIcon.setOnClickListener(null);
		}else if(local_upload_flag==1){
			holder.uploadIcon.setVisibility(View.GONE);
			holder.uploadIcon.setOnClickListener(null);
		}else if(local_upload_flag==2){
			// 本地内容待同步
			holder.uploadIcon.setVisibility(View.VISIBLE);
			holder.uploadIcon.setImageResource(R.drawable.icon_write_chapter_upload);
			holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					finalHolder.uploadIcon.setImageResource(R.drawable.icon_write_chapter_uploading);
					finalHolder.uploadIcon.startAnimation(rotateAnimation);
					WriteQueueManager.enqueueAndSync(context,1,chapter.getId(),uploadTaskCallback,null,true);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		// 冲突的状态显示
		int conflict_status = chapter.getConflict_status();
		if(conflict_status == WriteChapter.CONFLICT_LOCALUPDTAE){
			holder.conflictView.setVisibility(View.VISIBLE); 
			holder.conflictView.setText("【本地修改】");
		}else if(conflict_status == WriteChapter.CONFLICT_OTHERDEVICEDELETE){
			holder.conflictView.setVisibility(View.VISIBLE); 
			holder.conflictView.setText("【其他设备删除】");
		}else if(conflict_status == WriteChapter.CONFLICT_OTHERDEVICEUPDTAE){
			holder.conflictView.setVisibility(View.VISIBLE); 
			holder.conflictView.setText("【其他设备修改】");
		}else{
			holder.conflictView.setVisibility(View.GONE);
		}
		
		// 删除章节按钮
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Read from BaseChapterAdapter through the cast, because this class's own listener
				// field hides the inherited one. The lookup happens at tap time, so a listener set
				// later still applies.
				BaseChapterAdapter.ChapterClickListener currentDeleteListener = ((BaseChapterAdapter) WriteChapterAdapter.this).listener;
				if(currentDeleteListener!=null){
					currentDeleteListener.onChapterClick(chapter);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// 设置字数和插图数目
		holder.wordCountView.setText(String.valueOf(chapter.getWord_count())+"字");
		holder.imageCountView.setText(String.valueOf(chapter.getImage_count())+"图");
		
		// Runs after the publish-status block, so reversed mode hides a publish time shown there.
		// Outside reversed mode the publish time keeps its earlier state.
		if(reversed){
			holder.wordCountView.setVisibility(View.GONE);
			holder.imageCountView.setVisibility(View.GONE);
			holder.publishTimeView.setVisibility(View.GONE);
		}else{
			holder.wordCountView.setVisibility(View.VISIBLE);
			holder.imageCountView.setVisibility(View.VISIBLE);
		}
		
		// Runs last so it overrides the upload and modify states set above; INVISIBLE keeps their
		// space in the row. When actions are shown, only delete is forced visible.
		if(hideActions){
			holder.uploadIcon.setVisibility(View.INVISIBLE);
			holder.deleteIcon.setVisibility(View.INVISIBLE);
			holder.modifyIcon.setVisibility(View.INVISIBLE);
		}else{
			holder.deleteIcon.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	/**
	 * The list is kept by reference, not copied. Null yields an empty list.
	 */
	public void setChapters(List<WriteChapter> chapters) {
		this.chapters = chapters;
		notifyDataSetChanged();
	}
	
	/**
	 * Changes getCount and getItem but triggers no refresh, so it shows when the list next reads
	 * the adapter.
	 */
	public void setReversed(boolean reversed){
		this.reversed = reversed;
	}
	
	@Override
	public WriteChapter getItem(int position) {
		// For a null or empty list this returns null; getCount is 0 then, so getView never asks.
		if(chapters==null||chapters.size()==0){
			return null;
		}
		if(reversed){
			// With two or more chapters, the rows show index 1 then index 0. For size 5, position
			// 0 gives (5-0+1)%5 = 1 and position 1 gives (5-1+1)%5 = 0. With one chapter the
			// result is 0.
			return chapters.get((chapters.size()-position+1)%chapters.size());
		}
		return chapters.get(position);
	}

	public void setOnChapterClickListener(OnChapterClickListener listener){
		this.listener = listener;
	}
	
	public void setHideActions(boolean hideActions) {
		this.hideActions = hideActions;
	}

}
