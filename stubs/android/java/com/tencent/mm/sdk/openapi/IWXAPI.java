// Stand-in for the WeChat SDK's IWXAPI (share service): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	/** Registers the app with WeChat; true when WeChat took it. */
	boolean registerApp(String appId);

	/** Hands a request to WeChat; true when WeChat took it. */
	boolean sendReq(SendMessageToWX.Req req);
}
