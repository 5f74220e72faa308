/*
 * Stores a SecurityBean's content with Security.putPhwSecurity and reads it back with
 * getPhwSecurity, in a table created from the shipped DDL script. The reading bean repeats the
 * binding, step, IP and domain of the stored one. It also names the storing step as fromAction and
 * carries the token and safekey taken from the stored bean after the put.
 */
package com.talroria.idas.alice.security.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.talroria.idas.alice.core.lang.Ios;
import com.talroria.idas.alice.core.util.ClazzUtils;
import com.talroria.idas.alice.os.ibatis.util.Dss;
import com.talroria.idas.alice.os.ibatis.util.Stmts;
import com.talroria.idas.alice.security.bean.SecurityBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityTest {

	/**
	 * 以发布的DDL建表(H2经JNDI)
	 */
	@BeforeClass
	public static void createTable() throws Exception {
		// Dropping the table first lets the DDL run again when an earlier class has already
		// created it; SecurityInterceptorTest calls this method too.
		Stmts.execute(Dss.getDs(), "DROP TABLE IF EXISTS PHW_SECURITY_SESSION");
		Stmts.execute(Dss.getDs(), Ios.toString(ClazzUtils.loadResource("ddl/PHW_SECURITY_SESSION.sql")));
	}

	@Test
	public void putThenGet() {
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("certNo", "110101199001010011");
		SecurityBean put = bean();
		put.setSecurityContent(content);
		// The token and safekey read from put after this call are what the lookup below relies on.
		Security.putPhwSecurity(put);

		SecurityBean get = bean();
		get.setFromAction("StepOne");
		get.setSecurityToken(put.getSecurityToken());
		get.setSecuritySafekey(put.getSecuritySafekey());
		assertEquals(content, Security.getPhwSecurity(get).getSecurityContent());

		SecurityBean noToken = bean();
		// With no token, getPhwSecurity hands back the same bean and loads no content into it.
		assertSame(noToken, Security.getPhwSecurity(noToken));
		assertNull(noToken.getSecurityContent());
	}

	/**
	 * Fields shared by the storing bean and the reading bean.
	 */
	private static SecurityBean bean() {
		SecurityBean bean = new SecurityBean();
		bean.setBinding("order-1");
		bean.setStepAction("StepOne");
		bean.setIp("127.0.0.1");
		bean.setDomain("http://localhost/");
		return bean;
	}

}
