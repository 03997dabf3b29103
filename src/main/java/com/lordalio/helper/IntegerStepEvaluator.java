/*
 * Makes an animated integer jump instead of blending: it returns the start value up to the halfway
 * fraction and the end value after it.
 */
package com.lordalio.helper;

import android.animation.TypeEvaluator;

/*
 * 为 Int 写得 Evaluator
 */
public class IntegerStepEvaluator implements TypeEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        if (fraction <= 0.5) {
            return startValue;
        }
        return endValue;
    }
}
