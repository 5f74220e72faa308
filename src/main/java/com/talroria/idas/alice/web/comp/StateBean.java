/*
 * Holds a serializable key-value state in a fastjson JSONObject. The state can be filled by key or
 * from a map, read back through typed getters, and turned into a JSON string and back with
 * getState and setState. Every accessor works on the single state field, so getJSONObject hands
 * out the live object, and changes made through it show up in this bean.
 */
package com.talroria.idas.alice.web.comp;

import com.talroria.idas.alice.core.lang.Strings;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 状态 <br/>
 */
public class StateBean implements Serializable {

	private static final long serialVersionUID = -1086493439068363712L;

	private JSONObject state;

	public StateBean() {
		state = new JSONObject();
	}

	/**
	 * The given object is stored as is, not copied, so the caller and this bean share it.
	 */
	public StateBean(JSONObject state) {
		this.state = state;
	}

	public void set(String key, Object obj) {
		state.put(key, obj);
	}

	public void putAll(Map map) {
		state.putAll(map);
	}

    /**
     * 获取json对象 <br/>
     * @return
     */
	public JSONObject getJSONObject() {
		return this.state;
	}

    /**
     * 获取int属性 <br/>
     * @return
     */
	public int getInt(String key) {
		// getIntValue yields 0 for a missing or null key, so 0 cannot tell a missing key from a
		// stored zero; use has or isNull for that.
		return state.getIntValue(key);
	}

    /**
     * 获取list属性 <br/>
     * @return
     */
	public List getList(String key) {
		return state.getJSONArray(key);
	}

    /**
     * 判断是否有属性 <br/>
     * @return
     */
	public boolean has(String key) {
		return state.containsKey(key);
	}

    /**
     * 获取boolean属性 <br/>
     * @return
     */
	public boolean getBoolean(String key) {
		// Likewise yields false for a missing key, so false alone does not show that the key
		// exists.
		return state.getBooleanValue(key);
	}

    /**
     * 获取给定属性对应值 <br/>
     * @return
     */
	public Object get(String key) {
		return state.get(key);
	}

    /**
     * 根据给定实体类获取属性对象 <br/>
     * @return
     */
	public <T> T get(String key, Class<T> beanClass) {
		return state.getObject(key, beanClass);
	}

    /**
     * 获取给定属性对应的String <br/>
     * @return
     */
	public String getStr(String key) {
		return state.getString(key);
	}

    /**
     *  获取字符串值，如果为空，则取默认值
     * @param key
     * @param defValue
     * @return
     */
    public String getStr(String key, String defValue) {
        String str = getStr(key);
        // Only null falls back to defValue; an empty string stored under the key is returned
        // unchanged.
        return str != null ? str : defValue;
    }

    public boolean isNull(String key) {
        // True both for a missing key and for a key mapped to null, whereas has is true for the
        // latter.
        Object value = state.get(key);
        return (value == null);
    }

    public void remove(String key) {
        state.remove(key);
    }

    public void clear() {
        state.clear();
    }

    public void setState(String bizState) {
		// An empty input resets the state to a new empty object instead of parsing it; otherwise
		// the parsed object replaces the old state entirely.
		if (Strings.isEmpty(bizState)) {
			state = new JSONObject();
		} else {
			state = JSON.parseObject(bizState);
		}
	}

	public String getState() {
		return state.toJSONString();
	}

}
