/*
 * Picks a stable color for a name from its hash code, so the same name always gets the same color
 * resource.
 */
package com.lordalio.module.common.util;

import android.content.Context;

import com.lordalio.R;

public class ColorUtil {
	
	/**
	 * A null name returns 0, not a color resource.
	 */
	public static int colorForName(Context context, String name) {
		if (name == null) {
			return 0;
		}
		// Java's % keeps the sign of the hash code, so names with a negative hash code give -25 to
		// -1 and fall to square_color_other. For example, "a" has hash code 97, and 97 % 26 = 19
		// selects square_color_t. The letter in each resource name follows the remainder, 0 to a
		// through 25 to z.
		switch (name.hashCode() % 26) {
        case 0:
            return context.getResources().getColor(R.color.square_color_a);
        case 1:
            return context.getResources().getColor(R.color.square_color_b);
        case 2:
            return context.getResources().getColor(R.color.square_color_c);
        case 3:
            return context.getResources().getColor(R.color.square_color_d);
        case 4:
            return context.getResources().getColor(R.color.square_color_e);
        case 5:
            return context.getResources().getColor(R.color.square_color_f);
        case 6:
            return context.getResources().getColor(R.color.square_color_g);
        case 7:
            return context.getResources().getColor(R.color.square_color_h);
        case 8:
            return context.getResources().getColor(R.color.square_color_i);
        case 9:
            return context.getResources().getColor(R.color.square_color_j);
        case 10:
            return context.getResources().getColor(R.color.square_color_k);
        case 11:
            return context.getResources().getColor(R.color.square_color_l);
        case 12:
            return context.getResources().getColor(R.color.square_color_m);
        case 13:
            return context.getResources().getColor(R.color.square_color_n);
        case 14:
            return context.getResources().getColor(R.color.square_color_o);
        case 15:
            return context.getResources().getColor(R.color.square_color_p);
        case 16:
            return context.getResources().getColor(R.color.square_color_q);
        case 17:
            return context.getResources().getColor(R.color.square_color_r);
        case 18:
            return context.getResources().getColor(R.color.square_color_s);
        case 19:
            return context.getResources().getColor(R.color.square_color_t);
        case 20:
            return context.getResources().getColor(R.color.square_color_u);
        case 21:
            return context.getResources().getColor(R.color.square_color_v);
        case 22:
            return context.getResources().getColor(R.color.square_color_w);
        case 23:
            return context.getResources().getColor(R.color.square_color_x);
        case 24:
            return context.getResources().getColor(R.color.square_color_y);
        case 25:
            return context.getResources().getColor(R.color.square_color_z);
        default:
            return context.getResources().getColor(R.color.square_color_other);
		}
	}
	
}
