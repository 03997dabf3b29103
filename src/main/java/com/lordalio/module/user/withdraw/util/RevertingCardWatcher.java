/*
 * Groups a card entry as six characters followed by groups of four, up to 30 characters, accepting
 * any non-whitespace character in the groups. beforeTextChanged snapshots the old text and change
 * start so afterTextChanged can restore them when it rejects an edit. Text already grouped
 * correctly only posts a CheckButtonEnableMessage. Other text is stripped of spaces, cut to 30,
 * regrouped, written back, and gets a cursor after the same character as before. The write-back
 * re-enters the watcher, and that pass matches a pattern.
 */
package com.lordalio.module.user.withdraw.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class RevertingCardWatcher implements TextWatcher {

        private EditText editText;
        // 任意字符
        private final Pattern anyPattern = Pattern.compile(".*");
        // 输入过程第一阶段匹配正则
        private final Pattern headPattern = Pattern.compile("[^\\s]{0,6}");
        // 输入过程其它阶段匹配正则
        private final Pattern groupPattern = Pattern.compile("[^\\s]{6}\\s([^\\s]{4}\\s){0,5}[^\\s]{0,4}");
        // 是否开启前一内容记录
        private boolean recording =true;
        // 前一内容
        private StringBuilder previousText = new StringBuilder();
        // 前一光标位置
        private int previousCursor;

        public RevertingCardWatcher(EditText editText) {
            super();
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Recording is switched off during a revert. Without that, the restore's own
            // beforeTextChanged would overwrite the snapshot. start is where the change starts, and
            // the cursor returns there.
            if (recording) {
                // 记录前一内容
                previousText.delete(0, previousText.length());
                previousText.append(s);

                // 记录光标位置
                previousCursor = start;
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        /**
         * 仅仅只是实现格式化银行号码的功能。卡号输入6位后，6-4的格式，之后每4位一组。
         */
        @Override
        public void afterTextChanged(Editable editable) {
            String str = editable.toString();
            // Without DOTALL, "." does not match line terminators, so the snapshot is restored
            // only when the text contains a line break.
            if (!anyPattern.matcher(str).matches()) {// 首要检查是否有非法字符，如有还原编辑框及光标位置
                recording = false;
                editText.setText(previousText.toString());
                editText.setSelection(previousCursor);
                recording = true;
                return;
            }

            // headPattern covers up to six characters; groupPattern covers six, a space, up to
            // five groups of four and a tail of up to four, so at most 30 characters.
            if (headPattern.matcher(str).matches()
                    || groupPattern.matcher(str).matches()) {
                EventBus.getDefault().post(new CheckButtonEnableMessage());
                return;
            }

            int selEndIndex = editText.getSelectionEnd();// 原内容---hasBlankCount
            String textBeforeCursor = str.substring(0, selEndIndex);
            // Gives the number of non-space characters before the cursor.
            int hasBlankCount = selEndIndex - (textBeforeCursor.length() - textBeforeCursor.replaceAll("\\s", "").length());

            str = str.replaceAll("\\s", "");
            // 如果字符长度超出最大长度，截断
            if (str.length() > 30) {
                str = str.substring(0, 30);
    }

            StringBuilder sb = new StringBuilder(str);
            // Twelve characters take the "> 10" branch, with spaces at 6 and 11, giving "123456
            // 7890 12".
            if (str.length() > 26) {
                sb.insert(6, " ").insert(11, " ").insert(16, " ").insert(21, " ")
                        .insert(26, " ").insert(31, " ");
            } else if (str.length() > 22) {
                sb.insert(6, " ").insert(11, " ").insert(16, " ").insert(21, " ")
                        .insert(26, " ");
            } else if (str.length() > 18) {
                sb.insert(6, " ").insert(11, " ").insert(16, " ").insert(21, " ");
            } else if (str.length() > 14) {
                sb.insert(6, " ").insert(11, " ").insert(16, " ");
            } else if (str.length() > 10) {
                sb.insert(6, " ").insert(11, " ");
            } else if (str.length() > 6) {
                sb.insert(6, " ");
            }

            editText.setText(sb.toString());

            // 光标前的字符个数加上其间插入的空格数，得到新的光标位置
            if (hasBlankCount > 6) {
                if (hasBlankCount <= 10) {
                    hasBlankCount += 1;
                } else if (hasBlankCount <= 14) {
                    hasBlankCount += 2;
                } else if (hasBlankCount <= 18) {
                    hasBlankCount += 3;
                } else if (hasBlankCount <= 22) {
                    hasBlankCount += 4;
                } else if (hasBlankCount <= 26) {
                    hasBlankCount += 5;
                } else {
                    hasBlankCount += 6;
                }

            }

            hasBlankCount = Math.max(0, hasBlankCount);

            // The clamp keeps the cursor inside the new text, which can be shorter after the cut
            // to 30 characters.
            int newEndIndex = Math.min(sb.toString().length(), hasBlankCount);
            editText.setSelection(newEndIndex);
        }
}
