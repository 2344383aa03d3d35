// Stand-in for the WeChat SDK (share service, not rebuilt): the web page a share message points to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
