/*
 * Checks EfaceDispatcher, which is loaded from a classpath XML config and maps an incoming message
 * string to a Worker instance. The first test sends messages with different TxCode and Ver values.
 * It expects the Worker class chosen by the first matching rule, a new instance on every call, and
 * null when no rule matches. The second test expects each broken config to fail inside getInstance
 * with EfaceException, before any message is dispatched.
 */
package com.talroria.idas.alice.eface.dispatcher.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.dispatcher.base.Worker;

import org.junit.Test;

public class EfaceDispatcherTest {

	/**
	 * Empty Worker implementations; the tests compare only the class of the returned worker, never
	 * its behaviour.
	 */
	public static class PayWorker implements Worker {
	}

	public static class QueryWorker implements Worker {
	}

	@Test
	public void getWorkerOfFirstMatchingDispatcher() throws Exception {
		EfaceDispatcher dispatcher = EfaceDispatcher.getInstance("eface/dispatcher.xml");
		Worker worker = dispatcher.getWorker("<m><TxCode>1001</TxCode><Ver> 2 </Ver></m>");
		assertEquals(PayWorker.class, worker.getClass());
		// Two lookups for the same message must give different objects, so the dispatcher does not
		// hand out one shared worker.
		assertNotSame(worker, dispatcher.getWorker("<m><TxCode>1001</TxCode><Ver>2</Ver></m>"));
		assertEquals(QueryWorker.class, dispatcher.getWorker("<m><TxCode>1001</TxCode><Ver>3</Ver></m>").getClass());
		assertNull(dispatcher.getWorker("<m><TxCode>1002</TxCode></m>"));
	}

	@Test
	public void badConfigFailsAtParse() {
		// Both configs must throw at load time; if getInstance returns normally, fail reports the
		// config name.
		for (String config : new String[] { "eface/dispatcher-bad-worker.xml", "eface/dispatcher-empty-key.xml" }) {
			try {
				EfaceDispatcher.getInstance(config);
				fail(config);
			} catch (EfaceException e) {
				// 预期的异常
			}
		}
	}
}
