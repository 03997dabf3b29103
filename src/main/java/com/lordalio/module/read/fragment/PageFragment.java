/*
 * Shows a single Part of a chapter. A LOADING part shows only a loading layer. A PAGE part is
 * drawn by a ReadTextView under a header with the chapter title, the clock and a battery icon.
 * create() puts the part into the arguments Bundle, and onCreate reads it back so it survives
 * recreation. The activity then pushes updates through setPart, updatetime, updatePow, setcurshow
 * and repaintView, each of which skips the views until onCreateView has found them.
 */
package com.lordalio.module.read.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.R;
import com.lordalio.module.read.docment.BookManager;
import com.lordalio.module.read.page.meta.PagePart;
import com.lordalio.module.read.page.meta.PageType;
import com.lordalio.module.read.page.meta.Part;
import com.lordalio.module.read.view.ReadTextView;

@SuppressLint("ValidFragment")
public class PageFragment extends Fragment{
	PageMode pagetype=PageMode.Page;
	boolean isLast=false;
	ReadTextView text=null;
	Part part=null;
	View loading=null;
	View  recmPage=null;
	TextView chpaterName=null;
	
	TextView power=null;
	TextView time=null;
	View title=null;
	
	int power_value=1;

	boolean curshow=false;
	
	public PageFragment(){
		
	}
	
	public PageFragment(Part pageinfo) {
		super();
		this.part = pageinfo;
	}
	
	/**
	 * Unlike the constructors, this also stores the part in the arguments that onCreate reads.
	 */
	public static PageFragment create(Part p) {
		PageFragment f = new PageFragment();
		f.part=p;
		Bundle bp=new Bundle();
		bp.putParcelable("part", p);
	    f.setArguments(bp);
	    return f;
	    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces any part set directly on the field with the copy from the arguments.
		part=getArguments().getParcelable("part");
	}


	@Override
	public void onResume() {
		super.onResume(); 

			// Each time the page returns to the foreground, the title is refreshed and the text
			// redrawn without forcing a full repaint.
			updateTitle();
			repaintView(false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void setPart(Part part){
		this.part=part;
		if(text!=null){
			// The cast assumes a PagePart once the view exists.
			text.setPart((PagePart) part);
			if(getActivity()!=null){
				text.setPageOnTouchListener(((BaseReadActivity)getActivity()).getPageTouchListener());
			}
			text.invalidate();
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewgroup = inflater.inflate(R.layout.reading_page, null);
		loading = (View)viewgroup.findViewById(R.id.reading_page_loading_layer);
		text = (ReadTextView) viewgroup.findViewById(R.id.reading_text_view);
		chpaterName = (TextView) viewgroup.findViewById(R.id.chapter_name);
		power = (TextView) viewgroup.findViewById(R.id.power);
		time = (TextView) viewgroup.findViewById(R.id.time);
		title = (View) viewgroup.findViewById(R.id.title);
		// A loading part gets only the loading layer; the text view, clock and battery icon are
		// left unset.
		if(part.pageType==PageType.LOADING){
			loading.setVisibility(View.VISIBLE);
		}else{
			if(part!=null&&part.pageType==PageType.PAGE){
				text.setPart((PagePart) part);
				// Records whether this page is the chapter's last part.
				isLast = ((PagePart)part).isChapterlastPart;
				text.setPageOnTouchListener(((BaseReadActivity)getActivity()).getPageTouchListener());
				// The clock is set once here from the current time as hours and minutes; later
				// changes come through updatetime.
				updatetime(DateFormatUtil.getHHMM(System.currentTimeMillis()));
			}
			
			if(getActivity()!=null){
				int power = ((BaseReadActivity)getActivity()).getCurrentBatteryPower();
				updatePow(power);
			}
			repaintView(false);
		}
		return viewgroup;
	}


	public int getPartindex(){
		// Both index getters cast to PagePart, so they hold only for PAGE parts.
		return ((PagePart)part).index;
	}

	public int getPartinChapterLine(){
		return ((PagePart)part).startline;
	}
	public ReadChapter getChapter(){
		return part.chapter;
	}
	
	public void repaintView(boolean isrepaint){
		if(text!=null){
			text.updateview(isrepaint);
		}
		if(title!=null){
		    // The header takes the configured page background colour so it blends with the page.
		    title.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor()) ;	
		}
	}
	public void setcurshow(boolean show){
		if(text!=null){
			text.setCurShow(show);
		}
	}
	
	
	public void updateTitle(){
		if(chpaterName!=null&&part!=null){
			int count=BookManager.getInstance().getChapterCount();
			// The count shown is the book's chapter count with a fixed 1 before it, e.g. 30
			// chapters gives "Name (1/30章)".
			chpaterName.setText(part.chapter.getChapterName()+" (1/"+count+"章)");
		}
	}


	public void updatetime(String formattime){
		if(time!=null){
			time.setText(formattime);
		}
	}


	/**
	 * 更新电池的View
	 */
	public void updatePow(int wpower) {
		// The level is kept even before the view exists.
		power_value=wpower;
		if(power!=null){
			// Levels 0 to 4 map to power_night, then power4_night down to power1_night. Any other
			// value leaves the current background as it is.
			switch (power_value) {
			case 0:
				power.setBackgroundResource(R.drawable.power_night);
				break;
			case 1:
				power.setBackgroundResource(R.drawable.power4_night);
				break;
			case 2:
				power.setBackgroundResource(R.drawable.power3_night);
				break;
			case 3:
				power.setBackgroundResource(R.drawable.power2_night);
				break;
			case 4:
				power.setBackgroundResource(R.drawable.power1_night);
				break;

			default:
				break;
			}
		}
	}


	/**
	 * 销毁界面
	 */
	public void destroy() {
		// Only the text view is released; the other views are left to the fragment lifecycle.
		if(text!=null){
			text.destroy();
		}
	}
	
}
