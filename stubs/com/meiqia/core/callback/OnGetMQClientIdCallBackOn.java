package com.meiqia.core.callback;

/**
 * Stand-in for the Meiqia SDK's callback of MQManager.createMQClient: the new client's id.
 */
public interface OnGetMQClientIdCallBackOn extends OnFailureCallBack {
	void onSuccess(String clientId);
}
