/*
 * Shows a book in a horizontal pager and keeps the visible page in step with chapters that finish
 * loading in the background. initChapter builds the slot list. Its page-change listener tracks the
 * position, the swipe direction and the scroll state. When scrolling settles, it posts a message
 * that handleMessage processes. LoadFinish receives chapter load results: it applies a result at
 * once when the pager is still on that chapter's slot, and otherwise stores it in loadcachs until
 * the scroll settles. The handler, the listener and LoadFinish all share curposition, curPage,
 * curScrollState, left and loadcachs.
 */
package com.lordalio.module.reader.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.reader.BasePageFragment;
import com.lordalio.module.reader.BaseReadFragment;
import com.lordalio.module.reader.LogUtil;
import com.lordalio.module.reader.PageFragment;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.WaitFragment;
import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.data.Part;
import com.lordalio.module.reader.readpage.LoadFinishListener;
import com.lordalio.module.reader.readpage.PageChangeListener;
import com.lordalio.module.reader.view.ReaderHorizontalViewPage;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class PageModeFragment extends BaseReadFragment {
	ReaderHorizontalViewPage pages = null;
	PageModeAdapter2 adapter = null;
	String chapterid = null;
	/**
	 * Swipe direction flags set in onPageScrolled; left is passed to handlerLoadfinish so the
	 * adapter knows which way the reader was moving.
	 */
	boolean left = false;
	boolean right = false;
	LoadFinish load = null;
	boolean isscroll = false;
	Fragment curPage;
	int curposition = 0;
	/**
	 * Load results that arrived mid-scroll, keyed by chapter id; an entry is removed once
	 * handleMessage applies it.
	 */
	HashMap<String, TempCach> loadcachs = new HashMap<String, PageModeFragment.TempCach>();
	Handler handlerpage = null;
	/**
	 * Last state reported by onPageScrollStateChanged; it starts at 0, which equals
	 * ViewPager.SCROLL_STATE_IDLE.
	 */
	int curScrollState = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		long time = System.currentTimeMillis();
		pages = (ReaderHorizontalViewPage) getView().findViewById(R.id.pages);
		adapter = new com.lordalio.module.reader.page.PageModeAdapter2(
				getFragmentManager());
		pages.setAdapter(adapter);
		initChapter();
		// The Handler is built with the Handler.Callback constructor, so handleMessage runs on the
		// looper of the thread calling onActivityCreated (the main thread), where touching the
		// pager is allowed.
		HandlerThread threadpage = new HandlerThread("pageSelection");
		handlerpage = new Handler(threadpage);
		Bundle bundle = ((ReadMainActivity) getActivity()).getBundle();
		load = new LoadFinish();
		if (bundle != null) {
			String chapterid = bundle.getString("chapter");
			// The index is looked up before the null test. A missing chapter id or one that maps
			// to slot 0 both count the first chapter as read and record it in tempChapterid, so
			// handleMessage will not count it again.
			int chapterindex = adapter.getChapterIndex(chapterid);
			if (chapterid == null || chapterindex == 0) {
				PagePart part = adapter.getpart(0);
				left = false;
				tempChapterid = part.chapter.getChapterId();
				((ReadMainActivity) getActivity()).addReadCount();
			}
			// Line offset inside the starting chapter; it defaults to 0 when the bundle has none.
			int linenumber = bundle.getInt("chapterline", 0);
			adapter.setfirstShowLine(linenumber);
			// The pager is moved before getItem so that curPage is the fragment in the slot
			// actually shown.
			pages.setCurrentItem(chapterindex);
			adapter.getpart(0);
			curPage = adapter.getItem(chapterindex);
			setReadActivityCurPage();
		} else {
			// With no bundle the reader opens at slot 0, and the read count is only added when the
			// adapter has at least one slot.
			curPage = adapter.getItem(0);
			pages.setCurrentItem(0);
			if (adapter != null && adapter.getCount() > 0) {
				PagePart part = adapter.getpart(0);
				left = false;
				tempChapterid = part.chapter.getChapterId();
				((ReadMainActivity) getActivity()).addReadCount();
			}
			setReadActivityCurPage();
		}
		LogUtil.logtime("PageModeFragment   onActivityCreated",
				System.currentTimeMillis() - time);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Pairs a loaded part with its chapter's parts, which are the two arguments handlerLoadfinish
	 * needs.
	 */
	class TempCach {
		public Part loadedPart = null;
		public ArrayList<Part> parts = null;
	}

	class HandlerThread extends android.os.HandlerThread implements Handler.Callback {

		public HandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// A position of -1 means no page is selected, so nothing is refreshed or reported.
			if (curposition == -1) {
				return true;
			}
			// A WaitFragment means the chapter in this slot is still loading. If its result was
			// cached during a scroll, it is applied now: handlerLoadfinish returns the slot to
			// show, the pager jumps there, and the cache entry is dropped.
			if (curPage instanceof WaitFragment) {
				PagePart part = adapter.getpart(curposition);
				String chapterid = part.chapter.getChapterId();
				TempCach cach = loadcachs.get(chapterid);
				if (cach != null) {
					if (cach != null) {
						int curindex = adapter.handlerLoadfinish(left,
								cach.loadedPart, cach.parts);
						pages.setCurrentItem(curindex);
						loadcachs.remove(chapterid);
						curPage = adapter.getItem(curindex);
						setReadActivityCurPage();
						if (curPage instanceof PageFragment) {
							((PageFragment) curPage).repaintView(true);
							((PageFragment) curPage).setcurshow(true);
						} else if (curPage instanceof BasePageFragment) {
							((BasePageFragment) curPage).updateView();
						}
					}
				}
				// The read count grows only when the settled chapter differs from the last one
				// counted; swiping across two pages of the same chapter adds one.
				if (!part.chapter.getChapterId().equals(tempChapterid)) {
					tempChapterid = part.chapter.getChapterId();
					((ReadMainActivity) getActivity()).addReadCount();
				}
			} else if (curPage instanceof PageFragment) {
				((PageFragment) curPage).repaintView(true);
				((PageFragment) curPage).setcurshow(true);
			} else if (curPage instanceof BasePageFragment) {
				((BasePageFragment) curPage).updateView();
			}
			((ReadMainActivity) getActivity()).showFav();
			// Every handled message ends by telling the listener which fragment and slot are now
			// current.
			if (pageListener != null) {
				pageListener.pageChange(curPage, curposition);
			}
			return true;
		}

	}

	class LoadFinish implements LoadFinishListener {

		@Override
		public void loadfinish(Part part, ReadChapter chapter,
				ArrayList<Part> parts) {
			// Finds the pager slot that holds the part that just loaded.
			int curindex = adapter.getPartIndex(part);
			// The result is applied immediately only when the pager is still and already on that
			// slot.
			if (curScrollState == ViewPager.SCROLL_STATE_IDLE
					&& curposition == curindex) {
				curindex = adapter.handlerLoadfinish(left, part, parts);
				pages.setCurrentItem(curindex);
				curPage = adapter.getItem(curindex);
				setReadActivityCurPage();
			} else {
				// Idle but on another slot: a message is posted so the current page is refreshed.
				// While moving, the result is stored and then applied by the message that
				// onPageScrollStateChanged sends on idle.
				if (curScrollState == ViewPager.SCROLL_STATE_IDLE) {
					handlerpage.sendEmptyMessage(1);
				} else {
					TempCach cach = new TempCach();
					cach.loadedPart = part;
					cach.parts = parts;
					loadcachs.put(chapter.getChapterId(), cach);
				}
			}
		}

		@Override
		public void loadfinish(ReadChapter chapter, ArrayList<Part> parts) {
		}
	}

	/**
	 * Lets the adapter move the pager to a slot it chooses.
	 */
	class ChangeListener implements PageModeAdapter2.ChangeSetItemListener {

		@Override
		public void setitem(int index) {
			pages.setCurrentItem(index);
		}

	}

	void initChapter() {
		// Each chapter gets a content slot, and outside preview also a trailing slot. For example,
		// three chapters give six slots: c1, RECENT, c2, RECENT, c3, BOOKLAST. In preview the same
		// book gives three.
		ArrayList<ReadChapter> chapters = bookManager.getChapters();
		ArrayList<PagePart> ppages = new ArrayList<PagePart>();
		int count = chapters.size();
		boolean ispreview = ReadMainActivity.getinstance().ispreview();
		for (int i = 0; i < count; i++) {
			ReadChapter c = chapters.get(i);
			PagePart part = new PagePart(c);
			ppages.add(part);
			if (!ispreview) {
				PagePart p = new PagePart(c);
				p.type = i == count - 1 ? BookManager.PAGETYPE.BOOKLAST : BookManager.PAGETYPE.RECENT;
				ppages.add(p);
			}
		}
		adapter.setData(ppages);

		pages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int lastvalue = 0;

			@Override
			public void onPageSelected(int position) {
				curposition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Any scroll closes the reader menu.
				ReadMainActivity activity = (ReadMainActivity) getActivity();
				if (activity != null)
					activity.closeMenu();
				if (isscroll) {
					// arg2 is the offset in pixels; a falling offset sets right, a rising one sets
					// left, and an equal one keeps the previous direction. Directions are only
					// taken while a scroll is in progress.
					if (lastvalue > arg2) {
						right = true;
						left = false;
					} else if (lastvalue < arg2) {
						right = false;
						left = true;
					}
				}
				lastvalue = arg2;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				curScrollState = arg0;
				// On settling, curPage is re-read for the selected slot before the message is
				// posted, so handleMessage acts on the page now shown.
				if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
					isscroll = false;
					curPage = adapter.getItem(curposition);
					handlerpage.sendEmptyMessage(1);
				} else {
					isscroll = true;
				}
			}
		});
	}

	private String tempChapterid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pagemode_layout, null);
	}

	@Override
	public void setOnPageChangeListener(PageChangeListener listener) {
		this.pageListener = listener;
	}

	@Override
	public Fragment getcurPage() {
		return curPage;
	}

	/**
	 * The type argument is not used; the current page is simply redrawn.
	 */
	@Override
	public void repaintview(int type) {
		if (adapter != null) {
			if (curPage instanceof BasePageFragment) {
				((BasePageFragment) curPage).updateView();
			} else if (curPage instanceof PageFragment) {
				((PageFragment) curPage).repaintView(true);
			}
		}
	}

	@Override
	public boolean showNext() {
		if (pages != null) {
			// This local shadows the field; it reads the pager directly rather than the value from
			// onPageSelected.
			int curposition = pages.getCurrentItem();
			// With 6 slots and current slot 5, the next slot would be 6, so this returns false.
			// When the pager is not yet created, the method returns true without moving.
			if ((curposition + 1) >= adapter.getCount()) {
				return false;
			} else {
				pages.setCurrentItem(curposition + 1);
				return true;
			}
		}
		return true;
	}

	@Override
	public boolean showPre() {
		if (pages != null) {
			int curposition = pages.getCurrentItem();
			if ((curposition - 1) < 0) {
				return false;
			} else {
				pages.setCurrentItem(curposition - 1);
				return true;
			}
		}
		return true;
	}
}
