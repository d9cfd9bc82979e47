/*
 * Caches basic device and app facts in a process-wide singleton: device model, manufacturer, app
 * version and Android release. The fields stay null until initInstance runs init, so callers must
 * call initInstance(Context) before reading the public fields, getDeviceName or getManufacturer.
 * The model comes from SpUtil storage under KEY_DEVICE_NAME. Only when that entry is empty is it
 * taken from Build.MODEL and saved.
 */
package com.valvolin.common.system;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valvolin.common.network.common.SpUtil;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.xblog.XbLog;

/**
 * 类的功能描述：本类实现了获取设备信息相关功能。
 */

public class DeviceConstants {

    private static final String TAG = "DeviceConstants";

    public String mSystemVersion;

    public String mDeviceName;

    private String mManufacturer;

    public String mAppVersion;

    /**
     * Returns an empty string for null or empty input; otherwise it trims and removes every space,
     * e.g. " Mi 9 SE " becomes "Mi9SE".
     */
    private String checkDeviceParam(String s){
        if(TextUtils.isEmpty(s))
            return "";
        return s.trim().replaceAll(" ", "");
    }

    public static class DeviceConstantsHolder {
        private static final DeviceConstants HOLDER = new DeviceConstants();

        private DeviceConstantsHolder() {
        }
    }

    public static DeviceConstants getInstance() {
        return DeviceConstantsHolder.HOLDER;
    }

    private DeviceConstants(){

    }

    /**
     * Private, so it is reached only through initInstance.
     */
    private void init(Context context){
        mDeviceName = getDeviceModel();
        mManufacturer = Build.MANUFACTURER;
        mAppVersion = getAppVersion(context);
        mSystemVersion = Build.VERSION.RELEASE;
        XbLog.d(TAG,"sysver:" + mSystemVersion + ", mfov:" + mDeviceName + ", mfo:" + mManufacturer);
    }

    /**
     * 功能说明：获取应用版本
     *
     * @param context
     * @return
     */
    public String getAppVersion(Context context) {
        // When the version is blank, a fixed version string is stored; after that, each call
        // returns the cached value.
        if(StringUtils.isBlank(mAppVersion)) {
            mAppVersion = "8.8.1";
        }
        if(StringUtils.isBlank(mAppVersion)) {
            XbLog.e(TAG, "AppVersion is null ");
        }
        return mAppVersion;
    }

    /**
     * 功能说明：获取设备model
     */
    public String getDeviceModel() {
        SpUtil spUtil = SpUtil.INSTANCE;
        String name = spUtil.getStringValue("KEY_DEVICE_NAME");
        // An empty value covers a missing entry, so the first run stores Build.MODEL and later
        // runs return the stored name.
        if (StringUtils.isEmpty(name)) {
            name = Build.MODEL;
            spUtil.setStringValue("KEY_DEVICE_NAME", name);
        }
        return name;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void initInstance(Context context){
        init(context);
    }
}
