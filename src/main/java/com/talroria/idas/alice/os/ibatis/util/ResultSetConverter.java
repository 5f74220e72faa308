/*
 * Reads the current row of a ResultSet into one object of type T.
 */
package com.talroria.idas.alice.os.ibatis.util;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 把结果集的当前行转换为一个对象
 */
public interface ResultSetConverter<T>
{
    T convert(ResultSet rs)
        throws SQLException;
}
