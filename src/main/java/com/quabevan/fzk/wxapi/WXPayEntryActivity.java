/*
 * WeChat payment callback activity; all behavior comes from its base class.
 */
package com.quabevan.fzk.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
	
}
