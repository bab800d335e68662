/*
 * Holds the app's external storage directory path and static helpers that query the PackageManager
 * and encode a Bitmap as PNG bytes.
 */
package com.rentador.mobile.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 常量与工具方法
 */
public class Constants {

    /**
     * 应用目录：下载的新版本和分享图片存放在这里，TtmApplication启动时创建
     */
    public static final String APPLICATION_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "rentador";

    /**
     * 读取Manifest中application的meta-data，没有时返回null
     */
    public static String getMetaValue(String key, Context context) {
        try {
            // GET_META_DATA is needed or metaData comes back null; a key whose value is not a
            // string also gives null from getString.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isInstallPackage(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Bitmap转PNG字节数组，needRecycle为true时回收Bitmap
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycled only after compress has written the pixels out; with needRecycle true the
            // caller must not use bmp afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
