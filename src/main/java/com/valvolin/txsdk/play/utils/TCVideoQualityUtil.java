package com.valvolin.txsdk.play.utils;

import com.tencent.rtmp.TXBitrateItem;
import com.valvolin.txsdk.play.bean.TCVideoQuality;

import java.util.List;

/** Turns the player's bitrate items into the qualities shown to the user. */
public class TCVideoQualityUtil {

    /** Names and titles of the qualities, from the lowest up. */
    private static final String[] NAMES = {"FLU", "SD", "HD", "FHD", "2K", "4K"};
    private static final String[] TITLES = {"流畅", "标清", "高清", "全高清", "2K", "4K"};

    /**
     * By position in the list of bitrates sorted from the lowest: 0 is 流畅, 1 标清, 2 高清, 3 全高清,
     * 4 2K, 5 4K; a position past these is named after the item's height (e.g. "2160P").
     */
    public static TCVideoQuality convertToVideoQuality(TXBitrateItem source, int index) {
        TCVideoQuality quality = new TCVideoQuality();
        quality.bitrate = source.bitrate;
        quality.index = source.index;
        if (index >= 0 && index < NAMES.length) {
            quality.name = NAMES[index];
            quality.title = TITLES[index];
        } else {
            quality.name = source.height + "P";
            quality.title = quality.name;
        }
        return quality;
    }

    /**
     * With the server's resolution names (one per sub-stream, in the stream's own order, which is
     * the order of the items' index): the item takes the name at its index; an item the list
     * does not cover is named by its index as above.
     */
    public static TCVideoQuality convertToVideoQuality(TXBitrateItem source, List<String> resolutionNames) {
        if (resolutionNames == null || source.index < 0 || source.index >= resolutionNames.size()
                || resolutionNames.get(source.index) == null || resolutionNames.get(source.index).isEmpty()) {
            return convertToVideoQuality(source, source.index);
        }
        TCVideoQuality quality = new TCVideoQuality();
        quality.bitrate = source.bitrate;
        quality.index = source.index;
        quality.title = resolutionNames.get(source.index);
        quality.name = quality.title;
        for (int i = 0; i < TITLES.length; i++) {
            if (TITLES[i].equals(quality.title)) {
                quality.name = NAMES[i];
            }
        }
        return quality;
    }
}
