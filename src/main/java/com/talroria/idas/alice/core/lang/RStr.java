/*
 * Fixed-width padding and truncation for strings.
 */
package com.talroria.idas.alice.core.lang;

/**
 * 定长字符串工具
 */
public abstract class RStr {

    /**
     * 右对齐：不足width时在左边补pad，超出时保留最后width个字符
     */
    public static String alignRight(String s, int width, char pad) {
        // For example, alignRight("42", 5, '0') gives "00042", and alignRight("123456", 4, ' ')
        // gives "3456".
        if (s.length() >= width) {
            return s.substring(s.length() - width);
        }
        StringBuilder sb = new StringBuilder(width);
        for (int i = s.length(); i < width; i++) {
            sb.append(pad);
        }
        return sb.append(s).toString();
    }
}
