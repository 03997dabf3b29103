/*
 * Builds the reader lines for a text block in the centered style. It wraps the text to the view
 * width and emits one type 3 LineBlock per wrapped line. The lines sit between an empty block
 * above and an empty block below, each as tall as the read settings' right padding. Empty or null
 * text adds nothing.
 */
package com.lordalio.module.read.reader;

import android.graphics.Paint;
import android.text.TextUtils;

import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.module.read.util.TextWrapper;
import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 居中样式文本
 */
public class CenteredTextLayout extends TextLayout {
    public CenteredTextLayout(Paint paint, String text) {
        super(paint, text);
    }

    @Override
    public void addLines(ReaderView view, Chapter chapter, ArrayList<LineBlock> lines, int viewWidth) {

        if (TextUtils.isEmpty(text)) {
            return;
        }
        // 计算行高
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Line height is the font's ascent-to-descent span rounded up; ascent is negative in
        // FontMetrics, so ascent -28.3 and descent 7.1 give ceil(35.4) = 36.
        int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);

        List<String> list = TextWrapper.wrapText(paint, text, viewWidth, false);

        // 空一行
        LineBlock lineBlock = new LineBlock(view, chapter, 3, this);
        lineBlock.setText("");
        // The spacer's height follows the right padding setting rather than the font, so this gap
        // stays fixed when the text size changes.
        lineBlock.setHeight(ReadSettingsHolder.getInstance().getPaddingRight());

        lines.add(lineBlock);


        for (int i = 0; i < list.size(); i++) {
            lineBlock = new LineBlock(view, chapter, 3, this);
            lineBlock.setText(list.get(i));
            lineBlock.setHeight(lineHeight);

            lines.add(lineBlock);

        }

        // 空一行
        lineBlock = new LineBlock(view, chapter, 3, this);
        lineBlock.setText("");
        lineBlock.setHeight(ReadSettingsHolder.getInstance().getPaddingRight());

        lines.add(lineBlock);

    }

}
