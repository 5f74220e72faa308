/*
 * Accepts one unsplit parameter string, unlike StaticSimpleParamsSetter's array.
 */
package com.talroria.idas.alice.cache.base;

public interface StaticComplexParamSetter {
	void setStaticComplexParams(String strParams);
}
