/*
 * Runs a paged iBatis query and, when the pager has no total yet, a matching count query. Both
 * queries take the same parameter map, and results come back in a new map under fixed keys.
 */
package com.talroria.idas.alice.os.ibatis.page;

import com.talroria.idas.alice.core.exception.AppException;
import com.talroria.idas.alice.os.ibatis.engine.PDao;

import java.util.HashMap;
import java.util.Map;

/**
 * iBatis分页查询，结果与Stmts.executePage相同
 */
public class PageDao {
	private final PDao dao;

	public PageDao(PDao dao) {
		this.dao = dao;
	}

	/**
	 * 执行分页查询
	 * 
	 * @param selectKey 查询语句，总记录数语句为selectKey + "Count"
	 * @param map 含PAGERKEY分页对象的参数map
	 * @return <code>map</code>(PAGERVALUE: 分页结果, TOTALSIZE: 仅当分页对象的totalSize<=0时重新取总记录数)
	 */
	public Map selectPage(String selectKey, Map map) {
		// The map must contain a PAGERKEY entry. The stored value is cast to Pager next, so
		// another type there throws ClassCastException.
		if (null == map || !map.containsKey("PAGERKEY")) {
			throw new AppException("分页数据不能为null。");
		}
		Pager pager = (Pager) map.get("PAGERKEY");
		Map ret = new HashMap();
		// The query reads pageSize rows starting at the zero-based startIndex.
		ret.put("PAGERVALUE", dao.select(selectKey, map, pager.getStartIndex(), pager.getPageSize()));
		if (pager.getTotalSize() <= 0) {
			// The count statement name is derived by suffix: "listUser" uses "listUserCount". A
			// positive totalSize skips this query and leaves TOTALSIZE out of the result.
			ret.put("TOTALSIZE", dao.selectInteger(selectKey + "Count", map));
		}
		return ret;
	}
}
