// Stand-in for the Weibo SDK, which cannot be had here (sign-in and sharing are not rebuilt):
// its error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
