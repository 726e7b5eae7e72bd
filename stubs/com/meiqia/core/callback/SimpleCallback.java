package com.meiqia.core.callback;

/**
 * Stand-in for the Meiqia SDK's callback of a call that succeeds with nothing to give.
 */
public interface SimpleCallback extends OnFailureCallBack {
	void onSuccess();
}
