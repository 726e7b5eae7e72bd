/*
 * Exposes a customer-service chat SDK to the page's JavaScript side. Each @JSMethod gets the
 * MQManager singleton for the instance's context, or uses MQIntentBuilder or MQConfig, and
 * forwards the call. Replies go back through a JSCallback as a JSONObject: "code" is 1 on success
 * or the SDK's error code on failure, and "msg" holds a Chinese status text. Config writes static
 * MQConfig flags that later chat screens read; open and openUser build the chat Intent from the
 * options and start it. registerReceiver stores one JS callback and registers one local broadcast
 * receiver, which pushes message, typing and agent-change events to that callback until
 * unregisterReceiver or destroy removes it.
 */
package com.quanovex.uni_meiqia;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meiqia.core.MQManager;
import com.meiqia.core.MQMessageManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnEndConversationCallback;
import com.meiqia.core.callback.OnGetMQClientIdCallBackOn;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;
import com.meiqia.core.callback.SimpleCallback;
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DestroyableModule gives this module a destroy() hook, which is used below to drop the broadcast
 * receiver.
 */
public	class MeiqiaPlug extends WXSDKEngine.DestroyableModule {
	/**
	 * Set only by registerReceiver; MessageReceiver sends every event to whichever callback was
	 * stored last.
	 */
	private JSCallback _jsCallback;
	/**
	 * Non-null only while a receiver is registered; registerReceiver checks it so that a second
	 * receiver is never added.
	 */
	private MessageReceiver messageReceiver;

	// 绑定client
	@JSMethod(uiThread = true)
	public void  setClientOnlineWithClientId(JSONObject options,final JSCallback jsCallback)
	{
		String clientId = options.getString("clientId");
		// A missing or empty clientId returns at once, and jsCallback is not invoked.
		if (TextUtils.isEmpty(clientId)) {
			return;
		}
		// Whichever of the two SDK callbacks fires builds the reply; invoke (not
		// invokeAndKeepAlive) answers the JS callback a single time.
		MQManager.getInstance(mWXSDKInstance.getContext()).setClientOnlineWithClientId(clientId, new OnClientOnlineCallback() {
			@Override
			public void onFailure(int code, String message) {
				// Failure replies pass the SDK's own code through and append its message after a
				// fixed prefix.
				JSONObject result = new JSONObject();
				result.put("code", code);
				result.put("msg", "设置失败:" + message);
				jsCallback.invoke(result);
			}

			@Override
			public void onSuccess(MQAgent agent, String message, List<MQMessage> messageList) {
				JSONObject result = new JSONObject();
				// Success is always reported as code 1; agent and messageList from the SDK are not
				// forwarded to JS.
				result.put("code", 1);
				result.put("msg", "设置成功");
				jsCallback.invoke(result);
			}
		});

	}

	@JSMethod(uiThread = true)
	public void  setCurrentClientOnline(final JSCallback jsCallback)
	{
		// Same flow and reply shape as setClientOnlineWithClientId, but acts on the client the SDK
		// already holds instead of taking an id.
		MQManager.getInstance(mWXSDKInstance.getContext()).setCurrentClientOnline(new OnClientOnlineCallback() {
			@Override
			public void onFailure(int code, String message) {
				JSONObject result = new JSONObject();
				result.put("code", code);
				result.put("msg", "设置失败:" + message);
				jsCallback.invoke(result);
			}

			@Override
			public void onSuccess(MQAgent agent, String message, List<MQMessage> messageList) {
				JSONObject result = new JSONObject();
				result.put("code", 1);
				result.put("msg", "设置成功");
				jsCallback.invoke(result);
			}
		});

	}

	@JSMethod(uiThread = true)
	public void getClientId(final JSCallback jsCallback)
	{
		// Synchronous read, so the reply is sent at once with code 1, even when the SDK holds no
		// client id.
		String clientId = MQManager.getInstance(mWXSDKInstance.getContext()).getCurrentClientId();
		JSONObject result = new JSONObject();
		result.put("code", 1);
		result.put("msg", "获取成功");
		result.put("clientId", clientId);
		jsCallback.invoke(result);
	}

