package com.meiqia.meiqiasdk.util;

/**
 * Stand-in for the Meiqia SDK's chat screen settings.
 */
public class MQConfig {
	public static boolean isVoiceSwitchOpen = true;
	public static boolean isSoundSwitchOpen = true;
	public static boolean isShowClientAvatar = false;
	public static boolean isLoadMessagesFromNativeOpen = false;

	public static class ui {
		public enum MQTitleGravity {
			LEFT,
			CENTER
		}

		public static MQTitleGravity titleGravity = MQTitleGravity.CENTER;
	}
}
