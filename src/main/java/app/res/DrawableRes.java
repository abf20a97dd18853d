/*
 * Holds 120 named int values in public static, non-final fields, reached as DrawableRes.name and
 * not through an instance. Entries are sorted by name, and their numbers climb in the same order
 * from 2131230793 to 2131231406, except the last two, which sit apart after a blank line. A lookup
 * is a plain field read with no method, map or check, so a number passed on from here is not
 * validated by this class. Because nothing is final, a write from any class changes what later
 * reads return.
 */
package app.res;

/**
 * Declaring the class abstract with no constructor rules out new DrawableRes(). A subclass could
 * still exist, but a read through its name reaches these same static fields.
 */
public abstract class DrawableRes {
    /**
     * The first entries are 2131230793, 2131230802 and 2131230817. The steps of 9 and 15 show the
     * numbers are not list positions, so each value has to be read from its own field rather than
     * computed from its neighbours.
     */
    public static int abc_btn_switch                    = 2131230793;
    public static int abc_ic_ab_back_material           = 2131230802;
    public static int abc_list_dark                     = 2131230817;
    public static int account_get_code_bg               = 2131230861;
    public static int account_item                      = 2131230862;
    public static int app_list_search_bg                = 2131230911;
    public static int app_proxy_more                    = 2131230912;
    public static int background_stat                   = 2131231005;
    public static int bg_add_time                       = 2131231006;
    public static int bg_add_time_unclickable           = 2131231007;
    public static int bg_round_12                       = 2131231009;
    public static int bg_round_rect_19                  = 2131231010;
    public static int bg_round_with_stroke_h            = 2131231011;
    public static int bg_round_with_stroke_nor          = 2131231012;
    public static int bg_smart_connect_float_action     = 2131231013;
    public static int bg_smart_connect_float_panel      = 2131231014;
    public static int btn_shape                         = 2131231023;
    public static int btn_shape_listview                = 2131231024;
    public static int button_bg                         = 2131231025;
    public static int channel_faq                       = 2131231026;
    public static int charge_layout_bg                  = 2131231027;
    public static int common                            = 2131231051;
    public static int common_google                     = 2131231053;
    public static int common_google_signin_btn          = 2131231054;
    public static int confirm_dialog_bg                 = 2131231073;
    public static int confirm_dialog_left_button_bg     = 2131231074;
    /**
     * Numbers follow name order here, not meaning. connect is 2131231075, connect_report_bg takes
     * 2131231076, and that leaves connected at 2131231077 and connecting at 2131231078.
     */
    public static int connect                           = 2131231075;
    public static int connect_report_bg                 = 2131231076;
    public static int connected                         = 2131231077;
    public static int connecting                        = 2131231078;
    public static int contact_us                        = 2131231079;
    public static int dialog_style_xml_color            = 2131231099;
    public static int dot                               = 2131231100;
    public static int edit_background                   = 2131231101;
    public static int edit_background_account           = 2131231102;
    public static int editshape                         = 2131231103;
    public static int edittext_bg_white                 = 2131231104;
    public static int emailbg                           = 2131231105;
    public static int faq_answer_question               = 2131231108;
    public static int faq_top_button_selector           = 2131231109;
    public static int feedback                          = 2131231110;
    public static int gift_image                        = 2131231112;
    public static int gray_dot                          = 2131231115;
    public static int guide_bg                          = 2131231116;
    public static int guide_mask_arrow_bottom           = 2131231117;
    public static int guide_mask_arrow_top              = 2131231118;
    public static int home_country_bg                   = 2131231119;
    public static int home_get_vip_bg                   = 2131231120;
    /**
     * home_get_vip_bg, home_get_vip_bg1 and home_get_vip_bg2 run from 2131231120 to 2131231122, so
     * the digit suffix matches the offset from the base entry: bg2 is 2131231120 + 2.
     */
    public static int home_get_vip_bg1                  = 2131231121;
    public static int home_get_vip_bg2                  = 2131231122;
    public static int home_item_bg                      = 2131231123;
    public static int home_vip                          = 2131231124;
    public static int ic_ad_round                       = 2131231125;
    public static int ic_arrow_drop_down                = 2131231128;
    public static int ic_click                          = 2131231136;
    public static int ic_click_white                    = 2131231137;
    public static int ic_content_copy                   = 2131231140;
    public static int ic_content_create                 = 2131231141;
    public static int ic_content_paste                  = 2131231142;
    public static int ic_device_nfc                     = 2131231143;
    public static int ic_down                           = 2131231145;
    public static int ic_image_camera_alt               = 2131231146;
    public static int ic_launcher                       = 2131231148;
    public static int ic_protocol_switch_h              = 2131231156;
    public static int ic_rating_off                     = 2131231157;
    public static int ic_rating_on                      = 2131231158;
    public static int ic_rss                            = 2131231159;
    public static int ic_social_share                   = 2131231161;
    /**
     * The three ic_start_* values are 2131231162 for busy, 2131231163 for connected and 2131231164
     * for idle. They are in alphabetical order, so no state order can be read from the numbers.
     */
    public static int ic_start_busy                     = 2131231162;
    public static int ic_start_connected                = 2131231163;
    public static int ic_start_idle                     = 2131231164;
    public static int icon_list_down                    = 2131231165;
    public static int icon_list_right                   = 2131231166;
    public static int icon_menu_dot                     = 2131231167;
    /**
     * icon_normal and icon_select (2131231168 and 2131231169) pair a normal entry with a select
     * entry one number higher. store_bg_normal/store_bg_select (2131231389/2131231390) and
     * store_sale_normal/store_sale_select (2131231391/2131231392) do the same further down.
     */
    public static int icon_normal                       = 2131231168;
    public static int icon_select                       = 2131231169;
    public static int join_us_telegram_bg               = 2131231172;
    public static int join_us_whatsapp_bg               = 2131231173;
    public static int label_loading                     = 2131231174;
    public static int load                              = 2131231177;
    public static int loading_bg                        = 2131231178;
    public static int loading_bottom                    = 2131231179;
    public static int loading_top_icon                  = 2131231180;
    public static int logo_bg                           = 2131231181;
    /**
     * The numbers jump by 174 here, from main_ad_time_bg at 2131231193 to open_left at 2131231367,
     * and the separately listed o3 and o4 fall inside that jump.
     */
    public static int main_ad_time_bg                   = 2131231193;
    public static int open_left                         = 2131231367;
    public static int pic_hidden                        = 2131231369;
    public static int pic_show                          = 2131231370;
    public static int ping_bg                           = 2131231371;
    public static int point_blue                        = 2131231372;
    public static int push_dot                          = 2131231375;
    public static int question_back_bg                  = 2131231376;
    public static int question_button_bg                = 2131231377;
    public static int review_bg                         = 2131231378;
    public static int review_close                      = 2131231379;
    public static int select                            = 2131231380;
    public static int server_busy_vip_button            = 2131231381;
    /**
     * server_clicked (2131231382) and server_not_clicked (2131231385) are three apart, because
     * server_item_bg and server_list_item sort between them. Related names therefore need not be
     * adjacent.
     */
    public static int server_clicked                    = 2131231382;
    public static int server_item_bg                    = 2131231383;
    public static int server_list_item                  = 2131231384;
    public static int server_not_clicked                = 2131231385;
    public static int shap_progress_bg                  = 2131231386;
    public static int start_img                         = 2131231387;
    public static int store_ad_bg                       = 2131231388;
    public static int store_bg_normal                   = 2131231389;
    public static int store_bg_select                   = 2131231390;
    public static int store_sale_normal                 = 2131231391;
    public static int store_sale_select                 = 2131231392;
    public static int switch_track                      = 2131231393;
    public static int swith_thumb                       = 2131231394;
    public static int test_ping_bg                      = 2131231396;
    public static int theme_transparent                 = 2131231397;
    public static int time_icon                         = 2131231398;
    public static int toast_bg                          = 2131231399;
    public static int transparent_selector              = 2131231402;
    public static int video_free_vip_bg                 = 2131231404;
    public static int vip_sale                          = 2131231405;
    public static int white_dot                         = 2131231406;

    /**
     * These two break the rising order of the table. At 2131231363 and 2131231364 they are lower
     * than white_dot's 2131231406 just above, so the largest value belongs to white_dot and not to
     * the last field.
     */
    public static int o3                          = 2131231363;
    public static int o4                          = 2131231364;
}
