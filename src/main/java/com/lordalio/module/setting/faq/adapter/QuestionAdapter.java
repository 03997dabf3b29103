/*
 * Shows a list of FAQ questions in a ListView, one description per row, with rows recycled through
 * a ViewHolder kept in the view tag. Tapping a row starts AnswerDetailsActivity with the
 * question's text in the "description" and "answer" extras.
 */
package com.lordalio.module.setting.faq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.faq.Question;
import com.lordalio.module.setting.faq.AnswerDetailsActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	
	private List<Question> questions;
	
	private Context context;
	
	public QuestionAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	
	/**
	 * 设置问题列表数据
	 * @param questions
	 */
	public void setQuestions(List<Question> questions){
		// The adapter keeps its own list and copies the given items into it. Later changes to the
		// caller's list are not seen until setQuestions is called again.
		if(this.questions==null){
			this.questions=new ArrayList<Question>();
		}else{
			this.questions.clear();
		}
		this.questions.addAll(questions);
		this.notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		return questions==null?0:questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions==null?null:questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder=null;
		View view=null;
		// A row is inflated only when no recycled view is offered; a recycled view already carries
		// its ViewHolder in the tag.
		if(convertView==null){
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.item_list_frequently_question, null);
			holder.titleView=(TextView)view.findViewById(R.id.tv_faq_description);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(ViewHolder)convertView.getTag();
		}
		final Question question=questions.get(position);
		holder.titleView.setText(question.getDescription());
		// A new listener is set on every bind, so a recycled row always opens the question now at
		// this position, not the one it showed before.
		view.setOnClickListener(new AnswerClickListener(
				context,question.getDescription(),question.getAnswer()));
		return view;
	}
	
	class ViewHolder {
		TextView titleView;
	}
	
	/**
	 * Captures the question's text when the row is bound, so the click needs no lookup into the
	 * list.
	 */
	class AnswerClickListener implements android.view.View.OnClickListener{
		private Context context;
		private String description;
		private String answer;
		
		public AnswerClickListener(Context context,
				String description,String answer) {
			super();
			this.context = context;
			this.description = description;
			this.answer = answer;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			Intent intent=new Intent(context, AnswerDetailsActivity.class);
			intent.putExtra("description", description);
			intent.putExtra("answer", answer);
			context.startActivity(intent);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
		
	};

}
