/*
 * Displays one page (a Part) of a chapter in the reader: a spinner for a loading part, or a
 * ReadTextView for a page part, under a header with the chapter name, a battery icon and the
 * clock. create() puts the Part into the arguments Bundle, and onCreate reads it back from there,
 * so it survives the fragment being recreated. Shared reader state such as the page configuration,
 * the battery level and the touch listener comes from ReadMainActivity's static members. The host
 * keeps the page current through setPart, repaintView, updatetime, updatePow and setcurshow.
 */
package com.lordalio.module.reader;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.data.Part;
import com.lordalio.module.reader.view.ReadTextView;
import com.lordalio.module.reader.view.ReaderHorizontalViewPage;

/**
 * The suppression covers the constructor that takes a Part; create() passes the Part through
 * arguments instead.
 */
@SuppressLint("ValidFragment")
public class PageFragment extends Fragment {
	PageMode pagetype = PageMode.Page;
	boolean isLast = false;
	ReadTextView text = null;
	Part part = null;
	ProgressBar loading = null;
	View recmPage = null;
	TextView chpaterName = null;
	TextView power = null;
	TextView time = null;
	View title = null;
	ReaderHorizontalViewPage pager = null;
	int power_value = 1;
	boolean curshow = false;

	public PageFragment() {
		super();
	}

	public PageFragment(Part pageinfo) {
		part = pageinfo;
	}

	public static PageFragment create(Part p) {
		PageFragment f = new PageFragment();
		f.part = p;
		Bundle bp = new Bundle();
		bp.putParcelable("part", p);
		f.setArguments(bp);
		return f;
	}

	/**
	 * The pager is kept only in the field, not in the Bundle, so a fragment recreated by the
	 * system has no pager.
	 */
	public static PageFragment create(Part p, ReaderHorizontalViewPage page) {
		PageFragment f = new PageFragment();
		f.part = p;
		f.pager = page;
		Bundle bp = new Bundle();
		bp.putParcelable("part", p);
		f.setArguments(bp);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the Part back from the arguments set by create(), replacing the field.
		part = (Part) this.getArguments().getParcelable("part");
	}

	@Override
	public void onResume() {
		super.onResume();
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

	/**
	 * The cast limits this to page parts; the view is redrawn only once it exists.
	 */
	public void setPart(Part part) {
		this.part = part;
		if (text != null) {
			text.setPart((PagePart) part);
			text.invalidate();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View viewgroup = inflater.inflate(R.layout.page_layout,
				null);
		loading = (ProgressBar) viewgroup.findViewById(R.id.loading);
		text = (ReadTextView) viewgroup.findViewById(R.id.page_text);
		chpaterName = (TextView) viewgroup.findViewById(R.id.chaptername);
		power = (TextView) viewgroup.findViewById(R.id.power);
		time = (TextView) viewgroup.findViewById(R.id.time);
		title = viewgroup.findViewById(R.id.title);
		// A loading part shows only the spinner and skips all text and header setup.
		if (part.type == BookManager.PAGETYPE.LOADING) {
			loading.setVisibility(View.VISIBLE);
		} else {
			if (part != null && part.type == BookManager.PAGETYPE.PAGE) {
				text.setPart((PagePart) part);
				// Remembers whether this page is the last one of its chapter.
				isLast = ((PagePart) part).isChapterlastPart;
				text.setPageOnTounchListener(ReadMainActivity.getinstance()
						.getTounchListener());
				// The clock starts at creation time in HH:MM and is refreshed afterwards through
				// updatetime.
				updatetime(DateFormatUtil.getHHMM(System.currentTimeMillis()));
				text.setHorizontalPager(pager);
			}

			updatePow(ReadMainActivity.power);

			repaintView(false);
		}
		return viewgroup;
	}

	/**
	 * Both index getters cast to PagePart and so hold only for page parts.
	 */
	public int getPartindex() {
		return ((PagePart) part).index;
	}

	public int getPartinChapterLine() {
		return ((PagePart) part).startline;
	}

	public ReadChapter getChapter() {
		return part.chapter;
	}

	public void repaintView(boolean isrepaint) {
		if (text != null) {
			text.updateview(isrepaint);
		}
		if (title != null) {
			// Gives the title bar the current page background colour, which is parsed from the
			// configuration's colour string.
			title.setBackgroundColor(Color.parseColor(ReadMainActivity
					.getPageConfig().bgColor));
		}
	}

	public void setcurshow(boolean show) {
		if (text != null) {
			text.setCurShow(show);
		}
	}

	public void updateTitle() {
		if (chpaterName != null && part != null) {
			int count = ReadMainActivity.getinstance().getBookManager()
					.getChapterCount();
			// The chapter count comes from the activity's BookManager.
			chpaterName.setText(part.chapter.getChapterName() + " ("
					+ 1 + "/" + count + "章)");
		}
	}

	public void updatetime(String formattime) {
		if (time != null) {
			time.setText(formattime);
		}
	}

	public void updatePow(int wpower) {
		// The level is stored even before the view exists; levels 0 to 4 each select a drawable,
		// and any other value leaves the background as it is.
		this.power_value = wpower;
		if (power != null) {
			ReadMainActivity.getinstance().isDayMode();
			switch (wpower) {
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
			}
		}
	}

	public void destroy() {
		// Lets the text view release its resources.
		if (text != null)
			text.destroy();
	}
}
