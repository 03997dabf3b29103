/*
 * Static text helpers: GBK byte-limited truncation, clipboard copy with a toast, and two-part
 * styled spans split at the first newline. Also compact counts and money in 万 and 亿 units, HTML
 * entity escaping and a first-group regex lookup. The helpers share no state; each builds its own
 * formatter, map or span per call.
 */
package com.lordalio.helper;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.toast.ToastUtil;
import com.nostra13.universalimageloader.utils.L;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper extends StringUtil {
    /**
     * @Title: truncateByGbkBytes
     * @Description: 按照GBK编码截取字符串
     * @param string
     * @param length
     * @param endTag
     * @return
     * @throws Exception
     */
    public static String truncateByGbkBytes(String string, int length, String endTag) throws Exception {
        // dp counts the GBK bytes taken so far; whole characters are appended until it reaches
        // length, so a two-byte character is never split.
        int dp = 0;
        String result = "";
        if (string == null) {
            return "";
        }
        char[] slist = string.toCharArray();
        for (int i = 0; i < slist.length; i++) {
            if (dp >= length) {
                break;
            }
            dp += String.valueOf(slist[i]).getBytes("GBK").length;
            result += slist[i];
        }
        // endTag is added only if text was cut and the byte count ended at length or one past it.
        // Example, "中文ab" with length 3: 中 gives dp 2, 文 gives dp 4, and the loop stops. Since 3
        // == 4 - 1 and 2 < 4, the result is "中文" plus endTag.
        if (((length == dp) || (length == dp - 1)) && result.length() < slist.length) {
            result += endTag;
        }
        return result;
    }

    @SuppressLint({"NewApi", "ServiceCast"})
    public static void copyToClipboard(Context context,String content){
        try {
            content = content == null ? "":content;
            // API levels above 11 use the content ClipboardManager with an unlabeled plain-text
            // clip; older ones fall back to the text ClipboardManager.
            if (Build.VERSION.SDK_INT > 11) {
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText("",content));
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
            }
            // The success toast is reached only when the copy did not throw; any exception is
            // printed and swallowed.
            ToastUtil.showShortToast(context,"复制成功");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 构建带颜色和字号的字符串，用于搜索结果列表中设置标题
     * 字符串需要自己定，不一定都能用
     *
     * @return
     */
    public static SpannableString buildTitleSpan(String content, String titleColor, String authorNameColor) {
        // Text before the first newline gets 14dip in titleColor; text after it gets 18dip, bold,
        // in authorNameColor, and the newline itself stays unstyled. Without a newline the span is
        // returned plain. Colors go through Color.parseColor, which throws on an unparsable
        // string.
        SpannableString span = new SpannableString(content);
        int index = content.indexOf("\n");
        if (index != -1) {
            span.setSpan(new AbsoluteSizeSpan(14, true), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor(titleColor)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            span.setSpan(new AbsoluteSizeSpan(18, true), index + 1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor(authorNameColor)), index + 1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //加粗
            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index + 1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 构建带颜色和字号的字符串，用于展示任意字符串中不同颜色、不同大小的字符串
     * 字符串需要自己定，最少不能只有一行
     * @param content
     * @param titleColorText
     * @param descColorText
     * @param titleSize
     * @param descSize
     * @return
     */
    public static SpannableString buildTitleSpanSized(String content, String titleColorText, String descColorText, int titleSize, int descSize) {
        // Same as buildTitleSpanFull with bold off.
        return buildTitleSpanFull(content, titleColorText, descColorText, titleSize, descSize,false);
    }

    /**
     * Unlike buildTitleSpan, text without a newline is not left plain: the whole string takes the
     * title size, color and optional bold.
     */
    public static SpannableString buildTitleSpanFull(String content, String titleColorText, String descColorText,
                                                          int titleSize, int descSize,boolean isBold) {
        SpannableString span = new SpannableString(content);
        int index = content.indexOf("\n");
        if (index != -1) {
            span.setSpan(new AbsoluteSizeSpan(titleSize, true), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor(titleColorText)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            //加粗
            if(isBold){
                // Bold covers only the title line; the description part is never bolded here.
                span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            span.setSpan(new AbsoluteSizeSpan(descSize, true), index + 1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor(descColorText)), index + 1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }else {
            int length = span.length();
            //加粗
            if(isBold){
                span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            span.setSpan(new AbsoluteSizeSpan(titleSize, true), 0, length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor(titleColorText)), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return span;
    }


    /**
     * Below 100,000 the raw number is returned; up to 999,999 it shows ten-thousands with one
     * decimal, and above that with none. Example: 123456 gives temp 1 and "12.3万"; 1234567 gives
     * temp 12 and "123万".
     */
    public static String formatCount(long count) {
        long temp = count / 100000;
        if (temp == 0) {
            return "" + count;
        }
        if (temp < 10) {
            return formatWan(count, 1);
        } else {
            return formatWan(count, 0);
        }
    }

    /**
     * Divides by 10,000 and rounds with DecimalFormat's default half-even mode to at most
     * maxFractionDigits. Trailing zeros are dropped, so 150000 gives "15万".
     */
    private static String formatWan(long count, int maxFractionDigits) {
        double temp = (double) count;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(maxFractionDigits);
        df.setGroupingSize(0);
        return df.format(temp / 10000) + "万";
    }

    /**
     * 特殊字符
     *
     * @return
     */
    private static LinkedHashMap<String, String> htmlEntityMap() {
        // Insertion order is the order in which escapeHtml replaces.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("&", "&amp;");
        map.put("<", "&lt;");
        map.put(">", "&gt;");
        map.put(" ", "&nbsp;");
        map.put("\"", "&quot;");
        map.put("'", "&apos;");
        map.put("×", "&times;");
        map.put("÷", "&divide;");
        map.put("©", "&copy;");
        map.put("¡", "&iexcl;");
        map.put("¢", "&cent;");
        map.put("£", "&pound;");
        map.put("¤", "&curren;");
        map.put("¥", "&yen;");
        map.put("¦", "&brvbar;");
        map.put("§", "&sect;");
        map.put("¨", "&uml;");
        map.put("ª", "&ordf;");
        map.put("«", "&laquo;");
        map.put("¬", "&not;");
        map.put("»", "&raquo;");
        map.put("¼", "&frac14;");
        map.put("½", "&frac12;");
        map.put("¾", "&frac34;");
        map.put("¿", "&iquest;");

        return map;
    }

    /**
     * 字符转义
     *
     * @param string
     * @return
     */
    public static String escapeHtml(String string) {
        if (null == string) {
            return "";
        }
        // "&" is put first and keeps that position after the merge, since re-adding a key leaves
        // its place. Escaping ampersands before the rest stops the "&" in entities such as "&lt;"
        // from becoming "&amp;lt;".
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("&", "&amp;");
        map.putAll(htmlEntityMap());
        String result = string;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // replaceAll reads each key as a regex and each value as a replacement string. New
            // keys holding regex metacharacters, or values holding "$" or "\", would need
            // Pattern.quote and Matcher.quoteReplacement.
            result = result.replaceAll(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**********************************************************************************************************************************************
     * Title:formatMoney
     * Description: 金额格式化
     * Parameters: double number 要格式化的数字
     * Return: String
     *********************************************************************************************************************************************/
    public static String formatMoney(double number) {
        // RoundingMode.DOWN truncates to two decimals, so 123456789 gives "1.23亿", 56789 gives
        // "5.67万" and 12.345 gives "12.34".
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.DOWN);
        String value = null;
        if (number >= 100000000) {
            value = df.format(number / 100000000) + "亿";
        } else if (number >= 10000) {
            value = df.format(number / 10000) + "万";
        } else {
            value = df.format(number);
        }
        return value;
    }

    /**
     * @Title: regexGroup
     * @Description: 正则匹配
     * @param hay
     *            待匹配字符串
     * @param regex
     * @return 第一个分组的值
     */
    public static String regexGroup(String hay, String regex) {
        // Returns capture group 1 of the first match, or null when nothing matches. A bad pattern,
        // or a regex with no group, throws inside the try and also yields null.
        Matcher matcher = null;
        boolean result = false;
        try {
            Pattern pattern = Pattern.compile(regex);
            matcher = pattern.matcher(hay);
            result = matcher.find();
            if (result) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        L.e("FUCK");
        return null;
    }
}
