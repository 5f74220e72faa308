/*
 * Receives an open ResultSet to consume, then returns what it collected.
 */
package com.talroria.idas.alice.os.ibatis.util;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetCallback
{
    void processResultSet(ResultSet rs)
        throws SQLException;
    
    Object getResult();
}
