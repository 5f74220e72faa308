/*
 * Checks that CaptchaException keeps its replacement strings null when none are given, or when an
 * explicit null array is passed, and keeps a single given value as a one-element array.
 */
package com.talroria.idas.alice.web.captcha.exception;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CaptchaExceptionTest {

    @Test
    public void replacePartsAreOptional() {
        assertNull(new CaptchaException("message").getReplaceStrs());
        assertNull(new CaptchaException("code", "message", (String[]) null).getReplaceStrs());
        assertArrayEquals(new String[] { "a" }, new CaptchaException("code", "message", "a").getReplaceStrs());
    }
}
