/*
 * Maps names of text entries to int values through public static fields on an abstract class with
 * no methods, so it is never instantiated and serves only as a namespace read by name; nothing
 * here holds the text itself. The fields are not final, so they are not compile-time constants and
 * cannot serve as switch case labels, and an assignment anywhere replaces the value for every
 * later reader. Values rise strictly with declaration order from the first field to the last, but
 * with gaps, so neighbours cannot be found by adding or subtracting one.
 */
package app.res;

public abstract class StringIds {
    /**
     * A Java identifier cannot begin with a digit, so these names carry a leading underscore; the
     * seven fields form one unbroken run from 2131951617 to 2131951623.
     */
    public static int _1month=2131951617;
    public static int _1month_trial=2131951618;
    public static int _1week=2131951619;
    public static int _1week_trial=2131951620;
    public static int _1year=2131951621;
    public static int _1year_trial=2131951622;
    public static int _70_off=2131951623;
    /**
     * The values jump from 2131951623 to 2131951651 here, leaving 27 numbers with no field in this
     * class; for example, account minus one gives 2131951650, which no field here holds.
     */
    public static int account=2131951651;
    public static int ad_attribution=2131951652;
    public static int ad_get_free_time=2131951653;
    public static int ad_is_loading=2131951654;
    public static int add_30mins=2131951655;
    /**
     * Another gap: add_30mins is 2131951655 and announcement is 2131951711, so ordering by value
     * and ordering by name agree, but the distance between two neighbouring names says nothing
     * about how many values lie between them.
     */
    public static int announcement=2131951711;
    public static int app_name=2131951712;
    public static int auto_select_the_most_suitable_network=2131951749;
    public static int back=2131951750;
    /**
     * The billing_test_ fields form an unbroken run from 2131951752 to 2131951762, and
     * bin_email_first, the four bind fields and black_list continue it to 2131951768, so every
     * value in this block is one more than the one before.
     */
    public static int billing_test_consume_confirm=2131951752;
    public static int billing_test_consume_failed=2131951753;
    public static int billing_test_consume_running=2131951754;
    public static int billing_test_consume_success=2131951755;
    public static int billing_test_entry=2131951756;
    public static int billing_test_exclusive_only=2131951757;
    public static int billing_test_notice=2131951758;
    public static int billing_test_purchase_opened=2131951759;
    public static int billing_test_restore_started=2131951760;
    public static int billing_test_status_idle=2131951761;
    public static int billing_test_title=2131951762;
    public static int bin_email_first=2131951763;
    public static int bind=2131951764;
    public static int bind_email=2131951765;
    public static int bind_email_success=2131951766;
    public static int bind_you_email=2131951767;
    public static int black_list=2131951768;
    /**
     * cancel follows black_list after a gap of thirteen unnamed values, 2131951769 to 2131951781.
     */
    public static int cancel=2131951782;
    public static int change_password=2131951783;
    public static int choose_protocol=2131951788;
    public static int click_later=2131951790;
    /**
     * Like every other field, these two hold only an int; the mapping file id or version
     * information their names mention is not stored in this class.
     */
    public static int com_google_firebase_crashlytics_mapping_file_id=2131951791;
    public static int com_google_firebase_crashlytics_version_control_info=2131951792;
    /**
     * From confirm at 2131951834 through connected at 2131951842 the run is unbroken, and value
     * order follows character order with the underscore ranking before letters: connect_report
     * (2131951840) and connect_report_rate_des (2131951841) come before connected (2131951842).
     */
    public static int confirm=2131951834;
    public static int confirm_new_password=2131951835;
    public static int confirm_password=2131951836;
    public static int congratulation=2131951837;
    public static int connect_busy=2131951838;
    public static int connect_fail=2131951839;
    public static int connect_report=2131951840;
    public static int connect_report_rate_des=2131951841;
    public static int connected=2131951842;
    public static int continue_txt=2131951852;
    public static int data_download=2131951855;
    /**
     * default_web_client_id is followed by a gap of nine values before delete_account at
     * 2131951903; from there through enter_your_suggestions at 2131951926 every value is one more
     * than the last.
     */
    public static int default_web_client_id=2131951893;
    public static int delete_account=2131951903;
    public static int delete_account_bound_content=2131951904;
    public static int delete_account_bound_title=2131951905;
    public static int delete_account_fail=2131951906;
    public static int delete_account_success=2131951907;
    public static int delete_account_unbound_content=2131951908;
    public static int delete_account_unbound_title=2131951909;
    public static int device_list_desc=2131951910;
    public static int dialog_download=2131951911;
    public static int dialog_text1=2131951912;
    public static int dialog_text2=2131951913;
    public static int disconnect=2131951914;
    public static int disconnect_label=2131951915;
    public static int disconnect_to_switch=2131951916;
    public static int disconnect_vpn=2131951917;
    public static int download_lastest=2131951918;
    public static int dozens_of_servers=2131951919;
    public static int duration=2131951920;
    public static int e_mail=2131951921;
    public static int email_already_bound=2131951922;
    public static int enjoy_the_app=2131951923;
    public static int ensure_stable=2131951924;
    public static int enter_the_correct=2131951925;
    public static int enter_your_suggestions=2131951926;
    /**
     * facebook_app_id resumes at 2131951933 after six unnamed values following
     * enter_your_suggestions.
     */
    public static int facebook_app_id=2131951933;
    public static int faq=2131951937;
    public static int fast_and_stable=2131951938;
    public static int fb_login_protocol_scheme=2131951940;
    public static int feedback=2131951941;
    public static int firebase_database_url=2131951943;
    public static int forgot_password=2131951944;
    public static int forgot_password_label=2131951945;
    public static int free=2131951947;
    public static int free_account=2131951948;
    public static int free_time=2131951949;
    public static int free_trial_year_sale=2131951950;
    public static int free_vip=2131951951;
    public static int gcm_defaultSenderId=2131951952;
    public static int get_1_hour_free_time=2131951953;
    public static int get_free_time=2131951954;
    public static int get_minutes=2131951955;
    public static int get_premium=2131951956;
    public static int get_time=2131951957;
    public static int get_vip=2131951958;
    public static int go=2131951959;
    public static int google_api_key=2131951960;
    public static int google_app_id=2131951961;
    public static int google_crash_reporting_api_key=2131951962;
    public static int google_storage_bucket=2131951963;
    public static int guide_first=2131951964;
    public static int guide_second=2131951965;
    public static int guide_third=2131951966;
    public static int history_list=2131951968;
    public static int home=2131951969;
    public static int how_can_we_help=2131951970;
    public static int if_you_like=2131951973;
    public static int insufficient_time=2131951977;
    public static int join_us_feedback=2131951980;
    public static int join_us_get_reward=2131951981;
    public static int join_us_get_vip=2131951982;
    public static int later=2131951983;
    /**
     * limited_time_only at 2131952028 sits 45 values above later (2131951983); the log_ fields
     * then run unbroken up to log_with_email at 2131952034.
     */
    public static int limited_time_only=2131952028;
    public static int loading=2131952029;
    public static int log_in=2131952030;
    public static int log_out=2131952031;
    public static int log_out_confirm=2131952032;
    public static int log_out_no_token_confirm=2131952033;
    public static int log_with_email=2131952034;
    /**
     * mins_free_time at 2131952107 lies 73 above log_with_email, and month at 2131952145 lies 37
     * above modify_password_successful, so adjacent names can be far apart in value.
     */
    public static int mins_free_time=2131952107;
    public static int modify_password_successful=2131952108;
    public static int month=2131952145;
    public static int my_account=2131952213;
    public static int my_devices=2131952214;
    public static int net_is_busy=2131952220;
    public static int net_is_unstable=2131952221;
    public static int net_not_connected=2131952222;
    public static int new_password=2131952223;
    public static int next=2131952224;
    public static int no_thanks=2131952225;
    public static int no_udp_dialog_content=2131952226;
    public static int no_udp_dialog_dedicated_server=2131952227;
    public static int no_udp_dialog_try_again=2131952228;
    public static int ok=2131952243;
    public static int old_password=2131952244;
    public static int other_account=2131952245;
    /**
     * The p1_des_, p2_des_ and p3_des_ fields run without gaps from 2131952246, so pX_des_Y equals
     * 2131952246 + 4*(X-1) + (Y-1); for example p2_des_3 is 2131952246 + 4 + 2 = 2131952252, and
     * p3_des_4 is 2131952257.
     */
    public static int p1_des_1=2131952246;
    public static int p1_des_2=2131952247;
    public static int p1_des_3=2131952248;
    public static int p1_des_4=2131952249;
    public static int p2_des_1=2131952250;
    public static int p2_des_2=2131952251;
    public static int p2_des_3=2131952252;
    public static int p2_des_4=2131952253;
    public static int p3_des_1=2131952254;
    public static int p3_des_2=2131952255;
    public static int p3_des_3=2131952256;
    public static int p3_des_4=2131952257;
    public static int password=2131952258;
    public static int password_format=2131952259;
    public static int payment_failed=2131952265;
    public static int payment_successful=2131952266;
    public static int please_enter_account=2131952269;
    public static int please_enter_email=2131952270;
    public static int please_enter_password=2131952271;
    public static int please_try_again=2131952272;
    public static int prevent_data=2131952274;
    /**
     * privacy1 to privacy8 run from 2131952275 to 2131952282 in digit order; with single-digit
     * suffixes only, name order and suffix order match here, unlike the question answers below.
     */
    public static int privacy1=2131952275;
    public static int privacy2=2131952276;
    public static int privacy3=2131952277;
    public static int privacy4=2131952278;
    public static int privacy5=2131952279;
    public static int privacy6=2131952280;
    public static int privacy7=2131952281;
    public static int privacy8=2131952282;
    public static int privacy_content=2131952283;
    public static int privacy_policy=2131952284;
    public static int privacy_title=2131952285;
    public static int project_id=2131952286;
    public static int protect_personal_data=2131952287;
    public static int protect_you_privacy=2131952288;
    public static int protocol_ss=2131952289;
    public static int protocol_tun=2131952290;
    public static int protocol_with_enhanced=2131952291;
    public static int pwd_rule=2131952294;
    public static int pwd_rule1=2131952295;
    public static int pwd_rule2=2131952296;
    public static int pwd_rule3=2131952297;
    public static int pwd_rule4=2131952298;
    /**
     * Value order follows the characters of the name, not the number in it: question1_answer10 is
     * 2131952301, between question1_answer1 (2131952300) and question1_answer2 (2131952302), so
     * code that walks these values upward meets answer 10 second and answer 9 last at 2131952309.
     */
    public static int question1=2131952299;
    public static int question1_answer1=2131952300;
    public static int question1_answer10=2131952301;
    public static int question1_answer2=2131952302;
    public static int question1_answer3=2131952303;
    public static int question1_answer4=2131952304;
    public static int question1_answer5=2131952305;
    public static int question1_answer6=2131952306;
    public static int question1_answer7=2131952307;
    public static int question1_answer8=2131952308;
    public static int question1_answer9=2131952309;
    /**
     * Under question2, answers 10 to 14 take 2131952312 to 2131952316, ahead of question2_answer2
     * at 2131952317; for answer n with n from 2 to 9 the value is 2131952317 plus n minus 2, so
     * answer 5 is 2131952320.
     */
    public static int question2=2131952310;
    public static int question2_answer1=2131952311;
    public static int question2_answer10=2131952312;
    public static int question2_answer11=2131952313;
    public static int question2_answer12=2131952314;
    public static int question2_answer13=2131952315;
    public static int question2_answer14=2131952316;
    public static int question2_answer2=2131952317;
    public static int question2_answer3=2131952318;
    public static int question2_answer4=2131952319;
    public static int question2_answer5=2131952320;
    public static int question2_answer6=2131952321;
    public static int question2_answer7=2131952322;
    public static int question2_answer8=2131952323;
    public static int question2_answer9=2131952324;
    public static int question3=2131952325;
    public static int question3_answer1=2131952326;
    public static int question3_answer2=2131952327;
    public static int question3_answer3=2131952328;
    public static int question3_answer4=2131952329;
    public static int question3_answer5=2131952330;
    public static int question3_answer6=2131952331;
    public static int question3_answer7=2131952332;
    public static int question3_answer8=2131952333;
    public static int question3_answer9=2131952334;
    /**
     * question4 has no answer fields: its value 2131952335 is immediately followed by question5 at
     * 2131952336.
     */
    public static int question4=2131952335;
    public static int question5=2131952336;
    public static int question5_answer1=2131952337;
    public static int question5_answer2=2131952338;
    public static int question5_answer3=2131952339;
    public static int question5_answer4=2131952340;
    /**
     * question6 repeats the question2 layout: answers 10 to 14 sit at 2131952343 to 2131952347,
     * before question6_answer2 at 2131952348, and answer 9 is last at 2131952355.
     */
    public static int question6=2131952341;
    public static int question6_answer1=2131952342;
    public static int question6_answer10=2131952343;
    public static int question6_answer11=2131952344;
    public static int question6_answer12=2131952345;
    public static int question6_answer13=2131952346;
    public static int question6_answer14=2131952347;
    public static int question6_answer2=2131952348;
    public static int question6_answer3=2131952349;
    public static int question6_answer4=2131952350;
    public static int question6_answer5=2131952351;
    public static int question6_answer6=2131952352;
    public static int question6_answer7=2131952353;
    public static int question6_answer8=2131952354;
    public static int question6_answer9=2131952355;
    /**
     * question_answer_none and question_answer_other come after every question6 answer in value,
     * because the digit 6 ranks below the underscore when the names are compared after question.
     */
    public static int question_answer_none=2131952356;
    public static int question_answer_other=2131952357;
    public static int questionnaire_msg=2131952358;
    public static int rate_now=2131952359;
    public static int rate_reward_fail=2131952360;
    public static int rate_reward_success=2131952361;
    public static int rate_title=2131952362;
    public static int rate_us=2131952363;
    public static int really_unlimited_traffic=2131952364;
    public static int remaining_time_less_than_30_minutes=2131952366;
    public static int remove_vip_desc=2131952367;
    /**
     * security_focused_protocol at 2131952400 is 33 above remove_vip_desc (2131952367).
     */
    public static int security_focused_protocol=2131952400;
    public static int send_again=2131952401;
    public static int send_verification_code=2131952402;
    public static int server=2131952403;
    public static int server_is_busy=2131952405;
    /**
     * server_list jumps to 2131952463, 58 above server_is_busy at 2131952405, while server itself
     * sits at 2131952403 with 2131952404 unnamed.
     */
    public static int server_list=2131952463;
    public static int service_is_limited=2131952466;
    public static int set_password=2131952468;
    public static int share=2131952469;
    public static int share_fail=2131952470;
    public static int share_get_time=2131952471;
    public static int share_success=2131952472;
    public static int smart_connect=2131952475;
    public static int start_3_day_trial=2131952476;
    public static int start_7_day_trial=2131952477;
    public static int start_connecting=2131952478;
    public static int start_d_trial_then_p_t=2131952479;
    public static int stop_the_vip_service=2131952486;
    public static int sub_des=2131952490;
    public static int submit=2131952498;
    public static int subscribe_now=2131952499;
    public static int success=2131952500;
    public static int suggest_switch_protocols=2131952501;
    public static int sure_disconnect=2131952529;
    public static int switch_account=2131952530;
    public static int switch_fail=2131952532;
    public static int switch_protocol=2131952533;
    public static int switch_successful=2131952534;
    public static int switch_to_different_protocols=2131952535;
    public static int switching_protocols=2131952536;
    public static int tap_to_connect=2131952537;
    public static int telnet=2131952540;
    /**
     * test_buy_xe001 through testing run unbroken from 2131952541 to 2131952547, and thanks and
     * the_fastest_protocol continue to 2131952549.
     */
    public static int test_buy_xe001=2131952541;
    public static int test_buy_xe002=2131952542;
    public static int test_consume_xe001=2131952543;
    public static int test_consume_xe002=2131952544;
    public static int test_restore_one_time=2131952545;
    public static int test_success=2131952546;
    public static int testing=2131952547;
    public static int thanks=2131952548;
    public static int the_fastest_protocol=2131952549;
    /**
     * to_disconnect at 2131952625 begins after a gap of 75 unnamed values, and the toast_ block
     * follows it; within the block some values are skipped, for example 2131952630 and 2131952631
     * between toast_account_not_exist and toast_both_password_must_same.
     */
    public static int to_disconnect=2131952625;
    public static int toast_Alogin_again=2131952626;
    public static int toast_account_exception=2131952627;
    public static int toast_account_is_logged_in=2131952628;
    public static int toast_account_not_exist=2131952629;
    public static int toast_both_password_must_same=2131952632;
    public static int toast_device_limit=2131952635;
    public static int toast_device_unbound=2131952636;
    public static int toast_email_been_bound=2131952637;
    public static int toast_email_has_not_bind=2131952638;
    public static int toast_enter_address=2131952639;
    public static int toast_enter_verification=2131952640;
    public static int toast_invalid_email=2131952644;
    public static int toast_invalid_verification=2131952646;
    public static int toast_mail_bind_failed=2131952647;
    public static int toast_mail_is_bound=2131952648;
    public static int toast_mail_limit=2131952649;
    public static int toast_mail_not_bound=2131952650;
    public static int toast_mail_unbind_failed=2131952651;
    public static int toast_new_password_incorrect=2131952653;
    public static int toast_no_data=2131952654;
    public static int toast_old_password_incorrect=2131952657;
    public static int toast_parameter_error=2131952658;
    public static int toast_password_change_failed=2131952659;
    public static int toast_password_digits=2131952660;
    public static int toast_password_incorrect=2131952661;
    public static int toast_password_not_be_empty=2131952662;
    public static int toast_send_failed=2131952666;
    public static int toast_send_success=2131952667;
    public static int toast_token_expire=2131952674;
    public static int toast_username_not_be_empty=2131952675;
    public static int toast_verification_expired=2131952676;
    /**
     * traffic_summary at 2131952678 is two above toast_verification_expired, leaving 2131952677
     * unnamed.
     */
    public static int traffic_summary=2131952678;
    public static int try_again=2131952679;
    public static int try_connect_again=2131952680;
    public static int try_free=2131952681;
    public static int try_other=2131952682;
    public static int udp_protocol_with_balance_between_speed_stability=2131952683;
    public static int unbind_email=2131952684;
    public static int unbind_email_confirm=2131952685;
    public static int unbind_email_success=2131952686;
    public static int unbind_you_email=2131952687;
    public static int unbound=2131952688;
    public static int universal_network_protocol=2131952689;
    public static int unlimited_connection=2131952690;
    public static int unlimited_flow=2131952691;
    /**
     * update_to_premiun through upgrade_to_vip run from 2131952698 to 2131952700, after a gap of
     * six values following unlimited_flow.
     */
    public static int update_to_premiun=2131952698;
    public static int upgrade=2131952699;
    public static int upgrade_to_vip=2131952700;
    public static int verification_code=2131952703;
    public static int video_not_loaded=2131952704;
    public static int video_play_failed=2131952705;
    public static int vip=2131952706;
    public static int vip_account=2131952707;
    public static int vip_sale=2131952708;
    public static int vpn_is_connecting=2131952709;
    public static int wait_a_moment=2131952711;
    public static int watch_a_video=2131952712;
    public static int watch_ads_get_connection_time=2131952713;
    public static int week=2131952715;
    /**
     * year to you_get_30mins run from 2131952720 to 2131952722, making you_get_30mins the largest
     * value in this class; 2131952716 to 2131952719, between week and year, have no field here.
     */
    public static int year=2131952720;
    public static int year_sale_off=2131952721;
    public static int you_get_30mins=2131952722;
}
