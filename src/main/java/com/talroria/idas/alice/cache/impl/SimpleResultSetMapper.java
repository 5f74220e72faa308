/*
 * Maps the current result-set row to one value, the object in its second column.
 */
package com.talroria.idas.alice.cache.impl;

import com.talroria.idas.alice.cache.base.ResultSetMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 取当前行的第二列作为值
 */
public class SimpleResultSetMapper implements ResultSetMapper {

    @Override
    public <T> T mapping(ResultSet resultSet) throws SQLException {
        // JDBC column indexes are 1-based, so 2 is the second column; the cast to T is unchecked.
        return (T) resultSet.getObject(2);
    }

}
