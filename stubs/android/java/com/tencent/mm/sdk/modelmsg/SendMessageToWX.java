// Stand-in for the WeChat SDK's SendMessageToWX (share service): the share request handed to WeChat.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
	public static class Req {
		/** Scene: the sender's friends' timeline ("Moments"). */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
