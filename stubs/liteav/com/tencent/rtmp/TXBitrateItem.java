// Stand-in for Tencent LiteAV SDK (com.tencent.rtmp): one bitrate of an adaptive stream.
package com.tencent.rtmp;

public class TXBitrateItem implements Comparable<TXBitrateItem> {
    public int index;
    public int width;
    public int height;
    public int bitrate;

    /** ordered by bitrate, lowest first */
    @Override
    public int compareTo(TXBitrateItem other) {
        return Integer.compare(bitrate, other.bitrate);
    }
}
