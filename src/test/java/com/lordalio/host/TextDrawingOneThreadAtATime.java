package com.lordalio.host;

import android.graphics.BaseCanvas;

import java.lang.reflect.Method;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativeBaseCanvas;

/**
 * Host fix: Android draws text on several threads at once (the reader's chapter loader draws pages on its worker
 * thread while the main thread draws the screen); Robolectric's native canvas can't (the JVM dies in native
 * nDrawText). Here its text drawing runs one thread at a time; everything else stays Robolectric's. Registered
 * for every test in robolectric.properties; in the legacy graphics mode nothing changes.
 */
@Implements(value = BaseCanvas.class, minSdk = 35, isInAndroidSdk = false, callNativeMethodsByDefault = true,
        shadowPicker = TextDrawingOneThreadAtATime.Picker.class)
public class TextDrawingOneThreadAtATime extends ShadowNativeBaseCanvas {

    private static final Method TEXT_CHARS = binding("nDrawText", long.class, char[].class, int.class, int.class,
            float.class, float.class, int.class, long.class);
    private static final Method TEXT_STRING = binding("nDrawText", long.class, String.class, int.class, int.class,
            float.class, float.class, int.class, long.class);
    private static final Method RUN_STRING = binding("nDrawTextRun", long.class, String.class, int.class, int.class,
            int.class, int.class, float.class, float.class, boolean.class, long.class);
    private static final Method RUN_CHARS = binding("nDrawTextRun", long.class, char[].class, int.class, int.class,
            int.class, int.class, float.class, float.class, boolean.class, long.class, long.class);

    @Implementation
    protected static void nDrawText(long canvas, char[] text, int index, int count, float x, float y, int flags,
            long paint) {
        draw(TEXT_CHARS, canvas, text, index, count, x, y, flags, paint);
    }

    @Implementation
    protected static void nDrawText(long canvas, String text, int start, int end, float x, float y, int flags,
            long paint) {
        draw(TEXT_STRING, canvas, text, start, end, x, y, flags, paint);
    }

    @Implementation
    protected static void nDrawTextRun(long canvas, String text, int start, int end, int contextStart,
            int contextEnd, float x, float y, boolean isRtl, long paint) {
        draw(RUN_STRING, canvas, text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
    }

    @Implementation
    protected static void nDrawTextRun(long canvas, char[] text, int start, int count, int contextStart,
            int contextCount, float x, float y, boolean isRtl, long paint, long measuredText) {
        draw(RUN_CHARS, canvas, text, start, count, contextStart, contextCount, x, y, isRtl, paint, measuredText);
    }

    /** The native method Robolectric binds Android's own one to (what runs when no shadow method is given). */
    private static Method binding(String name, Class<?>... parameters) {
        try {
            Method method = BaseCanvas.class.getDeclaredMethod("$$robo$$" + name + "$nativeBinding", parameters);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new LinkageError("no native " + name, e);
        }
    }

    private static synchronized void draw(Method text, Object... arguments) {
        try {
            text.invoke(null, arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This shadow in the native graphics mode, none in the legacy one (as Robolectric's own picker does). */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(null, TextDrawingOneThreadAtATime.class);
        }
    }
}
