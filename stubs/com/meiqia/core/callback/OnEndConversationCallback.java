package com.meiqia.core.callback;

/**
 * Stand-in for the Meiqia SDK's callback of MQManager.endCurrentConversation.
 */
public interface OnEndConversationCallback extends SimpleCallback {
}
