/*
 * Base for type-specific row builders: subclasses get a shared inflater and context and build a
 * view from a position and its data object.
 */
package com.lordalio.module.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * adapter的基类
 * */
public abstract class DisTypeAdapter {
	protected LayoutInflater layoutInf = null;
	protected Context context = null;
	
	public DisTypeAdapter(LayoutInflater layoutInf,Context context){
		this.layoutInf = layoutInf;
		this.context = context;
	}

	public abstract View getView(int position, Object objData, View converView, ViewGroup parent);
}
