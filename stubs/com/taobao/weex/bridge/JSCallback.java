package com.taobao.weex.bridge;

/**
 * Stand-in for the uni-app (Weex) runtime's handle on a JS callback: invoke answers once,
 * invokeAndKeepAlive keeps the callback for later answers.
 */
public interface JSCallback {
	void invoke(Object data);

	void invokeAndKeepAlive(Object data);
}
