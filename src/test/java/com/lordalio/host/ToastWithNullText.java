package com.lordalio.host;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host fix: Android's Toast.makeText accepts null text (setText follows), Robolectric's shadow throws on it.
 * Registered for every test in robolectric.properties.
 */
@Implements(Toast.class)
public class ToastWithNullText extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
