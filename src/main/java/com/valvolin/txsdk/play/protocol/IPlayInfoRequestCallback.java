package com.valvolin.txsdk.play.protocol;

/** Result of a play-info request, delivered on the main thread. */
public interface IPlayInfoRequestCallback {
    void onSuccess(IPlayInfoProtocol protocol, TCPlayInfoParams params);

    void onError(int errCode, String message);
}
