/*
 * Reports connectivity through ConnectivityManager. It caches a coarse network type (wifi, mobile
 * or unavailable) and maps type codes to display strings. It also checks live whether the mobile
 * or wifi networks are connected, and derives a WAP proxy host from the mobile network's extra
 * info. getNetworkType computes the cached type only while it is unknown, so callers must call
 * initNetworkType again to see a change in connectivity.
 */
package com.valvolin.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

public class NetworkUtils {
    public static final String TAG = "NetworkUtils";

    public static final int OPERATOR_NONE = 0;
    public static final int OPERATOR_CHINA_MOBILE = 1;
    public static final int OPERATOR_CHINA_UNICOM = 2;
    public static final int OPERATOR_CHINA_TELECOM = 3;

    public static final String CP_NONE = "CP_NONE";
    public static final String CP_CHINA_MOBILE = "CHINA_MOBILE";
    public static final String CP_CHINA_UNICOM = "CHINA_UNICOM";
    public static final String CP_CHINA_TELCOM = "CHINA_TELCOM";
    public static final String CP_WIFI = "NET_WIFI";

    public static final int NETWORK_TYPE_UNKNOWN = -1;
    public static final int NETWORK_TYPE_UNAVAILABLE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    /**
     * Generation codes follow NETWORK_MOBILE in order: 2G=3, 3G=4, 4G=5, 5G=6.
     */
    public static final int NETWORK_TYPE_2G = NETWORK_MOBILE + 1;
    public static final int NETWORK_TYPE_3G = NETWORK_TYPE_2G + 1;
    public static final int NETWORK_TYPE_4G = NETWORK_TYPE_3G + 1;
    public static final int NETWORK_TYPE_5G = NETWORK_TYPE_4G + 1;

    public static final String STRING_UNKNOWN = "Unknown";
    public static final String String_UNAVAILABLE = "unavailable";
    public static final String STRING_WIFI = "wifi";
    public static final String STRING_G2 = "2g";
    public static final String STRING_G3 = "3g";
    public static final String STRING_G4 = "4g";
    public static final String STRING_G5 = "5g";

    private static final String STRING_CMWAP = "cmwap";
    private static final String STRING_3GWAP = "3gwap";
    private static final String STRING_UNIWAP = "uniwap";
    private static final String STRING_CTWAP = "ctwap";

    /**
     * Process-wide cache written only by initNetworkType.
     */
    private static int networkType = NETWORK_TYPE_UNKNOWN;


    /**
     * Returns an empty string unless the mobile network is connected and its extra info names a
     * recognised WAP access point.
     */
    public static final String getHostByWap(Context context) {
        String address = "";
        if (!isMobileConnected(context)) {
            return address;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return address;
        }

        NetworkInfo info = connectivity
            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            String info_temp = info.getExtraInfo();
            if (!TextUtils.isEmpty(info_temp)) {
                String nonWifiName = info_temp.toLowerCase(Locale.ENGLISH);
                // These three names must match exactly after lowercasing and map to the first
                // proxy host. The remaining case only needs to contain the ctwap name.
                if ((nonWifiName.equals(STRING_CMWAP)) || (nonWifiName.equals(STRING_3GWAP)) ||
                        (nonWifiName.equals(STRING_UNIWAP))) {
                    address = "10.0.0.172";
                } else {
                    if (nonWifiName.toLowerCase(Locale.ENGLISH).contains(STRING_CTWAP)) {
                        address = "10.0.0.200";
                    }
                }
            }
        }
        return address;
    }



    public static final int getNetworkType(Context context) {
        // Computes the type only while it is unknown; after that, the cached value is returned
        // without being refreshed.
        if (networkType == NETWORK_TYPE_UNKNOWN) {
            initNetworkType(context);
        }
        return networkType;
    }

    /**
     * Must be called to refresh the cache after connectivity changes.
     */
    public static final void initNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable()) {
            // An available network whose type name is neither wifi nor mobile leaves the cache
            // unchanged, so a later getNetworkType call tries again.
            if (activeNetwork.getTypeName().toLowerCase(Locale.ENGLISH)
                .equals("wifi")) {
                networkType = NETWORK_TYPE_WIFI;
            } else if (activeNetwork.getTypeName().toLowerCase(Locale.ENGLISH)
                .equals("mobile")) {
                // Every active mobile network is recorded as 4G; this method never sets the 2G, 3G
                // or 5G codes.
                networkType = NETWORK_TYPE_4G;
            }
        } else {
            networkType = NETWORK_TYPE_UNAVAILABLE;
        }
    }


    public static final boolean isMobile(Context context) {
        return isMobile(getNetworkType(context));
    }

    public static final boolean isMobile(int type) {
        // An unknown type also counts as mobile.
        return type == NETWORK_TYPE_2G || type == NETWORK_TYPE_3G
                || type == NETWORK_TYPE_4G || type == NETWORK_TYPE_5G
                || type == NETWORK_TYPE_UNKNOWN;
    }

    /**
     * 手机网络是否NetworkInfo.State.CONNECTED
     */
    public static final boolean isMobileConnected(Context context) {
        // Unlike isMobile, this queries the live mobile network each time and ignores the cache.
        ConnectivityManager connectivity = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity
            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    public static final boolean isOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static final boolean isUnavailable(int type) {
        return type == NETWORK_TYPE_UNAVAILABLE;
    }

    public static final boolean isWifi(Context context) {
        return isWifi(getNetworkType(context));
    }

    public static final boolean isWifi(int type) {
        return type == NETWORK_TYPE_WIFI;

    }



    public static final boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity
            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static String getNetworkStringByType(int type) {
        String result;
        switch (type) {
            case NETWORK_TYPE_WIFI:
                result = STRING_WIFI;
                break;
            case NETWORK_TYPE_2G:
                result = STRING_G2;
                break;
            case NETWORK_TYPE_3G:
                result = STRING_G3;
                break;
            case NETWORK_TYPE_4G:
                result = STRING_G4;
                break;
            case NETWORK_TYPE_5G:
                result = STRING_G5;
                break;
            case NETWORK_TYPE_UNAVAILABLE:
                result = String_UNAVAILABLE;
                break;
            // Unknown (-1), NETWORK_MOBILE (2) and any other unlisted code all map to "Unknown".
            default:
                result = STRING_UNKNOWN;
                break;
        }
        return result;
    }
}
