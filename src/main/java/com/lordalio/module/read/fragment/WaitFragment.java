/*
 * Shows the read_waiting layout painted with the reader's current page background colour, and
 * holds a chapter reference for its callers.
 */
package com.lordalio.module.read.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.read.R;

public class WaitFragment  extends Fragment{
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Not read by the fragment itself; kept only for callers through the getter.
	 */
	private ReadChapter chapter = null;
	public void setChapter(ReadChapter chapter){
		this.chapter = chapter;
	}
	public ReadChapter getChapter(){
		return this.chapter;
	}
	View view = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.read_waiting, null);
        setmode();
        return view;
    }
    /**
     * Can be called again to repaint with the current colour, but only after onCreateView has set
     * view.
     */
    public void setmode(){
    	view.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
    }
}
