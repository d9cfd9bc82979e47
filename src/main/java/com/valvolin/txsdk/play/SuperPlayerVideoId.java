package com.valvolin.txsdk.play;

/** A VOD file id with its optional play signature. */
public class SuperPlayerVideoId {
    public String fileId;
    public String pSign;

    @Override
    public String toString() {
        return "SuperPlayerVideoId{fileId='" + fileId + "', pSign='" + pSign + "'}";
    }
}
