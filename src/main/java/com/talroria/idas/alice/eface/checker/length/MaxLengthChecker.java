/*
 * Rejects values whose length, as measured by the inherited getLength, exceeds the configured
 * limit, checking each element on its own when the value is a list.
 */
package com.talroria.idas.alice.eface.checker.length;

import com.talroria.idas.alice.eface.base.EfaceException;

import java.util.List;

public class MaxLengthChecker extends BaseLengthChecker {
    @Override
    public Object check(Object obj) {
        obj = super.check(obj);
        
        if (obj instanceof List) {
            for (Object o : (List) obj) {
                checkMaxLength(o);
            }
        } else {
            checkMaxLength(obj);
        }
        return obj;
    }
    
    private void checkMaxLength(Object obj) {
        // Null values and null list elements pass; only a length strictly greater than the limit
        // throws.
        if (obj != null && this.getLength(obj) > this.length) {
            throw new EfaceException(this.tag.getTagName() + "的值" + obj
                                     + "超过最大字节长度" + this.length);
        }
    }
}
