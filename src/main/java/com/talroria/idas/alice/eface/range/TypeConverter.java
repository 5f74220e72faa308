/*
 * Converts raw values into comparable objects and reports whether blank input is accepted.
 */
package com.talroria.idas.alice.eface.range;

public interface TypeConverter<TO extends Comparable<TO>> {

	public TO convert(Object src);

	public boolean allowBlank();

}
