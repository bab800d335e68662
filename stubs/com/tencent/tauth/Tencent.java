// Stand-in for the QQ SDK, which cannot be had here (sharing is not rebuilt):
// keeps what each share was last sent (static fields), so a run can read it and answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static String lastAppId;
    public static Bundle lastQQParams;
    public static IUiListener lastQQListener;
    public static Bundle lastQzoneParams;
    public static IUiListener lastQzoneListener;

    public static Tencent createInstance(String appId, Context context) {
        lastAppId = appId;
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastQQParams = params;
        lastQQListener = listener;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastQzoneParams = params;
        lastQzoneListener = listener;
    }
}
