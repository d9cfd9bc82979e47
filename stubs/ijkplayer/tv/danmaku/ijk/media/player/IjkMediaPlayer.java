// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): the player. Its native libraries (libijkplayer.so and
// friends) exist for Android devices only, so there is nothing to load or profile here; IjkVideoView reports
// that no stream can be played. Called members only.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    private static boolean sLoaded;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        synchronized (IjkMediaPlayer.class) {
            sLoaded = true;
        }
    }

    public static void native_profileBegin(String libName) {
    }
}
