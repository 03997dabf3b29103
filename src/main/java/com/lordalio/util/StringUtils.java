/*
 * String helpers for display text: counting visible characters, cutting text by GBK byte width,
 * copying to the clipboard, styling two-part text with spans, shortening large counts and amounts
 * with the units 万 (ten thousand) and 亿 (hundred million), and escaping HTML entities. The methods
 * are independent of each other; the only shared piece is the entity table that encodeHTMLEntity
 * reads from getHtmlEntityMap.
 */
package com.lordalio.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Toast;

import com.ixneren.gluepudding.util.StringUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils extends StringUtil {

	public static String trim(String string) {
		// Null becomes an empty string, so callers can chain calls without a null check.
		return string == null ? "" : string.trim();
	}

	private final static String HTML1 = "<[^>]+>";
	private final static String HTML2 = "<[^>]+";
	private final static String SPECIAL = "\\s*|\t|\r|\n";
	private final static String PUNCTUATION = "\\p{P}";
	

	/**
	 * content must not be null. Counts the characters left after removing closed tags, then any
	 * unclosed tag tail, then whitespace, ideographic spaces and no-break spaces. Example: "<p>你
	 * 好</p>" becomes "你好" and gives 2.
	 */
	public static int statisticCharacterCount(String content) {
		String temp = content;
		Pattern p = Pattern.compile(HTML1, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(temp);
		temp = m.replaceAll("");

		p = Pattern.compile(HTML2, Pattern.CASE_INSENSITIVE);
		m = p.matcher(temp);
		temp = m.replaceAll("");

		p = Pattern.compile(SPECIAL);
		m = p.matcher(temp);
		temp = m.replaceAll("");
		temp = temp.replaceAll("\u3000", "");
		temp = temp.replaceAll("\u00a0", "");

		return temp.length();
	}

	public static String substring(String str, int toCount, String more)
			throws Exception {
		int byteCount = 0;
		String result = "";
		int kk = 0;
		if (str == null) {
			return "";
		}
		char[] tempChar = str.toCharArray();
		// Adds characters while the GBK byte total is below toCount; a Chinese character counts 2
		// and ASCII 1, so the last character can overshoot by one byte.
		for (kk = 0; ((kk < tempChar.length) && (toCount > byteCount)); kk++) {
			String charText = String.valueOf(tempChar[kk]);
			byte[] gbkBytes = charText.getBytes("GBK");
			byteCount += gbkBytes.length;
			result += tempChar[kk];
		}
		// more is appended when the cut lands on toCount or one byte past it. Example: "ab中文" with
		// toCount 3 collects a, b and 中 for 4 bytes, giving "ab中" plus more. A string shorter than
		// toCount comes back whole without it.
		if (toCount == byteCount || (toCount == byteCount - 1)) {
			result += more;
		}
		return result;
	}

	@SuppressLint({ "NewApi", "ServiceCast" })
	public static void msg_copy(Context context, String msg) {

		try {
			if (msg == null) {
				msg = "";
			}
			// The android.content clipboard is used from API 12 up; older levels fall back to the
			// android.text one. Any failure is only logged, and the toast is then skipped.
			if (Build.VERSION.SDK_INT > 11) {
				ClipboardManager cmb = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("", msg));
			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(msg);
			}

			Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public SpannableString handlerText(String t1, int start,int end) {
		// Needs at least four characters and end+1 no larger than t1.length(), or setSpan throws.
		// start..end gets 16sp, the first four characters dark grey, and everything after end 12sp
		// in lighter grey.
		SpannableString ss = new SpannableString(t1);
		ss.setSpan(new AbsoluteSizeSpan(16, true), start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 4,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		ss.setSpan(new AbsoluteSizeSpan(12, true), end+1, t1.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), end+1,
				t1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return ss;
	}
	
	
	
	public static SpannableString handlerText(String t1, String color1,
			String color2) {

		SpannableString ss = new SpannableString(t1);
		int start = 0;
		// Splits at the first newline: the first line gets 14sp in color1, the rest 18sp bold in
		// color2, and the newline itself gets no span. Without a newline no span is set at all.
		// Example: "标题\n正文" styles 0..2 and 3..5. Both colors must parse with Color.parseColor.
		int end = t1.indexOf("\n");
		if (end != -1) {
			ss.setSpan(new AbsoluteSizeSpan(14, true), start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor(color1)),
					start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			ss.setSpan(new AbsoluteSizeSpan(18, true), end + 1, t1.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor(color2)),
					end + 1, t1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new StyleSpan(Typeface.BOLD), end + 1, t1.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ss;

	}

	public static SpannableString handlerText(String t1, String color1,
			String color2, int size1, int size2) {
		return handlerText(t1, color1, color2, size1, size2, false);
	}

	public static SpannableString handlerText(String t1, String color1,
			String color2, int size1, int size2, boolean isbold) {

		SpannableString ss = new SpannableString(t1);
		int start = 0;
		int end = t1.indexOf("\n");
		if (end != -1) {
			ss.setSpan(new AbsoluteSizeSpan(size1, true), start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor(color1)),
					start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if (isbold) {
				ss.setSpan(new StyleSpan(Typeface.BOLD), start, end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			ss.setSpan(new AbsoluteSizeSpan(size2, true), end + 1, t1.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor(color2)),
					end + 1, t1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			end = ss.length();
			if (isbold) {
				ss.setSpan(new StyleSpan(Typeface.BOLD), start, end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			ss.setSpan(new AbsoluteSizeSpan(size1, true), start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor(color1)),
					start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		}
		return ss;

	}

	/**
	 * Below 100000 the number is shown as is. Up to 999999 it is shown in 万 with one decimal, and
	 * above that with none. Examples: 123456 gives "12.3万" and 2345678 gives "235万".
	 */
	public static String handlerCount(long count) {
		long r = count / 100000;
		if (r == 0) {
			return count + "";
		}
		if (r < 10) {
			return handlerresult(count, 1);
		}
		return handlerresult(count, 0);

	}

	private static String handlerresult(long count, int digit) {
		double b = 10000.0;
		double f = count / b;
		DecimalFormat formater = new DecimalFormat();
		formater.setMaximumFractionDigits(digit);
		formater.setGroupingSize(0);

		return formater.format(f) + "万";
	}
    

	public static String StringFilter(String str) throws PatternSyntaxException {
		// str must not be null. Full-width 【】 and ！ become their ASCII forms, 『』 are removed, and
		// the result is trimmed: "【新】『书』！" gives "[新]书!".
		String s = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!");
		String regEx = "[『』]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim();
	}

	/**
	 * & must stay first. Entities produced by later replacements contain &, which would otherwise
	 * be escaped again: &lt; would become &amp;lt;.
	 */
	private static LinkedHashMap<String, String> getHtmlEntityMap() {
		LinkedHashMap<String, String> entityMap = new LinkedHashMap<String, String>();

		entityMap.put("&", "&amp;");
		entityMap.put("<", "&lt;");
		entityMap.put(">", "&gt;");
		entityMap.put(" ", "&nbsp;");
		entityMap.put("\"", "&quot;");
		entityMap.put("'", "&apos;");

		entityMap.put("×", "&times;");
		entityMap.put("÷", "&divide;");
		entityMap.put("©", "&copy;");
		entityMap.put("¡", "&iexcl;");
		entityMap.put("¢", "&cent;");
		entityMap.put("£", "&pound;");
		entityMap.put("¤", "&curren;");
		entityMap.put("¥", "&yen;");
		entityMap.put("¦", "&brvbar;");
		entityMap.put("§", "&sect;");
		entityMap.put("¨", "&uml;");

		entityMap.put("ª", "&ordf;");
		entityMap.put("«", "&laquo;");
		entityMap.put("¬", "&not;");
		entityMap.put("»", "&raquo;");
		entityMap.put("¼", "&frac14;");
		entityMap.put("½", "&frac12;");
		entityMap.put("¾", "&frac34;");
		entityMap.put("¿", "&iquest;");

		return entityMap;
	}

	public static String encodeHTMLEntity(String content) {
		if (content == null) {
			return "";
		}
		String html = content;
		// Putting & here fixes its place as first: putAll puts the same key again, which keeps its
		// original position in a LinkedHashMap.
		LinkedHashMap<String, String> entityMap = new LinkedHashMap<String, String>();
		entityMap.put("&", "&amp;");
		entityMap.putAll(StringUtils.getHtmlEntityMap());

		Iterator<Map.Entry<String, String>> ite = entityMap.entrySet()
				.iterator();
		while (ite.hasNext()) {
			Map.Entry<String, String> entry = ite.next();
			// Keys go through replaceAll as regular expressions and values as replacement text, so
			// a new entry holding characters such as . or $ would need quoting.
			html = html.replaceAll(entry.getKey(), entry.getValue());
		}
		return html;
	}

	/**
	 * Rounds down to at most two decimals, using 亿 from 100000000 and 万 from 10000. Examples:
	 * 123456789 gives "1.23亿", 15678 gives "1.56万", and 9999.999 gives "9999.99".
	 */
	public static String convertAmount(double input) {
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		decimalFormat.setRoundingMode(RoundingMode.DOWN);

		String output = "";
		if (input >= 100000000) {
			output = decimalFormat.format(input / 100000000) + "亿";
		} else if (input >= 10000) {
			output = decimalFormat.format(input / 10000) + "万";
		} else {
			output += decimalFormat.format(input);
		}
		return output;
	}

}
