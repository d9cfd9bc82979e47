// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, served from JitPack only, not Maven Central):
// the navigator a MagicIndicator shows. Called members only.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
