package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for DCloud's Weixin sign-in callback base. Sign-in is not rebuilt: the callback is
 * taken and the activity closes, not signed in (RESULT_CANCELED).
 */
public class AbsWXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
