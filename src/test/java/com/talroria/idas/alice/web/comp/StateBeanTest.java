/*
 * Sets typed values on one StateBean, copies them to another through the getState/setState string,
 * and reads them back with typed getters, including a getter's default for a missing key. Setting
 * an empty state string afterwards leaves the earlier keys absent.
 */
package com.talroria.idas.alice.web.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StateBeanTest {

    @Test
    public void setGetAndStateRoundTrip() {
        StateBean bean = new StateBean();
        bean.set("step", 2);
        bean.set("name", "alice");
        bean.set("done", true);

        StateBean copy = new StateBean();
        copy.setState(bean.getState());
        assertEquals(2, copy.getInt("step"));
        assertEquals("alice", copy.getStr("name"));
        assertTrue(copy.getBoolean("done"));
        assertEquals("none", copy.getStr("missing", "none"));

        copy.setState("");
        assertFalse(copy.has("step"));
    }
}
