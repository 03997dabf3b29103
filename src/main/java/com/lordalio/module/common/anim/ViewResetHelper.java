package com.lordalio.module.common.anim;

import android.view.View;

import p1.i.b.a_2;

/**
 * 重置view
 *
 */
public class ViewResetHelper {

    public ViewResetHelper setCallback(Callback callback) {
        throw null;
    }

    /**
     * BaseDialog applies this to its content layout when no show callback is set.
     */
    public static void reset(View view) {
        a_2.a(view, 1f);
        a_2.g(view, 1f);
        a_2.h(view, 1f);
        a_2.i(view, 0f);
        a_2.j(view, 0f);
        a_2.d(view, 0f);
        a_2.f(view, 0f);
        a_2.e(view, 0f);
    }

    public interface Callback {
    }
}
