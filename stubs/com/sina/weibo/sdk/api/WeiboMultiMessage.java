// Stand-in for the Weibo SDK, which cannot be had here (sign-in and sharing are not rebuilt):
// a share message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
