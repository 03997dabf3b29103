/*
 * Picks the row adapter for a discover list item by its numeric type, keeping one shared manager
 * whose inflater and context are handed to each new adapter. When a recycled row is passed in, the
 * adapter comes from the handle stored in that row's tag instead of a new one being built.
 */
package com.lordalio.module.discover.adapter.typeadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lordalio.module.discover.adapter.DisTypeAdapter;

public class DiscoverAdapterManager {
	static DiscoverAdapterManager instance = null;
	
	LayoutInflater inflater = null;
	Context context = null;
	
	
	public DiscoverAdapterManager(LayoutInflater inflater,Context ctx){
		this.inflater = inflater;
		this.context = ctx;
	}
	/**
	 * Lazily builds one shared instance. Later calls replace its inflater and context, so new
	 * adapters get the latest ones passed.
	 */
	public static DiscoverAdapterManager getinstance(LayoutInflater inf,Context ctx){
		if(instance == null){
			instance = new DiscoverAdapterManager(inf,ctx);
		}else{
			instance.inflater = inf;
			instance.context = ctx;
		}
		return instance;
	}
	
	public DisTypeAdapter getTypeAdapter(int type,View view){
		DisTypeAdapter adapter = null;
		// A recycled row must carry a DiscoverViewHandle tag, as the adapters shown here set; the
		// type argument is then ignored.
		if(view!=null){
			adapter = ((DiscoverViewHandle)view.getTag()).getAdapter();
		}else{
			switch (type) {
			case 0:
				adapter = new CarouselsAdapter(inflater,context);
				break;
			case 3:
				adapter = new ChipAdapter(inflater,context);
				break;
			case 2:
				adapter = new TopicAdapter(inflater,context);
				break;
			case 1:
				adapter = new TwinAdapter(inflater,context);
				break;
			case 5:
				adapter = new TripletAdapter(inflater,context);
				break;
			case 4:
				adapter = new TeletextAdapter(inflater,context);
				break;
			// Unknown types fall through and return null.
			default:
				break;
			}
		}
		return adapter;
	}
}
