/*
 * Binds each book that may be contributed to a list row. The row shows either a contribute button
 * or a failure reason, plus a seven-day summary of favourites, rewards and word count in which
 * warned parts are tinted red. Tapping the tips link opens a message dialog with the item's pop-up
 * warning. Tapping the button opens a confirmation dialog whose listener starts
 * ContributeSubmitTask with the book id and logs the event. appendData and updateData both change
 * the inherited mDatas list and then refresh the rows.
 */
package com.lordalio.module.discover.contribute.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.homepageContribute.ContributeBook;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.discover.contribute.ContributeSubmitTask;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 投稿书籍。
 */
public class ContributeBookAdapter extends ViewHolderAdapter<ContributeBook>{

	
	public ContributeBookAdapter(Context context, List<ContributeBook> data) {
		this(context, data, R.layout.listitem_contribute_book);
	}
	
	public ContributeBookAdapter(Context context, List<ContributeBook> data, int convertViewResId) {
		super(context, data, convertViewResId);
	}
	
	/**
	 * 追加数据
	 * @param data
	 */
	public void appendData(List<ContributeBook> data) {
		// A null batch is ignored, so a failed page result can be passed straight through without
		// clearing the rows already shown.
		if(data != null){
			mDatas.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void updateData(List<ContributeBook> newDatas) {
		// Clearing and refilling keeps the adapter's own list instance rather than swapping in the
		// caller's; a null list leaves no rows.
		mDatas.clear();
		mDatas.addAll(newDatas == null ? new ArrayList<ContributeBook>() : newDatas);
		notifyDataSetChanged();
	}
	
	@Override
	public void convert(ViewHolder viewHolder, final ContributeBook item) {
		viewHolder.setText2(R.id.tv_bookname, item.getBook_name());
		// Both the error block and the button are hidden first, so the branch below leaves only
		// the one that fits this item visible.
		viewHolder.getView(R.id.layout_error_msg).setVisibility(View.GONE);
		viewHolder.getView(R.id.btn_add_contribute).setVisibility(View.GONE);
		
		if(item.isCan_join()){
			viewHolder.getView(R.id.btn_add_contribute).setVisibility(View.VISIBLE);
		}else{
			viewHolder.getView(R.id.layout_error_msg).setVisibility(View.VISIBLE);
			viewHolder.setText2(R.id.tv_error_msg, item.getLabel_msg());
			// The tips link appears only when there is pop-up text to show in its dialog.
			if(StringUtil.isNotBlank(item.getWarns_pop())){
				viewHolder.getView(R.id.tv_tips_popdialog).setVisibility(View.VISIBLE);
			}else{
				viewHolder.getView(R.id.tv_tips_popdialog).setVisibility(View.GONE);
			}
		}

		 TextView showTv = (TextView) viewHolder.getView(R.id.tv_data);


		String  yesterdayIncreData;
		String content;

		//显示正常数据
		if( ! item.getWord_incre().isWarn()){
			content = "前7日数据：收藏-"+item.getFavor_incre().getCount()+" 打赏-"+item.getReward_incre().getCount()+" 字数-"+item.getWord_incre().getCount();

			yesterdayIncreData = "前7日数据：收藏-"+item.getFavor_incre().getCount()+" 打赏-"+item.getReward_incre().getCount()+" 字数-"+item.getWord_incre().getCount();
		}
		else{
			content = "前7日数据："+item.getWord_incre().getMsg();

			yesterdayIncreData = "前7日数据："+item.getWord_incre().getMsg();
		}


		// Span offsets below are character indices into content; 6 is the length of the "前7日数据："
		// prefix, so colouring starts just after the colon.
		SpannableString ss = new SpannableString(content);

		//显示红色
		if(item.getWord_incre().isWarn()){
			// yesterdayIncreData holds the same text as content, so this span runs from after the
			// prefix to the end and the whole message turns red.
			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor( R.color.password_error )), 6, yesterdayIncreData.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); }
		else{

			if(item.getFavor_incre().isWarn()){
				// Example: favourite count 12 gives "前7日数据：收藏-12", length 11, so indices 6 to 11
				// ("收藏-12") turn red.
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor( R.color.password_error )), 6, ("前7日数据：收藏-"+item.getFavor_incre().getCount()).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); }

			if(item.getReward_incre().isWarn()){
				// Continuing the example with reward count 3, the segment " 打赏-3" adds 5
				// characters, so indices 11 to 16 turn red; the word count is never tinted on its
				// own.
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor( R.color.password_error )),
						("前7日数据：收藏-"+item.getFavor_incre().getCount()).length(),("前7日数据：收藏-"+item.getFavor_incre().getCount()+" 打赏-"+item.getReward_incre().getCount()).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); }

		}


		showTv.setText(ss);
		

		// The listener is set again on every bind, replacing the earlier one, so the dialog reads
		// the current item's warning text.
		viewHolder.getView(R.id.tv_tips_popdialog).setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MessageDialog.Builder builder = new MessageDialog.Builder(mContext);
				builder.setMessage(item.getWarns_pop());
				builder.setPositiveButton("知道了", null);
				Dialog dialog = builder.create();
				builder.setTitle("不符合项目");
				dialog.show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		viewHolder.getView(R.id.btn_add_contribute).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
        		CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        		builder.setTitle("我确定投稿\n《" + item.getBook_name() + "》");
        		// The confirming action sits in the negative-button slot with a null label; only
        		// this listener sends the submission, passing the book id as a string.
        		builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						new ContributeSubmitTask(mContext).execute(String.valueOf(item.getBook_id()));
						
						// The event is logged as soon as the task is started, whatever the
						// submission's outcome.
						UmengAnalytics.onEvent(mContext, "contribute_book");
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
        		builder.create().show();
        		SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}
	
}
