/*
 * Lists the user's own books, whether each can be contributed, and its figures for the last seven
 * days. A row that can join shows a contribute button, which asks for confirmation and then runs
 * ContributeCommitTask with the book id; other rows show the reason and, when a longer explanation
 * exists, a question mark that opens it in a dialog.
 */
package com.lordalio.module.discover.contribute.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.homepageContribute.ContributeBook;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.read.widget.TwoButtonDialog;
import com.lordalio.module.discover.contribute.ContributeCommitTask;
import com.lordalio.umeng.AnalyticsTools;

import java.util.ArrayList;
import java.util.List;

public class MyPublishedBookAdapter extends CommonAdapter<ContributeBook> {

	public MyPublishedBookAdapter(Context context, List<ContributeBook> mDatas) {
		this(context, mDatas, R.layout.item_my_published_book);
	}
	
	public MyPublishedBookAdapter(Context context, List<ContributeBook> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	/**
	 * A null list clears the rows instead of throwing.
	 */
	public void updateData(List<ContributeBook> list) {
		this.mDatas.clear();
		this.mDatas.addAll(list == null ? new ArrayList<ContributeBook>() : list);
		this.notifyDataSetChanged();
	}
	
	public void appendData(List<ContributeBook> mDatas) {
		if (mDatas != null) {
			this.mDatas.addAll(mDatas);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public void convert(CommonViewHolder commonViewHolder, final ContributeBook itemData) {
		commonViewHolder.setText(R.id.tv_book_name, itemData.getBook_name());
		// Both views are hidden first so a recycled row never shows the button and the reason
		// together.
		commonViewHolder.getView(R.id.layout_cant_contribute_reason).setVisibility(View.GONE);
		commonViewHolder.getView(R.id.tv_contribute_book).setVisibility(View.GONE);
		if (itemData.isCan_join()) {
			commonViewHolder.getView(R.id.tv_contribute_book).setVisibility(View.VISIBLE);
		} else {
			commonViewHolder.getView(R.id.layout_cant_contribute_reason).setVisibility(View.VISIBLE);
			commonViewHolder.setText(R.id.tv_cant_contribute_reason, itemData.getLabel_msg());
			if (StringUtil.isNotBlank(itemData.getWarns_pop())) {
				commonViewHolder.getView(R.id.iv_question_mark).setVisibility(View.VISIBLE);
			} else {
				commonViewHolder.getView(R.id.iv_question_mark).setVisibility(View.GONE);
			}
		}
		TextView tvAttachment = (TextView)commonViewHolder.getView(R.id.tv_book_attachment);
		String content;
		// When word growth warns, its message replaces all three counts and is the only part
		// colored.
		if (itemData.getWord_incre().isWarn()) {
			content = "前7日数据：" + itemData.getWord_incre().getMsg();
		} else {
			content = "前7日数据：收藏-" + 
					itemData.getFavor_incre().getCount() + " 打赏-" + itemData.getReward_incre().getCount() +
					" 字数-" + itemData.getWord_incre().getCount();
		}
		
		SpannableString ss = new SpannableString(content);
		if (itemData.getWord_incre().isWarn()) {
			// The span starts right after the fixed prefix and runs to the end of the message, so
			// only the message turns orange.
			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tangyuan_main_orange)),
					"前7日数据：".length(), ("前7日数据：" + itemData.getWord_incre().getMsg()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	 
		} else {
			// Span bounds come from rebuilding the text up to each piece. For example, with counts
			// 12, 3 and 500 the text is 前7日数据：收藏-12 打赏-3 字数-500, and the prefix is 6 characters. A
			// favor warning then colors 6 to 11, and a reward warning colors 11 to 16, including
			// the space before it. The word count is never colored in this branch.
			String prefix = "前7日数据：";
			if (itemData.getFavor_incre().isWarn()) {
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tangyuan_main_orange)),
						prefix.length(), (prefix + "收藏-" + itemData.getFavor_incre().getCount()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (itemData.getReward_incre().isWarn()) {
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tangyuan_main_orange)),
						(prefix + "收藏-" + itemData.getFavor_incre().getCount()).length(), 
						(prefix + "收藏-" + itemData.getFavor_incre().getCount() + " 打赏-" + itemData.getReward_incre().getCount()).length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		tvAttachment.setText(ss);
		// The listener is set on every row, though the icon is visible only when there is popup
		// text.
		commonViewHolder.getView(R.id.iv_question_mark).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
				builder.setMessage(itemData.getWarns_pop());
				builder.setPositiveButton("知道了", null);
				ConfirmDialog dialog = builder.create();
				builder.isShowTitle("不符合项目");
				dialog.show();
			}
		});
		commonViewHolder.getView(R.id.tv_contribute_book).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(mContext);
				builder.setMessage("我确定投稿\n《" + itemData.getBook_name() + "》");
				// A null label is passed for the positive button. Tapping it starts the commit and
				// logs the contribute_book event, and the task reports the result itself.
				builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ContributeCommitTask commitTask = new ContributeCommitTask(mContext);
						commitTask.execute(String.valueOf(itemData.getBook_id()));
						AnalyticsTools.onEvent(mContext, "contribute_book");
					}
				});
				TwoButtonDialog twoButtonDialog = builder.create();
				twoButtonDialog.show();
			}
		});
	}

}
