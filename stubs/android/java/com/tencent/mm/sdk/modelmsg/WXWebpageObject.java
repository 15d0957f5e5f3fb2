// Stand-in for the WeChat SDK's WXWebpageObject (share service): the web page a share points to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
