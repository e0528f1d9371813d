/*
 * Static helpers for loose input: null-safe string checks and comparison, text-to-boolean/int/date
 * parsing, typed conversion of JSON values, an APK install intent and URL query building. The
 * JSONObject_Get methods read one raw value and hand it to a matching to* converter, which applies
 * the canNull rule for null, takes Numbers directly and otherwise parses the value's text. toDate
 * chains parseMSJsonTime and then parseDate, and parseBoolean relies on parseInt. Every formatter
 * and parser shares the static SimpleDateFormat fields.
 */
package com.syviro.ivg.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syviro.ivg.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class VerifyUtils {
    /**
     * Checks only that the length is exactly 11, not that the characters are digits; a null
     * argument throws NullPointerException.
     */
    public static boolean isPhone(String phoneString) {
        if (phoneString.length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() <= 0;
    }

    /**
     * Identical references, including two nulls, are equal; a single null is unequal; otherwise
     * obj1's equals decides.
     */
    public static boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2)
            return true;
        if (obj1 == null || obj2 == null) {
            return false;
        }
        return obj1.equals(obj2);
    }

    /**
     * Null sorts before any string: compare(null, "a") is -1, compare("a", null) is 1, and two
     * nulls are 0.
     */
    public static int compare(String strA, String strB) {
        if (strA == null && strB == null) {

            return 0;
        } else if (strA == null) {
            return -1;
        } else if (strB == null) {
            return 1;
        } else {
            return strA.compareTo(strB);
        }
    }


    /**
     * Milliseconds in one day, 24 * 60 * 60 * 1000.
     */
    public static long TicksOf1Day = (86400000);
    public static SimpleDateFormat DefaultDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat DefaultDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat DefaultDateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static String formatDateTime(Date dateTime, boolean justDate)
    {
        if (dateTime == null)
            return null;
        else
            return justDate ? DefaultDateFormat.format(dateTime) : DefaultDateTimeFormat.format(dateTime);
    }

    /**
     * noNULL only changes the null case: formatDateTime(null, x, true) gives "" where the
     * two-argument form gives null.
     */
    public static String formatDateTime(Date dateTime, boolean justDate, boolean noNULL)
    {
        if (dateTime == null && noNULL)
            return "";
        else if (dateTime == null)
            return null;
        else
            return justDate ? DefaultDateFormat.format(dateTime) : DefaultDateTimeFormat.format(dateTime);
    }

    /**
     * Numeric text decides first: "3" gives true and "0" gives false. Non-numeric text and
     * negative numbers fall through to the word lists, which match only after lower-casing, so
     * "YES" and "Enable" give true. Any text that matches no list, such as "-5" or "maybe", gives
     * false.
     */
    public static boolean parseBoolean(String text)
    {
        boolean flag = false;

        if (isNullOrEmpty(text))
            return flag;
        String lower = text.toLowerCase();
        if (isNullOrEmpty(lower))
            return flag;
        // -1 is the fallback for text that is not an int, so "-1" itself is handled like any word.
        int i = parseInt(lower, -1);
        if (i > 0)
            flag = true;
        else if (i == 0) {
            return flag;
        }

        if ((equals(lower, "yes")) || (equals(lower, "true"))
                || (equals(lower, "enable"))
                || (equals(lower, "checked"))
                || (equals(lower, "registered"))) {
            flag = true;
        } else if ((equals(lower, "no"))
                || (equals(lower, "false"))
                || (equals(lower, "disable"))
                || (equals(lower, "unchecked"))
                || (equals(lower, "unregistered"))) {
            flag = false;
        }
        return flag;
    }

    /**
     * Any parse failure, including out-of-range text such as "3000000000", leaves the default
     * untouched.
     */
    public static int parseInt(String text, int defaultInt)
    {
        if (!isNullOrEmpty(text))
            try {
                defaultInt = Integer.parseInt(text);
            }
            catch (Exception ignored)
            {
            }
        return defaultInt;
    }

    /**
     * Tries "yyyy-MM-dd HH:mm:ss" first, then "yyyy-MM-dd HH:mm" when that fails; text with a date
     * but no time matches neither and gives null.
     */
    public static Date parseDate(String text)
    {
        Date date = null;
        if (!isNullOrEmpty(text))
            try {
                date = DefaultDateTimeFormat.parse(text);
            }
            catch (Exception e)
            {
                try
                {
                    date = DefaultDateMinuteFormat.parse(text);
                }
                catch (Exception ignored)
                {
                }
            }
        return date;
    }

    public static void installApk(Context ctx, String apkPath) {
        File apkfile = new File(apkPath);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        String url =  (apkPath.startsWith("file://")) ?
                apkPath : "file://" + apkPath;
        i.setDataAndType(Uri.parse(url),
                "application/vnd.android.package-archive");
        ctx.startActivity(i);
    }

    /**
     * Each JSONObject_Get method reads obj.get(key) and converts it with the matching to* method,
     * so the null and parsing rules are the converters' rules.
     */
    public static Double JSONObject_GetDouble(JSONObject obj, String key, boolean canNull) {
        return toDouble(obj.get(key), canNull);
    }

    public static Boolean JSONObject_GetBoolean(JSONObject obj, String key, boolean canNull) {
        return toBoolean(obj.get(key), canNull);
    }

    public static Character JSONObject_GetChar(JSONObject obj, String key, boolean canNull) {
        return toChar(obj.get(key), canNull);
    }

    public static String JSONObject_GetString(JSONObject obj, String key, boolean canNull) {
        return toString(obj.get(key), canNull);
    }

    public static Long JSONObject_GetLong(JSONObject obj, String key, boolean canNull) {
        return toLong(obj.get(key), canNull);
    }

    public static Date JSONObject_GetDate(JSONObject obj, String key, boolean canNull) {
        return toDate(obj.get(key), canNull);
    }

    /**
     * Numbers convert directly; any other value goes through its text, so "2.5" gives 2.5 and
     * "abc" throws NumberFormatException.
     */
    public static Double toDouble(Object value, boolean canNull) {
        if (value == null) {
            return canNull ? null : 0d;
        } else if (value instanceof java.lang.Number) {
            return ((java.lang.Number) value).doubleValue();
        } else {
            return Double.parseDouble(value.toString());
        }
    }

    /**
     * Non-Boolean values use parseBoolean's rules, so "1", "yes" and "true" give true.
     */
    public static Boolean toBoolean(Object value, boolean canNull) {
        if (value == null) {
            return canNull ? null : false;
        } else if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            return parseBoolean(value.toString());
        }
    }

    /**
     * Numbers keep only their low 8 bits before becoming a char: 321 becomes byte 65, which is
     * 'A'. Other values give their first character, and empty text is handled like null.
     */
    public static Character toChar(Object value, boolean canNull) {
        if (value == null) {
            return canNull ? null : (char) 0;
        } else if (value instanceof Character) {
            return (Character) value;
        } else if (value instanceof java.lang.Number) {
            return (char) ((java.lang.Number) value).byteValue();
        } else {
            String text = value.toString();
            if (text.length() > 0) {
                return text.charAt(0);
            } else {
                return canNull ? null : (char) 0;
            }
        }
    }

    /**
     * * 将相应的类型转成相应的字符串
     *
     * @return 转换后的字符串
     */
    public static String toString(Object value, boolean canNull) {
        // Null gives null whatever canNull is.
        if (value == null) {
            return null;
        } else if (value instanceof Date) {
            Date date = (Date) value;
            String text;
            // A time that is an exact multiple of a day in milliseconds, such as 86400000, is
            // formatted as a date only; any other time also gets hours, minutes and seconds.
            if ((date.getTime() % TicksOf1Day) == 0) {
                text = formatDateTime(date, true);
            } else {
                text = formatDateTime(date, false);
            }

            return text;
        } else {
            return value.toString();
        }
    }

    /**
     * Text is parsed as a double and then truncated toward zero, so "12.9" gives 12 and
     * non-numeric text throws NumberFormatException.
     */
    public static Long toLong(Object value, boolean canNull) {
        if (value == null) {
            return canNull ? null : 0l;
        } else if (value instanceof Number) {
            return ((java.lang.Number) value).longValue();
        } else {
            Double number = Double.parseDouble(value.toString());
            return number.longValue();
        }
    }
    /**
     * Accepts only the "/Date(ticks)/" form, or null or empty text, which give null; any other
     * shape throws, and so do non-numeric ticks, because Long.parseLong also throws
     * NumberFormatException.
     */
    public static Date parseMSJsonTime(String serverTime) throws
            NumberFormatException
    {
        Date date = null;
        if (isNullOrEmpty(serverTime))
            date = null;
        else if ((serverTime.startsWith("/Date("))
                && (serverTime.endsWith(")/"))) {
            // Drops the six-character "/Date(" prefix and the two-character ")/" suffix:
            // "/Date(1000)/" leaves "1000", which becomes a Date 1000 ms after the epoch.
            String timeTicks = serverTime.substring(6, serverTime
                    .length() - 2);

            date = new Date(Long.parseLong(timeTicks));
        }
        else {
            throw new NumberFormatException("日期格式不对");
        }
        return date;
    }
    /**
     * Null gives the current time unless canNull is set. A Number counts as seconds, so 5 becomes
     * 5000 ms. Text tries the "/Date(...)/" form first, then the plain formats, and yields null
     * when neither matches.
     */
    public static Date toDate(Object value, boolean canNull)
    {
        Date dt = null;
        if (value == null) {
            dt = canNull ? null : new Date();
        } else if (value instanceof java.lang.Number) {
            dt = new Date(1000 * ((java.lang.Number) value).longValue());
        } else {
            String tx = value.toString();
            // not a "/Date(...)/" value: fall back to the plain date formats
            try {
                dt = parseMSJsonTime(tx);
            } catch (NumberFormatException e) {
                dt = null;
            }
            if (dt == null)
                dt = parseDate(tx);
        }

        return dt;
    }


    /**
     * Appends "key=value&" pairs and skips null values. Keys and values are UTF-8
     * encoded; dates are formatted first.
     */
    public static void appendUrlParameters(StringBuilder strBuilder,
                                           Map<String, Object> paramMap)
    {
        Iterator<Map.Entry<String, Object>> iter = paramMap.entrySet()
                .iterator();
        Object tValue;

        while (iter.hasNext())
        {
            Map.Entry<String, Object> entry = iter.next();

            // Null values are skipped whole, so their key never appears in the query.
            if (entry.getValue() == null) {
                continue;
            }

            // '=' is appended only after the key encodes, so a key that fails to encode leaves no
            // partial pair behind.
            try
            {
                strBuilder.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                strBuilder.append("=");
            }
            catch (Exception e) {
                continue;
            }

            // When the value fails to encode, the catch appends it raw, so the pair still appears
            // in the query, unencoded.
            try
            {
                tValue = entry.getValue();
                if (tValue != null)
                {
                    if ((tValue instanceof Date)) {
                        strBuilder.append(URLEncoder.encode(
                                formatDateTime((Date) tValue, false), "utf-8"));
                    } else {
                        strBuilder.append(URLEncoder.encode(tValue.toString(),
                                "utf-8"));
                    }
                }

                strBuilder.append("&");
            }
            catch (Exception e)
            {
                strBuilder.append(entry.getValue());
                strBuilder.append("&");
            }
        }

        // Removes the '&' after the final pair.
        if (strBuilder.length() > 0 && strBuilder.charAt(strBuilder.length() - 1) == '&')
            strBuilder.deleteCharAt(strBuilder.length() - 1);
    }

}
