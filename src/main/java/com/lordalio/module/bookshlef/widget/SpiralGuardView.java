/*
 * Compound FrameLayout that inflates a guard panel, keeps references to its author, guard and
 * count views, and registers itself as the click listener on six of them. Two spiral images rotate
 * in opposite directions with endless 20-second linear animations. The current angle of each is
 * saved on every frame, so a later start resumes from where the last one stopped.
 * startSpiralAnim() always cancels any running pair first, so only one pair of animators drives
 * the images.
 */
package com.lordalio.module.bookshlef.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.level.widget.CircleImageView;

public class SpiralGuardView extends FrameLayout implements View.OnClickListener {
	private ReadBook readBook;

	private ImageView iv_guard_spiral_outer, iv_guard_spiral_inner;
	private CircleImageView iv_author_avator;
	private AccountNameView tv_user_name_is_guard;
	private View layout_is_guard, layout_not_guard;
	private View layout_first_guard, layout_second_guard, layout_third_guard, layout_guard_sum;
	private ImageView iv_first_guard, iv_second_guard, iv_third_guard;
	private TextView tv_guard_sum;

	private Context context;
	/**
	 * Last rotation of the outer spiral, updated every frame. The value can grow past 360 across
	 * restarts.
	 */
	private float curCCWAngle = 0f;
    /**
     * Last rotation of the inner spiral. It starts at 360 so the first run animates from 720 down
     * to 360.
     */
    private float curCWAngle = 360f;
	private ObjectAnimator ccwOA, cwOA;
	private boolean isInit = false;

	private ImageView ivAuthorIcon;
	private TextView tvAuthorName;
	private ImageView ivAuthorLevel;
	private ImageView ivAuthorVerify;
	private ImageView ivSpenderLevel;

	public SpiralGuardView(Context context) {
		this(context, null);
	}

	public SpiralGuardView(Context context, AttributeSet attrs) {
		// Calls super directly instead of chaining. It repeats the context assignment and init()
		// so every constructor path sets up the views.
		super(context, attrs, 0);
		this.context = context;
		init();
	};

	public SpiralGuardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	};

	private void init() {
		// When attached to this root, inflate() returns this view itself, so lookups through
		// viewRoot and the plain findViewById calls search the same tree.
		View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.view_spiral_guard, this, true);
		layout_is_guard = findViewById(R.id.layout_is_guard);
		iv_guard_spiral_outer = (ImageView) viewRoot.findViewById(R.id.iv_guard_spiral_outer);
		iv_guard_spiral_inner = (ImageView) viewRoot.findViewById(R.id.iv_guard_spiral_inner);
		iv_author_avator = (CircleImageView) viewRoot.findViewById(R.id.iv_author_avator);

		tv_user_name_is_guard = (AccountNameView) viewRoot.findViewById(R.id.tv_user_name_is_guard);
		layout_first_guard = viewRoot.findViewById(R.id.layout_first_guard);
		iv_first_guard = (ImageView) viewRoot.findViewById(R.id.iv_first_guard);
		layout_second_guard = viewRoot.findViewById(R.id.layout_second_guard);
		iv_second_guard = (ImageView) viewRoot.findViewById(R.id.iv_second_guard);
		layout_third_guard = viewRoot.findViewById(R.id.layout_third_guard);
		iv_third_guard = (ImageView) viewRoot.findViewById(R.id.iv_third_guard);
		layout_guard_sum = viewRoot.findViewById(R.id.layout_guard_sum);
		tv_guard_sum = (TextView) viewRoot.findViewById(R.id.tv_guard_sum);
		layout_not_guard = findViewById(R.id.layout_not_guard);
		ivAuthorIcon = (ImageView) findViewById(R.id.iv_book_index_author_icon);
		tvAuthorName = (TextView) findViewById(R.id.tv_book_index_author_name);
		ivAuthorLevel = (ImageView) findViewById(R.id.iv_book_index_author_level);
		ivAuthorVerify = (ImageView) findViewById(R.id.iv_book_index_author_verify);
		ivSpenderLevel = (ImageView) findViewById(R.id.iv_book_index_spender_level);

		// Must run after the lookups above, because it calls setOnClickListener on those
		// references.
		setActionListener();
	}

	private void setActionListener() {
		iv_author_avator.setOnClickListener(this);
		layout_first_guard.setOnClickListener(this);
		layout_second_guard.setOnClickListener(this);
		layout_third_guard.setOnClickListener(this);
		layout_guard_sum.setOnClickListener(this);
		ivAuthorIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	public void initData(ReadBook book) {
		// Only stores the book. No views are updated here.
		this.readBook = book;
	}

	public void startSpiralAnim() {
		// Cancels any previous animators first; otherwise two animators would drive the same
		// rotation property at once.
		stopSpiralAnim();
        // Runs from the saved angle through a full turn. For example, stopped at 90, it animates
        // 90 to 450, and each repeat jumps back to 90, which looks the same as 450, so the motion
        // stays seamless.
        ccwOA = ObjectAnimator.ofFloat(iv_guard_spiral_outer, "rotation", curCCWAngle, curCCWAngle + 360f);
        ccwOA.setDuration(20000);
        ccwOA.setRepeatCount(ObjectAnimator.INFINITE);
        ccwOA.setInterpolator(new LinearInterpolator());
        ccwOA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Saving every frame is what lets a later start continue from the stopped angle
                // instead of snapping back.
                curCCWAngle = (Float) animation.getAnimatedValue();
            }
        });
        ccwOA.start();

        // Runs in reverse, from the saved angle plus 360 down to the saved angle. For example,
        // stopped at 500, the next run goes 860 to 500, opposite to the outer spiral.
        cwOA = ObjectAnimator.ofFloat(iv_guard_spiral_inner, "rotation", curCWAngle + 360f, curCWAngle);
        cwOA.setDuration(20000);
        cwOA.setRepeatCount(ObjectAnimator.INFINITE);
        cwOA.setInterpolator(new LinearInterpolator());
        cwOA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curCWAngle = (Float) animation.getAnimatedValue();
            }
        });
        cwOA.start();
	}

	public void stopSpiralAnim() {
		// Only running animators are cancelled and released. Cancel leaves the images at their
		// current rotation, which the angle fields already hold.
		if(ccwOA != null && ccwOA.isRunning()) {
            ccwOA.cancel();
            ccwOA = null;
        }
        if(cwOA != null && cwOA.isRunning()) {
            cwOA.cancel();
            cwOA = null;
        }
	}

}
