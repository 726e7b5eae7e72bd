package com.meiqia.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnEndConversationCallback;
import com.meiqia.core.callback.OnFailureCallBack;
import com.meiqia.core.callback.OnGetMQClientIdCallBackOn;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;
import com.meiqia.core.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Meiqia SDK's client manager, with Meiqia's servers kept in memory: clients,
 * their conversations and messages. One state per application; callbacks answer at once.
 * receiveAgentMessage and getClientInputting are the servers' side, for tests and the example.
 */
public class MQManager {
	private static MQManager instance;

	private final Context context;
	private final Map<String, Client> clients = new HashMap<>();
	private final Map<String, Client> customizedClients = new HashMap<>();
	private Client current;
	private boolean serviceOpen = true;
	private long nextMessageId = 1;
	private String clientInputting;

	static class Client {
		final String id = UUID.randomUUID().toString().replace("-", "");
		final Map<Long, MQMessage> messages = new LinkedHashMap<>();
		boolean online;
		MQAgent agent;
		String deviceToken;
	}

	private MQManager(Context context) {
		this.context = context;
	}

	public static synchronized MQManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new MQManager(app);
		}
		return instance;
	}

	public void createMQClient(OnGetMQClientIdCallBackOn callback) {
		Client client = new Client();
		clients.put(client.id, client);
		callback.onSuccess(client.id);
	}

	public void setCurrentClient(String clientIdOrCustomizedId, SimpleCallback callback) {
		useClient(clientIdOrCustomizedId);
		callback.onSuccess();
	}

	/** Makes current the client of that id, else the one of that customized id, made the first time. */
	public void useClient(String clientIdOrCustomizedId) {
		current = clients.get(clientIdOrCustomizedId);
		if (current == null) {
			current = customizedClients.get(clientIdOrCustomizedId);
		}
		if (current == null) {
			current = new Client();
			clients.put(current.id, current);
			customizedClients.put(clientIdOrCustomizedId, current);
		}
	}

	public String getCurrentClientId() {
		return current == null ? null : current.id;
	}

	public void setClientOnlineWithClientId(String clientId, OnClientOnlineCallback callback) {
		Client client = clients.get(clientId);
		if (client == null) {
			callback.onFailure(20001, "unknown client " + clientId);
			return;
		}
		current = client;
		setCurrentClientOnline(callback);
	}

	public void setCurrentClientOnline(OnClientOnlineCallback callback) {
		if (noCurrentClient(callback)) {
			return;
		}
		current.online = true;
		callback.onSuccess(current.agent, "online", new ArrayList<>(current.messages.values()));
	}

	private boolean noCurrentClient(OnFailureCallBack callback) {
		if (current == null) {
			callback.onFailure(20002, "no current client");
		}
		return current == null;
	}

	public void setClientOffline() {
		if (current != null) {
			current.online = false;
		}
	}

	public void endCurrentConversation(OnEndConversationCallback callback) {
		if (current == null || !current.online) {
			callback.onFailure(20003, "client is not online");
			return;
		}
		current.agent = null;
		callback.onSuccess();
	}

	public void getUnreadMessages(OnGetMessageListCallback callback) {
		if (noCurrentClient(callback)) {
			return;
		}
		List<MQMessage> unread = new ArrayList<>();
		for (MQMessage message : current.messages.values()) {
			if (!message.getRead_status()) {
				unread.add(message);
			}
		}
		callback.onSuccess(unread);
	}

	public void updateMessage(long messageId, boolean isRead) {
		MQMessage message = findMessage(messageId);
		if (message != null) {
			message.setRead_status(isRead);
		}
	}

	MQMessage findMessage(long messageId) {
		for (Client client : clients.values()) {
			MQMessage message = client.messages.get(messageId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public MQAgent getCurrentAgent() {
		return current == null ? null : current.agent;
	}

	public void sendClientInputtingWithContent(String content) {
		clientInputting = content;
	}

	public void registerDeviceToken(String token, OnRegisterDeviceTokenCallback callback) {
		if (noCurrentClient(callback)) {
			return;
		}
		current.deviceToken = token;
		callback.onSuccess();
	}

	public void closeMeiqiaService() {
		serviceOpen = false;
	}

	public void openMeiqiaService() {
		serviceOpen = true;
	}

	/**
	 * A fixed string in this stub, unlike the Meiqia SDK, which reports the version of the SDK it
	 * ships.
	 */
	public String getMeiqiaSDKVersion() {
		return "stand-in 1.0";
	}

	/** Servers' side: an agent writes to the current client, stored unread; null without a client. */
	public MQMessage receiveAgentMessage(MQAgent agent, String content) {
		if (current == null) {
			return null;
		}
		MQMessage message = new MQMessage(nextMessageId++, agent, content);
		current.messages.put(message.getId(), message);
		current.agent = agent;
		if (serviceOpen) {
			Intent intent = new Intent("new_msg_received_action").putExtra("msgId", String.valueOf(message.getId()));
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		return message;
	}

	/** Servers' side: what the client last said it is typing. */
	public String getClientInputting() {
		return clientInputting;
	}
}
