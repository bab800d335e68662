// Stand-in for the Weibo SDK, which cannot be had here (sign-in and sharing are not rebuilt):
// the text of a share message.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String title;
    public String text;
}
