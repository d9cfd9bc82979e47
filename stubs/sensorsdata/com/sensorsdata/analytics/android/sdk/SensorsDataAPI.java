// Stand-in for the SensorsData analytics SDK (com.sensorsdata.analytics.android.sdk), not served on
// Maven Central. It keeps the state the app sets (login id, super properties, collection switch)
// in memory and sends nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.view.View;
import java.util.UUID;
import org.json.JSONObject;

public class SensorsDataAPI {
    private static SensorsDataAPI instance;
    private final String anonymousId = UUID.randomUUID().toString();
    private String loginId;
    private boolean dataCollectEnabled = true;
    private JSONObject superProperties = new JSONObject();
    private SensorsDataDynamicSuperProperties dynamicSuperProperties;

    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) instance = new SensorsDataAPI();
        return instance;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        sharedInstance().dataCollectEnabled = !options.dataCollectDisabled;
    }

    public String getDistinctId() { return loginId != null ? loginId : anonymousId; }
    public void login(String id) { loginId = id; }
    public void logout() { loginId = null; }
    public void enableDataCollect() { dataCollectEnabled = true; }
    public void ignoreView(View view) { }
    public void trackFragmentAppViewScreen() { }
    public void registerSuperProperties(JSONObject properties) { if (properties != null) superProperties = properties; }
    public void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties p) { dynamicSuperProperties = p; }
    public void profileSet(JSONObject properties) { }
    public void trackAppInstall(JSONObject properties) { }
    public void track(String eventName, JSONObject properties) { }
}
