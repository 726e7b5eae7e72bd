package com.meiqia.core.callback;

/**
 * Stand-in for the Meiqia SDK's callback of MQManager.registerDeviceToken.
 */
public interface OnRegisterDeviceTokenCallback extends SimpleCallback {
}
