package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.read.view.ReaderView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps and reads for the book page, reader, subscription and bookshelf job tests (BookIndexTest, ReadChapterTest, SubscribeChapterTest, BookshelfTest). */
final class ReaderScreens {

    private ReaderScreens() {
    }

    /** The next activity the app started, of this class, shown once its services ran and its data came. */
    static Activity follow(Class<? extends Activity> type, String picture) throws Exception {
        Activity activity = StoreScreens.follow(type, picture);
        settle();
        return activity;
    }

    /** Runs the services the app started and lets their results land. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            StartDriver.runServices();
            StartDriver.settle(Duration.ofSeconds(1));
        }
    }

    /** From the start to HomeActivity, signed in as a seeded reader. */
    static Activity signedInHome(String name, String phone, String password) throws Exception {
        Activity home = StartDriver.run(name).home;
        StartDriver.signIn(home, phone, password);
        StartDriver.settle(Duration.ofSeconds(1));
        return home;
    }

    /** Back to the store tab, and a tap on the book its summary stands for: the book's page. */
    static Activity openBookFromStore(Activity home, String summary, String picture) throws Exception {
        StartDriver.tap(home.findViewById(R.id.rbtn_index));
        StartDriver.settle(Duration.ofSeconds(1));
        StoreScreens.tap(home, summary);
        return follow(BookIndexActivity.class, picture);
    }

    /** Taps the book page's favourite button; true once the page shows the book favourited. */
    static boolean favourite(Activity book) {
        StartDriver.tap(book.findViewById(R.id.img_favor_icon));
        TextView label = book.findViewById(R.id.txt_add_to_book_shelf);
        return StartDriver.until(() -> "已收藏".contentEquals(label.getText()));
    }

    /** The bookshelf tab of HomeActivity, shown. */
    static View bookshelf(Activity home) {
        StartDriver.tap(home.findViewById(R.id.rbtn_bookshelf));
        StartDriver.settle(Duration.ofSeconds(2));
        return home.findViewById(R.id.fragment_book_shelf_favorites).getRootView();
    }

    static ReaderView readerView(Activity reader) {
        return reader.findViewById(R.id.view_reader_horizontal);
    }

    /** The texts the reader paints for its current page (chapter lines, header, subscribe view), in order. */
    static String pageText(Activity reader) {
        return drawPage(reader).text.toString();
    }

    /** The size (px) of the paint the reader draws its current page's text with where the page shows these words. */
    static float textSize(Activity reader, String words) {
        TextCanvas canvas = drawPage(reader);
        for (Map.Entry<Float, StringBuilder> size : canvas.bySize.entrySet()) {
            if (size.getValue().indexOf(words) >= 0) {
                return size.getKey();
            }
        }
        throw new AssertionError("not on the page: " + words + " in " + canvas.text);
    }

    /**
     * The colour (ARGB) of the paint the reader draws its current page's text with where the page shows these
     * words; where it shows them in more than one paint (a chapter's title, and its name in the page's header), the
     * largest.
     */
    static int textColor(Activity reader, String words) {
        TextCanvas canvas = drawPage(reader);
        List<Number> found = null;
        for (Map.Entry<List<Number>, StringBuilder> look : canvas.byLook.entrySet()) {
            if (look.getValue().indexOf(words) >= 0 && (found == null || look.getKey().get(0).floatValue() > found.get(0).floatValue())) {
                found = look.getKey();
            }
        }
        if (found == null) {
            throw new AssertionError("not on the page: " + words + " in " + canvas.text);
        }
        return found.get(1).intValue();
    }

