/*
 * Checks that the Weixin sign-in and payment callback activities resolve from their component
 * names, are exported, and on creation finish at once with RESULT_CANCELED.
 */
package com.quabevan.fzk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private void resolvesAndCloses(String name, Class<? extends Activity> type) {
		// unflattenFromString reads "package/.Class" with the leading dot relative to the package,
		// so the first test names com.quabevan.fzk.wxapi.WXEntryActivity.
		Intent intent = new Intent().setComponent(ComponentName.unflattenFromString(name));
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(type.getName(), info.activityInfo.name);
		// An activity that another app starts by component name must be exported, or Android
		// refuses to start it.
		assertTrue(info.activityInfo.exported);

		Activity activity = Robolectric.buildActivity(type, intent).create().get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void weixinSignInCallback() {
		resolvesAndCloses("com.quabevan.fzk/.wxapi.WXEntryActivity", WXEntryActivity.class);
	}

	@Test
	public void weixinPaymentCallback() {
		resolvesAndCloses("com.quabevan.fzk/.wxapi.WXPayEntryActivity", WXPayEntryActivity.class);
	}
}
