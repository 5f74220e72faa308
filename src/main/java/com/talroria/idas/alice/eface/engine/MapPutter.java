package com.talroria.idas.alice.eface.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes a value into nested maps and lists along a dotted path, creating maps for missing
 * segments. Segments before the last may carry an index such as a[1], a[-1] or a[] to pick or
 * append a list element. When the path enters a list element, or turns an existing map into a
 * list, the rest of the path is handed to a new MapPutter rooted there. At the final key an
 * existing non-null value is kept and the values collect in a list.
 */
class MapPutter {
    /**
     * The index is optional, so name[] matches with a null position, which computePos treats as
     * append.
     */
    private static Pattern patPutKey = Pattern.compile("(.+)\\[(-?\\d+)?\\]");
    private Map lastMap;
    private String lastKey;
    private Object value;
    private String[] keysArray;
    private boolean matched = false;
    private String pos = null;
    private int i;

    MapPutter(final Map dataMap, final String keys, final Object value) {
        this.value = value;
        this.keysArray = keys.split("\\.");
        this.lastMap = dataMap;
        this.lastKey = keysArray[keysArray.length - 1];
    }

    void putMap() {
        for (; i < keysArray.length - 1; i++) {
            matched = false;
            pos = null;
            String pPutKey = keysArray[i];
            pPutKey = this.matchPutKey(pPutKey);
            Object val = lastMap.get(pPutKey);

            // A missing segment gets a fresh map even when it carried an index.
            if (val == null) {
                Map temp = new HashMap();
                lastMap.put(pPutKey, temp);
                lastMap = temp;
            } else if (val instanceof Map) {
                if (matched) {
                    // Example: for a[1].b where a holds a map, a becomes a list of the old map and
                    // a new map that receives b.
                    putMatchedMap(pPutKey, val);
                    return;
                } else {
                    lastMap = (Map) val;
                }
            } else if (val instanceof List) {
                List lstVal = (List) val;
                int iPos = computePos(lstVal);
                if (iPos >= 0 && iPos < lstVal.size()) {
                    putListValue(lstVal, iPos);
                    return;
                }
                
                // A fresh map is appended when there is no map to reuse, no index was given, or
                // the index is at or past the end.
                addMap2List(val, lstVal, iPos);
            }
        }
        this.putLastKey();
    }
    private void addMap2List(final Object val, final List lstVal, int iPos) {
        Map temp = computeTemp( val);

        if (temp == null || pos == null || iPos >= lstVal.size()) {
            temp = new HashMap();
            lstVal.add(temp);
        }

        lastMap = temp;
    }
    /**
     * A map at the position receives the rest of the path directly. A list there gets a new map
     * appended, and a scalar is replaced by a list holding it and the new map.
     */
    private void putListValue(final List lstVal, final int iPos) {
        Object objAtPos = lstVal.get(iPos);
        StringBuilder sb = computeNextNestedKeys();

        if (objAtPos instanceof Map) {
            MapPutter putter = new MapPutter((Map) objAtPos, sb.toString(), value);
            putter.putMap();
        } else {
            Map temp = new HashMap();
            if (objAtPos instanceof List) {
                MapPutter putter = new MapPutter(temp, sb.toString(), value);
                putter.putMap();
                ((List) objAtPos).add(temp);
            } else {
                List lst = new ArrayList();
                lst.add(objAtPos);
                lst.add(temp);
                lstVal.set(iPos, lst);
                MapPutter putter = new MapPutter(temp, sb.toString(), value);
                putter.putMap();
            }
        }
    }
    /**
     * Advances the shared cursor i to the end, so the caller must return right after delegating
     * the remainder.
     */
    private StringBuilder computeNextNestedKeys() {
        StringBuilder sb = new StringBuilder();
        i++;
        for (; i < keysArray.length - 1; i++) {
            sb.append(keysArray[i]).append('.');
        }
        sb.append(keysArray[keysArray.length - 1]);
        return sb;
    }
    /**
     * No index means append (the list size). A negative index counts from the end, one below -size
     * clamps to 0 and one above size clamps to the last element. Example with size 3: -1 gives 2,
     * 7 gives 2 and -5 gives 0.
     */
    private int computePos(final List lstVal) {
        int iPos = lstVal.size();
        if (pos != null) {
            iPos = Integer.parseInt(pos);
            if (iPos < -lstVal.size()) {
                iPos = 0;
            } else if (iPos < 0) {
                iPos = lstVal.size() + iPos;
            } else if (iPos > lstVal.size()) {
                iPos = lstVal.size() - 1;
            }
        }
        return iPos;
    }
    private Map computeTemp(final Object val) {
        Map temp = null;
        if (matched) {
            for (Object obj : (List) val) {
                if (obj instanceof Map) {
                    temp = (Map) obj;
                }
            }
        }
        return temp;
    }
    //解析出KEY和位置
    private String matchPutKey(final String pPutKey) {
        String key2 = pPutKey;
        Matcher matcher = patPutKey.matcher(pPutKey);
        if (matcher.matches()) {
            key2 = matcher.group(1);
            pos = matcher.group(2);

            matched = true;
        }
        return key2;
    }
    /**
     * Any index on the final segment is dropped. Example: storing x then y at a.b leaves b as [x,
     * y], and a third value is appended to that list.
     */
    private void putLastKey() {

        String pPutKey = lastKey;
        Matcher matcher = patPutKey.matcher(lastKey);
        if (matcher.matches()) {
            pPutKey = matcher.group(1);

        }
        Object object = lastMap.get(pPutKey);
        if (object == null) {
            lastMap.put(pPutKey, value);
        } else {
            if (object instanceof List) {
                ((List) object).add(value);
            } else {
                List lst = new ArrayList();
                lst.add(object);
                lst.add(value);
                lastMap.put(pPutKey, lst);
            }
        }
    }
    private void putMatchedMap(final String pPutKey, final Object val) {
        
        List lst = new ArrayList();
        Map temp = new HashMap();
        lst.add(val);
        lst.add(temp);
        lastMap.put(pPutKey, lst);
        StringBuilder sb = computeNextNestedKeys();
        MapPutter putter = new MapPutter(temp, sb.toString(), value);
        putter.putMap();
    }
}
