/*
 * Wraps one iBATIS SqlMapClient, turning its checked SQLExceptions into AppException and exposing
 * transaction, batch, query and paging calls. setSqlmap must be called before anything else. A
 * per-thread counter lets insert, update and delete flush batches automatically: after
 * startBatch(n), every nth write runs executeBatch and then starts a new batch of the same size.
 * The caller drives transactions with start or tryStart, then commit, then end; the boolean
 * overloads of commit and end act only when passed true, matching tryStart's result.
 */
package com.talroria.idas.alice.os.ibatis.engine;

import com.talroria.idas.alice.core.exception.AppException;
import com.talroria.idas.alice.core.lang.Pair;
import com.talroria.idas.alice.os.ibatis.base.IBaseEao;
import com.talroria.idas.alice.os.ibatis.page.PageDao;
import com.ibatis.common.jdbc.exception.NestedSQLException;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class PDao implements IBaseEao {
	/**
	 * Paging is delegated to a PageDao that calls back into this object.
	 */
	private final PageDao pageDao = new PageDao(this);
	/**
	 * Kept only for callers through getRoute and setRoute; no other method here reads it.
	 */
	private DsRouting.Route route;

	/**
	 * 当前线程的小批量计数：已执行的语句数和每批的提交数量
	 */
	private static ThreadLocal<Pair<Integer, Integer>> batchNum = new ThreadLocal<Pair<Integer, Integer>>();

	public void commit() {
		try {
			sqlmap.commitTransaction();
		} catch (SQLException e) {
			throw new AppException("commitTransaction fail", e);
		}
	}

	public void commit(boolean started) {
		if (started)
			commit();
	}

	public int delete(String deleteKey, Object map) {
		try {
			int delete = sqlmap.delete(deleteKey, map);

			// 批量延迟提交
			checkSmallBatchExecute();
			return delete;
		} catch (SQLException e) {
			throw new AppException("delete fail", e);
		}
	}

	public void end() {
		try {
			// A SQLException from endTransaction is swallowed, so end never throws for it.
			sqlmap.endTransaction();
		} catch (SQLException e) {
		}
	}

	public void end(boolean started) {
		if (started)
			end();
	}

	public int executeBatch() {
		try {
			int executeBatch = sqlmap.executeBatch();
			// Clearing the counter stops automatic flushing on this thread until startBatch is
			// called again.
			batchNum.set(null);
			return executeBatch;
		} catch (SQLException e) {
			throw new AppException("executeBatch fail", e);
		}
	}

	public DsRouting.Route getRoute() {
		return route;
	}

	@Override
	public SqlMapClient getSqlMapClient() {
		return sqlmap;
	}

	public Object insert(String insertKey, Object map) {
		try {
			Object ret = sqlmap.insert(insertKey, map);

			// 批量延迟提交
			checkSmallBatchExecute();
			return ret;
		} catch (SQLException e) {
			throw new AppException("insert fail", e);
		}
	}

	/**
	 * After startBatch(3), the third write raises the count to 3, which reaches the size, so the
	 * batch is executed and startBatch(3) resets the count to 0 for the next writes.
	 */
	private void checkSmallBatchExecute() {
		Pair<Integer, Integer> pair = batchNum.get();
		if (pair != null) {
			pair.setFirst(pair.getFirst() + 1);
			if (pair.getFirst() >= pair.getSecond()) {
				// 执行当前批量任务
				executeBatch();
				// 开启一个新的批量任务
				startBatch(pair.getSecond());
			}
		}
	}

	@Override
	public List<?> queryForList(final String id, final Object param)
			throws SQLException {
		return select(id, param);
	}

	@Override
	public List<?> queryForList(final String id, final Object param,
			int offset, int maxSize) throws SQLException {
		return select(id, param, offset, maxSize);
	}

	@Override
	public Object queryForObject(final String id, final Object param)
			throws SQLException {
		return selectSingle(id, param);
	}

	public List select(String selectKey, Object map) {
		try {
			return sqlmap.queryForList(selectKey, map);
		} catch (SQLException e) {
			throw new AppException("select fail", e);
		}
	}

	public List select(String selectKey, Object map, int skips, int max) {
		try {
			return sqlmap.queryForList(selectKey, map, skips, max);
		} catch (SQLException e) {
			throw new AppException("select fail", e);
		}
	}

	public Integer selectInteger(String selectKey, Object map) {
		// The single result is cast directly; a statement returning another type fails with
		// ClassCastException.
		return (Integer) selectSingle(selectKey, map);
	}

	@SuppressWarnings("unchecked")
	public Map selectMap(String selectKey, Object map) {
		return (Map) selectSingle(selectKey, map);
	}

	public Map selectPage(String selectKey, Map map) {
		return pageDao.selectPage(selectKey, map);
	}

	public Object selectSingle(String selectKey, Object map) {
		try {
			return sqlmap.queryForObject(selectKey, map);
		} catch (SQLException e) {
			throw new AppException("selectForObject fail", e);
		}
	}

	public String selectString(String selectKey, Object map) {
		return (String) selectSingle(selectKey, map);
	}

	public void setRoute(DsRouting.Route route) {
		this.route = route;
	}

	public void setSqlmap(SqlMapClient sqlmap) {
		this.sqlmap = sqlmap;
	}

	public void start() {
		try {
			sqlmap.startTransaction();
		} catch (SQLException e) {
			throw new AppException("startTransaction fail", e);
		}
	}

	public void startBatch(int numBatch) {
		try {
			sqlmap.startBatch();
			// The counter starts at zero executed statements with the requested batch size.
			batchNum.set(Pair.makePair(new Integer(0), new Integer(numBatch)));
		} catch (SQLException e) {
			throw new AppException("startBatch fail", e);
		}
	}

	public void startBatch() {
		// 默认100个批量提交
		startBatch(100);
	}

	/**
	 * 尝试开始事务，如果已经在事务中则返回false
	 * 
	 * @return 是否开始了新事务
	 */
	public boolean tryStart() {
		try {
			// Any NestedSQLException is reported as false, so only the caller that got true should
			// commit and end the transaction.
			sqlmap.startTransaction();
			return true;
		} catch (NestedSQLException e) {
			return false;// 如果当前线程已经有事务了，那么返回false
		} catch (SQLException e) {
			e.printStackTrace();
			throw new AppException("startTransaction fail", e);
		}
	}

	public int update(String updateKey, Object map) {
		try {
			int update = sqlmap.update(updateKey, map);
			// 批量延迟提交
			checkSmallBatchExecute();
			return update;
		} catch (SQLException e) {
			throw new AppException("update fail", e);
		}
	}

	/**
	 * Used by every operation; it stays null until setSqlmap is called.
	 */
	private SqlMapClient sqlmap;

}
