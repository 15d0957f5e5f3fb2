// Stand-in for the WeChat SDK's WXMediaMessage (share service): what a share shows, around a web page.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	/**
	 * This field holds only a web page here; in the WeChat SDK it takes any IMediaObject.
	 */
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
