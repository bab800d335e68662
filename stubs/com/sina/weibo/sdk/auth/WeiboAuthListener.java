// Stand-in for the Weibo SDK, which cannot be had here (sign-in and sharing are not rebuilt):
// the listener of a sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle bundle);

    void onWeiboException(WeiboException e);

    void onCancel();
}
