/*
 * Breaks text into lines that fit a pixel width by measuring each character with the Paint and
 * keeping a running sum. When the sum passes the width, breakword mode moves only the overflowing
 * character to a new line. The other mode lets wrapAtBreak carry preceding characters along with
 * overflowing punctuation. The last partial line is always added, and blank content gives an empty
 * list.
 */
package com.lordalio.module.read.util;

import android.graphics.Paint;

import com.ixneren.gluepudding.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TextWrapper {

    public static List<String> wrapText(Paint paint, String content, float width, boolean breakword) {
        List<String> lines = new ArrayList<String>();
        if (StringUtil.isBlank(content)) return lines;

        char[] chars = content.toCharArray();
        final StringBuilder builder = new StringBuilder();
        float textWidth = 0;

        for (int i = 0; i < chars.length; i++) {
            builder.append(chars[i]);
            float glyph = paint.measureText(String.valueOf(chars[i]));
            textWidth += glyph;
            // The character that overflowed is already in the builder, at index last.
            if (textWidth > width) {
                int last = builder.length() - 1;
                char c = builder.charAt(last);
                if (breakword) {
                    pushCharLine(lines, glyph, builder, last, c);
                    textWidth = glyph;
                } else {
                    textWidth = wrapAtBreak(paint, lines, builder, last, StringUtil.isPunctuation(c));
                }
            }
        }

        lines.add(builder.toString());
        return lines;
    }

    private static float wrapAtBreak(Paint paint, List<String> lines, StringBuilder builder, int begin, boolean isDot) {
        //判断标点符号
        if (isDot) {
            int count = 0;
            // Scans back from the character before the overflow. A non-punctuation character moves
            // with everything after it: for "abcde," overflowing at the comma, the line is "abcd"
            // and "e," starts the next. When the four characters before it are all punctuation,
            // only the overflowing one moves. Reaching index 1 with neither case flushes nothing
            // and returns 0.
            for (int pos = begin - 1; pos > 0; pos--) {
                char c = builder.charAt(pos);
                boolean dot = StringUtil.isPunctuation(c);
                count++;
                if (dot) {
                    if (count == 4) {
                        return flushLine(paint, lines, builder, begin, builder.substring(begin));
                    }
                } else {
                    if (!dot) {
                        return flushLine(paint, lines, builder, begin, builder.substring(pos));
                    }
                }
            }
            //没有换行符合
            return 0;
        } else {
            return flushLine(paint, lines, builder, begin, builder.substring(begin));
        }
    }

    private static float pushCharLine(List<String> lines, float width, StringBuilder builder, int last, char c) {
        builder.deleteCharAt(last);
        lines.add(builder.toString());
        builder.delete(0, builder.length());
        builder.append(c);
        return width;
    }

    private static float flushLine(Paint paint, List<String> lines, StringBuilder builder, int begin, String word) {
        // word ends at begin, so deleting from begin - length + 1 cuts exactly the word off the
        // line; the returned width is that of the word alone.
        builder.delete(begin - word.length() + 1, builder.length());
        lines.add(builder.toString());
        builder.delete(0, builder.length());
        builder.append(word);
        return paint.measureText(builder.toString());
    }
}
