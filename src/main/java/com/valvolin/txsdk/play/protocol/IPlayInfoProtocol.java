package com.valvolin.txsdk.play.protocol;

import com.valvolin.txsdk.play.bean.TCVideoQuality;

import java.util.List;

/** Asks the VOD server how to play a file, then answers from its reply. */
public interface IPlayInfoProtocol {
    void sendRequest(IPlayInfoRequestCallback callback);

    /** the URL to play */
    String getUrl();

    /** the file's name */
    String getName();

    /** the DRM token for an encrypted stream, else null */
    String getToken();

    /** the server's name for each sub-stream, in stream order; null when it gave none */
    List<String> getResolutionNameList();

    /** one quality per separate URL; null when the file plays as one adaptive stream */
    List<TCVideoQuality> getVideoQualityList();
}
