// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, served from JitPack only, not Maven Central):
// colour blending between two ARGB colours. Called members only.
package net.lucode.hackware.magicindicator.buildins;

public class ArgbEvaluatorHolder {
    public static int eval(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff, startR = (startValue >> 16) & 0xff, startG = (startValue >> 8) & 0xff, startB = startValue & 0xff;
        int endA = (endValue >> 24) & 0xff, endR = (endValue >> 16) & 0xff, endG = (endValue >> 8) & 0xff, endB = endValue & 0xff;
        int currentA = (startA + (int) (fraction * (endA - startA))) << 24;
        int currentR = (startR + (int) (fraction * (endR - startR))) << 16;
        int currentG = (startG + (int) (fraction * (endG - startG))) << 8;
        int currentB = startB + (int) (fraction * (endB - startB));
        return currentA | currentR | currentG | currentB;
    }
}
