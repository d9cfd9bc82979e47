package com.valvolin.txsdk.play.protocol;

import com.valvolin.txsdk.play.SuperPlayerVideoId;

/** What a play-info request asks for. */
public class TCPlayInfoParams {
    public int appId;
    public String fileId;
    public SuperPlayerVideoId videoId;

    @Override
    public String toString() {
        return "TCPlayInfoParams{appId=" + appId + ", fileId='" + fileId + "', videoId=" + videoId + "}";
    }
}
