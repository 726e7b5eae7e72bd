package com.quanovex.uni_meiqia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the uni-app host's part, loads MeiqiaPlug on a page and calls it as JS does,
 * printing each reply that JS would get. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class MeiqiaPlugExample {
	/**
	 * Holds only the latest reply; each call overwrites it, so read it before the next call.
	 */
	private JSONObject reply;
	private final JSCallback js = new JSCallback() {
		@Override
		public void invoke(Object data) {
			reply = (JSONObject) data;
			System.out.println("JS <- " + data);
		}

		@Override
		public void invokeAndKeepAlive(Object data) {
			invoke(data);
		}
	};

	@Test
	public void run() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		MeiqiaPlug plug = new MeiqiaPlug();
		plug.mWXSDKInstance = new WXSDKInstance(page);

		// The reply carries the new client's id, which the next call needs; a new client only
		// becomes current once brought online.
		plug.createMQClient(js);
		JSONObject options = new JSONObject();
		options.put("clientId", reply.getString("clientId"));
		plug.setClientOnlineWithClientId(options, js);
		plug.getClientId(js);

		// open starts the chat only after this permission is granted; without it, open asks for
		// the permission and starts nothing.
		shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		JSONObject chat = new JSONObject();
		chat.put("agentId", "agent-7");
		chat.put("text", "你好");
		plug.open(chat);
		System.out.println("chat opened: " + shadowOf(page).getNextStartedActivity().getExtras());
		System.out.println("SDK version: " + plug.getMeiqiaSDKVersion());
		plug.destroy();
	}
}
