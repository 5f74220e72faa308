package com.talroria.idas.alice.eface.checker.length;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.EfaceException;

import java.util.List;

/**
 * Checks that each value has exactly this.length, as measured by getLength. A list is checked
 * element by element.
 */
public class FixedLengthChecker extends BaseLengthChecker {
    @Override
    public Object check(Object obj) {
        obj = super.check(obj);
        
        if (obj instanceof List) {
            for (Object o : (List) obj) {
                checkFixedLength(o);
            }
        } else {
            // An optional tag whose value is null or prints as an empty string skips the check.
            // Required tags are always checked.
            if (!this.tag.isRequired() && (obj == null || Strings.isEmpty("" + obj))) {
                return obj;
            }
            
            checkFixedLength(obj);
        }
        return obj;
    }
    
    private void checkFixedLength(Object obj) {
        // A null value and any length other than this.length both throw.
        if (obj != null && this.getLength(obj) == this.length) {
            ;
        } else {
            throw new EfaceException(this.tag.getTagName() + "的值" + obj
                                     + "不具有固定字节长度" + this.length);
        }
    }
}
