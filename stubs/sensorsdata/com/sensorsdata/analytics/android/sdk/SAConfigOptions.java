// Stand-in for the SensorsData SDK's start options (see SensorsDataAPI.java).
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    final String serverUrl;
    int autoTrackEventType;
    boolean dataCollectDisabled;
    boolean sdkDisabled;

    public SAConfigOptions(String serverUrl) { this.serverUrl = serverUrl; }
    public SAConfigOptions enableLog(boolean enable) { return this; }
    public SAConfigOptions setAutoTrackEventType(int type) { autoTrackEventType = type; return this; }
    public SAConfigOptions enableJavaScriptBridge(boolean enable) { return this; }
    public SAConfigOptions disableDataCollect() { dataCollectDisabled = true; return this; }
    public SAConfigOptions disableSDK(boolean disable) { sdkDisabled = disable; return this; }
}
