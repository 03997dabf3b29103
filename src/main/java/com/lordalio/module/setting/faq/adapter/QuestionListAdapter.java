/*
 * Adapts a list of questions to rows that each show a question's description. Tapping a row opens
 * AnswerDetailsActivity with that question's description and answer as extras. The list is held
 * inside the adapter and replaced as a whole through updateDataset, which also refreshes the
 * attached view.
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

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter{
	private List<Question> dataset;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Leaves the dataset null, so getCount reports zero rows until updateDataset supplies data.
	 */
	public QuestionListAdapter(Context ctx){
		this.context = ctx;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public QuestionListAdapter(Context ctx, List<Question> dataset){
		this.context = ctx;
		this.dataset = dataset;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Replaces the contents in place: the first call creates an internal list, and later calls
	 * clear and refill it. When a list came in through the two-argument constructor, that
	 * caller-owned list is the one that gets cleared and refilled.
	 */
	public void updateDataset(List<Question> dataset){
		if (this.dataset == null) {
			this.dataset = new ArrayList<Question>();
		}else {
			this.dataset.clear();
		}
		this.dataset.addAll(dataset);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.dataset == null ? 0 : this.dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataset == null ? null : this.dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_frequently_question, null);
			holder.tvFaqDescription = (TextView) convertView.findViewById(R.id.tv_faq_description);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Question question = this.dataset.get(position);
		holder.tvFaqDescription.setText(question.getDescription());
		// A fresh listener is bound on every call because a recycled row view keeps the listener
		// of whichever question it showed before.
		convertView.setOnClickListener(new QuestionClickListener(context, question.getDescription(), question.getAnswer()));
		return convertView;
	}

	
	
	class QuestionClickListener implements View.OnClickListener{

		private Context context;
		private String description;
		private String answer;
		
		public QuestionClickListener(Context ctx, String description, String answer){
			this.context = ctx;
			this.description = description;
			this.answer = answer;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, AnswerDetailsActivity.class);
			// The extra keys are plain literals, so the receiving side has to read the same
			// strings.
			intent.putExtra("description", description);
			intent.putExtra("answer", answer);
			context.startActivity(intent);
		}
		
	}
	
	class ViewHolder {
		TextView tvFaqDescription;
	}
}
