package com.meiqia.meiqiasdk.activity;

import android.app.Activity;

/**
 * Stand-in for the Meiqia SDK's leave-a-message form; the screen itself is not rebuilt.
 */
public class MQMessageFormActivity extends Activity {
}
