/*
 * Keeps a phone number EditText in 3-4-4 form, up to 11 digits, while the user types. Text with
 * any character other than digits or whitespace is cleared. Text already grouped correctly posts
 * an EnableVerifyMessage carrying the field id and a CheckButtonEnableMessage. Anything else is
 * stripped of spaces, regrouped, written back, and given a cursor after the same digit as before.
 * The write-back runs this watcher again, and that pass matches a pattern and posts the messages.
 */
package com.lordalio.module.user.withdraw.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;
import com.lordalio.message.user.withdraw.EnableVerifyMessage;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class PhoneNumberWatcher implements TextWatcher {

        private EditText editText;
        // 非数字或空格的正则表达式
        private final Pattern digitsPattern = Pattern.compile("[\\d\\s]*");
        // 输入过程-第一阶段的正则表达式
        private final Pattern prefixPattern = Pattern.compile("\\d{0,3}");
        // 输入过程-第二阶段的正则表达式
        private final Pattern middlePattern = Pattern.compile("\\d{3}\\s\\d{0,4}");
        // 输入完毕的正则表达式
        private final Pattern fullPattern = Pattern.compile("\\d{3}\\s\\d{4}\\s\\d{0,4}");

        public PhoneNumberWatcher(EditText editText) {
            super();
            this.editText = editText;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        /**
         * 实现格式化手机号码的功能。3-4-4的格式
         */
        @Override
        public void afterTextChanged(Editable editable) {

            String str = editable.toString();
            if (!digitsPattern.matcher(str).matches()) {// 检查是否有非数字及空字符组成
                editText.setText("");
                return;
            }

            // The three patterns cover up to 3 digits, then 3 plus up to 4, then 3-4 plus up to 4.
            // Typing "1234" matches none and is regrouped.
            if (prefixPattern.matcher(str).matches()
                    || middlePattern.matcher(str).matches()
                    || fullPattern.matcher(str).matches()) {
                // The field's id lets receivers tell which input produced the message.
                EventBus.getDefault().post(new EnableVerifyMessage(editText.getId()));
                EventBus.getDefault().post(new CheckButtonEnableMessage());
                return;
            }

            int selEndIndex = editText.getSelectionEnd();// 原内容---hasBlankCount
            String textBeforeCursor = str.substring(0, selEndIndex);
            // Gives the number of non-space characters before the cursor.
            int hasBlankCount = selEndIndex - (textBeforeCursor.length() - textBeforeCursor.replaceAll("\\s", "").length());

            str = str.replaceAll("\\s", "");
            // 如果字符长度超出最大长度，截断
            if (str.length() > 11) {
                str = str.substring(0, 11);
            }

            StringBuilder sb = new StringBuilder(str);
            if (str.length() > 7) {
                sb.insert(3, " ").insert(8, " ");
            } else if (str.length() > 3) {
                sb.insert(3, " ");
            }


            editText.setText(sb.toString());

            // 光标前的数字个数加上其间插入的空格数，得到新的光标位置
            if (hasBlankCount > 3) {
                if (hasBlankCount <= 7) {
                    hasBlankCount = 1 + hasBlankCount;
                } else {
                    hasBlankCount = 2 + hasBlankCount;
                }
            }

            hasBlankCount = Math.max(0, hasBlankCount);

            // The clamp keeps the cursor inside the new text, which can be shorter after the cut
            // to 11 digits.
            int newEndIndex = Math.min(sb.toString().length(), hasBlankCount);
            editText.setSelection(newEndIndex);
        }
}
