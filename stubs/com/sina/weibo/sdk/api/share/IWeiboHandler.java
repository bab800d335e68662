// Stand-in for the Weibo SDK, which cannot be had here (sign-in and sharing are not rebuilt):
// the handler of share responses.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
