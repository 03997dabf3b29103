/*
 * Holds a chapter for callers and shows a waiting page whose background matches the reader's
 * configured page colour.
 */
package com.lordalio.module.reader;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadChapter;

public class WaitFragment extends Fragment {
	private ReadChapter chapter = null;
	View view = null;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setChapter(ReadChapter chapter) {
		this.chapter = chapter;
	}

	public ReadChapter getChapter() {
		return chapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setmode needs this view, so it must not be called before onCreateView.
		view = inflater.inflate(R.layout.wait, null);
		setmode();
		return view;
	}

	public void setmode() {
		// Color.parseColor throws IllegalArgumentException if bgColor is not a colour string it
		// can parse.
		view.setBackgroundColor(Color.parseColor(ReadMainActivity
				.getPageConfig().bgColor));
	}
}
