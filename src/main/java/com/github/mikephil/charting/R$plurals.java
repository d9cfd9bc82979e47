/*
 * Holds one int identifier, for the badge content description plural.
 */
package com.github.mikephil.charting;

public final class R$plurals {
	public static final int mtrl_badge_content_description = 2131755008;
}
