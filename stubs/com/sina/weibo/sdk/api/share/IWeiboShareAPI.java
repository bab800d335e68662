// Stand-in for the Weibo SDK, which cannot be had here (sign-in and sharing are not rebuilt):
// the share API keeps what it was last sent (static fields), so a run can read it and answer.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class IWeiboShareAPI {

    /** Intent extras of a share response: int error code (0 ok, 1 cancelled, 2 failed), message. */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    public static String lastAppKey;
    public static boolean registered;
    public static Activity lastActivity;
    public static SendMultiMessageToWeiboRequest lastRequest;
    public static AuthInfo lastAuthInfo;
    public static String lastToken;
    public static WeiboAuthListener lastListener;

    IWeiboShareAPI(String appKey) {
        lastAppKey = appKey;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    /** Reads a response from the intent's extras; false, and nothing called, when it has none. */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        baseResponse.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
        response.onResponse(baseResponse);
        return true;
    }

    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                               String token, WeiboAuthListener listener) {
        lastActivity = activity;
        lastRequest = request;
        lastAuthInfo = authInfo;
        lastToken = token;
        lastListener = listener;
        return true;
    }
}
