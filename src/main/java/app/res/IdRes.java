/*
 * Holds 392 named int values as public static, non-final fields, each read directly, so
 * IdRes.title gives 2131362959. Fields appear in name order, and their numbers rise strictly from
 * 2131361808 to 2131363064, so no two entries share a value, though the gaps between neighbours
 * vary. The whole range lies above every number in AnimRes, ArrayRes, ColorRes and DrawableRes, so
 * a value from here equals no entry of those classes unless one is reassigned. Because the fields
 * are not final, they cannot serve as switch case labels.
 */
package app.res;

/**
 * Being abstract with no declared constructor rules out new IdRes(). Nothing here stops
 * subclassing, and a read through a subclass name still refers to the single static field declared
 * here.
 */
public abstract class IdRes {
    /**
     * This first entry, 2131361808, is the smallest value, and the largest, year_title at
     * 2131363064, is 1256 higher. Integer.MAX_VALUE (2147483647) leaves 16120583 of headroom above
     * that, and adding more than this to the largest value wraps the int to a negative number.
     */
    public static int accept                 = 2131361808;
    public static int account_list           = 2131361842;
    public static int account_login_layout   = 2131361843;
    public static int account_user_layout    = 2131361844;
    /**
     * The seven fields from ad through ad_choices_container take the consecutive numbers
     * 2131361869 to 2131361875. The next step, to ad_headline at 2131361878, is 3, so the ad_*
     * fields cannot be walked by adding 1.
     */
    public static int ad                     = 2131361869;
    public static int ad_advertiser          = 2131361870;
    public static int ad_app_icon            = 2131361871;
    public static int ad_bg_layout           = 2131361872;
    public static int ad_body                = 2131361873;
    public static int ad_call_to_action      = 2131361874;
    public static int ad_choices_container   = 2131361875;
    public static int ad_headline            = 2131361878;
    public static int ad_media               = 2131361879;
    public static int ad_price               = 2131361881;
    public static int ad_stars               = 2131361882;
    public static int ad_store               = 2131361883;
    public static int ad_unit                = 2131361885;
    public static int add_img                = 2131361888;
    public static int all_question           = 2131361944;
    public static int animator_tag           = 2131361952;
    public static int animator_tag1          = 2131361953;
    /**
     * The answer_N_* triples are packed with no gaps from 2131361954 to 2131361971. For answer N,
     * choice = 2131361954 + 3(N−1), layout = choice + 1 and text = choice + 2; for example,
     * answer_4_layout = 2131361954 + 9 + 1 = 2131361964. They remain separate fields, so
     * reassigning one does not move the others.
     */
    public static int answer_1_choice        = 2131361954;
    public static int answer_1_layout        = 2131361955;
    public static int answer_1_text          = 2131361956;
    public static int answer_2_choice        = 2131361957;
    public static int answer_2_layout        = 2131361958;
    public static int answer_2_text          = 2131361959;
    public static int answer_3_choice        = 2131361960;
    public static int answer_3_layout        = 2131361961;
    public static int answer_3_text          = 2131361962;
    public static int answer_4_choice        = 2131361963;
    public static int answer_4_layout        = 2131361964;
    public static int answer_4_text          = 2131361965;
    public static int answer_5_choice        = 2131361966;
    public static int answer_5_layout        = 2131361967;
    public static int answer_5_text          = 2131361968;
    public static int answer_6_choice        = 2131361969;
    public static int answer_6_layout        = 2131361970;
    public static int answer_6_text          = 2131361971;
    public static int answer_content_layout  = 2131361972;
    public static int app_item_icon          = 2131361975;
    public static int app_item_layout        = 2131361976;
    public static int app_item_name          = 2131361977;
    public static int app_item_switch        = 2131361978;
    public static int app_list               = 2131361979;
    public static int app_list_layout        = 2131361980;
    public static int app_list_layout_bg     = 2131361981;
    public static int app_list_proxy         = 2131361982;
    public static int app_list_proxy_layout  = 2131361983;
    public static int app_list_proxy_tv      = 2131361984;
    public static int app_list_search        = 2131361985;
    public static int app_list_search_layout = 2131361986;
    public static int app_proxy              = 2131361989;
    public static int ask_content_layout     = 2131362010;
    public static int ask_layout             = 2131362011;
    public static int back_listview          = 2131362020;
    public static int back_listview_layout   = 2131362021;
    public static int back_ll                = 2131362022;
    /**
     * The three billing_test_* fields, then bind_button and bind_button_layout, form one unbroken
     * run from 2131362042 to 2131362046.
     */
    public static int billing_test_back      = 2131362042;
    public static int billing_test_entry     = 2131362043;
    public static int billing_test_status    = 2131362044;
    public static int bind_button            = 2131362045;
    public static int bind_button_layout     = 2131362046;
    /**
     * The nine btn_* values, 2131362061 to 2131362069, follow spelling rather than counting.
     * btn_one is 2131362064, btn_three 2131362066 and btn_two 2131362067, so btn_two is greater
     * than btn_three and the numbers do not run one, two, three.
     */
    public static int btn_cancel             = 2131362061;
    public static int btn_layout             = 2131362062;
    public static int btn_month              = 2131362063;
    public static int btn_one                = 2131362064;
    public static int btn_refresh            = 2131362065;
    public static int btn_three              = 2131362066;
    public static int btn_two                = 2131362067;
    public static int btn_week               = 2131362068;
    public static int btn_year               = 2131362069;
    public static int cancel_button          = 2131362076;
    public static int change_connect         = 2131362086;
    public static int chann_contry_text      = 2131362087;
    public static int chann_id_img           = 2131362088;
    public static int channel_chose          = 2131362089;
    public static int cl_root                = 2131362095;
    public static int close_push             = 2131362100;
    public static int confirm_password       = 2131362118;
    public static int connect_anim           = 2131362120;
    public static int connect_relative       = 2131362121;
    public static int connect_state          = 2131362122;
    /**
     * IdRes.contact_us (2131362124) and DrawableRes.contact_us (2131231079) share a name but not a
     * value, so the class qualifier decides which number a read returns. gift_image is another
     * such pair, at 2131362309 here and 2131231112 in DrawableRes.
     */
    public static int contact_us             = 2131362124;
    public static int content                = 2131362126;
    public static int context_edit           = 2131362129;
    public static int data_download          = 2131362143;
    public static int delete_account_layout  = 2131362150;
    public static int delete_account_text    = 2131362151;
    /**
     * des1 to des4 are 2131362154 to 2131362157, so here the digit does match the offset: desN =
     * 2131362153 + N.
     */
    public static int des1                   = 2131362154;
    public static int des2                   = 2131362155;
    public static int des3                   = 2131362156;
    public static int des4                   = 2131362157;
    /**
     * The twelve device_* fields cover 2131362164 to 2131362175 with no gaps. device_list
     * (2131362171) comes before device_list_layout (2131362172) because the shorter name sorts
     * first.
     */
    public static int device_content         = 2131362164;
    public static int device_desc_content    = 2131362165;
    public static int device_desc_layout     = 2131362166;
    public static int device_index           = 2131362167;
    public static int device_item_layout     = 2131362168;
    public static int device_label           = 2131362169;
    public static int device_layout          = 2131362170;
    public static int device_list            = 2131362171;
    public static int device_list_layout     = 2131362172;
    public static int device_modify          = 2131362173;
    public static int device_name            = 2131362174;
    public static int device_switch          = 2131362175;
    public static int drawer                 = 2131362198;
    public static int drawer_layout          = 2131362199;
    public static int duration               = 2131362201;
    /**
     * edit_account through edit_password take 2131362207 to 2131362211, and edit_text_1 through
     * edit_text_4 take 2131362213 to 2131362216. The step of 2 between the groups means
     * edit_text_N = 2131362212 + N, rather than continuing straight on from edit_password.
     */
    public static int edit_account           = 2131362207;
    public static int edit_content           = 2131362208;
    public static int edit_email             = 2131362209;
    public static int edit_label             = 2131362210;
    public static int edit_password          = 2131362211;
    public static int edit_text_1            = 2131362213;
    public static int edit_text_2            = 2131362214;
    public static int edit_text_3            = 2131362215;
    public static int edit_text_4            = 2131362216;
    /**
     * email_account through email_layout run unbroken over fifteen numbers, 2131362219 to
     * 2131362233, and email_suggest then skips one to 2131362235.
     */
    public static int email_account          = 2131362219;
    public static int email_account_label    = 2131362220;
    public static int email_cancel           = 2131362221;
    public static int email_code_edit        = 2131362222;
    public static int email_code_icon        = 2131362223;
    public static int email_code_label       = 2131362224;
    public static int email_code_layout      = 2131362225;
    public static int email_confirm          = 2131362226;
    public static int email_content          = 2131362227;
    public static int email_content_layout   = 2131362228;
    public static int email_edit             = 2131362229;
    public static int email_img              = 2131362230;
    public static int email_info             = 2131362231;
    public static int email_label            = 2131362232;
    public static int email_layout           = 2131362233;
    public static int email_suggest          = 2131362235;
    public static int email_title            = 2131362236;
    public static int email_title_layout     = 2131362237;
    public static int enter_password         = 2131362244;
    public static int evenLog                = 2131362246;
    public static int exit                   = 2131362247;
    public static int fail_close             = 2131362260;
    public static int faq_content            = 2131362261;
    public static int faq_icon               = 2131362262;
    public static int faq_layout             = 2131362263;
    public static int faq_text               = 2131362264;
    public static int fast_server_img        = 2131362265;
    public static int fast_server_text       = 2131362266;
    public static int fast_servers           = 2131362267;
    public static int feed_back              = 2131362271;
    public static int feed_back_layout       = 2131362272;
    public static int feed_text              = 2131362274;
    public static int feedback_content_layout= 2131362276;
    public static int fl_adplaceholder       = 2131362290;
    public static int forgot_password        = 2131362294;
    public static int fragment_container     = 2131362295;
    public static int free_list              = 2131362297;
    public static int get_email_code         = 2131362300;
    public static int get_email_code_layout  = 2131362301;
    public static int get_vip_img            = 2131362302;
    public static int get_vip_layout         = 2131362303;
    public static int get_vip_text           = 2131362304;
    public static int gift_desc1             = 2131362307;
    public static int gift_desc2             = 2131362308;
    public static int gift_image             = 2131362309;
    public static int gift_ll1               = 2131362310;
    public static int gift_ll2               = 2131362311;
    public static int gift_title             = 2131362312;
    public static int go_premium             = 2131362314;
    public static int go_protocol            = 2131362315;
    public static int help                   = 2131362323;
    public static int home_layout            = 2131362328;
    public static int home_more              = 2131362329;
    public static int home_native_ad         = 2131362330;
    public static int home_text              = 2131362331;
    public static int home_top               = 2131362332;
    public static int host_name              = 2131362336;
    /**
     * icon_statue_month, icon_statue_week and icon_statue_year are 2131362341 to 2131362343, in
     * alphabetical order of the period word. The matching month_*, week_* and year_* groups start
     * far away, at 2131362607, 2131363046 and 2131363061.
     */
    public static int icon_statue_month      = 2131362341;
    public static int icon_statue_week       = 2131362342;
    public static int icon_statue_year       = 2131362343;
    public static int img_ad                 = 2131362354;
    public static int img_delete             = 2131362355;
    public static int img_list               = 2131362356;
    public static int img_protocol_chose     = 2131362357;
    public static int img_vip                = 2131362358;
    public static int inflatedStart          = 2131362362;
    public static int item_layout            = 2131362378;
    public static int item_more              = 2131362381;
    /**
     * ivClose (2131362389) comes before iv_bg (2131362390) because ordering is by character code,
     * where 'C' (67) is below '_' (95). The same rule puts tv5 and tvContent before tv_app_proxy,
     * and question2 before question_1.
     */
    public static int ivClose                = 2131362389;
    public static int iv_bg                  = 2131362390;
    public static int iv_fast                = 2131362391;
    public static int iv_image               = 2131362392;
    /**
     * layout_app_proxy through layout_rate_us take eleven consecutive numbers, 2131362398 to
     * 2131362408. layout_telnet then steps by 2 to 2131362410.
     */
    public static int layout_app_proxy       = 2131362398;
    public static int layout_bg              = 2131362399;
    public static int layout_change_connect  = 2131362400;
    public static int layout_contact_us      = 2131362401;
    public static int layout_email           = 2131362402;
    public static int layout_go_premium      = 2131362403;
    public static int layout_go_protocol     = 2131362404;
    public static int layout_guide           = 2131362405;
    public static int layout_help            = 2131362406;
    public static int layout_privacy         = 2131362407;
    public static int layout_rate_us         = 2131362408;
    public static int layout_telnet          = 2131362410;
    public static int layout_top             = 2131362411;
    public static int layout_upgrade_app     = 2131362412;
    public static int left                   = 2131362418;
    public static int line                   = 2131362423;
    public static int list_layout            = 2131362430;
    public static int list_layout2           = 2131362431;
    public static int list_layout_bg         = 2131362432;
    public static int ll_dots_loop           = 2131362433;
    public static int ll_et                  = 2131362434;
    public static int ll_et2                 = 2131362435;
    public static int ll_ui_container        = 2131362436;
    public static int loading_process_dialog_progressBar = 2131362437;
    public static int log_out_layout         = 2131362440;
    public static int log_out_text           = 2131362441;
    public static int login_account_label    = 2131362442;
    public static int login_button           = 2131362443;
    public static int login_button_layout    = 2131362444;
    public static int login_content_layout   = 2131362445;
    public static int login_password_label   = 2131362446;
    public static int login_title            = 2131362447;
    public static int login_title_layout     = 2131362448;
    public static int logo_des_ll            = 2131362449;
    /**
     * The step from loopviewpager (2131362450) to menu_icon (2131362530) is 80, larger even than
     * the 75 before month_price. Nearness in value alone cannot tell whether two fields belong
     * together.
     */
    public static int loopviewpager          = 2131362450;
    public static int menu_icon              = 2131362530;
    public static int menu_layout            = 2131362531;
    public static int menu_top               = 2131362532;
    /**
     * month_price, month_rl and month_title are 2131362607 to 2131362609, and week_* repeats that
     * shape at 2131363046 to 2131363048. The year_* run is four long because year_sale
     * (2131363063) sorts between year_rl and year_title.
     */
    public static int month_price            = 2131362607;
    public static int month_rl               = 2131362608;
    public static int month_title            = 2131362609;
    public static int move                   = 2131362611;
    /**
     * native_ad_body and native_ad_call_to_action are 2131362639 and 2131362640, and
     * native_ad_icon jumps to 2131362642. The remaining four native_ad_* fields are consecutive up
     * to 2131362646.
     */
    public static int native_ad_body         = 2131362639;
    public static int native_ad_call_to_action= 2131362640;
    public static int native_ad_icon         = 2131362642;
    public static int native_ad_media        = 2131362643;
    public static int native_ad_social_context= 2131362644;
    public static int native_ad_sponsored_label= 2131362645;
    public static int native_ad_title        = 2131362646;
    public static int new_password_1         = 2131362662;
    public static int new_password_2         = 2131362663;
    public static int note                   = 2131362669;
    public static int old_password           = 2131362677;
    public static int open_click             = 2131362681;
    public static int other_item             = 2131362697;
    public static int other_status           = 2131362698;
    public static int password_content_layout= 2131362711;
    public static int password_info          = 2131362712;
    public static int password_label         = 2131362713;
    public static int password_layout        = 2131362714;
    public static int password_title         = 2131362715;
    public static int password_title_layout  = 2131362716;
    public static int pay_button_text        = 2131362720;
    public static int pay_layout             = 2131362721;
    public static int ping_text              = 2131362727;
    public static int plat_icon              = 2131362728;
    public static int premiun_title_1        = 2131362736;
    public static int price_trial            = 2131362739;
    public static int privacy                = 2131362740;
    /**
     * From protocol_chose at 2131362746 to question_top_bg at 2131362762 the numbers are unbroken.
     * Within that run, question_N = 2131362752 + 2(N−1) and question_N_layout = question_N + 1;
     * for example, question_3_layout = 2131362756 + 1 = 2131362757.
     */
    public static int protocol_chose         = 2131362746;
    public static int protocol_info          = 2131362747;
    public static int protocol_more          = 2131362748;
    public static int pwd_rule               = 2131362749;
    public static int question               = 2131362750;
    public static int question2              = 2131362751;
    public static int question_1             = 2131362752;
    public static int question_1_layout      = 2131362753;
    public static int question_2             = 2131362754;
    public static int question_2_layout      = 2131362755;
    public static int question_3             = 2131362756;
    public static int question_3_layout      = 2131362757;
    public static int question_4             = 2131362758;
    public static int question_4_layout      = 2131362759;
    public static int question_list_top      = 2131362760;
    public static int question_msg           = 2131362761;
    public static int question_top_bg        = 2131362762;
    public static int rate_us                = 2131362764;
    public static int recycle_view           = 2131362768;
    public static int review_image           = 2131362774;
    public static int right                  = 2131362779;
    public static int rl_faq_icon            = 2131362784;
    public static int rl_get_time            = 2131362785;
    public static int rl_left                = 2131362786;
    public static int rl_right               = 2131362787;
    public static int rv_protocol_list       = 2131362792;
    public static int scroll_account_list    = 2131362802;
    public static int select_channel_title   = 2131362817;
    public static int select_country_ping    = 2131362818;
    public static int send_again             = 2131362822;
    public static int send_again_text        = 2131362823;
    public static int server_item_layout     = 2131362824;
    public static int server_list_free_text  = 2131362825;
    public static int server_list_layout     = 2131362826;
    public static int server_list_vip_text   = 2131362827;
    public static int server_state           = 2131362828;
    public static int server_title           = 2131362829;
    public static int show_image             = 2131362836;
    public static int show_question          = 2131362839;
    public static int show_title             = 2131362840;
    public static int simpleRatingBar        = 2131362841;
    public static int skip                   = 2131362843;
    /**
     * The ten smart_* fields, from smart_connect_list to smart_trace_summary, occupy 2131362848 to
     * 2131362857. The five smart_float_* fields therefore sit at offsets 1 to 5 from
     * smart_connect_list.
     */
    public static int smart_connect_list     = 2131362848;
    public static int smart_float_close      = 2131362849;
    public static int smart_float_header     = 2131362850;
    public static int smart_float_pin        = 2131362851;
    public static int smart_float_title      = 2131362852;
    public static int smart_float_toggle     = 2131362853;
    public static int smart_recommend_list   = 2131362854;
    public static int smart_trace_content    = 2131362855;
    public static int smart_trace_steps      = 2131362856;
    public static int smart_trace_summary    = 2131362857;
    public static int star_view              = 2131362878;
    public static int start_ping             = 2131362883;
    public static int start_send             = 2131362884;
    public static int start_trial            = 2131362885;
    public static int store_ad               = 2131362891;
    public static int store_scroll           = 2131362892;
    public static int sub_desc               = 2131362894;
    public static int sub_now_layout         = 2131362895;
    public static int sub_now_text           = 2131362896;
    public static int submit                 = 2131362898;
    public static int suggestions            = 2131362900;
    public static int svn_country_img        = 2131362903;
    public static int svn_coutry_img         = 2131362904;
    public static int svn_coutry_info        = 2131362905;
    public static int switch_account_layout  = 2131362907;
    public static int switch_account_text    = 2131362908;
    public static int switch_button_layout   = 2131362909;
    public static int switch_content_layout  = 2131362910;
    public static int switch_title           = 2131362911;
    public static int switch_title_layout    = 2131362912;
    public static int telnet                 = 2131362929;
    /**
     * telnet and the test_* fields run from 2131362929 to 2131362935, and text continues at
     * 2131362936. test_buy_xe001 and test_buy_xe002 are one apart, as are the two test_consume_*
     * fields.
     */
    public static int test_buy_xe001         = 2131362930;
    public static int test_buy_xe002         = 2131362931;
    public static int test_consume_xe001     = 2131362932;
    public static int test_consume_xe002     = 2131362933;
    public static int test_restore_one_time  = 2131362934;
    public static int test_udp               = 2131362935;
    public static int text                   = 2131362936;
    public static int text_1                 = 2131362943;
    public static int text_2                 = 2131362944;
    public static int text_3                 = 2131362945;
    public static int text_content           = 2131362946;
    public static int title                  = 2131362959;
    public static int toast_layout           = 2131362963;
    public static int top_line               = 2131362970;
    /**
     * tv5 starts an unbroken run of twenty numbers, 2131362983 to 2131363002, that ends at txt_ad.
     */
    public static int tv5                    = 2131362983;
    public static int tvContent              = 2131362984;
    public static int tv_app_proxy           = 2131362985;
    public static int tv_change_connect      = 2131362986;
    public static int tv_contact_us          = 2131362987;
    public static int tv_go_premium          = 2131362989;
    public static int tv_go_protocol         = 2131362990;
    public static int tv_help                = 2131362991;
    public static int tv_message_message     = 2131362992;
    public static int tv_privacy             = 2131362993;
    public static int tv_protocol_desc       = 2131362994;
    public static int tv_protocol_name       = 2131362995;
    public static int tv_rate_us             = 2131362996;
    public static int tv_telnet              = 2131362997;
    public static int tv_ui_cancel           = 2131362998;
    public static int tv_ui_confirm          = 2131362999;
    public static int tv_ui_title            = 2131363000;
    public static int tv_upgrade_app         = 2131363001;
    public static int txt_ad                 = 2131363002;
    public static int upgrade_app            = 2131363009;
    /**
     * The eleven user_* fields fill 2131363011 to 2131363021, and v_ui_line takes the next number,
     * 2131363022.
     */
    public static int user_account           = 2131363011;
    public static int user_account_copy      = 2131363012;
    public static int user_account_layout    = 2131363013;
    public static int user_content           = 2131363014;
    public static int user_email             = 2131363015;
    public static int user_free_time         = 2131363016;
    public static int user_icon              = 2131363017;
    public static int user_id                = 2131363018;
    public static int user_info              = 2131363019;
    public static int user_layout            = 2131363020;
    public static int user_sub_time          = 2131363021;
    public static int v_ui_line              = 2131363022;
    public static int viewPager              = 2131363029;
    public static int view_stub              = 2131363031;
    /**
     * vip_click through vip_sale_txt are consecutive, at 2131363038 to 2131363042.
     */
    public static int vip_click              = 2131363038;
    public static int vip_limit              = 2131363039;
    public static int vip_list               = 2131363040;
    public static int vip_sale_layout        = 2131363041;
    public static int vip_sale_txt           = 2131363042;
    public static int week_price             = 2131363046;
    public static int week_rl                = 2131363047;
    public static int week_title             = 2131363048;
    public static int wv_browser_view        = 2131363058;
    public static int year_price             = 2131363061;
    public static int year_rl                = 2131363062;
    public static int year_sale              = 2131363063;
    /**
     * Like every field here, year_title is a plain non-volatile static, so a write to it from one
     * thread is not guaranteed to be seen by another without synchronization. With no writes,
     * every thread reads 2131363064 once the class is initialized.
     */
    public static int year_title             = 2131363064;
}
