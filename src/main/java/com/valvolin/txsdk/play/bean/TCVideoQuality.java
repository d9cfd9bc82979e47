package com.valvolin.txsdk.play.bean;

/** One quality a video can be played in; index is the bitrate index the player switches to. */
public class TCVideoQuality {
    public int index;
    public int bitrate;
    public String name;
    public String title;
    public String url;

    public TCVideoQuality() {
    }

    public TCVideoQuality(int index, String title, String url) {
        this.index = index;
        this.title = title;
        this.url = url;
    }

    @Override
    public String toString() {
        return "TCVideoQuality{index=" + index + ", bitrate=" + bitrate + ", name='" + name
                + "', title='" + title + "', url='" + url + "'}";
    }
}
