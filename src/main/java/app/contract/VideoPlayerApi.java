package app.contract;

import android.net.Uri;
import android.view.View;

import java.util.Map;

import app.player.options.PlayerOptions;
import vod.player.control.PlayerStateListener;

/**
 * The player that VodPlayerHelper drives (app.player.VideoPlayer over IjkVideoView): view binding,
 * sources, play control and state queries.
 */
public interface VideoPlayerApi {
    void setup(PlayerOptions options);
    void bindVideoView(View videoView);
    void onAttached();
    void setVideoPath(String url, Map<String, Object> objectMap);
    void setSpeed(float speed);
    void setOptions(PlayerOptions options);
    void setStateListener(PlayerStateListener listener);
    int getPlayState();
    long getDuration();
    long getCurrentPosition();
    boolean isPlaying();
    void setLooping(boolean b);
    void setSizeListenerEnabled(boolean enabled);
    void setVideoUrl(String url);
    void setVideoUri(Uri uri);
    void pause();
    void play();
    void release();
    void reset();
    void seekTo(int timeMills);
    void setAspectRatio(int aspectRatio);
    void onBufferChanged(int percent);
    void stop();
}
