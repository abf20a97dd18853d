/*
 * Maps layout names to int values through public static fields on an abstract class with no
 * methods, so it is never instantiated and is read only by name, as a namespace. The fields are
 * not final, so they are not compile-time constants: they cannot be used as switch case labels,
 * and an assignment anywhere replaces the value for every later reader. Each value here is larger
 * than the one declared before it, but the sequence has gaps.
 */
package app.res;

public abstract class LayoutIds {
    public static int account_bind_email_success=2131558428;
    public static int account_email=2131558429;
    public static int account_forget_email=2131558430;
    public static int account_logcat=2131558431;
    public static int account_login=2131558432;
    public static int account_modify_password=2131558433;
    public static int account_reset=2131558434;
    public static int account_switch=2131558435;
    public static int account_unbind_email=2131558436;
    public static int account_unbind_email_success=2131558437;
    public static int account_user=2131558438;
    public static int activity_app_list=2131558439;
    public static int activity_ask=2131558440;
    public static int activity_connect_report=2131558441;
    /**
     * Values skip numbers: activity_connect_report is 2131558441 and activity_faq is 2131558443,
     * so 2131558442 has no field here, and adding one to a neighbour's value does not reliably
     * give another named layout.
     */
    public static int activity_faq=2131558443;
    public static int activity_feedback=2131558444;
    public static int activity_feedback_ui=2131558445;
    public static int activity_first=2131558446;
    public static int activity_fragment1=2131558447;
    public static int activity_fragment2=2131558448;
    public static int activity_fragment3=2131558449;
    public static int activity_fragment4=2131558450;
    public static int activity_gift=2131558451;
    public static int activity_guide=2131558452;
    public static int activity_launch=2131558453;
    public static int activity_main=2131558454;
    public static int activity_main2=2131558455;
    public static int activity_main_menu=2131558456;
    public static int activity_main_no_stub=2131558457;
    public static int activity_one_time_purchase_test=2131558458;
    public static int activity_privacy=2131558460;
    public static int activity_privacy_policy=2131558461;
    public static int activity_push=2131558462;
    public static int activity_push_backup=2131558463;
    public static int activity_questionnaire=2131558464;
    public static int activity_review=2131558465;
    public static int activity_test_menu=2131558466;
    public static int activity_vip=2131558467;
    public static int activity_vpn_protocol_chose=2131558468;
    public static int activity_year_sale=2131558469;
    public static int ad_unified_no_use=2131558471;
    public static int adapter_image=2131558472;
    public static int adapter_vpn_protocol=2131558473;
    public static int app_item=2131558475;
    public static int app_server_list=2131558476;
    /**
     * Larger gaps follow: channel_item at 2131558496 sits 20 above app_server_list, and
     * message_dialog at 2131558613 sits 62 above loading_process_dialog_color; toast_view and
     * ui_dialog end the table at 2131558714 and 2131558715.
     */
    public static int channel_item=2131558496;
    public static int customprogressdialog=2131558505;
    public static int device_item=2131558530;
    public static int device_list=2131558531;
    public static int dialog_watch_ads=2131558533;
    public static int feedback_email_dialog=2131558536;
    public static int forget_password_success=2131558537;
    public static int layer_guide_first=2131558542;
    public static int layer_guide_second=2131558543;
    public static int layer_guide_third=2131558544;
    public static int layer_guide_watch_ads=2131558545;
    public static int loading_process_dialog_color=2131558551;
    public static int message_dialog=2131558613;
    public static int native_ad_layout=2131558671;
    public static int question_answer_list_item=2131558705;
    public static int recycle_item=2131558706;
    public static int server_list_child=2131558710;
    public static int server_list_group=2131558711;
    public static int server_list_item=2131558712;
    public static int toast_view=2131558714;
    public static int ui_dialog=2131558715;
}
