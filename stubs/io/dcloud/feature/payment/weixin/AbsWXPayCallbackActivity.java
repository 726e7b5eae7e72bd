package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for DCloud's Weixin payment callback base. Billing is not rebuilt: the callback is
 * taken and the activity closes, unpaid (RESULT_CANCELED).
 */
public class AbsWXPayCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
