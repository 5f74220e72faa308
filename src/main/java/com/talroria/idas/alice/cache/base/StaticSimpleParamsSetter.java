/*
 * Accepts an already split array of string parameters through one setter.
 */
package com.talroria.idas.alice.cache.base;

public interface StaticSimpleParamsSetter {

	void setStaticSimpleParams(String[] params);

}
