package com.lordalio.verdor.fbreader;

/**
 * Reads a colour written as "#rgb", "#rrggbb", "#aarrggbb", "0x..." hex, "0..." octal or decimal.
 */
public class ColorParser {

	/**
	 * The colour value, or defaultValue for null; NumberFormatException for text that is no
	 * number. A colour without alpha ("#rgb", "#rrggbb") is opaque.
	 */
	public static int parse(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		String s = value.trim();
		if (s.startsWith("#")) {
			String hex = s.substring(1);
			if (hex.length() == 3) {
				StringBuilder expanded = new StringBuilder();
				for (int i = 0; i < 3; i++) {
					expanded.append(hex.charAt(i)).append(hex.charAt(i));
				}
				hex = expanded.toString();
			}
			long color = Long.parseLong(hex, 16);
			if (hex.length() == 6) {
				color |= 0xff000000L;
			} else if (hex.length() != 8) {
				throw new NumberFormatException("not a colour: " + value);
			}
			return (int) color;
		}
		boolean negative = s.startsWith("-");
		if (negative) {
			s = s.substring(1);
		}
		long number;
		if (s.startsWith("0x") || s.startsWith("0X")) {
			number = Long.parseLong(s.substring(2), 16);
		} else if (s.length() > 1 && s.startsWith("0")) {
			number = Long.parseLong(s.substring(1), 8);
		} else {
			number = Long.parseLong(s);
		}
		return (int) (negative ? -number : number);
	}
}
