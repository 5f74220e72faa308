/*
 * Keeps security content in the PHW_SECURITY_SESSION table, one row per random session key.
 * writeSecurity inserts the key, expiry time and binding, plus the content serialized as JSON with
 * fastjson. readSecurity selects the content by key and parses the JSON back into a map.
 */
package com.talroria.idas.alice.security.impl;

import com.talroria.idas.alice.security.base.SecurityStoreable;
import com.talroria.idas.alice.security.bean.SecurityBean;
import com.talroria.idas.alice.os.ibatis.util.Dss;
import com.talroria.idas.alice.os.ibatis.util.ResultSetConverter;
import com.talroria.idas.alice.os.ibatis.util.Stmts;
import com.alibaba.fastjson.JSON;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OracleStoreableImpl implements SecurityStoreable {
	
	/**
	 * 日志
	 */
	private static Logger logger = LoggerFactory.getLogger(OracleStoreableImpl.class);
	
	private static final String INSERT_SQL = "INSERT INTO PHW_SECURITY_SESSION (SESSION_KEY, EXPIRED_TIME, BUSI_BIND, SESSION_CONTENT) VALUES (?, ?, ?, ?)";
	
	private static final String SELECT_SQL = "SELECT SESSION_CONTENT FROM PHW_SECURITY_SESSION WHERE SESSION_KEY = ?";
    
	/**
	 * 写入数据
	 */
	@Override
	public void writeSecurity(String randomKey, SecurityBean phwSecurityBean) {
		
		// The map only collects the four column values, which are passed by position in the same
		// order as the INSERT_SQL placeholders.
		Map inMap = new HashMap();
		inMap.put("SESSION_KEY", randomKey);
		inMap.put("EXPIRED_TIME", phwSecurityBean.getExpiredTime());
		inMap.put("BUSI_BIND",phwSecurityBean.getBinding());
		inMap.put("SESSION_CONTENT",JSON.toJSONString(phwSecurityBean.getSecurityContent()));
		
		logger.info("当前存储的敏感信息过期时间为:{}",phwSecurityBean.getExpiredTime());
		Stmts.executeUpdate(Dss.getDs(), INSERT_SQL, inMap.get("SESSION_KEY"), inMap.get("EXPIRED_TIME"),
				inMap.get("BUSI_BIND"), inMap.get("SESSION_CONTENT"));
		
	}

	/**
	 * 获取数据
	 */
	@Override
	public Map readSecurity(String randomKey) {
		
		Map inMap = new HashMap();
		inMap.put("SESSION_KEY", randomKey);
		List<String> contents = Stmts.executeQuery(Dss.getDs(), SELECT_SQL, new ResultSetConverter<String>() {
			public String convert(ResultSet rs) throws SQLException {
				return rs.getString(1);
			}
		}, inMap.get("SESSION_KEY"));
	
		// No row gives null, and with several rows only the first is used. A stored content such
		// as {"a":"1"} comes back as a map holding a -> 1.
		return contents.isEmpty() ? null : JSON.parseObject(contents.get(0));
	}

}
