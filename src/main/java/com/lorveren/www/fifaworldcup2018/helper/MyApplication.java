/*
 * One static flag, shared process-wide; it starts false and is never saved, so a fresh process
 * reads false until applicationIsRunning is called.
 */
package com.lorveren.www.fifaworldcup2018.helper;

import android.app.Application;

/**
 * The application. Keeps whether the app is visible: MainActivity marks it running when it is
 * created and closed when it is destroyed.
 */
public class MyApplication extends Application {

    private static boolean appVisible;

    public static void applicationIsRunning() {
        appVisible = true;
    }

    public static void applicationIsClose() {
        appVisible = false;
    }

    public static boolean isAppVisible() {
        return appVisible;
    }
}
