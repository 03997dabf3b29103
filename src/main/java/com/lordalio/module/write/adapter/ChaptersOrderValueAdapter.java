/*
 * Binds a list of WriteChapter items to rows that show the title, a draft mark, word and image
 * counts, the publish time and an upload status icon. Each row's holder reads the chapter's
 * download, publish and upload flags to pick colours and icons. A chapter whose upload flag is 2
 * gets a click handler that shows a spinning sync icon, starts a WriteUploadChpterTask for that
 * chapter's id, and resets the icon when the task reports back. The list passed in is kept by
 * reference, not copied.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.write.WriteUploadChpterTask;
import com.lordalio.util.StringUtils;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.List;

public class ChaptersOrderValueAdapter extends BaseAdapter{

	private List<WriteChapter> data = null;
	private Context ctx;

    public ChaptersOrderValueAdapter(Context ctx, List<WriteChapter> data){
		this.ctx = ctx;
		this.data = data;
		// operatingAnim is declared at the end of the class with no initializer, so the value set
		// here is the one every retry click uses, and all rows share this one Animation.
		operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public WriteChapter getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.write_chapter_ordervalue_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(getItem(position));
		return convertView;
	}

	private class ViewHolder{
		TextView txtTitle, txtPublishFlag, txtWordCount, txtPublishTime;
		ImageView vUpdateView;
		WriteChapter data;
		
		public ViewHolder(View v){
		 	 txtWordCount = (TextView) v.findViewById(R.id.txt_word_count);
		     txtPublishTime = (TextView) v.findViewById(R.id.txt_publish_time);
			 txtTitle = (TextView) v.findViewById(R.id.txt_title);
			 txtPublishFlag = (TextView) v.findViewById(R.id.txt_publish_tip);
			 vUpdateView = (ImageView) v.findViewById(R.id.v_update);
		}
		
		public void setData(WriteChapter data){
			this.data = data;
			// An untitled chapter shows a hint instead of text, greyed when the download flag is 0
			// and dark when it is 1.
			if (data.getTitle() == null
					|| data.getTitle().length() == 0) {
               if (data.getLocal_download_flag() == 0) {
                  txtTitle.setHintTextColor(Color.parseColor("#FF888888"));
               } else if (data.getLocal_download_flag() == 1) {
                  txtTitle.setHintTextColor(Color.rgb(51, 51, 51));
               }
			   txtTitle.setText("");
			   txtTitle.setHint("无标题");
			} else {
              if (data.getLocal_download_flag() == 0) {
                 txtTitle.setTextColor(Color.parseColor("#FF888888"));
                 Log.v("ChapterDebug", "未下载");
              } else if (data.getLocal_download_flag() == 1) {
                 txtTitle.setTextColor(Color.rgb(51, 51, 51));
              }
			  txtTitle.setText(data.getTitle());
			}
			// The draft mark is empty and grey only when the chapter is published and its local
			// publish status is not 1; otherwise " 存稿" shows in the second colour.
			txtPublishFlag.setText(data.getPublished() != 0
					&& data.getLocal_publish_status() != 1 ? "" : " 存稿");
			txtPublishFlag
					.setTextColor(data.getPublished() != 0
							&& data.getLocal_publish_status() != 1 ? 0xff666666
							: 0xffff997b);
			// Upload flag 0 shows the upload icon and flag 1 shows no icon, both with no click
			// handler. The listener is cleared because a recycled row may still hold one from a
			// chapter whose upload failed.
			if (data.getLocal_upload_flag() == 0) {
				vUpdateView.setImageResource(R.drawable.ic_upload);
				vUpdateView.setOnClickListener(null);
			}
			if (data.getLocal_upload_flag() == 1) {
				vUpdateView.setImageDrawable(null);
				vUpdateView.setOnClickListener(null);
			}
			if (data.getLocal_upload_flag() == 2) {
				vUpdateView.setImageResource(R.drawable.ic_upload_error);
				vUpdateView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The task is created as TYPE_CHAPTER with the chapter's local id, which
						// the task resolves to the stored chapter before it picks the queue
						// entries.
						vUpdateView.setImageResource(R.drawable.sync_ing);
						vUpdateView.startAnimation(operatingAnim);
						new WriteUploadChpterTask(ctx,
								WriteUploadChpterTask.TYPE_CHAPTER, data.getId(),
								new WriteUploadChpterTask.UploadListener() {

									@Override
									public void exeSuccess(String msg) {
										// The animation is stopped first. A non-empty message
										// means an entry failed, so the error icon comes back and
										// the message shows as a toast.
										vUpdateView.clearAnimation();
										vUpdateView.setImageResource(-1);
										if (StringUtils.isNotEmpty(msg)) {
											vUpdateView
													.setImageResource(R.drawable.ic_upload_error);
											Toast.makeText(ctx, msg,
													Toast.LENGTH_SHORT).show();
										}
									}
								}).execute("");
					}
				});
			}
			txtWordCount.setText(data.getWord_count() + "字/"
					+ data.getImage_count() + "图");
		 	// A publish time of 0 or less hides the field, so the "0" text is never visible.
		 	txtPublishTime.setText(data.getPublish_time_value()>0?DateFormatUtil.formatDateInSecond(data.getPublish_time_value()):"0");
		    txtPublishTime.setVisibility(data.getPublish_time_value()>0?View.VISIBLE:View.GONE);
		}
	
	}
	 private Animation operatingAnim;
}
