/*
 * Saves the token string of an Oauth2AccessToken in a private SharedPreferences file and rebuilds
 * a token from it. Only getToken() is written, so a token read back carries only that string.
 */
package com.rentador.mobile.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权Token保存在SharedPreferences中
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "weibo_access_token";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // commit writes synchronously, blocking the calling thread until the preferences are
        // stored.
        editor.commit();
    }

    /**
     * 没有保存过Token时返回null
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Checking for the key rather than the value lets a caller tell "never saved" (null) apart
        // from a saved token.
        if (!pref.contains(KEY_ACCESS_TOKEN)) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        return token;
    }
}
