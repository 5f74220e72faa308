/*
 * Parses and formats dates using a new SimpleDateFormat on each call, so no formatter instance is
 * shared between threads.
 */
package com.talroria.idas.alice.core.lang;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public abstract class Dates {
    private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /**
     * 解析"yyyy-MM-dd HH:mm:ss"或"yyyy-MM-dd"，其它格式抛出NumberFormatException
     */
    public static Date parse(String text) {
        // The pattern is chosen by length: exactly 10 characters means date only, and anything
        // else, null included, is tried as date-time.
        String pattern = text != null && text.length() == DATE.length() ? DATE : DATETIME;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Non-lenient parsing rejects a value such as 2020-02-30 instead of rolling it over into
        // March.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new NumberFormatException(text + " is not a date");
        } catch (NullPointerException e) {
            throw new NumberFormatException("null is not a date");
        }
    }

    public static String format(long millis) {
        return new SimpleDateFormat(DATETIME).format(new Date(millis));
    }

    public static String now() {
        return format(System.currentTimeMillis());
    }

    public static String getFormatTimeString(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }
}
