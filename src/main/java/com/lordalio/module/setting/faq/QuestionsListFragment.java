/*
 * Displays a list of frequently asked questions that is passed in through the fragment arguments.
 * newInstance stores the list in the argument bundle. onCreateView builds a bare ListView with its
 * adapter, and onActivityCreated, which the lifecycle calls afterwards, reads the list back and
 * hands it to the adapter.
 */
package com.lordalio.module.setting.faq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordalio.content.bean.faq.Question;
import com.lordalio.module.setting.faq.adapter.QuestionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionsListFragment extends Fragment {
	public static final String EXTRA_QUESTION_LIST = "QuestionList";
	private List<Question> questions;
	private ListView questionListView;
	private QuestionListAdapter questionAdapter;

	/**
	 * Use this factory rather than the plain constructor, because onActivityCreated reads the list
	 * from the arguments and a fragment built without them has no bundle to read.
	 */
	public static QuestionsListFragment newInstance(ArrayList<Question> questions){
		QuestionsListFragment fragment = new QuestionsListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(EXTRA_QUESTION_LIST, questions);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		questionListView = new ListView(getActivity());
		questionListView.setDivider(null);
		questionListView.setVerticalScrollBarEnabled(false); 
		questionListView.setHorizontalScrollBarEnabled(false);
		questionAdapter = new QuestionListAdapter(getActivity());
		questionListView.setAdapter(questionAdapter);
		return questionListView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		questions = getArguments().getParcelableArrayList(EXTRA_QUESTION_LIST);
		// Fallback for when no adapter exists yet; normally onCreateView has already created one.
		if (questionAdapter == null) {
	        questionAdapter = new QuestionListAdapter(getActivity());
	        questionListView.setAdapter(questionAdapter);
	    }
		questionAdapter.updateDataset(questions);
	}
}
