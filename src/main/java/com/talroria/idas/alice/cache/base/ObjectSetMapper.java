package com.talroria.idas.alice.cache.base;

import com.talroria.idas.alice.core.lang.Pair;

import java.sql.SQLException;

/**
 * 有些obj里包含了key和value。
 * 此对象处理key和value的获取。
 */
public interface ObjectSetMapper {

    /**
     * @param obj 待处理的对象
     * @return 对象处理完毕后的返回值
     * @throws SQLException 若分析的对象分析失败时抛出
     */
    Pair mapping(Object obj) throws SQLException;

}
