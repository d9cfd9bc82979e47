// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): a custom loader of the native libraries. Nothing
// calls its members.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
