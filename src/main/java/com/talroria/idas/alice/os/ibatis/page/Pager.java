/*
 * Carries paging parameters between callers and PageDao.
 */
package com.talroria.idas.alice.os.ibatis.page;

import java.io.Serializable;

/**
 * 分页对象：起始位置（从0开始）、每页条数、总记录数
 */
public class Pager implements Serializable {
	private static final long serialVersionUID = 1L;

	private int startIndex;
	private int pageSize;
	/**
	 * A value of 0 or below makes PageDao run its count query.
	 */
	private int totalSize;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
