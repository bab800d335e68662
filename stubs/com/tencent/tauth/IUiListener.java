// Stand-in for the QQ SDK, which cannot be had here (sharing is not rebuilt):
// the listener of a share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
