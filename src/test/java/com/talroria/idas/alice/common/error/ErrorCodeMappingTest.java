/*
 * Checks how ErrorCodeMapping picks a message: an exact code, a range written "from~to", a range
 * with no lower bound, and a bare "~" entry as the default. It also checks substitution of {0} and
 * {1} from the argument array.
 */
package com.talroria.idas.alice.common.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class ErrorCodeMappingTest {

    @Test
    public void exactRangeDefaultAndUnknown() {
        ErrorCodeMapping mapping = new ErrorCodeMapping(Arrays.asList(
                new ErrorCodeBean("E100", "exact {0}"),
                new ErrorCodeBean("E101~E199", "range {0} {1}"),
                new ErrorCodeBean("~", "default")));
        assertEquals("exact x", mapping.getErrorMessage("E100", new String[] {"x"}));
        assertEquals("range a b", mapping.getErrorMessage("E150", new String[] {"a", "b"}));
        // X1 matches no exact code and no bounded range, so the bare "~" entry applies.
        assertEquals("default", mapping.getErrorMessage("X1", null));
        // An empty code gets null even though a default is present.
        assertNull(mapping.getErrorMessage("", null));

        // An entry with no lower bound covers codes up to E099: E001 matches, E100 falls outside,
        // and with no default the result is null.
        ErrorCodeMapping noDefault = new ErrorCodeMapping(Arrays.asList(new ErrorCodeBean("~E099", "low")));
        assertEquals("low", noDefault.getErrorMessage("E001", null));
        assertNull(noDefault.getErrorMessage("E100", null));
    }
}
