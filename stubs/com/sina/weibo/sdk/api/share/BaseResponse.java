// Stand-in for the Weibo SDK, which cannot be had here (sign-in and sharing are not rebuilt):
// a share response.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
