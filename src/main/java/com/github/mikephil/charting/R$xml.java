/*
 * Gives int identifiers to ten XML resources, among them file paths, network security settings and
 * standalone badge variants.
 */
package com.github.mikephil.charting;

public final class R$xml {
	public static final int allowed_media_browser_callers = 2132082688;
	/**
	 * Numbers rise in name order but skip one value here, and skip one again before
	 * util_code_provider_paths.
	 */
	public static final int file_paths = 2132082690;
	public static final int jpush_file_paths = 2132082691;
	public static final int network_security_config = 2132082692;
	public static final int standalone_badge = 2132082693;
	public static final int standalone_badge_gravity_bottom_end = 2132082694;
	public static final int standalone_badge_gravity_bottom_start = 2132082695;
	public static final int standalone_badge_gravity_top_start = 2132082696;
	public static final int standalone_badge_offset = 2132082697;
	public static final int util_code_provider_paths = 2132082699;
}
