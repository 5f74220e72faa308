/*
 * Single-pass scanner that decodes four-hex-digit Unicode escapes, copies every other character as
 * it is, and returns null for null input.
 */
package com.talroria.idas.alice.web.xss;

/**
 * Unicode转义处理
 */
public abstract class UnicodeEscaper {

    /**
     * 将\\uXXXX和%uXXXX反转义为字符，其余内容不变
     */
    public static String unescapeUnicode(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if ((c == '\\' || c == '%') && i + 6 <= str.length() && str.charAt(i + 1) == 'u'
                && isHex(str.substring(i + 2, i + 6))) {
                // Each escape yields one UTF-16 char, so a surrogate pair needs two consecutive
                // escapes; a decoded char is not itself rescanned.
                sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String s) {
        for (int i = 0; i < s.length(); i++) {
            // Character.digit accepts both upper- and lower-case hex letters.
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
