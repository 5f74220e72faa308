package com.talroria.idas.alice.eface.base;

import com.talroria.idas.alice.eface.tag.EfaceTag;

/**
 * 业务异常拦截器.
 *
 */
public interface Interceptor {
	
	/**
	 * 拦截异常的类型.
	 *
	 */
	public enum Target {
		/**
		 * This is the only constant, so getTarget can return only this value or null.
		 */
		T_EXCEPTION;
	}

	/**
	 * 拦截方法.
	 *
	 * @param bean 要验证的值
	 * @param tag 对应的Tag
	 * @param direction 方向
	 * @param exception 对应异常
	 * @return true处理完成,不需要默认的错误抛出流程了
	 */
	public boolean intercept (Object bean, EfaceTag tag, Direction direction,
				RuntimeException exception);
	
	/**
	 * 拦截异常的类型
	 * @return 拦截异常的类型
	 */
	public Target getTarget();
}
