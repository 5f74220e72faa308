/*
 * Reads comma-separated records one at a time: readNext scans a line character by character, and
 * while a quoted field is still open at line end it pulls further lines into the same record,
 * joined with '\n'.
 */
package com.talroria.idas.alice.core.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 逗号分隔文件读取，支持双引号包围的值（其中可含逗号、换行和成对的双引号）
 */
public class CSVReader {
    private final BufferedReader reader;

    public CSVReader(Reader reader) {
        this.reader = new BufferedReader(reader);
    }

    /**
     * 读取下一行，文件结束时返回null
     */
    public String[] readNext() throws IOException {
        String line = reader.readLine();
        if (line == null) {
            return null;
        }
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        // Inside double quotes, commas are kept as text rather than ending the field.
        boolean quoted = false;
        while (true) {
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (quoted) {
                    if (c != '"') {
                        sb.append(c);
                    } else if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        sb.append(c);
                        i++;
                    } else {
                        quoted = false;
                    }
                } else if (c == '"') {
                    quoted = true;
                } else if (c == ',') {
                    tokens.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(c);
                }
            }
            // If input ends while a quote is still open, the loop stops and the partial field is
            // returned as read.
            String next = quoted ? reader.readLine() : null;
            if (next == null) {
                break;
            }
            sb.append('\n');
            line = next;
        }
        // The last field is added after the loop, so an empty line yields one empty field and a
        // trailing comma yields a trailing empty field.
        tokens.add(sb.toString());
        return tokens.toArray(new String[0]);
    }

    public void close() throws IOException {
        reader.close();
    }
}
