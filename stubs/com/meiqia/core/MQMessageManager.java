package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

/**
 * Stand-in for the Meiqia SDK's local message store, over MQManager's state.
 */
public class MQMessageManager {
	private final MQManager manager;

	private MQMessageManager(MQManager manager) {
		this.manager = manager;
	}

	public static MQMessageManager getInstance(Context context) {
		return new MQMessageManager(MQManager.getInstance(context));
	}

	/** The message of that id, given as text, or null. */
	public MQMessage getMQMessage(String msgId) {
		return manager.findMessage(Long.parseLong(msgId));
	}

	public MQAgent getCurrentAgent() {
		return manager.getCurrentAgent();
	}
}
