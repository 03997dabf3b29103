/*
 * Extends LinkMovementMethod so a clickable span shows a pressed state. On press, it paints
 * background and foreground spans over the span under the finger and selects it. On release over a
 * span, it runs the span's onClick and layers further colour spans over the same range. Touches
 * that miss every span clear the selection, and all other events go to Touch for scrolling.
 */
package com.lordalio.module.setting.feedback.widget;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Maps the touch point into layout coordinates by removing padding and adding scroll.
            // For example, x 50 with left padding 10 and scrollX 0 gives 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Finds the spans covering the touched character offset, and only the first one is
            // acted on.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
					links[0].onClick(widget);
                    // These spans are added on top of the pressed-state spans set on ACTION_DOWN,
                    // which stay in the buffer.
                    buffer.setSpan(new BackgroundColorSpan(0),  buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    buffer.setSpan(new ForegroundColorSpan(Color.parseColor("#317AA0")),  buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    buffer.setSpan(new BackgroundColorSpan(Color.parseColor("#FFD094")),  buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    buffer.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")),  buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                // Consuming DOWN and UP on a link keeps them away from Touch, so tapping a link
                // doesn't scroll.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
