/*
 * Holds static ad timing values: a five-minute interval (300000 ms) and a one-minute refresh
 * interval (60000 ms). Both app foreground/background callbacks have empty bodies.
 */
package com.valvolin.common.system;

import android.app.Activity;

public class FrontDeskAdController {

    public static long refreshAdInfoTime;
    private static long mADInterval = 5 * 60 * 1000;
    private static long mADRefreshInterval = 60 * 1000;
    private static long appBackgroundTime;
    public static String TAG = "FrontDeskAdController";

    public static void onAppCheckToForeGround(Activity activity) {
    }
    public static void onAppCheckToBackGround(){
    }


}
