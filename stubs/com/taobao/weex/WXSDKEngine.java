package com.taobao.weex;

/**
 * Stand-in for the uni-app (Weex) runtime's engine: only the module base that MeiqiaPlug extends.
 * The host sets mWXSDKInstance before it calls a module's methods, and destroy() on teardown.
 */
public class WXSDKEngine {
	public abstract static class DestroyableModule {
		public WXSDKInstance mWXSDKInstance;

		public abstract void destroy();
	}
}
