// Stand-in for the WeChat SDK, which cannot be had here (sharing is not rebuilt):
// the web page a message links to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
