package com.ixneren.gluepudding.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers: emptiness, display lengths (a character outside ASCII counts as two units,
 * a "word" is two units), number formats, input checks, highlighting and escapes.
 */
public class StringUtil {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern IDENTITY_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern IDENTITY_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] IDENTITY_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String IDENTITY_CHECK_CODES = "10X98765432";
    /** Full-width marks that may hang past the end of a justified line. */
    private static final String HANGING_MARKS = "，。、；：？！‘’“”》」』）";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True for null, "" and text of white space only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Display length: each character outside ASCII counts 2, each ASCII character 1.
     */
    public static int length(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * Length in words: a character outside ASCII is one word, two ASCII characters are one,
     * rounded up.
     */
    public static int getWordLength(String str) {
        return (length(str) + 1) / 2;
    }

    /**
     * The longest beginning of str whose word length is at most words.
     */
    public static String getSubword(String str, int words) {
        if (str == null) {
            return null;
        }
        int units = 0;
        for (int i = 0; i < str.length(); i++) {
            units += str.charAt(i) < 128 ? 1 : 2;
            if ((units + 1) / 2 > words) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    /**
     * The first length characters of the text, with "..." when it was longer.
     */
    public static CharSequence subString(String str, int length) {
        if (str == null || str.length() <= length) {
            return str;
        }
        return str.substring(0, length) + "...";
    }

    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isMobileNumber(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    /**
     * A 15-digit identity card number, or an 18-character one whose last character is its check
     * code.
     */
    public static boolean isIdentityNumber(String str) {
        if (str == null) {
            return false;
        }
        if (IDENTITY_15.matcher(str).matches()) {
            return true;
        }
        if (!IDENTITY_18.matcher(str).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (str.charAt(i) - '0') * IDENTITY_WEIGHTS[i];
        }
        return Character.toUpperCase(str.charAt(17)) == IDENTITY_CHECK_CODES.charAt(sum % 11);
    }

    public static boolean isPunctuation(char c) {
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for a full-width mark that a justified line may let hang past its end.
     */
    public static boolean isNeedHandler(char c) {
        return HANGING_MARKS.indexOf(c) >= 0;
    }

    /**
     * Removes all white space, line breaks included.
     */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /**
     * Each run of white space, line breaks included, becomes one space.
     */
    public static String replaceBlankWithOne(CharSequence str) {
        return str == null ? "" : str.toString().replaceAll("\\s+", " ");
    }

    /**
     * Trims white space, the full-width space included, from both ends.
     */
    public static String trimSpace(String str) {
        if (str == null) {
            return null;
        }
        int start = 0;
        int end = str.length();
        while (start < end && (Character.isWhitespace(str.charAt(start)) || str.charAt(start) == '\u3000')) {
            start++;
        }
        while (end > start && (Character.isWhitespace(str.charAt(end - 1)) || str.charAt(end - 1) == '\u3000')) {
            end--;
        }
        return str.substring(start, end);
    }

    /**
     * Replaces each character that may not stand in an HTTP header (control characters and
     * everything outside printable ASCII) by replacement.
     */
    public static String filterInvisiableChar(String str, String replacement) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '\u0020' || c > '\u007e') {
                sb.append(replacement);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The pieces of a comma-separated list; null for blank text.
     */
    public static String[] convertStrToArray(String str) {
        if (isBlank(str)) {
            return null;
        }
        return str.split(",");
    }

    public static String listToString(List<?> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    public static String stringListToString(List<String> list, String separator) {
        return listToString(list, separator);
    }

    /**
     * Pads str on the left with pad until it is length characters long.
     */
    public static String paddingLeft(String str, int length, String pad) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < length) {
            sb.insert(0, pad);
        }
        return sb.toString();
    }

    /**
     * Up to two fraction digits, without trailing zeros: 5.0 gives "5", 2.25 gives "2.25".
     */
    public static String formatDouble(double value) {
        DecimalFormat format = new DecimalFormat("0.##");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * The number with a comma between groups of groupSize digits: 1234567 by 3 gives
     * "1,234,567".
     */
    public static String formatNumberByGroup(long number, int groupSize) {
        DecimalFormat format = new DecimalFormat("#,##0");
        format.setGroupingSize(groupSize);
        return format.format(number);
    }

    /**
     * Exactly digits fraction digits, rounded half up: 12.5 by 2 gives "12.50".
     */
    public static String formatNumberFractionDigits(double number, int digits) {
        NumberFormat format = NumberFormat.getNumberInstance(java.util.Locale.US);
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }

    /**
     * Counts from ten thousand on in 万 with one fraction digit: 9999 gives "9999", 123456
     * gives "12.3万".
     */
    public static String formatNumberWithW(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        DecimalFormat format = new DecimalFormat("0.#");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(number / 10000d) + "万";
    }

    /**
     * The text with every occurrence of keyword coloured.
     */
    public static CharSequence getSpanText(String text, String keyword, int color) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (isEmpty(keyword)) {
            return span;
        }
        int index = text.indexOf(keyword);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(keyword, index + keyword.length());
        }
        return span;
    }

    /**
     * Turns text escaped for HTML back into plain text: line break tags become line breaks and
     * the entities their characters.
     */
    public static String deOutPutHtml(String html) {
        if (html == null) {
            return null;
        }
        return html.replaceAll("(?i)<br\\s*/?>", "\n")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
    }

    /**
     * Escapes a value that is put between single quotes in SQL: each ' is doubled.
     */
    public static String sqliteEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