	@JSMethod(uiThread = true)
	public void getCurrentAgent(final JSCallback jsCallback)
	{
		// Synchronous like getClientId; the agent keys match those that MessageReceiver sends on
		// an agent change.
		MQAgent mqAgent = MQManager.getInstance(mWXSDKInstance.getContext()).getCurrentAgent();
		JSONObject result = new JSONObject();
		JSONObject agentJS = new JSONObject();
		// Before an agent is assigned the SDK gives none: "agent" is then an empty object.
		if (mqAgent != null) {
			agentJS.put("Nickname", mqAgent.getNickname());
			agentJS.put("Avatar", mqAgent.getAvatar());
			agentJS.put("AgentId", mqAgent.getAgentId());
		}
		result.put("code", 1);
		result.put("msg", "获取成功");
		result.put("agent", agentJS);
		jsCallback.invoke(result);
	}


	@JSMethod(uiThread = false)
	public void updateMessage(JSONObject options)
	{
		// Both keys must be present: fastjson returns null for a missing key, and unboxing that
		// null into long or boolean throws.
		long messageId = options.getLong("messageId");
		boolean is_read = options.getBoolean("isRead");
		MQManager.getInstance(mWXSDKInstance.getContext()).updateMessage(messageId,is_read);
	}

	@JSMethod(uiThread = false)
	public void sendClientInputtingWithContent(JSONObject options,final JSCallback jsCallback)
	{
		String content = options.getString("content");
		// Sends the typing text to the SDK without producing any reply.
		MQManager.getInstance(mWXSDKInstance.getContext()).sendClientInputtingWithContent(content);
	}

	@JSMethod(uiThread = true)
	public void  setCurrentClient(JSONObject options,final JSCallback jsCallback)
	{
		// One key carries either kind of id and is passed to setCurrentClient unchanged; an empty
		// value returns without a reply.
		String clientIdOrCustomizedId = options.getString("clientIdOrCustomizedId");
		if (TextUtils.isEmpty(clientIdOrCustomizedId)) {
			return;
		}
		MQManager.getInstance(mWXSDKInstance.getContext()).setCurrentClient(clientIdOrCustomizedId, new SimpleCallback() {
			@Override
			public void onFailure(int code, String msg) {
				JSONObject result = new JSONObject();
				result.put("code", code);
				result.put("msg", "切换失败:" + msg);
				jsCallback.invoke(result);
			}

			@Override
			public void onSuccess() {
				JSONObject result = new JSONObject();
				result.put("code", 1);
				result.put("msg", "切换成功");
				jsCallback.invoke(result);
			}
		});

	}

	@JSMethod(uiThread = true)
	public void createMQClient(final JSCallback jsCallback)
	{
		// On success the id of the newly created client is returned under "clientId" next to code
		// 1.
		MQManager.getInstance(mWXSDKInstance.getContext()).createMQClient(new OnGetMQClientIdCallBackOn() {
			@Override
			public void onSuccess(String clientId) {
				JSONObject result = new JSONObject();
				result.put("code", 1);
				result.put("msg", "创建成功");
				result.put("clientId", clientId);
				jsCallback.invoke(result);
			}

			@Override
			public void onFailure(int code, String message) {
				JSONObject result = new JSONObject();
				result.put("code", code);
				result.put("msg", "创建失败:" + message);
				jsCallback.invoke(result);
			}
		});

	}

	@JSMethod(uiThread = true)
	public void getCount(final JSCallback jsCallback)
	{
		// Fetches the unread messages but returns only their number, e.g. three unread messages
		// give count 3.
		MQManager.getInstance(mWXSDKInstance.getContext()).getUnreadMessages(new OnGetMessageListCallback() {
			@Override
			public void onSuccess(List<MQMessage> messageList) {
				JSONObject result = new JSONObject();
				result.put("code", 1);
				result.put("msg", "获取成功");
				result.put("count", messageList.size());
				jsCallback.invoke(result);
			}

			@Override
			public void onFailure(int code, String message) {
				JSONObject result = new JSONObject();
				result.put("code", code);
				result.put("msg", "获取失败:" + message);
				jsCallback.invoke(result);
			}
		});
	}

