/*
 * Wraps a PlayerOptions object and exposes its fields through getters whose names do not match the
 * option they read, so each getter's body, not its name, tells which option it returns. When the
 * constructor is given null, it builds its own options with fixed defaults.
 */
package app.player;

import app.player.options.PlayerOptions;

public class PlayerConfig {
    public PlayerOptions options;
    public PlayerConfig(PlayerOptions options) {
        // With null input the defaults are aspect ratio 0, media player 2, render view 2, media
        // codec and texture view on, and the other set flags off. Options not set here keep
        // PlayerOptions' own initial values.
        if (options == null) {
            this.options = new PlayerOptions();
            this.options.setAspectRatio(0);
            this.options.setMediaPlayer(2);
            this.options.setRenderView(2);
            this.options.setMediaCodec(true);
            this.options.setTextureView(true);
            this.options.setBackgroundPlay(false);
            this.options.setMediaCodecAutoRotate(false);
            this.options.setSurfaceView(false);
            this.options.setDetachedSurfaceTextureView(false);
            this.options.setOpenSLES(false);
            this.options.setUsingMediaDataSource(false);
        } else {
            this.options = options;
        }
    }

    public int getPlayerType() {
        return options.getAspectRatio();
    }

    public boolean isMediaCodec() {
        return options.getDetachedSurfaceTextureView();
    }

    public boolean isAutoRotate() {
        return options.getNoView();
    }

    public boolean isFullScreen() {
        return options.getSurfaceView();
    }

    public boolean isLooping() {
        return options.getTextureView();
    }

    public boolean isMuted() {
        return options.getMediaCodecHandleResolutionChange();
    }

    public String getUrl() {
        return options.getPixelFormat();
    }

    public int getScaleType() {
        return options.getMediaPlayer();
    }

    public boolean isFastStart() {
        return options.getMediaCodec();
    }

    public boolean isAutoPlay() {
        return options.getMediaCodecAutoRotate();
    }
    public boolean isDrmEnabled() {
        return options.getUsingMediaDataSource();
    }
    public boolean isCacheEnabled() {
        return options.getOpenSLES();
    }

    /**
     * Writes the same aspect-ratio option that getPlayerType reads, so a get after a set returns
     * the written value. It does nothing if the public options field was set to null.
     */
    public void setPlayerType(int playerType) {
        if (options != null)
            options.setAspectRatio(playerType);
    }
}
