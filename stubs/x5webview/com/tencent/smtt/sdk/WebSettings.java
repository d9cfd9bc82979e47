// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk): the settings of a web view.
// Without the X5 core the SDK runs on the system web view, so these go to its settings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_DEFAULT = -1;

    public enum LayoutAlgorithm {NORMAL, SINGLE_COLUMN, NARROW_COLUMNS}

    public enum PluginState {ON, ON_DEMAND, OFF}

    private final android.webkit.WebSettings s;
    private LayoutAlgorithm layoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    private PluginState pluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings systemSettings) {
        s = systemSettings;
    }

    public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }
    public void setJavaScriptEnabled(boolean v) { s.setJavaScriptEnabled(v); }
    public boolean getUseWideViewPort() { return s.getUseWideViewPort(); }
    public void setUseWideViewPort(boolean v) { s.setUseWideViewPort(v); }
    public boolean getLoadWithOverviewMode() { return s.getLoadWithOverviewMode(); }
    public void setLoadWithOverviewMode(boolean v) { s.setLoadWithOverviewMode(v); }
    public void setSupportZoom(boolean v) { s.setSupportZoom(v); }
    public int getTextZoom() { return s.getTextZoom(); }
    public void setTextZoom(int v) { s.setTextZoom(v); }
    public boolean getBuiltInZoomControls() { return s.getBuiltInZoomControls(); }
    public void setBuiltInZoomControls(boolean v) { s.setBuiltInZoomControls(v); }
    public boolean getAllowFileAccess() { return s.getAllowFileAccess(); }
    public void setAllowFileAccess(boolean v) { s.setAllowFileAccess(v); }
    public boolean getSaveFormData() { return s.getSaveFormData(); }
    public void setSaveFormData(boolean v) { s.setSaveFormData(v); }
    public void setGeolocationEnabled(boolean v) { s.setGeolocationEnabled(v); }
    public boolean getDomStorageEnabled() { return s.getDomStorageEnabled(); }
    public void setDomStorageEnabled(boolean v) { s.setDomStorageEnabled(v); }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return s.getJavaScriptCanOpenWindowsAutomatically(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean v) { s.setJavaScriptCanOpenWindowsAutomatically(v); }
    public LayoutAlgorithm getLayoutAlgorithm() { return layoutAlgorithm; }
    public void setLayoutAlgorithm(LayoutAlgorithm v) {
        layoutAlgorithm = v;
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(v.name()));
    }
    public int getDefaultFontSize() { return s.getDefaultFontSize(); }
    public void setDefaultFontSize(int v) { s.setDefaultFontSize(v); }
    public int getMinimumFontSize() { return s.getMinimumFontSize(); }
    public void setMinimumFontSize(int v) { s.setMinimumFontSize(v); }
    public int getCacheMode() { return s.getCacheMode(); }
    public void setCacheMode(int v) { s.setCacheMode(v); }
    /** plug-ins are gone from the system web view; the value is only kept */
    public PluginState getPluginState() { return pluginState; }
    public void setPluginState(PluginState v) { pluginState = v; }
    public int getMixedContentMode() { return s.getMixedContentMode(); }
    public void setMixedContentMode(int v) { s.setMixedContentMode(v); }
    public boolean getBlockNetworkImage() { return s.getBlockNetworkImage(); }
    public void setBlockNetworkImage(boolean v) { s.setBlockNetworkImage(v); }
    public boolean getLoadsImagesAutomatically() { return s.getLoadsImagesAutomatically(); }
    public void setLoadsImagesAutomatically(boolean v) { s.setLoadsImagesAutomatically(v); }
    public String getUserAgentString() { return s.getUserAgentString(); }
    public void setUserAgentString(String v) { s.setUserAgentString(v); }
}