	@JSMethod(uiThread = true)
	public void  getMessageList(final JSCallback jsCallback)
	{
		// Uses the same unread-message call as getCount, but also maps each message to a flat
		// object, so "count" equals the length of "list".
		MQManager.getInstance(mWXSDKInstance.getContext()).getUnreadMessages(new OnGetMessageListCallback() {
			@Override
			public void onSuccess(List<MQMessage> messageList) {
				JSONArray all_meesage = new JSONArray();
				// The keys per message match those that MessageReceiver uses for a pushed message,
				// so JS can read both with one shape.
				for (int index = 0; index < messageList.size(); index++) {
					MQMessage mqMessage =  messageList.get(index);
					JSONObject result = new JSONObject();
					result.put("AgentId", mqMessage.getAgent_id());
					result.put("Nickname", mqMessage.getAgent_nickname());
					result.put("Avatar", mqMessage.getAvatar());
					result.put("Content", mqMessage.getContent());
					result.put("ContentType",mqMessage.getContent_type());
					result.put("ContentRobot", mqMessage.getContent_robot());
					result.put("Status",mqMessage.getRead_status());
					all_meesage.add(result);
				}

				JSONObject result = new JSONObject();
				result.put("code", 1);
				result.put("msg", "获取成功");
				result.put("count", messageList.size());
				result.put("list", all_meesage);
				jsCallback.invoke(result);
			}

			@Override
			public void onFailure(int code, String message) {
			    JSONObject result = new JSONObject();
				result.put("code", code);
				result.put("msg", "获取失败:" + message);
				jsCallback.invoke(result);
			}
		});
	}
	
	@JSMethod(uiThread = true)
	public void setClientOffline()
	{
		// Fire-and-forget: nothing reports the result back to JS.
		MQManager.getInstance(mWXSDKInstance.getContext()).setClientOffline();
	}

	// 结束会话
	@JSMethod(uiThread = true)
	public void setEnd(final JSCallback jsCallback)
	{
		// Ends the active conversation; the reply is code 1 or the SDK's failure code with its
		// message.
		MQManager.getInstance(mWXSDKInstance.getContext()).endCurrentConversation(new OnEndConversationCallback() {
			@Override
			public void onSuccess() {
				JSONObject result = new JSONObject();
				result.put("code", 1);
				result.put("msg", "设置成功");
				jsCallback.invoke(result);
			}

			@Override
			public void onFailure(int code, String message) {
				JSONObject result = new JSONObject();
				result.put("code", code);
				result.put("msg", "设置失败:" + message);
				jsCallback.invoke(result);
			}
		});
	}
	@JSMethod(uiThread = true)
	public void setClientId(JSONObject options)
	{
		String clientId = options.getString("clientId");
		// 设置 client id 用来识别顾客
		if (TextUtils.isEmpty(clientId)) {
			return;
		}
		// The Intent returned by build() is discarded, so no chat screen opens here.
		new MQIntentBuilder(mWXSDKInstance.getContext()).setClientId(clientId).build();
	}

	@JSMethod(uiThread = true)
	public void setCustomizedId(JSONObject options)
	{
		String customizedId = options.getString("customizedId");
		// An empty customizedId returns without touching the builder.
		if (TextUtils.isEmpty(customizedId)) {
			return;
		}

		// As in setClientId, the Intent that is built is not started.
		new MQIntentBuilder(mWXSDKInstance.getContext()).setCustomizedId(customizedId).build();
	}
	@JSMethod(uiThread = true)
	public void registerDeviceToken(JSONObject options,final JSCallback jsCallback)
	{
		String _token = options.getString("token");
		// A missing token returns without invoking jsCallback.
		if (TextUtils.isEmpty(_token)) {
			return;
		}
		// The reply uses the same code and message shape as the other callbacks: 1 on success, the
		// SDK code on failure.
		MQManager.getInstance(mWXSDKInstance.getContext()).registerDeviceToken(_token, new OnRegisterDeviceTokenCallback() {
			@Override
			public void onFailure(int code, String message) {
				JSONObject result = new JSONObject();
				result.put("code", code);
				result.put("msg", "设置失败:" + message);
				jsCallback.invoke(result);
			}

			@Override
			public void onSuccess() {
				JSONObject result = new JSONObject();
				result.put("code", 1);
				result.put("msg", "设置成功");
				jsCallback.invoke(result);
			}
		});
	}
	/**
	 * Neither this method nor openMeiqiaService reports back to JS.
	 */
	@JSMethod(uiThread = true)
	public void closeMeiqiaService()
	{
		//关闭美洽客服
		MQManager.getInstance(mWXSDKInstance.getContext()).closeMeiqiaService();
	}

