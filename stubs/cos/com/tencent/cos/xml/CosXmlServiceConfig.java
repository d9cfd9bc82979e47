// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central: the service, transfer
// and credential objects the app uses; an upload is PUT to the back-end stand-in (see transfer/COSXMLUploadTask.java).
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    public final String region;
    public final boolean https;
    public final boolean debuggable;

    CosXmlServiceConfig(Builder b) { region = b.region; https = b.https; debuggable = b.debuggable; }

    public static class Builder {
        String region; boolean https; boolean debuggable;
        public Builder setRegion(String region) { this.region = region; return this; }
        public Builder isHttps(boolean https) { this.https = https; return this; }
        public Builder setDebuggable(boolean debuggable) { this.debuggable = debuggable; return this; }
        public CosXmlServiceConfig builder() { return new CosXmlServiceConfig(this); }
    }
}
