/*
 * Keeps a bank card EditText in groups of four digits, up to 30 digits, while the user types.
 * afterTextChanged clears the field on any character other than digits or whitespace. When the
 * text already has the expected grouping, it posts a CheckButtonEnableMessage. Otherwise it strips
 * spaces, regroups, writes the text back and puts the cursor after the same digit as before.
 * Writing back fires the watcher again; the regrouped text then matches a pattern, so that nested
 * pass posts the message and stops.
 */
package com.lordalio.module.user.withdraw.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class CardNumberWatcher implements TextWatcher {

        private EditText editText;
        // 非数字或空格匹配正则
        private final Pattern digitsPattern = Pattern.compile("[\\d\\s]*");
        // 输入过程匹配正则
        private final Pattern partialPattern = Pattern.compile("(\\d{4}\\s){0,6}\\d{0,4}");
        // 输入完成匹配正则
        private final Pattern fullPattern = Pattern.compile("(\\d{4}\\s){7}\\d{0,2}");

        public CardNumberWatcher(EditText editText) {
            super();
            this.editText = editText;
        }

        /**
         * Left empty; only afterTextChanged reacts to edits.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

    /**
     * 实现格式化银行号码的功能。4位一格。卡号输入完毕后，****_****_****_****的格式
     */
    @Override
        public void afterTextChanged(Editable editable) {

            String str = editable.toString();
            // Clearing also re-enters this watcher with an empty string, which matches
            // partialPattern and posts the message.
            if (!digitsPattern.matcher(str).matches()) {// 检查是否有非数字及空格字符
                editText.setText("");
                return;
            }

            // partialPattern accepts up to 28 digits in full groups of four, and fullPattern 29 or
            // 30, so correctly grouped text is left untouched.
            if (partialPattern.matcher(str).matches()
                    || fullPattern.matcher(str).matches()) {
                EventBus.getDefault().post(new CheckButtonEnableMessage());
                return;
            }

            int selEndIndex = editText.getSelectionEnd();// 原内容---hasBlankCount
            String textBeforeCursor = str.substring(0, selEndIndex);
            // Gives the number of non-space characters before the cursor: with the cursor at the
            // end of "1234 56" the result is 6.
            int hasBlankCount = selEndIndex - (textBeforeCursor.length() - textBeforeCursor.replaceAll("\\s", "").length());

            str = str.replaceAll("\\s", "");
            // 如果字符长度超出最大长度，截断
            if (str.length() > 30) {
                str = str.substring(0, 30);
            }

            StringBuilder sb = new StringBuilder(str);
            // Each insert index is five past the previous one because of the space already added,
            // so 29 or 30 digits get seven spaces.
            if (str.length() > 28) {
                sb.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ")
                        .insert(24, " ").insert(29, " ").insert(34, " ");
            } else if (str.length() > 24) {
                sb.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ")
                        .insert(24, " ").insert(29, " ");
            } else if (str.length() > 20) {
                sb.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ")
                        .insert(24, " ");
            } else if (str.length() > 16) {
                sb.insert(4, " ").insert(9, " ").insert(14, " ").insert(19, " ");
            } else if (str.length() > 12) {
                sb.insert(4, " ").insert(9, " ").insert(14, " ");
            } else if (str.length() > 8) {
                sb.insert(4, " ").insert(9, " ");
            } else if (str.length() > 4) {
                sb.insert(4, " ");
            }

            editText.setText(sb.toString());

            // 光标前的数字个数加上其间插入的空格数，得到新的光标位置
            if (hasBlankCount > 4) {
                if (hasBlankCount <= 8) {
                    hasBlankCount += 1;
                } else if (hasBlankCount <= 12) {
                    hasBlankCount += 2;
                } else if (hasBlankCount <= 16) {
                    hasBlankCount += 3;
                } else if (hasBlankCount <= 20) {
                    hasBlankCount += 4;
                } else if (hasBlankCount <= 24) {
                    hasBlankCount += 5;
                } else if (hasBlankCount <= 28) {
                    hasBlankCount += 6;
                } else {
                    hasBlankCount += 7;
                }

            }

            hasBlankCount = Math.max(0, hasBlankCount);

            // The clamp keeps the cursor inside the new text, which can be shorter after the cut
            // to 30 digits.
            int newEndIndex = Math.min(sb.toString().length(), hasBlankCount);
            editText.setSelection(newEndIndex);

        }
}