    private static TextCanvas drawPage(Activity reader) {
        ReaderView view = readerView(reader);
        TextCanvas canvas = new TextCanvas(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        view.getArticle().drawPage(canvas, 0, false);
        return canvas;
    }

    /** A finger's tap at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** A finger's swipe across the view from (x1, y) to (x2, y), in steps, a frame apart. */
    static void swipe(View view, float x1, float x2, float y) {
        long start = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x1, y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        for (int i = 1; i <= 8; i++) {
            StartDriver.settle(Duration.ofMillis(16));
            float x = x1 + (x2 - x1) * i / 8;
            MotionEvent move = MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(move);
            move.recycle();
        }
        MotionEvent up = MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    /**
     * A finger's tap on the middle of target, a view the reader draws into its page (as the buy panel is): it
     * must be visible in its panel, have a size and lie on the reader's page, else the test fails; the reader
     * hands the touch to the panel.
     */
    static void tapOnPage(Activity reader, View target) throws Exception {
        ReaderView page = readerView(reader);
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        for (View view = target; view.getParent() instanceof View; view = (View) view.getParent()) {
            assertEquals("hidden: " + view, View.VISIBLE, view.getVisibility());
            x += view.getLeft();
            y += view.getTop();
        }
        assertTrue("can't tap " + target + ": " + target.getWidth() + "x" + target.getHeight() + " at " + x + "," + y,
                target.getWidth() > 0 && target.getHeight() > 0 && x < page.getWidth() && y < page.getHeight());
        tap(page, x, y);
        StartDriver.settle(Duration.ofMillis(200));
    }

    /** The back key in the reader: it finishes, and the host pauses, stops and destroys it. */
    static void leave(Activity reader) {
        reader.onBackPressed();
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(reader);
        host.callActivityOnStop(reader);
        host.callActivityOnDestroy(reader);
        StartDriver.settle(Duration.ofMillis(500));
    }

    /** Records the text drawn on it. */
    private static final class TextCanvas extends Canvas {
        final StringBuilder text = new StringBuilder();
        /** The text drawn at each paint size. */
        final Map<Float, StringBuilder> bySize = new LinkedHashMap<>();
        /** The text drawn at each paint size and colour. */
        final Map<List<Number>, StringBuilder> byLook = new LinkedHashMap<>();

        TextCanvas(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        private void add(CharSequence chars, Paint paint) {
            text.append(chars);
            bySize.computeIfAbsent(paint.getTextSize(), size -> new StringBuilder()).append(chars);
            byLook.computeIfAbsent(Arrays.asList(paint.getTextSize(), paint.getColor()), look -> new StringBuilder()).append(chars);
        }

        @Override
        public void drawText(String chars, float x, float y, Paint paint) {
            add(chars, paint);
            text.append('\n');
        }

        @Override
        public void drawText(String chars, int start, int end, float x, float y, Paint paint) {
            add(chars.subSequence(start, end), paint);
        }

        @Override
        public void drawText(CharSequence chars, int start, int end, float x, float y, Paint paint) {
            add(chars.subSequence(start, end), paint);
        }

        @Override
        public void drawText(char[] chars, int index, int count, float x, float y, Paint paint) {
            add(new String(chars, index, count), paint);
        }

        @Override
        public void drawTextRun(CharSequence chars, int start, int end, int contextStart, int contextEnd, float x, float y,
                boolean isRtl, Paint paint) {
            add(chars.subSequence(start, end), paint);
        }

        @Override
        public void drawTextRun(char[] chars, int index, int count, int contextIndex, int contextCount, float x, float y,
                boolean isRtl, Paint paint) {
            add(new String(chars, index, count), paint);
        }
    }

    /**
     * A finger's pull down the list (an EasyRecyclerView) from its top, as a person refreshes it: once the list's
     * own refresh (a change's reload, say) has ended, for a pull while the spinner turns starts nothing. The screen
     * draws its frames at the clock's time (the spinner's animation, which starts the refresh, runs on drawing)
     * until the spinner stops again.
     */
    static void pullToRefresh(Activity activity, ViewGroup list) throws Exception {
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) list.getChildAt(0);
        View decor = activity.getWindow().getDecorView();
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(decor);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        BooleanSupplier stopped = () -> {
            try {
                drawingTime.setLong(info, SystemClock.uptimeMillis());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            decor.draw(canvas);
            return !spinner.isRefreshing();
        };
        assertTrue("the list's own refresh never ends", StartDriver.until(stopped));
        long start = SystemClock.uptimeMillis(); // the finger comes down as the spinner is seen stopped
        for (int i = 0; i <= 9; i++) {
            if (i > 0) {
                StartDriver.settle(Duration.ofMillis(16));
            }
            MotionEvent event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, list.getWidth() / 2f, 10 + 75 * Math.min(i, 8), 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        assertTrue("the pull starts no refresh", spinner.isRefreshing());
        assertTrue("the refresh never ends", StartDriver.until(stopped));
        settle();
    }
}
