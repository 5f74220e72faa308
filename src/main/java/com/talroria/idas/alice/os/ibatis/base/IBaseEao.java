/*
 * Declares the query calls a data-access object offers over iBATIS: a single-object query and a
 * list query by mapped statement name, a list variant with skip and maximum counts, and access to
 * the underlying SqlMapClient.
 */
package com.talroria.idas.alice.os.ibatis.base;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

/**
 * Base data access operation interface, caller know nothing about
 * Connection, Statement.
 * 
 *
 */

public interface IBaseEao {
	Object queryForObject(final String statementName,
			final Object parameterObject) throws SQLException;

	List<?> queryForList(final String statementName,
			final Object parameterObject) throws SQLException;

	List<?> queryForList(final String statementName,
			final Object parameterObject, int skipResults, int maxResults)
			throws SQLException;

	SqlMapClient getSqlMapClient();

}
