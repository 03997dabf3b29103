/*
 * Builds a full-screen PopupWindow with a list of strings, a cancel label and a bottom panel.
 * Showing fades in the layout and slides the panel up from the bottom of the screen. Closing
 * through dimppw slides the panel down and dismisses the window when that animation ends. A lifted
 * touch above the panel or the back key starts that close, while cancel dismisses at once with no
 * animation. A mode of 1 centers the item text.
 */
package com.lordalio.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;

public class PopListView {

	PopupWindow ppw = null;
	View layout;
	ListView listview = null;
	String[] items = null;
	int[] resid = null;
	View bottom_layout;
	AdapterView.OnItemClickListener itemclicklistener = null;
	/**
	 * Read by the adapter each time a row is built, so setRead only affects rows built after the
	 * call.
	 */
	int mode = 0;
	private Activity ctx;

	public PopListView(Activity ctx, String[] items, int[] resid) {
		this.ctx = ctx;
		this.items = items;
		this.resid = resid;
		initppwindow();
	}

	/**
	 * The listener goes straight to the list, which the constructor has already created.
	 */
	public void setonItemClickListener(AdapterView.OnItemClickListener listener) {
		listview.setOnItemClickListener(listener);
	}

	@SuppressLint("InlinedApi")
	private void initppwindow() {
		View view = ctx.getLayoutInflater().inflate(R.layout.popwin_bookshelf_offline_books_menu, null);
		ppw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ppw.setContentView(view);

		layout = view.findViewById(R.id.layout);
		listview = (ListView) view.findViewById(R.id.pp_list);
		TextView tvCommonPopwinMenuCancle = (TextView)view.findViewById(R.id.tv_common_popwin_menu_cancle);
		tvCommonPopwinMenuCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ppw.dismiss();
			}
		});

		// Without items no adapter is set and the list stays empty.
		if (items != null)
			listview.setAdapter(new PpAdapter());
		bottom_layout = view.findViewById(R.id.bottom_layout);

		ppw.setOutsideTouchable(true);
		ppw.setTouchable(true);
		layout.setFocusableInTouchMode(true);
		layout.setFocusable(true);
		Drawable bg = new ColorDrawable(Color.red(255));
		ppw.setBackgroundDrawable(bg);

		ppw.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getRawY();
				int[] sy = new int[2];
				bottom_layout.getLocationOnScreen(sy);
				// Compares the touch y on screen with the panel's on-screen y.
				// Every touch is consumed.
				if (y < sy[1] && event.getAction() == MotionEvent.ACTION_UP) {
					// For a panel whose top is at screen y 1200, lifting a finger at y 300 closes
					// the window; a finger lifted on the panel or below its top leaves it open.
					dimppw();
				}
				return true;
			}
		});
		layout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (ppw.isShowing()) {
						dimppw();
					}
				}
				// Returning false leaves the back key unconsumed, so other key handling still sees
				// it.
				return false;
			}
		});
		ppw.update();
	}

	@SuppressLint("NewApi")
	public void showppw(View rootview) {
		if (ppw != null) {
			int loc[] = new int[2];
			bottom_layout.getLocationOnScreen(loc);
			int[] wh = DisplayUtil.getScreenSize(ctx);
			// Starts the panel wh[1] pixels below its laid-out position and moves it up to that
			// position over 150 ms.
			TranslateAnimation tlp = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, wh[1], TranslateAnimation.ABSOLUTE, 0);
			tlp.setDuration(150);
			tlp.setFillAfter(true);
			AlphaAnimation alpah = new AlphaAnimation(0, 1);
			alpah.setDuration(150);
			alpah.setFillAfter(true);
			alpah.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				// Both animations last 150 ms, so once the fade ends both views are cleared and
				// return to their plain laid-out state.
				public void onAnimationEnd(Animation animation) {
					layout.clearAnimation();
					bottom_layout.clearAnimation();
				}
			});
			layout.startAnimation(alpah);
			bottom_layout.startAnimation(tlp);
			ppw.setAnimationStyle(R.style.ppw_animation);
			ppw.showAtLocation(rootview, Gravity.TOP, 0, 0);
		}

	}

	public void dimppw() {

		// Does nothing when the window isn't showing.
		if (ppw.isShowing()) {
			int[] loc = new int[2];
			bottom_layout.getLocationOnScreen(loc);
			// The zeros select absolute types and values, so the panel moves straight down by its
			// own screen y, for example 1200 pixels when its top is at 1200.
			TranslateAnimation tlp = new TranslateAnimation(0, 0, 0, 0, 0, 0,
					0, loc[1]);
			tlp.setDuration(150);
			tlp.setFillAfter(true);
			tlp.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					// Dismissing only here lets the slide play out before the window disappears.
					ppw.dismiss();
					bottom_layout.clearAnimation();
				}
			});
			bottom_layout.startAnimation(tlp);
		}

	}

	public void setRead(int mode) {
		this.mode = mode;
	}

	/**
	 * Maps the items array to rows, with each position used as its id.
	 */
	class PpAdapter extends BaseAdapter {

		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ctx.getLayoutInflater().inflate(
						R.layout.pp_item_layout, null);
			}
			// The cast requires pp_item_layout's root view to be a TextView.
			TextView tv = (TextView) convertView;
			tv.setText("\t" + items[position]);

			if (mode == 1) {
				tv.setGravity(Gravity.CENTER);
			}
			return convertView;
		}

	}

}
