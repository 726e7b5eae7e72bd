/*
 * WeChat login callback activity; all behavior comes from its base class.
 */
package com.quabevan.fzk.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
	
}
