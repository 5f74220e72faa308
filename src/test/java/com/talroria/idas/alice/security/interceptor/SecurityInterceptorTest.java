/*
 * Sends real Struts2 requests through the security interceptor configured in struts-security.xml,
 * using the nested classes as actions. A first request to an action marked @SecurityAction leaves
 * three values as request attributes and in the action's @SecurityAjaxField map: a token, a
 * safekey name and a safekey value. It also stores the marked fields in the table. A second
 * request returns those values to an action whose from names the first; the stored fields are
 * copied into it by name or by alias. Refusals surface as a ServletException wrapping a
 * SecurityException, whose message the tests inspect.
 */
package com.talroria.idas.alice.security.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talroria.idas.alice.os.ibatis.util.Dss;
import com.talroria.idas.alice.os.ibatis.util.Stmts;
import com.talroria.idas.alice.security.annotations.SecurityAction;
import com.talroria.idas.alice.security.annotations.SecurityAjaxField;
import com.talroria.idas.alice.security.annotations.SecurityBinding;
import com.talroria.idas.alice.security.annotations.SecurityField;
import com.talroria.idas.alice.security.impl.SecurityTest;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 真实的Struts2 Dispatcher中先后两次请求
 */
public class SecurityInterceptorTest extends StrutsJUnit4TestCase<Object> {

	public static class Base {
		private String user;

		public void setUser(String user) {
			this.user = user;
		}

		@SecurityBinding
		public String getBindingKey() {
			return user;
		}

		/**
		 * Returning none renders no result, so no views are needed.
		 */
		public String execute() {
			return "none";
		}
	}

	@SecurityAction
	public static class StepOne extends Base {
		@SecurityField
		private String mobile;
		/**
		 * The alias pairs this field with StepTwo.idCard, although the field names differ.
		 */
		@SecurityField(alias = "cert")
		private String certNo;
		@SecurityAjaxField
		private Map<String, Object> ajax = new HashMap<String, Object>();

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setCertNo(String certNo) {
			this.certNo = certNo;
		}
	}

	/**
	 * from names the step whose stored data this action accepts; a token issued by another step is
	 * refused.
	 */
	@SecurityAction(from = "StepOne")
	public static class StepTwo extends Base {
		@SecurityField
		private String mobile;
		@SecurityField(alias = "cert")
		private String idCard;
	}

	/**
	 * A negative lifetime makes the stored data count as expired on the next request.
	 */
	@SecurityAction(minituesToLive = -1)
	public static class Expiring extends Base {
	}

	public static class Plain extends Base {
	}

	@BeforeClass
	public static void createTable() throws Exception {
		// Reuses SecurityTest's setup so the table exists before the dispatcher runs.
		SecurityTest.createTable();
	}

	@Override
	protected String getConfigPath() {
		return "struts-security.xml";
	}

	@Test
	public void secureSteps() throws Exception {
		String[] safe = firstRequest("stepOne");
		StepOne one = (StepOne) getAction();
		assertEquals(safe[0], one.ajax.get("_m_token"));
		assertEquals(safe[1], one.ajax.get("_m_safekey"));
		assertEquals(safe[2], one.ajax.get("_m_safekey_val"));
		// The safekey value is also stored as a request attribute whose name is the safekey name.
		assertEquals(safe[2], request.getAttribute(safe[1]));
		// Exactly one row holds this run's certNo, which shows the marked field was stored.
		assertEquals(1, Stmts.executeQuery(Dss.getDs(), "SELECT SESSION_KEY FROM PHW_SECURITY_SESSION WHERE SESSION_CONTENT LIKE ?",
				"%" + one.certNo + "%").size());

		assertNull(secondRequest("stepTwo", safe, "127.0.0.1", "u1"));
		StepTwo two = (StepTwo) getAction();
		// StepTwo declares no setters, so these values can only come from the data stored by
		// stepOne.
		assertEquals("13800000001", two.mobile);
		assertEquals(one.certNo, two.idCard);

		// Ends the previous execution before the unannotated action runs.
		finishExecution();
		executeAction("/security/plain.action");
		assertNull(request.getAttribute("_m_token"));
	}

	@Test
	public void refusedSecondRequests() throws Exception {
		String[] safe = firstRequest("stepOne");
		// Each refusal replays the same first-step values with one change: first the remote
		// address, then the user that forms the binding.
		assertTrue(secondRequest("stepTwo", safe, "127.0.0.2", "u1").startsWith("IP校验失败"));
		assertTrue(secondRequest("stepTwo", safe, "127.0.0.1", "u2").startsWith("业务信息不一致"));

		// This replay still passes, so the refused attempts above did not use up the first-step
		// values.
		assertNull(secondRequest("stepTwo", safe, "127.0.0.1", "u1"));
		String[] fromTwo = { (String) request.getAttribute("_m_token"), (String) request.getAttribute("_m_safekey"),
				(String) request.getAttribute("_m_safekey_val") };
		// These values were left by the stepTwo request, not by stepOne, so replaying them to
		// stepTwo fails the from check.
		assertTrue(secondRequest("stepTwo", fromTwo, "127.0.0.1", "u1").startsWith("上一步骤校验失败"));

		finishExecution();
		// expiring serves as both the first and the second step; its negative lifetime makes the
		// replay find the data expired.
		safe = firstRequest("expiring");
		assertTrue(secondRequest("expiring", safe, "127.0.0.1", "u1").startsWith("敏感信息已过期"));
	}

	/**
	 * 首次请求，返回token、safekey名称和safekey值
	 */
	private String[] firstRequest(String action) throws Exception {
		request.setParameter("user", "u1");
		request.setParameter("mobile", "13800000001");
		// A nanoTime-based suffix makes rows from earlier runs unlikely to match the LIKE count in
		// secureSteps.
		request.setParameter("certNo", "11010119900101" + System.nanoTime() % 10000);
		executeAction("/security/" + action + ".action");
		String[] safe = { (String) request.getAttribute("_m_token"), (String) request.getAttribute("_m_safekey"),
				(String) request.getAttribute("_m_safekey_val") };
		assertNotNull(safe[0]);
		assertNotNull(safe[2]);
		return safe;
	}

	/**
	 * 带回token和safekey的第二次请求，返回拒绝的信息，通过时为null
	 */
	private String secondRequest(String action, String[] safe, String ip, String user) throws Exception {
		// Ends the previous execution before this request's address and parameters are set.
		finishExecution();
		request.setRemoteAddr(ip);
		request.setParameter("user", user);
		request.setParameter("_m_token", safe[0]);
		// The safekey travels as a parameter named by the safekey name.
		request.setParameter(safe[1], safe[2]);
		try {
			executeAction("/security/" + action + ".action");
			return null;
		} catch (ServletException e) {
			// Any cause other than a SecurityException fails the test, so only interceptor
			// refusals become return values.
			if (!(e.getCause() instanceof SecurityException)) {
				fail(String.valueOf(e.getCause()));
			}
			return e.getCause().getMessage();
		}
	}

}
