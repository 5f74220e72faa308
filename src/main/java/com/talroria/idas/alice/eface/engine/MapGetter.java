package com.talroria.idas.alice.eface.engine;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a value from nested maps and lists by a dotted path whose segments may carry an index, as
 * in a.b[1].c or a.b[-1]. Lookup state lives in fields that advance as the path is walked, so each
 * instance serves one getMapValue call.
 */
class MapGetter {
    private static Pattern patGetKey = Pattern.compile("(.+)\\[(-?\\d+)\\]");
	private String keys;
	private Object obj = null;
	private Map tempMap;
	private int pos = -1;
	private boolean matched = false;
	MapGetter(final Map map, final String keys) {
		this.keys = keys;
		this.tempMap = map;
	}
	/**
	 * 遍历Map，找出对象
	 * @return Object
	 */
	Object getMapValue() {
		Object ret=null;
		String[] keysArray = keys.split("\\.");
		int i = 0;
		for (; i < keysArray.length; i++) {
			String key = keysArray[i];

			pos = -1;
			matched = false;
			this.matchGetKeys(key);
            if (obj instanceof Map) {
                tempMap = (Map) obj;
                // An index on a map segment is accepted only as 0 or -1, which treats the map as a
                // single-element list; any other index yields null.
                if (matched && pos != 0 && pos != -1) {
                    return ret;
                }
            } else if (obj instanceof List) {
				List lst = (List) obj;
				if (matched) {
					return this.getListValue(keysArray, i, lst);
				}
				break;
			}
			else {
				break;
			}

		}
		// Stopping on any segment before the last means the path ran into a missing value or a
		// scalar, which gives null. Stopping at the last segment returns what was found.
		if (i < keysArray.length - 1) {
			return ret;
		}
		return obj;

	}
	private Object getListValue(final String[] keysArray, final int i, final List lst) {
		// Example: for a 3-element list, -1 becomes 2, while indexes below -3 or from 3 up give
		// null.
		if(pos<lst.size() && pos>=-lst.size()){
			if(pos<0){
                pos = lst.size() + pos;
            }
			obj = lst.get(pos);
			if (i == keysArray.length - 1) {
				return obj;
			} else if (obj instanceof Map) {
				return getRestMap(keysArray, obj, i);
			}else{
                return null;
            }
		}
		return null;
	}
    private void matchGetKeys(final String key) {
        Matcher matcher = patGetKey.matcher(key);
        String pGetKey = key;
        if (matcher.matches()) {
            pos = Integer.parseInt(matcher.group(2));
            pGetKey = matcher.group(1);
            
            matched = true;
        }
        obj = this.tempMap.get(pGetKey);
    }
    /**
     * 找出剩余的Map 
     */
    private static Object getRestMap( String[] keysArray, Object obj, int i) {
        StringBuilder sb = new StringBuilder();
        i++;
        for (; i < keysArray.length - 1; i++) {
            sb.append(keysArray[i]).append('.');
        }
        sb.append(keysArray[keysArray.length - 1]);
        return new MapGetter((Map) obj, sb.toString()).getMapValue();
    }
}
