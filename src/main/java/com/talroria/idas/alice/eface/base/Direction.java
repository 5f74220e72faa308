package com.talroria.idas.alice.eface.base;

/**
 * 报文方向.
 *
 */
public enum Direction {
	/**
	 * 接收：报文转换为Map或Bean.
	 */
	Dir_Recv,
	/**
	 * 发送：Map或Bean转换为报文.
	 */
	Dir_Send
}
