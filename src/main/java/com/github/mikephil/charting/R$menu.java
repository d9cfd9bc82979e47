/*
 * Maps six menu resource names to int identifiers, one constant per menu, numbered upward by one
 * in the order the fields appear.
 */
package com.github.mikephil.charting;

public final class R$menu {
	public static final int deal_watch_menu_options = 2131623936;
	public static final int feed_component_bottom_menu_options = 2131623937;
	public static final int livepushcamera_resolution = 2131623938;
	public static final int stock_analysls_year_menu_options = 2131623939;
	public static final int stock_in_fund_menu_options = 2131623940;
	public static final int ucrop_menu_activity = 2131623941;
}
