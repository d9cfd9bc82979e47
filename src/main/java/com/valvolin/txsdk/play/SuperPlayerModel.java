package com.valvolin.txsdk.play;

import java.util.List;

/**
 * What the player views play: either a VOD file (appId + videoId, resolved through the play-info
 * protocol) or plain URLs (multiURLs with playDefaultIndex, else url).
 */
public class SuperPlayerModel {

    public int appId;
    public String url = "";
    public List<SuperPlayerURL> multiURLs;
    public int playDefaultIndex;
    public SuperPlayerVideoId videoId;
    public String title = "";
    /** milliseconds */
    public long duration;
    /** seconds */
    public float startTime;

    public static class SuperPlayerURL {
        public String qualityName = "";
        public String url = "";

        public SuperPlayerURL() {
        }

        public SuperPlayerURL(String url, String qualityName) {
            this.url = url;
            this.qualityName = qualityName;
        }
    }
}
