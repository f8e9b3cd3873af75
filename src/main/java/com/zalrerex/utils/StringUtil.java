/*
 * Static string helpers: parsing numbers with a fallback for empty input, reinterpreting charsets,
 * rewriting entities and backslashes, extracting host and extension, checking for JSON and
 * integers, showing a short Toast, and a %XX / %uXXXX escape scheme that unescape reverses.
 */
package com.zalrerex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {

	/**
	 * Null or empty input returns defaultValue without parsing. getInt and getFloat below follow
	 * the same pattern.
	 */
	public static double getDouble(String str, double defaultValue) {
		try {
			if (TextUtils.isEmpty(str))
				return defaultValue;
			return Double.parseDouble(str);
		} catch (Exception ex) {
			return 0;
		}
	}

	public static int getInt(String str, int defaultValue) {
		try {
			if (TextUtils.isEmpty(str))
				return defaultValue;
			return Integer.parseInt(str);
		} catch (Exception ex) {
			return 0;
		}
	}

	public static float getFloat(String str, float defaultValue) {
		try {
			if (TextUtils.isEmpty(str))
				return defaultValue;
			return Float.parseFloat(str);
		} catch (Exception ex) {
			return 0;
		}
	}

	public static void tip(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Re-reads the string's ISO-8859-1 bytes as UTF-8. This restores text whose UTF-8 bytes were
	 * decoded one byte per char. Any exception leaves the result null.
	 */
	public static String isoToUTF(String source) {

		String ret = null;

		try {
			ret = new String(source.getBytes("ISO_8859_1"), "UTF-8");
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Same byte reinterpretation as isoToUTF, but decoded as GB2312; any exception returns null.
	 */
	public static String isoToGB(String source) {

		String ret = null;

		try {
			ret = new String(source.getBytes("ISO_8859_1"), "GB2312");
		} catch (Exception e) {
		}
		return ret;
	}


	public static String changeChar(String msg) {
		// &amp; and &#38; are decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
		msg = msg.replaceAll("&lt;","<").replaceAll("&gt;",">").replaceAll("&(#38|amp);","&");
		return msg;
	}

	public static String changeBackSlash(String str){
		// Backslashes are doubled literally, since replace takes no regex. Then every newline
		// character becomes a single space.
		str=str.replace("\\", "\\\\");
		return str.replaceAll("\n"," ");
	}

    public static String getHost(String oldStr) {
        if (TextUtils.isEmpty(oldStr)){
            return "";
        }

        if (oldStr.indexOf("://") < 0){
            return "";
        }
        if (oldStr.indexOf(".com") < 0){
            return "";
        }
        String newString = oldStr.substring(oldStr.indexOf("://") + 3, oldStr.indexOf(".com") + 4);
        return newString;
    }

	/**
	 * Only a JSON object passes. A JSON array or a bare value makes the JSONObject constructor
	 * throw, which gives false.
	 */
	public static boolean isJson(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	public static boolean isInteger(String str) {
		// Accepts an optional sign followed by one or more ASCII digits and nothing else: "+12"
		// and "-0" pass, while "1.5" and "" fail.
		Pattern pattern = Pattern.compile("^[+-]?[0-9]+$");
		return pattern.matcher(str).find();
	}

	public static String escape(String src) {
		int i;
		char j;
		StringBuffer tmp = new StringBuffer();
		tmp.ensureCapacity(src.length() * 6);
		for (i = 0; i < src.length(); i++) {
			j = src.charAt(i);
			// Letters and digits are copied as is, including non-ASCII letters such as 'é'.
			// Everything else is hex-encoded.
			if (Character.isDigit(j) || Character.isLowerCase(j)
					|| Character.isUpperCase(j)) {
				tmp.append(j);
			} else if (j < 256) {
				// Chars below 256 become % plus two lowercase hex digits. Space (0x20) gives "%20"
				// and newline (0x0a) gives "%0a".
				tmp.append("%");
				if (j < 16) {
					tmp.append("0");
				}
				tmp.append(Integer.toString(j, 16));
			} else {
				// Wider chars become %u plus four hex digits, padded with a zero when below
				// 0x1000. For example, 0x4e2d gives "%u4e2d".
				tmp.append("%u");
				if (j < 0x1000) {
					tmp.append("0");
				}
				tmp.append(Integer.toString(j, 16));
			}
		}
		return tmp.toString();
	}

	public static String unescape(String src) {
		StringBuffer tmp = new StringBuffer();
		tmp.ensureCapacity(src.length());
		int lastPos = 0, pos = 0;
		char ch;
		// Each pass either decodes one escape that starts at lastPos or copies the plain text up
		// to the next '%' (or to the end). So "a%20b" appends "a", then " ", then "b".
		while (lastPos < src.length()) {
			pos = src.indexOf("%", lastPos);
			if (pos == lastPos) {
				if (src.charAt(pos + 1) == 'u') {
					ch = (char) Integer.parseInt(
							src.substring(pos + 2, pos + 6), 16);
					tmp.append(ch);
					lastPos = pos + 6;
				} else {
					ch = (char) Integer.parseInt(
							src.substring(pos + 1, pos + 3), 16);
					tmp.append(ch);
					lastPos = pos + 3;
				}
			} else {
				if (pos == -1) {
					tmp.append(src.substring(lastPos));
					lastPos = src.length();
				} else {
					tmp.append(src.substring(lastPos, pos));
					lastPos = pos;
				}
			}
		}
		return tmp.toString();
	}

	/**
	 * 获取文件后缀名
	 * @param fileName
	 * @return
	 */
	public static String getExtension(String fileName) {
		if (TextUtils.isEmpty(fileName) || fileName.lastIndexOf(".") < 0) {
			return null;
		}

		// The result includes the dot, so "a.txt" gives ".txt". A name with no dot gives null.
		return fileName.substring(fileName.lastIndexOf("."), fileName.length());
	}
}
