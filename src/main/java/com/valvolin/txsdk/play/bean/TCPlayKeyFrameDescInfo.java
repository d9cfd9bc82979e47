package com.valvolin.txsdk.play.bean;

/** A marked point of a video: its text and its time. */
public class TCPlayKeyFrameDescInfo {
    public String content;
    public float time;

    @Override
    public String toString() {
        return "TCPlayKeyFrameDescInfo{content='" + content + "', time=" + time + "}";
    }
}
