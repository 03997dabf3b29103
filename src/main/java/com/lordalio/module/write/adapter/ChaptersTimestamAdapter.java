/*
 * Shows chapters grouped by date in one list whose items are either Month markers or WriteChapter
 * entries. A Month row shows only its name, and hides even that for the current month. A chapter
 * row shows its day and weekday unless the chapter is from today or the row above is a chapter
 * from the same day. It hides the iv2 view when the next row is a chapter from the same day. Title
 * colour, draft mark and upload icon follow flag rules like the chapter-order list, including the
 * retry click that starts a WriteUploadChpterTask for the chapter.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.lordalio.content.bean.Month;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.write.WriteUploadChpterTask;
import com.lordalio.util.StringUtils;

import java.util.List;

/**
 * 按时间显示章节适配器
 * */
public class ChaptersTimestamAdapter extends BaseAdapter {
	/**
	 * Entries are expected to be Month or WriteChapter, and an item of any other type gets a row
	 * with nothing rebound.
	 */
	private List<Object> dateList ;
	private Context context;
	private LayoutInflater mInflater;
	private Animation operatingAnim;
	public ChaptersTimestamAdapter(Context context,List<Object> mDateDataList) {
		this.context = context;
		dateList = mDateDataList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This one animation is shared by every row's retry icon.
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Object obj = dateList.get(position);
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.write_chapter_timestamp_item,
					null);
			holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
			holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
			holder.txtImgCount = (TextView) convertView
					.findViewById(R.id.txt_image_count);
			holder.txtWordCount = ((TextView) convertView
					.findViewById(R.id.txt_word_count));
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txtPublishFlag = (TextView) convertView
					.findViewById(R.id.txt_publish_tip);
			holder.vUpdateView = (ImageView) convertView.findViewById(R.id.v_update);
			holder.vNewChapterView = convertView
					.findViewById(R.id.v_newchapterlayout);
			holder.vChapterInfoView = convertView
					.findViewById(R.id.v_chapterinfoLayout);
			holder.vContentView = convertView.findViewById(R.id.v_contentLayout);
			holder.iv2 = convertView.findViewById(R.id.iv2);
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
			// The day text is made bold and sized only once, when the row is created, since
			// recycled rows keep these settings.
			holder.tvDay.getPaint().setFakeBoldText(true);
			holder.tvDay.setTextSize(18);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (obj instanceof Month) {
			Month month = (Month) obj;
			// The system time is divided by 1000 to give seconds before it is formatted, and the
			// first seven characters of the result are compared with the month name.
			String nowMonth = DateFormatUtil.formatDateInSecond(
					System.currentTimeMillis() / 1000).substring(0, 7);
			if (nowMonth.equals(month.getMonthName())) {
				// The content area is hidden in both month cases, and only the month label
				// differs.
				holder.vContentView.setVisibility(View.GONE);
				holder.tvMonth.setVisibility(View.GONE);
			} else {
				holder.vContentView.setVisibility(View.GONE);
				holder.tvMonth.setVisibility(View.VISIBLE);
				holder.tvMonth.setText(month.getMonthName());
			}
		} else if (obj instanceof WriteChapter) {
			holder.tvMonth.setVisibility(View.GONE);
			holder.vContentView.setVisibility(View.VISIBLE);
			final WriteChapter chapterAuthor = (WriteChapter) obj;
			// Day strings are the first ten characters of the formatted timestamp, and two
			// chapters count as the same day when these strings are equal.
			String chapterDay = DateFormatUtil.formatDateInSecond(
					chapterAuthor.getTimestamp()).substring(0, 10);
			String curDay = DateFormatUtil.formatDateInSecond(
					System.currentTimeMillis() / 1000).substring(0, 10);
			if (curDay.equals(chapterDay)) {
				holder.tvDay.setText("");
				holder.tvWeek.setText("");
				holder.tvWeek.setVisibility(View.GONE);
			} else {
				// Characters 8 and 9 of the day string become the day number, and the full day
				// string goes to dayForWeek for the weekday label.
				holder.tvDay.setText(chapterDay.substring(8, 10));
				holder.tvWeek.setText(DateFormatUtil.dayForWeek(chapterDay));
				holder.tvWeek.setVisibility(View.VISIBLE);
			}

			// Repeated dates are suppressed: with chapters A then B on the same day, B's day and
			// weekday are cleared while A keeps them.
			if (position > 0 && dateList.get(position - 1) instanceof WriteChapter) {
				WriteChapter pChapterAuthor = (WriteChapter) dateList
						.get(position - 1);
				String pDay = DateFormatUtil.formatDateInSecond(
						pChapterAuthor.getTimestamp()).substring(0, 10);
				if (chapterDay.equals(pDay)) {
					holder.tvDay.setText("");
					holder.tvWeek.setText("");
					holder.tvWeek.setVisibility(View.GONE);
				}
			}
			// In the same example, A hides iv2 because B shares its day, while B shows iv2 when
			// the chapter after it falls on another day.
			if (position + 1 < getCount() && dateList.get(position + 1) instanceof WriteChapter) {
				WriteChapter pChapterAuthor = (WriteChapter) dateList
						.get(position + 1);
				String nDay = DateFormatUtil.formatDateInSecond(
						pChapterAuthor.getTimestamp()).substring(0, 10);
				if (chapterDay.equals(nDay)) {
					holder.iv2.setVisibility(View.GONE);
				} else {
					holder.iv2.setVisibility(View.VISIBLE);
				}
			}
			// Chapter rows always show the info area and hide the new-chapter area.
			holder.vChapterInfoView.setVisibility(View.VISIBLE);
			holder.vNewChapterView.setVisibility(View.GONE);
			if (chapterAuthor.getTitle() == null
					|| chapterAuthor.getTitle().length() == 0) {
				if (chapterAuthor.getLocal_download_flag() == 0) {
					  holder.txtTitle.setHintTextColor(Color.parseColor("#FF888888"));
	              } else if (chapterAuthor.getLocal_download_flag() == 1) {
	            	  holder.txtTitle.setHintTextColor(Color.rgb(51, 51, 51));
	              }
				holder.txtTitle.setText("");
				holder.txtTitle.setHint("无标题");
			} else {
				if (chapterAuthor.getLocal_download_flag() == 0) {
					holder.txtTitle.setTextColor(Color.parseColor("#FF888888"));
				} else if (chapterAuthor.getLocal_download_flag() == 1) {
					holder.txtTitle.setTextColor(Color.rgb(51, 51, 51));
				}
				holder.txtTitle.setText(chapterAuthor.getTitle());
			}
			// Published chapters whose local publish status is not 1 get no draft mark; all others
			// show " 存稿" in the second colour.
			holder.txtPublishFlag.setText(chapterAuthor.getPublished() != 0
					&& chapterAuthor.getLocal_publish_status() != 1 ? ""
					: " 存稿");
			holder.txtPublishFlag.setTextColor(chapterAuthor.getPublished() != 0
					&& chapterAuthor.getLocal_publish_status() != 1 ? 0xff666666
					: 0xffff997b);
			if (chapterAuthor.getLocal_upload_flag() == 0) {
				holder.vUpdateView.setImageResource(R.drawable.ic_upload);
				holder.vUpdateView.setOnClickListener(null);
			}
			if (chapterAuthor.getLocal_upload_flag() == 1) {
				// Upload flag 1 fills the icon with the white colour resource instead of clearing
				// it.
				holder.vUpdateView.setImageDrawable(new ColorDrawable(context
						.getResources().getColor(R.color.white)));
				holder.vUpdateView.setOnClickListener(null);
			}
			if (chapterAuthor.getLocal_upload_flag() == 2) {
				holder.vUpdateView.setImageResource(R.drawable.ic_upload_error);
				
				// The holder is copied into a final local so that the click handler and the task
				// callback can reach this row's icon.
				final ItemHolder holder1 = holder;
				holder.vUpdateView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						holder1.vUpdateView.setImageResource(R.drawable.sync_ing);
						holder1.vUpdateView.startAnimation(operatingAnim);
						// The chapter's local id goes to the task as TYPE_CHAPTER, so only that
						// chapter's queue entries run.
						new WriteUploadChpterTask(context,
								WriteUploadChpterTask.TYPE_CHAPTER,
								chapterAuthor.getId(),
								new WriteUploadChpterTask.UploadListener() {

									@Override
									public void exeSuccess(String msg) {
										// After the task ends, a non-empty message brings back the
										// error icon and shows as a toast, while an empty one
										// leaves the icon reset.
										holder1.vUpdateView.clearAnimation();
										holder1.vUpdateView.setImageResource(-1);
										if (StringUtils.isNotEmpty(msg)) {
											holder1.vUpdateView
													.setImageResource(R.drawable.ic_upload_error);
											Toast.makeText(context, msg,
													Toast.LENGTH_SHORT).show();
										}
									}
								}).execute("");
					}
				});
			}
			holder.txtWordCount.setText(chapterAuthor.getWord_count() + "字/"
					+ chapterAuthor.getImage_count() + "图");
			// The separate image count view is hidden because the word count text already holds
			// both counts.
			holder.txtImgCount.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * ViewHolder用于缓存控件，提高显示速度。
	 */
	private class ItemHolder {
		private TextView tvMonth;
		private TextView tvDay;
		private TextView txtTitle;
		private TextView txtPublishFlag;
		private TextView txtImgCount;
		private TextView txtWordCount;
		private TextView tvWeek;
		private ImageView vUpdateView;
		private View vChapterInfoView;
		private View vNewChapterView;
		private View vContentView;
		private View iv2;
	}
	

}
