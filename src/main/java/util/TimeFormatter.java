/*
 * Formats milliseconds as seconds with a dot separator, so 1500 becomes "1.50".
 */
package util;

import java.util.Locale;

/* ミリ秒を秒（小数点以下 2 桁）の文字列にする */
public class TimeFormatter {
    public static String format(long ms) { return String.format(Locale.US, "%.2f", ms / 1000.0); }
}
