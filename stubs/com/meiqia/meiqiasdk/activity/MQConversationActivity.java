package com.meiqia.meiqiasdk.activity;

import android.app.Activity;

/**
 * Stand-in for the Meiqia SDK's chat screen, which MQIntentBuilder's intent opens; the screen
 * itself is not rebuilt.
 */
public class MQConversationActivity extends Activity {
}
