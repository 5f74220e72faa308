/*
 * Accepts a variable number of string parameters through one setter.
 */
package com.talroria.idas.alice.cache.base;

public interface DynamicParamsSetter {

	void setDynamicParams(String...params);

}
