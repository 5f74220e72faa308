/*
 * Checks RandomCodeGenerator's character sets and lengths, and the layout of the ids built by
 * getTranId.
 */
package com.talroria.idas.alice.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomCodeGeneratorTest {

    @Test
    public void randomCodeAndNumber() {
        assertTrue(RandomCodeGenerator.generateAssignLengthRandomCode(12).matches("[a-z0-9]{12}"));
        // A length of 0 gives an empty string.
        assertEquals("", RandomCodeGenerator.generateAssignLengthRandomCode(0));
        assertTrue(RandomCodeGenerator.generateAssignLengthRandomNumber(8).matches("[0-9]{8}"));
    }

    @Test
    public void tranIdPadsCodeThenTimeAndTenDigits() {
        // A code shorter than five characters is padded with trailing zeros ("12" becomes
        // "12000"). A longer code such as "ABCDEFG" is kept whole, then 14 and 10 digits follow.
        assertTrue(RandomCodeGenerator.getTranId("12").matches("12000\\d{14}\\d{10}"));
        assertTrue(RandomCodeGenerator.getTranId("ABCDEFG").matches("ABCDEFG\\d{14}\\d{10}"));
    }
}
