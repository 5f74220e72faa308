/*
 * Converts a JDBC ResultSet into a value of the caller's inferred type.
 */
package com.talroria.idas.alice.cache.base;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetMapper {
	
	<T> T mapping(ResultSet resultSet) throws SQLException;

}
