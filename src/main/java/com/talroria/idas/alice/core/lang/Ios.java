/*
 * Stream helpers built on InOutUtils. They turn a string into a UTF-8 byte stream, copy streams
 * through commons-io with IOException rethrown as UamException, and read a stream to text via the
 * inherited readFileToString.
 */
package com.talroria.idas.alice.core.lang;

import com.talroria.idas.alice.core.exception.UamException;
import com.talroria.idas.alice.core.util.InOutUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * 输入输出工具
 */
public abstract class Ios extends InOutUtils {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static InputStream toInputStream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    public static int copy(InputStream in, OutputStream out) {
        try {
            // IOUtils.copy returns -1 once more than Integer.MAX_VALUE bytes have been copied, so
            // the count is not reliable for very large streams.
            return IOUtils.copy(in, out);
        } catch (IOException e) {
            throw new UamException(e);
        }
    }

    /**
     * 按UTF-8读出全部内容并关闭流
     */
    public static String toString(InputStream in) {
        return readFileToString(in);
    }
}
