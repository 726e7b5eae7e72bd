package com.meiqia.core.callback;

/**
 * Stand-in for the Meiqia SDK's failure half of every callback: the SDK's own code and message.
 */
public interface OnFailureCallBack {
	void onFailure(int code, String message);
}
