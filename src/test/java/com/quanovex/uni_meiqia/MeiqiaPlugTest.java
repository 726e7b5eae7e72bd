/*
 * Drives MeiqiaPlug as the uni-app host would, under Robolectric, and checks each reply JS gets
 * through the JSCallback. Replies pile up in the js list, and reply() takes them one at a time,
 * failing unless exactly one arrived, so each check also proves that no reply was missing or
 * extra. MQManager's server-side methods (receiveAgentMessage, getClientInputting) act as the
 * agent. Events reach the plug as local broadcasts, so tests idle the main looper before reading
 * what it passed on. setUp builds a new page, plug and manager for each test.
 */
package com.quanovex.uni_meiqia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.meiqia.core.MQManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.core.bean.MQAgent;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeiqiaPlugTest {
	/**
	 * Every reply the plug sends, in order. Both invoke and invokeAndKeepAlive land here, so tests
	 * check what was sent, not which of the two carried it.
	 */
	private final List<JSONObject> js = new ArrayList<>();
	private final JSCallback callback = new JSCallback() {
		@Override
		public void invoke(Object data) {
			js.add((JSONObject) data);
		}

		@Override
		public void invokeAndKeepAlive(Object data) {
			js.add((JSONObject) data);
		}
	};
	/**
	 * The agent who writes from the server side; the name Ann and the id a1 are what agent replies
	 * and events are checked against.
	 */
	private final MQAgent agent = new MQAgent("a1", "Ann", "ann.png");
	private Activity page;
	private MeiqiaPlug plug;
	/**
	 * getInstance keeps one manager per application context, so this is the state the plug's calls
	 * act on in this test.
	 */
	private MQManager server;

	@Before
	public void setUp() {
		// Each test runs in a new application, as a new process would: drop the one kept before.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		// setup() takes the activity through create, start and resume, so it is a live page that
		// can start activities and request permissions.
		page = Robolectric.buildActivity(Activity.class).setup().get();
		plug = new MeiqiaPlug();
		// Set by hand before any plug call, as the host would.
		plug.mWXSDKInstance = new WXSDKInstance(page);
		server = MQManager.getInstance(page);
	}

	/**
	 * Pairs up alternating arguments, so json("a", "1", "b", "2") gives {a:"1", b:"2"}; an odd
	 * count throws when it reads keysAndValues[i + 1] for the last key.
	 */
	private static JSONObject json(String... keysAndValues) {
		JSONObject options = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			options.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return options;
	}

	/** The one reply JS got since the last look. */
	private JSONObject reply() {
		// Exactly one reply must be waiting; removing it leaves the list empty for the next check.
		assertEquals(1, js.size());
		return js.remove(0);
	}

	/**
	 * A success reply: exactly this msg text and code 1.
	 */
	private void assertReplied(String msg) {
		JSONObject reply = reply();
		assertEquals(msg, reply.getString("msg"));
		assertEquals(1, reply.getIntValue("code"));
	}

	/**
	 * A failure reply: any code but 1 and a msg beginning with the prefix, the rest of msg left
	 * unchecked; the first argument of assertTrue prints the full msg if the check fails.
	 */
	private void assertFailed(String prefix) {
		JSONObject reply = reply();
		assertNotEquals(1, reply.getIntValue("code"));
		assertTrue(reply.getString("msg"), reply.getString("msg").startsWith(prefix));
	}

	/**
	 * null when no client is current.
	 */
	private String currentClientId() {
		plug.getClientId(callback);
		return reply().getString("clientId");
	}

	/**
	 * Creates a client and brings it online, the precondition for calls that need an online
	 * current client; returns the new client's id.
	 */
	private String createdOnline() {
		plug.createMQClient(callback);
		String clientId = reply().getString("clientId");
		plug.setClientOnlineWithClientId(json("clientId", clientId), callback);
		assertReplied("设置成功");
		return clientId;
	}

	@Test
	public void createClientBringItOnlineAndReadItsId() {
		// A new manager has no current client, so the id comes back null.
		assertNull(currentClientId());
		plug.createMQClient(callback);
		JSONObject created = reply();
		assertEquals("创建成功", created.getString("msg"));
		assertNull("a new client is not current", currentClientId());

		// Bringing a known id online also makes that client current.
		plug.setClientOnlineWithClientId(json("clientId", created.getString("clientId")), callback);
		assertReplied("设置成功");
		assertEquals(created.getString("clientId"), currentClientId());

		plug.setClientOnlineWithClientId(json("clientId", ""), callback);
		assertTrue("an empty id gets no reply", js.isEmpty());
		// An id the manager never created gives a failure reply, not silence.
		plug.setClientOnlineWithClientId(json("clientId", "nobody"), callback);
		assertFailed("设置失败:");
	}

	@Test
	public void switchClientAndBringTheCurrentOneOnline() {
		// With no current client at all, this fails.
		plug.setCurrentClientOnline(callback);
		assertFailed("设置失败:");

		// An id that names no client is taken as a customized id: the first switch to user-1
		// creates a client for it and makes that client current.
		plug.setCurrentClient(json("clientIdOrCustomizedId", "user-1"), callback);
		assertReplied("切换成功");
		String clientId = currentClientId();
		plug.createMQClient(callback);
		// Switching by a real client id makes that client current, so the current id changes.
		plug.setCurrentClient(json("clientIdOrCustomizedId", reply().getString("clientId")), callback);
		assertReplied("切换成功");
		assertNotEquals(clientId, currentClientId());
		plug.setCurrentClient(json("clientIdOrCustomizedId", "user-1"), callback);
		assertReplied("切换成功");
		assertEquals("a customized id keeps its client", clientId, currentClientId());

		// user-1's client is current again, so bringing the current client online now succeeds.
		plug.setCurrentClientOnline(callback);
		assertReplied("设置成功");
	}

	@Test
	public void nameTheCustomerForTheChat() {
		plug.createMQClient(callback);
		String clientId = reply().getString("clientId");
		// setClientId and setCustomizedId take no callback, so only the current id is checked
		// afterwards.
		plug.setClientId(json("clientId", clientId));
		assertEquals(clientId, currentClientId());

		plug.setCustomizedId(json("customizedId", "user-2"));
		// A customized id not seen before gets a client of its own, so the current id moves away
		// from clientId.
		assertNotEquals(clientId, currentClientId());
	}

	@Test
	public void currentAgentAndUnreadMessages() {
		// The unread count needs a current client, so it fails before one exists.
		plug.getCount(callback);
		assertFailed("获取失败:");
		createdOnline();
		plug.getCurrentAgent(callback);
		// Before any agent writes, the reply still carries an agent object, but an empty one.
		assertTrue("no agent yet", reply().getJSONObject("agent").isEmpty());
		// Each agent message is stored unread on the current client and makes Ann its agent; first
		// holds the id that is marked read below.
		long first = server.receiveAgentMessage(agent, "hello").getId();
		server.receiveAgentMessage(agent, "are you there?");

		plug.getCurrentAgent(callback);
		JSONObject current = reply().getJSONObject("agent");
		// Agent fields come back under capitalized keys.
		assertEquals("Ann", current.getString("Nickname"));
		assertEquals("a1", current.getString("AgentId"));

		JSONObject read = new JSONObject();
		read.put("messageId", first);
		read.put("isRead", true);
		// With the first of the two messages marked read, one is left unread, so the count and the
		// list both give 1.
		plug.updateMessage(read);
		plug.getCount(callback);
		assertEquals(1, reply().getIntValue("count"));
		plug.getMessageList(callback);
		JSONObject list = reply();
		assertEquals(1, list.getIntValue("count"));
		JSONObject message = list.getJSONArray("list").getJSONObject(0);
		assertEquals("are you there?", message.getString("Content"));
		assertEquals("Ann", message.getString("Nickname"));
		// Status carries the read state; the message left in the list is unread, so it is false.
		assertFalse(message.getBooleanValue("Status"));
	}

	@Test
	public void tellTheAgentTheClientIsTyping() {
		plug.sendClientInputtingWithContent(json("content", "I want to ask"), callback);
		// The typed content reaches the server side as the client's current input.
		assertEquals("I want to ask", server.getClientInputting());
		assertTrue("nothing comes back", js.isEmpty());
	}

	@Test
	public void endTheConversationAndGoOffline() {
		// Ending needs an online current client; with none it fails.
		plug.setEnd(callback);
		assertFailed("设置失败:");
		createdOnline();
		server.receiveAgentMessage(agent, "hello");
		// Once an agent has written, ending the conversation succeeds and clears the agent.
		plug.setEnd(callback);
		assertReplied("设置成功");
		assertNull(server.getCurrentAgent());

		// Offline keeps the client current but no longer online, so ending fails again.
		plug.setClientOffline();
		plug.setEnd(callback);
		assertFailed("设置失败:");
	}

	@Test
	public void registerDeviceToken() {
		// An empty token gets no reply at all, so reply() could not be used here.
		plug.registerDeviceToken(json("token", ""), callback);
		assertTrue(js.isEmpty());
		// A token needs a current client, so it fails until one is created and brought online.
		plug.registerDeviceToken(json("token", "t1"), callback);
		assertFailed("设置失败:");
		createdOnline();
		plug.registerDeviceToken(json("token", "t1"), callback);
		assertReplied("设置成功");
	}

	@Test
	public void liveServiceOffAndOn() {
		createdOnline();
		plug.registerReceiver(callback);
		// While the service is closed, the message is stored but no new-message broadcast is sent,
		// so nothing reaches JS even after the looper runs.
		plug.closeMeiqiaService();
		server.receiveAgentMessage(agent, "while closed");
		// LocalBroadcastManager delivers through the main looper; idling runs the pending
		// deliveries.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(js.isEmpty());

		// Reopened, the next agent message is broadcast again and passed on with its content.
		plug.openMeiqiaService();
		server.receiveAgentMessage(agent, "while open");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("while open", reply().getJSONObject("message").getString("Content"));
	}

	@Test
	public void chatScreenSettings() {
		// isVoice is left out of these options, and the voice switch is expected off after the
		// call.
		JSONObject options = json("titleGravity", "left");
		options.put("isAvatar", true);
		options.put("isMessages", true);
		plug.Config(options);
		assertFalse(MQConfig.isVoiceSwitchOpen);
		assertTrue(MQConfig.isShowClientAvatar);
		assertTrue(MQConfig.isLoadMessagesFromNativeOpen);
		assertEquals(MQConfig.ui.MQTitleGravity.LEFT, MQConfig.ui.titleGravity);

		// right is not one of the gravities and is expected to give CENTER; isAvatar and
		// isMessages, now left out, are expected back at false.
		options = json("titleGravity", "right");
		options.put("isVoice", true);
		options.put("isSound", true);
		plug.Config(options);
		assertTrue(MQConfig.isVoiceSwitchOpen && MQConfig.isSoundSwitchOpen);
		assertFalse(MQConfig.isShowClientAvatar || MQConfig.isLoadMessagesFromNativeOpen);
		assertEquals(MQConfig.ui.MQTitleGravity.CENTER, MQConfig.ui.titleGravity);
	}

	@Test
	public void openTheChatOnlyWithTheStoragePermission() {
		// Without the storage permission, open and openUser are expected to ask for it with
		// request code 1 and to start no chat.
		ShadowActivity shadow = shadowOf(page);
		plug.open(json("text", "hi"));
		plug.openUser(json("text", "hi"));
		assertEquals(1, shadow.getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
		// Goes through every intent started so far; each must lack a component, so none targets
		// the chat screen.
		for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
			assertNull("no chat opens", started.getComponent());
		}

		shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Once the permission is granted, even null options open the chat screen.
		plug.open(null);
		assertEquals(MQConversationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// With a group id, the chat is scheduled to that group under REDIRECT_GROUP, with the text
		// pre-sent and the customized id passed along.
		plug.open(json("groupId", "g1", "text", "hi", "customizedId", "user-3"));
		Intent chat = shadow.getNextStartedActivity();
		assertEquals("g1", chat.getStringExtra("groupId"));
		assertEquals("hi", chat.getStringExtra("preSendText"));
		assertEquals(MQScheduleRule.REDIRECT_GROUP, chat.getSerializableExtra("scheduleRule"));
		assertEquals("user-3", chat.getStringExtra("customizedId"));

		// openUser schedules to the agent under REDIRECT_NONE and leaves groupId out even though
		// one was given; the name goes into clientInfo as its only key.
		plug.openUser(json("agentId", "a1", "groupId", "g1", "text", "hi", "name", "Li"));
		chat = shadow.getNextStartedActivity();
		assertEquals("a1", chat.getStringExtra("agentId"));
		assertNull(chat.getStringExtra("groupId"));
		assertEquals(MQScheduleRule.REDIRECT_NONE, chat.getSerializableExtra("scheduleRule"));
		Map<?, ?> clientInfo = (Map<?, ?>) chat.getSerializableExtra("clientInfo");
		assertEquals("{name=Li}", clientInfo.toString());
		// openUser is also expected to turn on the client avatar.
		assertTrue(MQConfig.isShowClientAvatar);
	}

	@Test
	public void openTheLeaveAMessageForm() {
		// No permission was granted in this test, yet the form opens.
		plug.openMessage();
		assertEquals(MQMessageFormActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newMessagesReachJsUntilUnregisteredOrDestroyed() {
		createdOnline();
		plug.registerReceiver(callback);
		server.receiveAgentMessage(agent, "new");
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject event = reply();
		// A new message comes as a code 0 event carrying the message.
		assertEquals(0, event.getIntValue("code"));
		assertEquals("new", event.getJSONObject("message").getString("Content"));

		// LocalBroadcastManager picks its receivers when a broadcast is sent, so the message sent
		// while unregistered stays undelivered even though registerReceiver runs again before the
		// looper idles.
		plug.unregisterReceiver();
		server.receiveAgentMessage(agent, "after unregister");
		plug.registerReceiver(callback);
		// destroy alone, without unregisterReceiver, must stop the events; the single idle below
		// checks both cases.
		plug.destroy();
		server.receiveAgentMessage(agent, "after destroy");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(js.isEmpty());
	}

	@Test
	public void agentTypingAndAgentChangeReachJsUntilUnregistered() {
		createdOnline();
		// An agent message first, so the manager has a current agent for the agent-change event to
		// report.
		server.receiveAgentMessage(agent, "hello");
		plug.registerReceiver(callback);
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(page);
		// The manager never sends these two actions, so the test broadcasts them itself.
		broadcasts.sendBroadcast(new Intent("agent_inputting_action"));
		shadowOf(Looper.getMainLooper()).idle();
		// Agent typing comes as code 1, agent change as code 2 with the current agent.
		assertEquals(1, reply().getIntValue("code"));
		broadcasts.sendBroadcast(new Intent("agent_change_action"));
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject event = reply();
		assertEquals(2, event.getIntValue("code"));
		assertEquals("Ann", event.getJSONObject("agent").getString("Nickname"));

		plug.unregisterReceiver();
		broadcasts.sendBroadcast(new Intent("agent_inputting_action"));
		broadcasts.sendBroadcast(new Intent("agent_change_action"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(js.isEmpty());
	}

	@Test
	public void sdkVersionIsReturned() {
		// The plug passes the manager's version string through unchanged.
		assertEquals(server.getMeiqiaSDKVersion(), plug.getMeiqiaSDKVersion());
	}
}
