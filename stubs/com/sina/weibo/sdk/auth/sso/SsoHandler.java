// Stand-in for the Weibo SDK, which cannot be had here (sign-in and sharing are not rebuilt):
// the sign-in handler, of which the app only makes one.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;

public class SsoHandler {

    public final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }
}
