/*
 * Scrolls text bullets from right to left across the view. addBullets queues bullets, and a
 * BarrageHandler message, fired after a random 1–3 s delay, takes the next one and shows it with a
 * random color, speed and row as a linear TranslateAnimation. When that animation ends,
 * ClearBulletTask removes the item and returns its row to usedPositions. isScheduled keeps at most
 * one message pending, and isStopped, set by clear and reset by resume, makes the queue yield
 * nothing.
 */
package com.lordalio.module.bookshlef.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.BookBullet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BarrageView extends FrameLayout {

    private Context context;
    /**
     * Queued bullets are never removed. nextIndex marks the next one to show, so bullets added
     * later follow those already shown.
     */
    private ArrayList<BookBullet> pendingBullets;
    ArrayList<BarrageItem> activeBullets;
    BarrageHandler handler = new BarrageHandler();
    private Random random = new Random(System.currentTimeMillis());
    private int randomRange = 20;// 弹幕移动速度的浮动范围
    private double speedScale = 0.2f; // 弹幕移动的速度
    private int viewHeight = 0;
    private int itemHeight = 0;
    private int rowCount = 0;
    private boolean isStopped;

    private boolean isScheduled;

    /**
     * Text color ints; showBullet picks one at random for each bullet.
     */
    int[] colors = new int[]{-1219484, -2500353, -3014683, -2120, -1, -12277761, -1106176,
            -16335273, -1454047, -49988, -5081345, -29574, -12255338, -7742465, -28672, -20481,
            -16973, -13172481, -16731393, -1283585};

    public static class BarrageItem {
        public View view;
        public TextView textView;
        public int duration;
        public int width;
        public int topMargin;
    }

    /**
     * Pool of free row tops, each stored as a string that maps to itself. The first showBullet
     * builds it, pickRowTop takes from it, and clear and ClearBulletTask put rows back.
     */
    Map<String, String> usedPositions = null;

    public interface BarrageUsedListener {
        void onBulletsExhausted();
    }

    private BarrageUsedListener usedListener;

    private int nextIndex = 0;

    /**
     * Returns null while stopped, or when the queue is empty or used up. A used-up queue calls
     * usedListener, so it must be set before that point.
     */
    private BookBullet nextBullet() {
        if (isStopped) {
            return null;
        }
        synchronized (pendingBullets) {
            if (pendingBullets.size() > 0) {
                if (nextIndex <= pendingBullets.size() - 1) {
                    BookBullet bullet = pendingBullets.get(nextIndex);
                    nextIndex++;
                    return bullet;
                } else {
                    usedListener.onBulletsExhausted();
                }
            }
            return null;
        }
    }

    private long randomDelay() {
        // nextInt(3) yields 0, 1 or 2, giving a delay of 1000, 2000 or 3000 ms.
        return random.nextInt(3) * 1000 + 1000;
    }

    /**
     * Takes a random free row and removes it from the pool. When every row is busy, it returns a
     * random row index times itemHeight, which shares that row with a bullet already on it.
     * Looking an entry up by its value works only because each entry maps a top to itself.
     */
    private int pickRowTop() {
        int randomTopMargin = 0;
        if (usedPositions.size() > 0) {
            int randomPositionsKey = random.nextInt(usedPositions.size());
            Object[] values = usedPositions.values().toArray();
            String randomPositionValue = usedPositions.get(values[randomPositionsKey]);
            usedPositions.remove(values[randomPositionsKey]);
            randomTopMargin = Integer.parseInt(randomPositionValue);
        } else {
            randomTopMargin = random.nextInt(rowCount) * itemHeight;
        }
        return randomTopMargin;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only viewHeight is refreshed here; rowCount and the row pool are fixed by the first
        // showBullet.
        viewHeight = BarrageView.this.getMeasuredHeight();
    }

    /**
     * 弹幕用完的事件监听器
     */
    public void setBarrageViewUsedListener(BarrageUsedListener usedListener) {
        this.usedListener = usedListener;
    }

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    private void scheduleNext() {
        if (isScheduled) {
            return;
        }
        int delay = (int) randomDelay();
        handler.sendEmptyMessageDelayed(0, delay);
        isScheduled = true;
    }

    class BarrageHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            // No message is scheduled when nextBullet returns null, so the loop idles until resume
            // schedules one again.
            BookBullet bullet = nextBullet();
            isScheduled = false;
            if (bullet != null) {
                showBullet(bullet);
                scheduleNext();
            }
        }
    }

    // 初始化
    private void initialize() {
        pendingBullets = new ArrayList<BookBullet>();
        activeBullets = new ArrayList<BarrageItem>();

        // The first message fires 1–3 s after construction. If nothing is queued by then, the loop
        // idles until resume.
        scheduleNext();

        // 获取屏幕宽度，用于计算弹幕的移动速度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        // 不同分辨率下弹幕的移动速度和随机范围计算
        speedScale = (width * 1.0) / 5400;
        // Speeds are in px per ms. On a 1080 px wide screen, speedScale is 0.2 and randomRange is
        // 20, so showBullet picks speeds from 0.20 to 0.39. A screen narrower than 54 px gives
        // randomRange 0, which Random.nextInt rejects.
        randomRange = width / 54;
    }

    public void resume() {
        isStopped = false;
        scheduleNext();
    }

    private void launchBullet(final BarrageItem barrageItem) {
        // 视图宽度
        int viewWidth = this.getRight() - this.getLeft() - this.getPaddingLeft();
        // 获取帖子外层容器的布局配置
        LayoutParams params = (LayoutParams) barrageItem.view.getLayoutParams();
        // 宽度和上边距由该类进行计算
        params.width = barrageItem.width;
        // showBullet inflated the item with this view as parent, so these are FrameLayout params
        // and the computed width and top margin apply directly.
        params.topMargin = barrageItem.topMargin;
        this.addView(barrageItem.view, params);
        // Registering the item lets clear and ClearBulletTask find it later.
        activeBullets.add(barrageItem);
        // 弹幕动画：方向从右往左，移动距离为：屏幕宽度加帖子宽度，保证帖子移动至屏幕外
        TranslateAnimation translateAnimation = createTranslateAnimation(barrageItem, viewWidth);
        // 弹幕动画结束后值处理
        translateAnimation.setAnimationListener(new BarrageAnimationEndListener(this, barrageItem));
        // 开始弹幕动画
        barrageItem.view.startAnimation(translateAnimation);
    }

    /**
     * Removes every active item, returns its row to the pool and sets isStopped, so pending or
     * later messages show nothing until resume. The pool is touched only when an item exists, and
     * any item means showBullet has already built the pool.
     */
    public void clear() {
        synchronized (activeBullets) {
            int i = 0;
            for (int size = activeBullets.size(); i < size; ++i) {
                if (i >= activeBullets.size()) {
                    break;
                }
                BarrageItem item = activeBullets.get(i);
                item.view.clearAnimation();
                this.removeView(item.view);
                usedPositions.put(String.valueOf(item.topMargin), String.valueOf(item.topMargin));
            }
            activeBullets.clear();
            isStopped = true;
        }
    }

    public void addBullets(ArrayList<BookBullet> bullets) {
        if (pendingBullets == null) {
            pendingBullets = new ArrayList<BookBullet>();
        }
        pendingBullets.addAll(bullets);
    }

    private void showBullet(BookBullet bullet) {
        if (null == bullet) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View barrageView = inflater.inflate(R.layout.item_book_floating, this, false);
        BarrageItem barrageItem = new BarrageItem();
        barrageItem.view = barrageView;
        barrageItem.textView = (TextView) barrageView.findViewById(R.id.textView_barrage_item_text);
        barrageItem.textView.setText(bullet.getBulletContent());
        barrageItem.width = (int) measureTextWidth(barrageItem, bullet.getBulletContent());
        // 设置弹幕内容的颜色
        barrageItem.textView.setTextColor(colors[random.nextInt(colors.length)]);

        // 设置移动速度
        double speed = speedScale + random.nextInt(randomRange) / 100.0f;

        // The travel distance is the view width plus the item width, and duration = distance /
        // speed in ms. For example, 1080 + 200 = 1280 px at 0.2 px/ms takes about 6400 ms.
        int wholeDistance = this.getRight() - this.getLeft() - this.getPaddingLeft()
                + barrageItem.width;
        barrageItem.duration = (int) (wholeDistance / speed);

        // 根据当前的弹幕条目情况，重新设置弹幕最大行数
        if (rowCount == 0) {
            // Rows are computed once, from the first item. A 300 px view with 60 px items gives 5
            // rows, at tops 0, 60, 120, 180 and 240.
            viewHeight = BarrageView.this.getMeasuredHeight();
            itemHeight = measureItemHeight(barrageItem);
            rowCount = viewHeight / itemHeight;
        }

        // A view shorter than one item still gets one row, which keeps nextInt(rowCount) in
        // pickRowTop valid.
        rowCount = rowCount == 0 ? 1 : rowCount;

        if (usedPositions == null) {
            usedPositions = new HashMap<String, String>(0);
            for (int ii = 0; ii < rowCount; ++ii) {
                usedPositions.put(String.valueOf(itemHeight * ii), String.valueOf(itemHeight * ii));
            }
        }

        // 设置弹幕的上边距
        int topMargin = pickRowTop();
        barrageItem.topMargin = topMargin;

        launchBullet(barrageItem);
    }

    private TranslateAnimation createTranslateAnimation(final BarrageItem barrageItem, int width) {
        // Moves from one view width right of the laid-out position to one item width left of it.
        // fillAfter holds the end position until ClearBulletTask removes the view.
        TranslateAnimation translateAnimation = new TranslateAnimation(width, -barrageItem.width,
                0, 0);
        translateAnimation.setDuration(barrageItem.duration);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    public float measureTextWidth(BarrageItem barrageItem, String text) {
        return barrageItem.textView.getPaint().measureText(text);
    }

    private int measureItemHeight(BarrageItem barrageItem) {
        // Measured unconstrained; a height of 0 falls back to 50 dip.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        barrageItem.view.measure(spec, spec);
        int height = barrageItem.view.getMeasuredHeight();
        return height > 0 ? height : DisplayUtil.dip2px(getContext(), 50);
    }
}
