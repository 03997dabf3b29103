/*
 * Evaluator that keeps the start value up to halfway, fraction 0.5 included, then jumps straight
 * to the end value.
 */
package com.lordalio.util;

import android.animation.TypeEvaluator;

public class AlternateAnimEvalutor implements TypeEvaluator<Integer> {

	@Override
	public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
		if(fraction <= 0.5){
			return startValue;
		} else {
			return endValue;
		}
	}

}
