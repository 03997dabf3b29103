/*
 * Shows an overlay for the current book with its cover and a star for its favourite state; the
 * overlay fades in, then fades out after a delay. The constructor creates a ReadOperHandler with
 * this object as its OperHandler, then initview finds the views, asks whether the book is a
 * favourite and sets the star. A click toggles the favourite through doFav. handler(boolean,
 * String) is the OperHandler callback: it sets the star and makes the overlay INVISIBLE. show()
 * fades in over 800 ms and starts a Dismiss thread; 8 s later that thread posts to uhandler, which
 * fades the overlay out and hides it.
 */
package com.lordalio.module.reader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.reader.handle.ReadOperHandler;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

public class ShowFavPop implements ReadOperHandler.OperHandler, View.OnClickListener {

	private Context ctx = null;

	private LayoutInflater layout = null;

	ImageView favimg;
	ImageView bookcover;
	ReadOperHandler handler = null;

	View fav_layout = null;

	ReadBook book = null;

	View favview = null;

	public ShowFavPop(View layout, ReadBook book) {
		this.favview = layout;
		this.book = book;
		ctx = layout.getContext();
		this.layout = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must come after ctx is set and before initview, which calls handler.isFav.
		handler = new ReadOperHandler(this, ctx);
		initview(layout);
	}

	/**
	 * A handler set here does not redo initview; only later clicks use it.
	 */
	public void setReadOperHandler(ReadOperHandler handler) {
		this.handler = handler;
	}

	public void initview(View layout) {
		favimg = (ImageView) layout.findViewById(R.id.favimg);
		bookcover = (ImageView) layout.findViewById(R.id.bookcover);
		layout.setOnClickListener(this);
		boolean isfav = handler.isFav(book.getId());
		// Calling the callback directly also sets the overlay INVISIBLE, so it stays hidden until
		// show().
		handler(isfav, book.getId());
		ImageLoadUtil.loadBackgroundImage(ctx, bookcover,
				ImageLoadUtil.formatLoadurl_small(book.getCoverUrl(),
						1), true, false, 0,
				R.drawable.nocover320_200);
		ViewUtil.setImageSize(ctx, bookcover, 320, 200, 0.3);
	}

	public void show() {
		AlphaAnimation anmation = new AlphaAnimation(0, 1);
		anmation.setDuration(800);
		anmation.setFillAfter(true);
		favview.startAnimation(anmation);
		favview.setVisibility(View.VISIBLE);
		// Each show() stores a new Dismiss, and uhandler ignores messages from any earlier thread,
		// so only the latest timer fades the overlay out.
		dismiss = new Dismiss();
		dismiss.start();
	}

	Dismiss dismiss = null;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds this object, so
	 * handleMessage runs there and not on the Dismiss thread.
	 */
	Handler uhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != dismiss) {
				return;
			}
			final AlphaAnimation anmation = new AlphaAnimation(1, 0);
			anmation.setFillAfter(true);
			anmation.setDuration(800);
			anmation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Setting GONE in the end callback hides the view once the fade is done, since
					// fillAfter alone only keeps it transparent.
					favview.clearAnimation();
					favview.setVisibility(View.GONE);
				}
			});
			// Drops the fill-after state of the fade-in before the fade-out starts.
			favview.clearAnimation();
			favview.startAnimation(anmation);
		};
	};

	class Dismiss extends Thread {
		public void run() {
			try {
				Thread.sleep(8000);
				uhandler.sendMessage(uhandler.obtainMessage(1, this));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		};
	}

	// true 是收藏
	@Override
	public void handler(boolean is, String bookid) {
		favimg.setImageResource(is ? R.drawable.star_icon_1
				: R.drawable.star_icon);
		favview.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		boolean is = handler.isFav(book.getId());
		// Passes the opposite of the current state, so each click toggles the favourite.
		handler.doFav(is ? false : true, book);
	}

}
