/*
 * Lays out a text block as a separated section. After a half-height blank block, it emits a dashed
 * rule line, a line holding the font family setting, and then the text split on "<BR/>" markers.
 * Each non-blank segment is wrapped to the view width into one block per line, and a blank segment
 * becomes one empty full-height line. Every block is type 4, and empty text adds nothing at all.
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
 * 分隔线样式文本
 */
public class SeparatedTextLayout extends TextLayout {
    public SeparatedTextLayout(Paint paint, String text) {
        super(paint, text);
    }

    @Override
    public void addLines(ReaderView view, Chapter chapter, ArrayList<LineBlock> lines, int viewWidth) {

        if (TextUtils.isEmpty(text)) {
            return;
        }
        // 计算行高
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);

        LineBlock lineBlock;

        lineBlock = new LineBlock(view, chapter, 4, this);
        lineBlock.setText("");

        // Integer halving, so a line height of 37 gives an 18 pixel spacer.
        lineBlock.setHeight(lineHeight / 2);
        lines.add(lineBlock);

        // The dash run is wrapped to the view width and only its first line is kept, so the rule
        // fills at most one line whatever the width.
        List<String> list_s = TextWrapper.wrapText(paint, "---------------------------------------------------------", viewWidth, false);
        lineBlock = new LineBlock(view, chapter, 4, this);
        lineBlock.setText(list_s.get(0));
        lineBlock.setHeight(lineHeight);
        lines.add(lineBlock);

        lineBlock = new LineBlock(view, chapter, 4, this);
        lineBlock.setText(ReadSettingsHolder.getInstance().getFontFamily());
        lineBlock.setHeight(lineHeight);
        lines.add(lineBlock);

        String[] paras = text.split("<BR/>");
        List<String> list;
        for (int j = 0; j < paras.length; j++) {
            // Whitespace-only segments, such as those between two consecutive markers, still
            // produce a blank line so that paragraph gaps survive.
            if (paras[j].trim().equals("")) {
                lineBlock = new LineBlock(view, chapter, 4, this);
                lineBlock.setText("");
                lineBlock.setHeight(lineHeight);
                lines.add(lineBlock);

            } else {
                list = TextWrapper.wrapText(paint, paras[j], viewWidth, false);
                for (int i = 0; i < list.size(); i++) {
                    lineBlock = new LineBlock(view, chapter, 4, this);
                    lineBlock.setText(list.get(i));
                    lineBlock.setHeight(lineHeight);
                    lines.add(lineBlock);
                }
            }
        }
    }

}