	@JSMethod(uiThread = true)
	public void openMeiqiaService()
	{
		// 开启美洽客服
		MQManager.getInstance(mWXSDKInstance.getContext()).openMeiqiaService();

	}

	@JSMethod(uiThread = true)
	public void Config(JSONObject options)
	{
		// getBooleanValue gives false for a missing key, so any omitted flag turns its feature
		// off; e.g. {isVoice:true} leaves voice on and sound, avatar and native loading off.
		boolean isVoice = options.getBooleanValue("isVoice");
		boolean isSound = options.getBooleanValue("isSound");
		boolean isAvatar = options.getBooleanValue("isAvatar");
		boolean isMessages = options.getBooleanValue("isMessages");
		String titleGravity = options.getString("titleGravity");

		// MQConfig fields are static, so these settings hold for every later chat screen in the
		// process, not only for one call.
		MQConfig.isVoiceSwitchOpen = true;
		MQConfig.isSoundSwitchOpen = true;
		MQConfig.isShowClientAvatar = false;
		MQConfig.isLoadMessagesFromNativeOpen = false;
		Log.i("MeiqiaPlug", "isVoiceSwitchOpen===" +isVoice);
		// Voice and sound are set in both branches, so the defaults above matter only for avatar
		// and native message loading.
		if (!isVoice)
		{
			MQConfig.isVoiceSwitchOpen = false;
		}else {
			MQConfig.isVoiceSwitchOpen = true;
		}

		if (!isSound)
		{
			MQConfig.isSoundSwitchOpen = false;
		}else {
			MQConfig.isSoundSwitchOpen = true;
		}

		if (isAvatar)
		{
			MQConfig.isShowClientAvatar = true;
		}

		if (isMessages)
		{
			MQConfig.isLoadMessagesFromNativeOpen = true;
		}

		// Calling equals on the literal lets a null titleGravity fall through to CENTER; only the
		// exact string "left" aligns the title left.
		if ("left".equals(titleGravity))
		{
			MQConfig.ui.titleGravity = MQConfig.ui.MQTitleGravity.LEFT;
		}else {
			MQConfig.ui.titleGravity = MQConfig.ui.MQTitleGravity.CENTER;
		}
	}

