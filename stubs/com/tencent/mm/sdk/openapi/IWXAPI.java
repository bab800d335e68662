// Stand-in for the WeChat SDK, which cannot be had here (sharing is not rebuilt):
// the API keeps what it was last sent (static fields), so a run can read it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {

    public static String lastAppId;
    public static SendMessageToWX.Req lastReq;

    IWXAPI(String appId) {
        lastAppId = appId;
    }

    public boolean sendReq(SendMessageToWX.Req req) {
        lastReq = req;
        return true;
    }
}
