package com.meiqia.core.callback;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

import java.util.List;

/**
 * Stand-in for the Meiqia SDK's callback of bringing a client online: the conversation's agent
 * (or null) and the client's messages.
 */
public interface OnClientOnlineCallback extends OnFailureCallBack {
	void onSuccess(MQAgent agent, String message, List<MQMessage> messageList);
}
