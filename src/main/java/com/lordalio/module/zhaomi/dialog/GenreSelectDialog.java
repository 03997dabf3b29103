/*
 * Shows a full-screen dialog that slides a grid of genre details down from the top edge and slides
 * it back up before it closes. The constructor copies the given genres and builds both translate
 * animations. createContentView inflates the layout, gives the genres to a GenreAdapter, and wires
 * up the close button, the background and grid selection. The close button and background call
 * dismiss, which is overridden to run animateExit, and a grid selection calls animateExit
 * directly, so dismissDialog runs only when the exit slide ends. The two animating flags are set
 * by the animation listeners and read by dispatchTouchEvent and onBackPressed, which ignore input
 * while either slide runs.
 */
package com.lordalio.module.zhaomi.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lordalio.R;
import com.lordalio.content.db.model.GenreDetail;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.zhaomi.adapter.GenreAdapter;
import com.lordalio.module.zhaomi.adapter.GenreAdapter.OnGenreSelectedListener;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 题材详细信息选择。
 */
public class GenreSelectDialog extends BaseDialog {
    // 动画是否进行中的标志变量。
    private boolean enterAnimating;
    private boolean exitAnimating;
    private long animDuration = 350;
    // 选择监听，在gridview子项选择后可通过listener告知使用者
    private OnGenreSelectedListener genreSelectListener;
    // 选择内容，在创建view时交给适配器
    private ArrayList<GenreDetail> genres = new ArrayList<GenreDetail>();
    private int selectedIndex;
    private String selectedName;
    private Activity activity;
    // 背景区域，用于点击退出
    private View backgroundView;
    // 网格控件
    private WrapContentGridView gridView;
    private GenreAdapter adapter;
    // 内容区域
    private View contentView;
    // 动画
    private Animation enterAnimation;
    private Animation exitAnimation;

    public GenreSelectDialog(Activity activity, ArrayList<GenreDetail> genres) {
        super(activity, R.style.dialog_full);
        this.activity = activity;
        // addAll copies the elements into this dialog's own list, so later changes to the caller's
        // list are not seen here; a null argument throws.
        this.genres.addAll(genres);
        // Y goes from -1 to 0 of the view's own height, so the content starts one full height
        // above its place and slides down; fillAfter keeps it at the end position.
        enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        enterAnimation.setFillAfter(true);
        // The reverse slide, from 0 to -1 of its own height; the end of this slide triggers
        // dismissDialog in animateExit.
        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
    }

    /**
     * 消费内容区域的触摸事件。
     */
    private void consumeTouches() {
        // Returning true marks touches that reach contentView itself as handled; child views such
        // as the grid, background and close button still get their own touches first.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Reuses the one exit animation built in the constructor and replaces its listener on each
     * call; without an exit animation the dialog closes at once.
     */
    protected void animateExit() {
        if (exitAnimation != null) {
            exitAnimation.setDuration(animDuration);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Set when the slide actually begins; from then until its end,
                    // dispatchTouchEvent and onBackPressed drop input.
                    exitAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    exitAnimating = false;
                    dismissDialog();
                }
            });
            contentLayout.startAnimation(exitAnimation);
        } else {
            dismissDialog();
        }
    }

    @Override
    public void dismiss() {
        animateExit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // -- 如果在进场动画或退场动画执行过程中事件将被消耗
        if (enterAnimating || exitAnimating) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void animateEnter() {
        if (enterAnimation != null) {
            enterAnimation.setDuration(animDuration);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    enterAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    enterAnimating = false;
                }
            });
            contentLayout.startAnimation(enterAnimation);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        animateEnter();
    }

    @Override
    public void onBackPressed() {
        // Back presses are dropped while a slide runs; otherwise BaseDialog handles them.
        if (enterAnimating || exitAnimating) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pins the content to the top of the root layout, which matches the slides that enter from
        // and leave past the top edge.
        rootLayout.setGravity(Gravity.TOP);
    }

    @Override
    public View createContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.write_genre_detail_select_layout, null);
        backgroundView = contentView.findViewById(R.id.dialog_bk);
        View closeBtn = contentView.findViewById(R.id.tag_dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        gridView = (WrapContentGridView) contentView.findViewById(R.id.module_gridview);
        // The adapter starts with no genres; the copied list is passed only when it is non-empty,
        // so an empty list leaves the grid empty.
        adapter = new GenreAdapter(activity, null);
        gridView.setAdapter(adapter);
        if (genres != null && genres.size() > 0) {
            adapter.setGenres(genres);
        }
        adapter.setListener(new OnGenreSelectedListener() {

            @Override
            public void onGenreSelected(int index, String name) {
                // The choice is always stored, but the caller is told and the dialog closed only
                // when a listener was set through setOnGenreSelectListener; with none, a tap
                // leaves the dialog open.
                selectedIndex = index;
                selectedName = name;
                if (genreSelectListener != null) {
                    genreSelectListener.onGenreSelected(index, name);
                    animateExit();
                }
            }
        });
        consumeTouches();
        backgroundView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return contentView;
    }

    public void setOnGenreSelectListener(OnGenreSelectedListener listener) {
        genreSelectListener = listener;
    }

    @Override
    public boolean prepareContent() {
        return false;
    }
}
