/*
 * Compound view that inflates a guard strip holding six circular avatar images and a count label,
 * and keeps references to them. A click anywhere on the view opens the guard screen for the stored
 * book's id, but only when a book is present.
 */
package com.lordalio.module.bookshlef.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.guard.TodaysGuardActivity;
import com.lordalio.module.user.level.widget.CircleImageView;

public class LinearGuardView extends RelativeLayout {
    private TextView tv_linear_guard_counts;
    private CircleImageView iv_user_avator1;
    private CircleImageView iv_user_avator2;
    private CircleImageView iv_user_avator3;
    private CircleImageView iv_user_avator4;
    private CircleImageView iv_user_avator5;
    private CircleImageView iv_user_avator6;
    private ReadBook readBook;

    public LinearGuardView(Context context) {
        // Both shorter constructors chain down to the three-argument one, so init() runs exactly
        // once per instance.
        this(context, null);
    }

    public LinearGuardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With attachToRoot set to true, the inflated children become children of this
        // RelativeLayout, which is why the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_linear_guard, this, true);
        iv_user_avator1 = (CircleImageView) findViewById(R.id.iv_user_avator1);
        iv_user_avator2 = (CircleImageView) findViewById(R.id.iv_user_avator2);
        iv_user_avator3 = (CircleImageView) findViewById(R.id.iv_user_avator3);
        iv_user_avator4 = (CircleImageView) findViewById(R.id.iv_user_avator4);
        iv_user_avator5 = (CircleImageView) findViewById(R.id.iv_user_avator5);
        iv_user_avator6 = (CircleImageView) findViewById(R.id.iv_user_avator6);
        tv_linear_guard_counts = (TextView) findViewById(R.id.tv_linear_guard_counts);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no book held, the click is ignored rather than starting the screen with a
                // missing id.
                if (readBook != null) {
                    TodaysGuardActivity.actionStart(getContext(), readBook.getId());
                }
            }
        });
    }

    public void initData(ReadBook book) {

    }

}
