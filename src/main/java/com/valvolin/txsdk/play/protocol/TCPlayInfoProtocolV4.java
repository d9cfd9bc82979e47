package com.valvolin.txsdk.play.protocol;

import android.os.Handler;
import android.os.Looper;

import com.valvolin.txsdk.play.bean.TCVideoQuality;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Version 4 of the VOD play-info protocol: GET {base}/{appId}/{fileId}[?psign=...], answered with
 * {"code":0,"message":"","media":{"basicInfo":{"name","duration"},"streamingInfo":{"plainOutput":
 * {"url","subStreams":[{"resolutionName"}]},"drmOutput":[{"type","url","subStreams"}],"drmToken"}}}.
 * A nonzero code is reported through onError with the server's message.
 */
public class TCPlayInfoProtocolV4 implements IPlayInfoProtocol {

    /** The video cloud's server; the setting "valvolin.backend" (a system property) points it at another host, as in Domain. */
    public static final String BASE_URL = System.getProperty("valvolin.backend") != null
            ? System.getProperty("valvolin.backend") + "/getplayinfo/v4" : "https://playvideo.qcloud.com/getplayinfo/v4";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final TCPlayInfoParams mParams;
    private final String mBaseUrl;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Call mCall;
    private volatile boolean mDestroyed;

    private String mUrl;
    private String mName;
    private String mToken;
    private long mDuration;
    private List<String> mResolutionNames;

    public TCPlayInfoProtocolV4(TCPlayInfoParams params) {
        this(params, BASE_URL);
    }

    public TCPlayInfoProtocolV4(TCPlayInfoParams params, String baseUrl) {
        mParams = params;
        mBaseUrl = baseUrl;
    }

    String requestUrl() {
        String url = mBaseUrl + "/" + mParams.appId + "/" + mParams.fileId;
        if (mParams.videoId != null && mParams.videoId.pSign != null && !mParams.videoId.pSign.isEmpty()) {
            url += "?psign=" + mParams.videoId.pSign;
        }
        return url;
    }

    @Override
    public void sendRequest(final IPlayInfoRequestCallback callback) {
        if (mParams.fileId == null || mParams.fileId.isEmpty()) {
            deliverError(callback, -1, "fileId is empty");
            return;
        }
        mCall = CLIENT.newCall(new Request.Builder().url(requestUrl()).get().build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, -1, "http request error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        deliverError(callback, -1, "http request error: " + r.code());
                        return;
                    }
                    JSONObject json = new JSONObject(r.body().string());
                    int code = json.optInt("code", -1);
                    if (code != 0) {
                        deliverError(callback, code, json.optString("message"));
                        return;
                    }
                    parse(json.getJSONObject("media"));
                    if (mUrl == null || mUrl.isEmpty()) {
                        deliverError(callback, -2, "no play url in the answer");
                        return;
                    }
                    mMainHandler.post(() -> {
                        if (!mDestroyed && callback != null) callback.onSuccess(TCPlayInfoProtocolV4.this, mParams);
                    });
                } catch (Exception e) {
                    deliverError(callback, -2, "bad answer: " + e.getMessage());
                }
            }
        });
    }

    private void parse(JSONObject media) {
        JSONObject basicInfo = media.optJSONObject("basicInfo");
        if (basicInfo != null) {
            mName = basicInfo.optString("name", null);
            mDuration = (long) basicInfo.optDouble("duration", 0);
        }
        JSONObject streaming = media.optJSONObject("streamingInfo");
        if (streaming == null) return;
        String drmToken = streaming.optString("drmToken", "");
        JSONArray drmOutput = streaming.optJSONArray("drmOutput");
        JSONObject output = streaming.optJSONObject("plainOutput");
        if (!drmToken.isEmpty() && drmOutput != null && drmOutput.length() > 0) {
            // An encrypted stream plays with the token the server issued for it.
            output = drmOutput.optJSONObject(0);
            mToken = drmToken;
        }
        if (output == null) return;
        mUrl = output.optString("url", null);
        JSONArray subStreams = output.optJSONArray("subStreams");
        if (subStreams != null && subStreams.length() > 0) {
            mResolutionNames = new ArrayList<>();
            for (int i = 0; i < subStreams.length(); i++) {
                JSONObject sub = subStreams.optJSONObject(i);
                mResolutionNames.add(sub == null ? null : sub.optString("resolutionName", null));
            }
        }
    }

    private void deliverError(final IPlayInfoRequestCallback callback, final int code, final String message) {
        mMainHandler.post(() -> {
            if (!mDestroyed && callback != null) callback.onError(code, message);
        });
    }

    /** Cancels the request; no callback runs after this. */
    public void onDestroy() {
        mDestroyed = true;
        if (mCall != null) mCall.cancel();
    }

    /** seconds, 0 when the server gave none */
    public long getVideoDuration() {
        return mDuration;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public List<String> getResolutionNameList() {
        return mResolutionNames;
    }

    /** V4 answers one adaptive stream; its qualities come from the player's bitrates. */
    @Override
    public List<TCVideoQuality> getVideoQualityList() {
        return null;
    }
}
