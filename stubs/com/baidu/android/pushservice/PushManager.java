// Stand-in for the push service SDK, which cannot be had here: the push service is not rebuilt;
// startWork only keeps what it was last sent, so a run can read it.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static Context lastContext;
    public static int lastLoginType;
    public static String lastApiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        lastContext = context;
        lastLoginType = loginType;
        lastApiKey = apiKey;
    }
}
