/*
 * Names image resources by int constant, from small icons and loading spinners to splash slogans,
 * trade buttons and scan lines. Each field is a compile-time constant, so Java copies its number
 * into any class that reads it, and a changed value only reaches readers that are compiled again
 * with it.
 */
package com.github.mikephil.charting;

public final class R$mipmap {
	/**
	 * Values rise by one per field in name order, starting with arrow_g3, so a field's number
	 * follows from its place in the list.
	 */
	public static final int arrow_g3 = 2131689472;
	public static final int chrysanthemum_little = 2131689473;
	public static final int chrysanthemum_middle = 2131689474;
	public static final int empty_vertical_stream = 2131689475;
	public static final int ic_camera = 2131689476;
	public static final int ic_check_white_48dp = 2131689477;
	public static final int ic_clear_white_48dp = 2131689478;
	public static final int ic_error_outline_white_48dp = 2131689479;
	public static final int ic_info_outline_white_48dp = 2131689480;
	/**
	 * The run has a gap: ic_info_outline_white_48dp holds 2131689480 and ic_placeholder holds
	 * 2131689482. No two fields here share a value, but neighbours can differ by two.
	 */
	public static final int ic_placeholder = 2131689482;
	public static final int ic_radio_button = 2131689483;
	public static final int icon_chapter_audio = 2131689484;
	public static final int icon_chapter_image_text = 2131689485;
	public static final int icon_chapter_link = 2131689486;
	public static final int icon_chapter_live = 2131689487;
	public static final int icon_chapter_test = 2131689488;
	public static final int icon_chapter_video = 2131689489;
	public static final int icon_hotspot_tag_choose = 2131689490;
	public static final int icon_hotspot_tag_opinion = 2131689491;
	public static final int icon_live_chat_share = 2131689492;
	public static final int icon_live_detail_count_down_white = 2131689493;
	public static final int icon_live_vip_free_right_angle = 2131689494;
	public static final int icon_live_vip_right_angle = 2131689495;
	public static final int icon_note_featured = 2131689496;
	public static final int icon_play_2428 = 2131689497;
	public static final int icon_playing_2428 = 2131689498;
	public static final int icon_search_bridge = 2131689499;
	/**
	 * Each trade button comes as a pair for buy, cancel, create account and sell: an enabled
	 * image, then a _disable variant one number higher.
	 */
	public static final int icon_trade_button_buy = 2131689500;
	public static final int icon_trade_button_buy_disable = 2131689501;
	public static final int icon_trade_button_cancel = 2131689502;
	public static final int icon_trade_button_cancel_disable = 2131689503;
	public static final int icon_trade_button_create_account = 2131689504;
	public static final int icon_trade_button_create_account_disable = 2131689505;
	public static final int icon_trade_button_sell = 2131689506;
	public static final int icon_trade_button_sell_disable = 2131689507;
	public static final int image_hotspot_rating_mask = 2131689508;
	public static final int image_notification_tip = 2131689509;
	public static final int image_splash_bottom_slogan = 2131689510;
	public static final int image_splash_slogan = 2131689511;
	public static final int loading_failure = 2131689512;
	public static final int qrcode_default_grid_scan_line = 2131689513;
	public static final int qrcode_default_scan_line = 2131689514;
	public static final int toast_frame = 2131689515;
}
