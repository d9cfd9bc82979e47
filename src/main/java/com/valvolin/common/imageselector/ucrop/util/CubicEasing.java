package com.valvolin.common.imageselector.ucrop.util;

/**
 * Cubic easing functions: value at {@code time} going from {@code start} by {@code end} over {@code duration}.
 */
public final class CubicEasing {

    /**
     * Here end is the change added to start, not the final value.
     */
    public static float easeOut(float time, float start, float end, float duration) {
        // time becomes time/duration - 1, so time 0 gives start and time == duration gives start +
        // end.
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    public static float easeIn(float time, float start, float end, float duration) {
        return end * (time /= duration) * time * time + start;
    }

    public static float easeInOut(float time, float start, float end, float duration) {
        // Splits at half the duration; the second half shifts time by 2, so both branches give
        // start + end/2 at the midpoint.
        return (time /= duration / 2) < 1
                ? end / 2 * time * time * time + start
                : end / 2 * ((time -= 2) * time * time + 2) + start;
    }

}
