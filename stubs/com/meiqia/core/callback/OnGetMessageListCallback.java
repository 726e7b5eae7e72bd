package com.meiqia.core.callback;

import com.meiqia.core.bean.MQMessage;

import java.util.List;

/**
 * Stand-in for the Meiqia SDK's callback that gives a list of messages.
 */
public interface OnGetMessageListCallback extends OnFailureCallBack {
	void onSuccess(List<MQMessage> messageList);
}
