/*
 * Holds one int identifier, for the picture_music raw resource.
 */
package com.github.mikephil.charting;

public final class R$raw {
	public static final int picture_music = 2131820544;
}
