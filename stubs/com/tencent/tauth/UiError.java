// Stand-in for the QQ SDK, which cannot be had here (sharing is not rebuilt):
// a share error.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
}
