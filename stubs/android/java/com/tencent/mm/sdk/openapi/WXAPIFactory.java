// Stand-in for the WeChat SDK's WXAPIFactory (share service). No WeChat app is present: registerApp and sendReq
// answer false, and sendReq keeps the request it was handed, readable through lastRequest().
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	private static volatile SendMessageToWX.Req lastRequest;

	/**
	 * Context, appId and checkSignature are ignored here, unlike the WeChat SDK, which binds the
	 * handle to appId.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastRequest = req;
				return false;
			}
		};
	}

	/** The last request any IWXAPI was handed (null if none), as WeChat would have received it. */
	public static SendMessageToWX.Req lastRequest() {
		return lastRequest;
	}
}
