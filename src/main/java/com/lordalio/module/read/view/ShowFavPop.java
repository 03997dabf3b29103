/*
 * Shows a popup for marking a book as a favourite. The constructor binds the star and cover views,
 * sets the star from the book's current favourite state and hides the popup. show() fades it in
 * and starts a Dismiss timer thread; that thread's message, handled by uhandler on the UI thread,
 * fades the popup out and sets it GONE. Tapping the popup toggles the favourite through
 * ReadOperHandler, which holds this object as its callback. The dismiss field links each timer to
 * its message.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.read.helper.ReadOperHandler;
import com.lordalio.util.ViewUtils;

public class ShowFavPop implements ReadOperHandler.OperHandler, View.OnClickListener {
    private Context ctx = null;
    ReadOperHandler handler = null;
    View fav_layout = null;
    ReadBook book = null;
    ImageView favimg;
    ImageView bookcover;
    View favview = null;

    public ShowFavPop(View view, final ReadBook book) {
        this.favview = view;
        this.book = book;
        ctx = view.getContext();
        handler = new ReadOperHandler(this, ctx);
        initview(view);
    }

    /**
     * The initial star state was already read through the handler made in the constructor, so a
     * replacement here only affects later clicks.
     */
    public void setReadOperHandler(ReadOperHandler h) {
        this.handler = h;
    }

    public void initview(View view) {
        favimg = view.findViewById(R.id.favimg);
        bookcover = view.findViewById(R.id.bookcover);
        view.setOnClickListener(this);
        boolean isfav = handler.isFav(book.getId());
        // Calls its own callback directly to set the star and keep the popup hidden until show().
        handler(isfav, book.getId());
        String url = ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
        ImageLoadUtil.displayBackgroundImage(bookcover, url, R.drawable.nocover320_200);
        ViewUtils.setImageSize(ctx, bookcover, 320, 200, 0.3d);
    }

    public void show() {
        AlphaAnimation al = new AlphaAnimation(0, 1);
        al.setDuration(800);
        // Fill-after keeps the popup fully opaque once the fade-in ends.
        al.setFillAfter(true);
        favview.startAnimation(al);
        favview.setVisibility(View.VISIBLE);
        // Each call starts its own timer thread; only the latest one fades the popup out.
        dismiss = new Dismiss();
        dismiss.start();
    }

    Dismiss dismiss = null;

    @Override
    public void handler(boolean favifAlready, String bid) {
        // The filled star is shown when the book is already a favourite.
        favimg.setImageResource(favifAlready ? R.drawable.star_icon_1
                : R.drawable.star_icon);
        // INVISIBLE keeps the popup's layout space, unlike the GONE used after fading out.
        favview.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Passes the negation of the current state, so each tap flips it.
        handler.doFav(!handler.isFav(book.getId()), book);
    }

    // Waits, then asks the UI handler to fade the popup out.
    class Dismiss extends Thread {
        public void run() {
            try {
                Thread.sleep(8000);
                // Passes this thread as msg.obj so handleMessage can match it against the dismiss
                // field.
                uhandler.sendMessage(uhandler.obtainMessage(1, this));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built while the object is constructed, so it posts to the constructing thread's Looper.
     * ShowFavPop must be created on the UI thread. Only the latest timer's message starts the
     * fade-out.
     */
    Handler uhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: show() at 0s and again at 3s; the first timer's message at 8s is dropped,
            // and the second one fades the popup at 11s.
            if (msg.obj != dismiss) {
                return;
            }
            final AlphaAnimation al = new AlphaAnimation(1, 0);
            al.setFillAfter(true);
            al.setDuration(800);
            al.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the fill-after state so the view really disappears once it is GONE.
                    favview.clearAnimation();
                    favview.setVisibility(View.GONE);
                }
            });
            // Drops the fade-in's fill-after state before the fade-out starts.
            favview.clearAnimation();
            favview.startAnimation(al);
        }
    };
}
