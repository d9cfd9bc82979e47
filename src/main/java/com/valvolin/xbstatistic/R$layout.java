/*
 * Holds a fixed table of named int constants for layout entries in a final class, so other code
 * reads them statically as R$layout.name without making an instance. The values rise in step with
 * the alphabetical order of the names, but not one at a time.
 */
package com.valvolin.xbstatistic;

public final class R$layout {
    /**
     * Each field is a constant variable in the Java sense, so code that reads it gets the number
     * copied in when that code is compiled; changing a value here reaches other classes only after
     * they are recompiled as well.
     */
    public static final int abc_action_bar_title_item = 2131558420;
    public static final int abc_action_bar_up_container = 2131558421;
    public static final int abc_action_menu_item_layout = 2131558422;
    public static final int abc_action_menu_layout = 2131558423;
    public static final int abc_action_mode_bar = 2131558424;
    public static final int abc_action_mode_close_item_material = 2131558425;
    public static final int abc_activity_chooser_view = 2131558426;
    public static final int abc_activity_chooser_view_list_item = 2131558427;
    public static final int abc_alert_dialog_button_bar_material = 2131558428;
    public static final int abc_alert_dialog_material = 2131558429;
    public static final int abc_alert_dialog_title_material = 2131558430;
    public static final int abc_cascading_menu_item_layout = 2131558431;
    public static final int abc_dialog_title_material = 2131558432;
    public static final int abc_expanded_menu_layout = 2131558433;
    public static final int abc_list_menu_item_checkbox = 2131558434;
    public static final int abc_list_menu_item_icon = 2131558435;
    public static final int abc_list_menu_item_layout = 2131558436;
    public static final int abc_list_menu_item_radio = 2131558437;
    public static final int abc_popup_menu_header_item_layout = 2131558438;
    public static final int abc_popup_menu_item_layout = 2131558439;
    public static final int abc_screen_content_include = 2131558440;
    public static final int abc_screen_simple = 2131558441;
    public static final int abc_screen_simple_overlay_action_mode = 2131558442;
    public static final int abc_screen_toolbar = 2131558443;
    public static final int abc_search_dropdown_item_icons_2line = 2131558444;
    public static final int abc_search_view = 2131558445;
    public static final int abc_select_dialog_material = 2131558446;
    public static final int abc_tooltip = 2131558447;
    /**
     * Neighbouring values are not always one apart: abc_tooltip is 2131558447 and custom_dialog is
     * 2131558516, a gap of 69, so no value can be found by adding an offset to the one before it.
     */
    public static final int custom_dialog = 2131558516;
    public static final int notification_action = 2131559349;
    public static final int notification_action_tombstone = 2131559350;
    public static final int notification_template_custom_big = 2131559357;
    public static final int notification_template_icon_group = 2131559358;
    public static final int notification_template_part_chronometer = 2131559362;
    public static final int notification_template_part_time = 2131559363;
    public static final int select_dialog_item_material = 2131559405;
    public static final int select_dialog_multichoice_material = 2131559406;
    public static final int select_dialog_singlechoice_material = 2131559407;
    public static final int sensors_analytics_debug_mode_dialog_content = 2131559408;
    public static final int sensors_analytics_dialog_loading = 2131559409;
    public static final int sensors_analytics_verification_code = 2131559410;
    public static final int support_simple_spinner_dropdown_item = 2131559412;

    /**
     * Only runs Object's constructor; every field is static, so an instance carries no state of
     * its own.
     */
    public R$layout() {
        super();
    }
}
