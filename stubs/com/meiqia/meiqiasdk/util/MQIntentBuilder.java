package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.core.MQManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Meiqia SDK's builder of the chat screen's intent. build() makes current the
 * client it names (client id, else customized id) and gives an intent carrying all that was set.
 */
public class MQIntentBuilder {
	private final Context context;
	private final Intent intent;
	private String clientId;
	private String customizedId;

	public MQIntentBuilder(Context context) {
		this.context = context;
		intent = new Intent(context, MQConversationActivity.class);
	}

	public MQIntentBuilder setClientId(String clientId) {
		this.clientId = clientId;
		intent.putExtra("clientId", clientId);
		return this;
	}

	public MQIntentBuilder setCustomizedId(String customizedId) {
		this.customizedId = customizedId;
		intent.putExtra("customizedId", customizedId);
		return this;
	}

	public MQIntentBuilder setClientInfo(Map<String, String> clientInfo) {
		intent.putExtra("clientInfo", new HashMap<>(clientInfo));
		return this;
	}

	public MQIntentBuilder setScheduledAgent(String agentId) {
		intent.putExtra("agentId", agentId);
		return this;
	}

	public MQIntentBuilder setScheduledGroup(String groupId) {
		intent.putExtra("groupId", groupId);
		return this;
	}

	public MQIntentBuilder setScheduleRule(MQScheduleRule rule) {
		intent.putExtra("scheduleRule", rule);
		return this;
	}

	public MQIntentBuilder setPreSendTextMessage(String text) {
		intent.putExtra("preSendText", text);
		return this;
	}

	public Intent build() {
		String client = clientId != null ? clientId : customizedId;
		if (client != null) {
			MQManager.getInstance(context).useClient(client);
		}
		return intent;
	}
}
