/*
 * One FAQ page that lists a category's questions in a plain ListView built in code. Questions
 * travel in the fragment arguments under "QuestionList", so the fragment can be rebuilt from them.
 * onCreateView creates the list and its adapter, and onActivityCreated, which runs after it, reads
 * the arguments and hands the questions to the adapter. The remaining overrides call super and
 * then forward lifecycle and visibility events to SensorsDataAutoTrackHelper.
 */
package com.lordalio.module.setting.faq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordalio.content.bean.faq.Question;
import com.lordalio.module.setting.faq.adapter.QuestionAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends Fragment {
    private ListView listView;
    private List<Question> questions;
    private QuestionAdapter adapter;

    /**
     * Use this instead of the constructor. Question must be Parcelable, because the list is stored
     * with putParcelableArrayList.
     */
    public static QuestionListFragment newInstance(ArrayList<Question> questions) {
        QuestionListFragment f = new QuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("QuestionList", questions);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Arguments are always set when the fragment comes from newInstance, so the bundle is not
        // null-checked.
        questions =bundle.getParcelableArrayList("QuestionList");
        // onCreateView has already created the adapter, so this branch runs only if it did not.
        if(adapter == null) {
            adapter = new QuestionAdapter(getActivity());
            listView.setAdapter(adapter);
        }
        adapter.setQuestions(questions);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code with no layout file. Dividers and both scrollbars are turned
        // off.
        listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        adapter = new QuestionAdapter(getActivity());
        listView.setAdapter(adapter);
        return listView;
    }

    /**
     * 以下是埋点注册的代码
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Calls super first, then reports the hide or show change for analytics.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports visibility changes, for example when the ViewPager switches to this page.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