	@JSMethod(uiThread = false)
	public void openUser(JSONObject options)
	{
		// Turns the client avatar on unconditionally, overriding whatever Config set.
		MQConfig.isShowClientAvatar = true;

		// 除 groupId、agentId、text 外的参数都作为顾客信息传入
		Map<String, String> clientInfo = new HashMap<>();
		// Every option except groupId, agentId and text becomes client info as a string, e.g.
		// {name:"A", age:30, text:"hi"} gives {name:"A", age:"30"}; clientId and customizedId are
		// included too, and each value must be non-null because toString is called on it.
		for (Map.Entry<String, Object> entry : options.entrySet()) {
			if (!entry.getKey().equals("groupId") && !entry.getKey().equals("agentId") && !entry.getKey().equals("text"))
			{
				clientInfo.put(entry.getKey(),entry.getValue().toString());
			}
		}

		String  clientId = options.getString("clientId");
		String  customizedId = options.getString("customizedId");
		String  agentId = options.getString("agentId");
		String  groupId = options.getString("groupId");
		String  text = options.getString("text");

		MQIntentBuilder builder =  new MQIntentBuilder(mWXSDKInstance.getContext());
		// Ids are set only when non-empty, so an empty string leaves the builder's default.
		if (!TextUtils.isEmpty(clientId))
		{
			builder.setClientId(clientId);
		}
		if (!TextUtils.isEmpty(customizedId))
		{
			builder.setCustomizedId(customizedId);
		}

		// Client info is set before the permission check, but the builder is used only on the
		// granted branch.
		builder.setClientInfo(clientInfo);



		// Without write-storage permission the method only requests it with request code 1, and no
		// chat opens on this call.
		if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// The cast requires the instance's context to be an Activity.
			ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			// 指定客服接入
			if (!TextUtils.isEmpty(agentId) && !TextUtils.isEmpty(text)) {
				// Branches are tried in order: agent+text, group+text, text alone, agent, group,
				// none; e.g. agentId "7", groupId "3" and text "hi" take this branch and the group
				// is ignored.
				builder.setScheduledAgent(agentId);
				builder.setPreSendTextMessage(text);
				// REDIRECT_NONE goes with a chosen agent and REDIRECT_GROUP with a chosen group;
				// the text-only and fallback branches set no rule.
				builder.setScheduleRule(MQScheduleRule.REDIRECT_NONE);
				mWXSDKInstance.getContext().startActivity(builder.build());
			}
			// 指定客服组接入
			else if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(text)) {
				builder.setScheduledGroup(groupId);
				builder.setPreSendTextMessage(text);
				builder.setScheduleRule(MQScheduleRule.REDIRECT_GROUP);
				mWXSDKInstance.getContext().startActivity(builder.build());
			} else if (!TextUtils.isEmpty(text)) {
				// Text alone pre-fills the first message and sets no agent, group or rule.
				builder.setPreSendTextMessage(text);
				mWXSDKInstance.getContext().startActivity(builder.build());
			} else if (!TextUtils.isEmpty(agentId)) {
				builder.setScheduledAgent(agentId);
				builder.setScheduleRule(MQScheduleRule.REDIRECT_NONE);
				mWXSDKInstance.getContext().startActivity(builder.build());
			} else if (!TextUtils.isEmpty(groupId)) {
				builder.setScheduledGroup(groupId);
				builder.setScheduleRule(MQScheduleRule.REDIRECT_GROUP);
				mWXSDKInstance.getContext().startActivity(builder.build());
			} else {
				// With no agent, group or text the chat opens carrying only the ids and client
				// info.
				mWXSDKInstance.getContext().startActivity(builder.build());
			}
		}

	}

	/**
	 * Like openUser but sends no client info and leaves the avatar flag as Config set it.
	 */
	@JSMethod(uiThread = false)
    public void  open(JSONObject options)
	{
		if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
               != PackageManager.PERMISSION_GRANTED) {
		   ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			MQIntentBuilder builder =  new MQIntentBuilder(mWXSDKInstance.getContext());
			// When options is null the chat opens with the builder's defaults, but still only
			// after the permission check passes.
			if (options == null) {
				mWXSDKInstance.getContext().startActivity(builder.build());
				return;
			}

		    String  agentId = options.getString("agentId");
			String  groupId = options.getString("groupId");
			String  text = options.getString("text");
			String  clientId = options.getString("clientId");
			String  customizedId = options.getString("customizedId");
			Log.i("MeiqiaPlug", "===========open=====000==2===");

			// Ids are applied before branching, so they reach every branch below.
			if (!TextUtils.isEmpty(clientId))
			{
				builder.setClientId(clientId);
			}
			if (!TextUtils.isEmpty(customizedId))
			{
				builder.setCustomizedId(customizedId);
			}

			// 指定客服接入
			if (!TextUtils.isEmpty(agentId) && !TextUtils.isEmpty(text)) {
				// The branch order and rules are the same as in openUser: an agent takes priority
				// over a group, and text alone or nothing still opens the chat.
				builder.setScheduledAgent(agentId);
				builder.setPreSendTextMessage(text);
				builder.setScheduleRule(MQScheduleRule.REDIRECT_NONE);
				mWXSDKInstance.getContext().startActivity(builder.build());
			}
			// 指定客服组接入
			else if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(text)) {
				builder.setScheduledGroup(groupId);
				builder.setPreSendTextMessage(text);
				builder.setScheduleRule(MQScheduleRule.REDIRECT_GROUP);
				mWXSDKInstance.getContext().startActivity(builder.build());
			} else if (!TextUtils.isEmpty(text)) {
				builder.setPreSendTextMessage(text);
				mWXSDKInstance.getContext().startActivity(builder.build());
			} else if (!TextUtils.isEmpty(agentId)) {
				builder.setScheduledAgent(agentId);
				builder.setScheduleRule(MQScheduleRule.REDIRECT_NONE);
				mWXSDKInstance.getContext().startActivity(builder.build());
			} else if (!TextUtils.isEmpty(groupId)) {
				builder.setScheduledGroup(groupId);
				builder.setScheduleRule(MQScheduleRule.REDIRECT_GROUP);
				mWXSDKInstance.getContext().startActivity(builder.build());
			} else {
				Log.i("MeiqiaPlug", "===========open=====000111=====");
				mWXSDKInstance.getContext().startActivity(builder.build());
			}
		}
	}

	@JSMethod(uiThread = true)
	public void registerReceiver(final JSCallback jsCallback)
	{
		// The callback is replaced on every call, even when the receiver already exists, so events
		// go to the most recent JS callback.
		_jsCallback = jsCallback;
		if (messageReceiver  ==null)
		{
			// The filter lists the three actions that MessageReceiver answers.
			IntentFilter intentFilter = new IntentFilter("new_msg_received_action");
			intentFilter.addAction("agent_inputting_action");
			intentFilter.addAction("agent_change_action");
			messageReceiver = new MessageReceiver();
			// LocalBroadcastManager delivers only broadcasts sent within this app's process.
			LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).registerReceiver(messageReceiver, intentFilter);
		}
	}
	@JSMethod(uiThread = false)
	public void unregisterReceiver()
	{
		// Setting messageReceiver to null lets a later registerReceiver register a fresh receiver;
		// _jsCallback is kept as it is.
		if (messageReceiver !=null) {
			LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
	}
	@JSMethod(uiThread = false)
	public void openMessage()
	{
		// Opens the SDK's message-form screen with an explicit Intent, without taking options or
		// sending a reply.
		mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), MQMessageFormActivity.class));
	}

	@JSMethod(uiThread = false)
    public  String getMeiqiaSDKVersion()
	{
		// The version string comes back as the method's return value rather than through a
		// callback.
		return MQManager.getInstance(mWXSDKInstance.getContext()).getMeiqiaSDKVersion();
	}
	@Override
	public void destroy() {
		// Runs when the module is destroyed and unregisters the receiver only if one is
		// registered.
		if (messageReceiver !=null) {
			LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(messageReceiver);
		}
	}

	/**
	 * Non-static inner class so it can reach the module's _jsCallback; the event kind is told
	 * apart by code: 0 for a new message, 1 for agent typing, 2 for an agent change.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("MeiqiaPlug", "=======接收新消息===action===" + action);
			// Actions other than these three are ignored and produce no callback.
			if ("new_msg_received_action".equals(action)) {
				//1. 新消息到达
				String msgId = intent.getStringExtra("msgId");
				// The broadcast carries only the message id in the "msgId" extra; the full message
				// is looked up through MQMessageManager.
				MQMessage mqMessage = MQMessageManager.getInstance(context).getMQMessage(msgId);
				JSONObject mess = new JSONObject();
				mess.put("AgentId", mqMessage.getAgent_id());
				mess.put("Nickname", mqMessage.getAgent_nickname());
				mess.put("Avatar", mqMessage.getAvatar());
				mess.put("Content", mqMessage.getContent());
				mess.put("ContentType",mqMessage.getContent_type());
				mess.put("ContentRobot", mqMessage.getContent_robot());
				mess.put("Status",mqMessage.getRead_status());

				JSONObject result = new JSONObject();
				// Code 0 marks a new-message event here, not a failure; it shares its field names
				// with getMessageList.
				result.put("code", 0);
				result.put("msg", "接收到新消息");
				result.put("message", mess);
				// invokeAndKeepAlive keeps the JS callback usable, so every later event can reach
				// it again.
				_jsCallback.invokeAndKeepAlive(result);
			} else if ("agent_inputting_action".equals(action)) {
				//2. 客服正在输入
				JSONObject result = new JSONObject();
				// A typing event carries no data beyond its code and message.
				result.put("code", 1);
				result.put("msg", "客服正在输入");
				_jsCallback.invokeAndKeepAlive(result);
			} else if ("agent_change_action".equals(action)) {
				//3. 转接客服
				MQAgent mqAgent = MQMessageManager.getInstance(context).getCurrentAgent();
				// Agent details come from MQMessageManager's current agent at the moment the
				// broadcast arrives, using the same keys as getCurrentAgent.
				JSONObject agent = new JSONObject();
				agent.put("Nickname", mqAgent.getNickname());
				agent.put("Avatar", mqAgent.getAvatar());
				agent.put("AgentId", mqAgent.getAgentId());

				JSONObject result = new JSONObject();
				// Code 2 marks an agent change; the agent object is nested under "agent".
				result.put("code", 2);
				result.put("msg", "客服转接");
				result.put("agent", agent);
				_jsCallback.invokeAndKeepAlive(result);
			}
		}
	}

}
