/*
 * Keeps a static reference to the running Application and, at startup, creates the app folder at
 * Constants.APPLICATION_PATH if it is missing. getInstance returns null until onCreate has run.
 */
package com.rentador.mobile.app;

import android.app.Application;

import com.rentador.mobile.app.util.Constants;

import java.io.File;

public class TtmApplication extends Application{

    private static TtmApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        //创建应用目录
        File sdcardDir = new File(Constants.APPLICATION_PATH);
        if(!sdcardDir.exists()){
            sdcardDir.mkdir();
        }
    }

    //获得Application
    public static synchronized TtmApplication getInstance() {
        return application;
    }

}
