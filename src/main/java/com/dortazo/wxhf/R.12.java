package com.dortazo.wxhf;

/**
 * This file is an excerpt of the R class. It holds the nested resource-ID classes for string, style and styleable constants.
 */
public final class R {

	public static final class string {

        public static final int yes = 2131231259;
		

        public static final int violation_pic_doubt_zhu = 2131231288;

        public static final int vote_attitude = 2131231360;

        public static final int vote_close = 2131231359;

        public static final int vote_problem = 2131231361;

        public static final int vote_yes = 2131231358;

        public static final int wbq_comment_no_login = 2131231343;

        public static final int wbq_comment_no_weibo_login = 2131231344;

        public static final int wbq_edit_hint_comment = 2131231341;

        public static final int wbq_edit_hint_share = 2131231342;

        public static final int wbq_emcee_weibo = 2131231337;

        public static final int wbq_send = 2131231338;

        public static final int wbq_title_comment = 2131231339;

        public static final int wbq_title_share = 2131231340;

        public static final int wbq_weibo_detail = 2131231336;

        public static final int wbq_weiboquan = 2131231345;

        public static final int upomp_bypay_payamount = 2131230878;
        public static final int upomp_bypay_valuecard = 2131230845;
		public static final int upomp_bypay_supportcard = 2131230846;
		public static final int upomp_bypay_register_bind_card = 2131230855;
		public static final int upomp_bypay_pswname = 2131230857;
		public static final int upomp_bypay_secondcardpsw = 2131230822;
		public static final int upomp_bypay_secondshortmessagesecuritycode = 2131230821;
		public static final int upomp_bypay_safety_info = 2131230820;
		public static final int upomp_bypay_splash_loading = 2131230819;
		public static final int upomp_bypay_user_psw = 2131230816;
		public static final int upomp_bypay_user_name = 2131230815;
		public static final int upomp_bypay_tel = 2131230814;
		public static final int upomp_bypay_retry = 2131230824;
		public static final int upomp_bypay_return = 2131230825;
		public static final int upomp_bypay_payfail = 2131230829;
		public static final int upomp_bypay_pay_result_paysucceed = 2131230828;
		public static final int upomp_bypay_pay_result_returnmerchant = 2131230830;
		public static final int upomp_bypay_pay_result_newpay = 2131230831;
		public static final int upomp_bypay_welcome = 2131230834;
		public static final int upomp_bypay_securityissue = 2131230835;
		public static final int upomp_bypay_securityquestionanswer = 2131230836;
		public static final int upomp_bypay_register_hint = 2131230837;
		public static final int upomp_bypay_register_password = 2131230838;
		public static final int upomp_bypay_register_makesurepassword = 2131230839;
		public static final int upomp_bypay_username = 2131230840;
		public static final int upomp_bypay_register_win = 2131230841;
		public static final int upomp_bypay_register_win_hint = 2131230842;
		public static final int upomp_bypay_selectcard = 2131230869;
		public static final int upomp_bypay_register = 2131230868;
		public static final int upomp_bypay_removecard = 2131230885;
		public static final int upomp_bypay_selectdate = 2131230875;
		public static final int upomp_bypay_secondcardid = 2131230871;
		public static final int upomp_bypay_secondmobilenum = 2131230866;
		public static final int upomp_bypay_twotosixteen = 2131230865;
		public static final int upomp_bypay_sixtotwelve = 2131230864;
		public static final int upomp_bypay_sixtotwenty = 2131230863;
		public static final int upomp_bypay_sendMac = 2131230862;
		public static final int upomp_bypay_returnlist = 2131230883;
		public static final int upomp_bypay_updatelist = 2131230891;
		public static final int upomp_bypay_selectfail = 2131230890;
		public static final int upomp_bypay_selectsucceed = 2131230889;
		public static final int upomp_bypay_sessionhint = 2131230807;
		public static final int upomp_bypay_splash_hint1 = 2131230808;
		public static final int upomp_bypay_splash_hint2 = 2131230809;
		public static final int upomp_bypay_splash_cn = 2131231128;
        public static final int upomp_bypay_pay_it_valuecardpay = 2131230949;  
        public static final int upomp_bypay_pay_it_securitycode = 2131230952;
        public static final int upomp_bypay_pay_it_valueacrdtype = 2131230956;
        public static final int upomp_bypay_pay_it_valueacrdcode = 2131230959;
        public static final int upomp_bypay_pay_it_valueacrdnum = 2131230958;
        public static final int upomp_bypay_pay_it_selectcard = 2131230966;
        public static final int upomp_bypay_pay_it_selectmm = 2131230970;
        public static final int upomp_bypay_pay_it_selectyy = 2131230971;
        public static final int upomp_bypay_pay_it_yesornopay = 2131230969;
        public static final int upomp_bypay_pay_main_secondpayamount = 2131231062;
        public static final int upomp_bypay_pay_main_orderdata = 2131231076;
        public static final int upomp_bypay_pay_main_ordernum = 2131231075;
        public static final int upomp_bypay_yuan = 2131231063;
        public static final int upomp_bypay_pay_main_secondindentnum = 2131230976;
        public static final int upomp_bypay_pay_main_tradetype = 2131230979;
        public static final int upomp_bypay_pay_result_indentnum = 2131230982;
        public static final int upomp_bypay_pay_main_merchantname = 2131231061;
        public static final int upomp_bypay_pay_main_orderinfo = 2131231077;
        public static final int upomp_bypay_please = 2131230861;
        public static final int upomp_bypay_pay_main_immediatelypay = 2131230980;
        public static final int upomp_bypay_pay_main_secondexchangetime = 2131230977;
        public static final int upomp_bypay_pay_result_exchangetime = 2131230983;
        public static final int upomp_bypay_pay_result_traderesult_maohao = 2131230984;
        public static final int upomp_bypay_pay_result_failinfo = 2131230986;
        public static final int upomp_bypay_pay_result_tradeturnover = 2131230985;
        public static final int upomp_bypay_pay_main_tradeverify = 2131230975;
        public static final int upomp_bypay_pay_main_checkinfocarefully = 2131230981;
        public static final int upomp_bypay_register_customquestion = 2131230990;
        public static final int upomp_bypay_register_iagreewithuserdeal = 2131230991;
        public static final int upomp_bypay_register_succeed = 2131231088;
        public static final int upomp_bypay_register_title_hint = 2131231086;
        public static final int upomp_bypay_register_setsecuritypromptquestion = 2131230989;
        public static final int upomp_bypay_utils_inputloginusername = 2131231013;
        public static final int upomp_bypay_utils_inputloginusernamefail = 2131231014;
        public static final int upomp_bypay_utils_inputloginpsw = 2131231016;
        public static final int upomp_bypay_utils_inputloginpswinfo = 2131231017;
        public static final int upomp_bypay_utils_inputusername = 2131231008;
        public static final int upomp_bypay_utils_inputusernamefail = 2131231009;
        public static final int upomp_bypay_utils_inputusernameinfo = 2131231015;
        public static final int upomp_bypay_utils_inputemail = 2131231032;
        public static final int upomp_bypay_utils_inputemailfail = 2131231033;
        public static final int upomp_bypay_utils_inputwebvalidcode = 2131231030;
        public static final int upomp_bypay_utils_inputwebvalidcodefail = 2131231031;
        public static final int upomp_bypay_utils_myquestion = 2131231038;
        public static final int upomp_bypay_utils_myquestionfail = 2131231039;
        public static final int upomp_bypay_utils_question = 2131231036;
        public static final int upomp_bypay_utils_questionfail = 2131231037;
        public static final int upomp_bypay_utils_welcome = 2131231034;
        public static final int upomp_bypay_utils_welcomefail = 2131231035;
        public static final int upomp_bypay_utils_cardid = 2131231093;
        public static final int upomp_bypay_utils_cardidfail = 2131231094;
        public static final int upomp_bypay_utils_cardpsw = 2131231042;
        public static final int upomp_bypay_utils_cardpswfail = 2131231043;
        public static final int upomp_bypay_utils_cvn2 = 2131231048;
        public static final int upomp_bypay_utils_cvn2fail = 2131231049;
        public static final int upomp_bypay_utils_questionresult = 2131231040;
        public static final int upomp_bypay_utils_questionresultfail = 2131231041;
        public static final int upomp_bypay_utils_valuecardid = 2131231044;
        public static final int upomp_bypay_utils_valuecardidfail = 2131231045;
        public static final int upomp_bypay_utils_valuecardpsw = 2131231046;
        public static final int upomp_bypay_utils_valuecardpswfail = 2131231047;
        public static final int upomp_bypay_utils_inputpsw = 2131231010;
        public static final int upomp_bypay_utils_inputpswinfo = 2131231011;
        public static final int upomp_bypay_utils_inputpswfail = 2131231018;
        public static final int upomp_bypay_utils_inputnewpsw = 2131231022;
        public static final int upomp_bypay_utils_inputnewpswfail = 2131231023;
        public static final int upomp_bypay_utils_twopswfail = 2131231020;
        public static final int upomp_bypay_utils_twonewpswfail = 2131231021;
        public static final int upomp_bypay_utils_inputenternewpsw = 2131231024;
        public static final int upomp_bypay_utils_inputenterpsw = 2131231019;
        public static final int upomp_bypay_utils_enterquit = 2131231012;
        public static final int upomp_bypay_utils_inputtel = 2131231025;
        public static final int upomp_bypay_utils_inputtelfail = 2131231026;
        public static final int upomp_bypay_utils_inputnewtel = 2131231027;
        public static final int upomp_bypay_utils_inputnewtelfail = 2131231028;
        public static final int upomp_bypay_utils_cardpsw_hint = 2131231050;
        public static final int upomp_bypay_utils_cvn2_hint = 2131231089;
        public static final int upomp_bypay_utils_inputpsw_hint = 2131231090;
        public static final int upomp_bypay_utils_inputnewpsw_hint = 2131231052;
        public static final int upomp_bypay_utils_inputenternewpsw_hint = 2131231053;
        public static final int upomp_bypay_utils_valuecardpsw_hint = 2131231054;
        public static final int upomp_bypay_utils_inputenterpsw_hint = 2131231055;
        public static final int upomp_bypay_utils_inputmac = 2131231029;
        public static final int upomp_bypay_utils_inputmacfail = 2131231108;
        public static final int upomp_bypay_utils_change_tel_mac = 2131231125;
        public static final int upomp_bypay_registeractivity_yes = 2131230992;
        public static final int upomp_bypay_registeractivity_usernamerepeat = 2131230993;
        public static final int upomp_bypay_pay_result = 2131231083;
        public static final int upomp_bypay_splashactivity_custom = 2131231007;
        public static final int upomp_bypay_splashactivity_pay = 2131231006;
        public static final int upomp_bypay_splashactivity_rmb = 2131231005;
        public static final int upomp_bypay_splashactivity_quit = 2131231004;
        public static final int upomp_bypay_splashactivity_initfail = 2131231003;
        public static final int upomp_bypay_registeractivity_register = 2131231124;
        public static final int upomp_bypay_splash_version = 2131230994;
        public static final int upomp_bypay_register_email = 2131230987;
        public static final int upomp_bypay_register_emailhint = 2131230988;
        public static final int upomp_bypay_splash_info = 2131230995;
        public static final int upomp_bypay_prompt = 2131231060;
        public static final int upomp_bypay_pay_normal_2 = 2131231059;
        public static final int upomp_bypay_pay_normal_2_2 = 2131231058;
        public static final int upomp_bypay_pay_normal_2_1 = 2131231057;
        public static final int upomp_bypay_register_box_hint = 2131231084;
        public static final int upomp_bypay_pin = 2131231082;
        public static final int upomp_bypay_pay_main_user_password = 2131231074;
        public static final int upomp_bypay_pay_main_onuser_btn = 2131231071;
        public static final int upomp_bypay_pay_main_onuser = 2131231069;
        public static final int upomp_bypay_pay_main_user_name = 2131231073;
        public static final int upomp_bypay_pay_main_cancelpay = 2131231072;
        public static final int upomp_bypay_pay_main_user_pan = 2131231067;
        public static final int upomp_bypay_pay_main_user_btn = 2131231066;
        public static final int upomp_bypay_pay_main_user_info = 2131231065;
        public static final int upomp_bypay_pay_main_user = 2131231064;
        public static final int upomp_bypay_pay_main_moneytype = 2131230978;
        public static final int upomp_bypay_pay_main_onuser_info = 2131231070;
        public static final int upomp_bypay_symbol = 2131231130;
		
	}

    public static final class style {
        public static final int Activity_MyDialog = 2131099679;
        public static final int AlertDialog = 2131099680;
        public static final int AppBaseTheme = 2131099667;
        public static final int AppTheme = 2131099668;
        public static final int CircularProgressBar = 2131099718;
        public static final int CircularProgressBarLight = 2131099719;
        public static final int Dialog_Fullscreen = 2131099652;
        public static final int MyCustomProgressStyle = 2131099695;
        public static final int NEWTheme = 2131099722;
        public static final int NEWTheme_pfDialog = 2131099723;
        public static final int Notitle_Fullscreen = 2131099653;
        public static final int PopupAnimation = 2131099704;
        public static final int ProgressBar_Mini = 2131099724;
        public static final int ProgressBar_game_center_loading = 2131099725;
        public static final int ProgressBar_game_center_pause = 2131099726;
        public static final int TaxiLeftRadioBtn = 2131099712;
        public static final int TaxiRightRadioBtn = 2131099713;
        public static final int Theme_UMDefault = 2131099663;
        public static final int Theme_UMDialog = 2131099662;
        public static final int activitytitle = 2131099701;
        public static final int back_button_style = 2131099686;
        public static final int blue_button = 2131099683;
        public static final int bus_back_button_style = 2131099693;
        public static final int bus_tickets_button = 2131099677;
        public static final int bus_tickets_dialog_style = 2131099669;
        public static final int bus_tickets_large_text = 2131099670;
        public static final int bus_tickets_large_text_focused = 2131099671;
        public static final int bus_tickets_small_text = 2131099675;
        public static final int bus_tickets_small_text_focused = 2131099676;
        public static final int bus_tickets_text = 2131099672;
        public static final int bus_tickets_text_blue = 2131099674;
        public static final int bus_tickets_text_focused = 2131099673;
        public static final int bus_title_text_style = 2131099694;
        public static final int dialog = 2131099705;
        public static final int disclosure_dialog = 2131099706;
        public static final int half_transparent = 2131099728;
        public static final int lan_DialogWindowAnim = 2131099649;
        public static final int leba_bg_base_layout = 2131099708;
        public static final int leba_bg_bottom_layout = 2131099710;
        public static final int leba_bg_layout = 2131099707;
        public static final int leba_bg_mid_layout = 2131099711;
        public static final int leba_bg_top_layout = 2131099709;
        public static final int list_item = 2131099697;
        public static final int list_news_head = 2131099698;
        public static final int list_style = 2131099696;
        public static final int main_elctab_bottom = 2131099702;
        public static final int marginleft = 2131099699;
        public static final int marginright = 2131099700;
        public static final int metro_main_tab_bottom = 2131099703;
        public static final int movie_buy_pop = 2131099715;
        public static final int movie_cinema_pop = 2131099714;
        public static final int normalText = 2131099682;
        public static final int notitleDialog = 2131099651;
        public static final int personal_button = 2131099716;
        public static final int personal_button2 = 2131099717;
        public static final int personal_edittext_in_style = 2131099721;
        public static final int personal_edittext_style = 2131099720;
        public static final int scrshot_dlg_style = 2131099648;
        public static final int shadow = 2131099681;
        public static final int snapshotDialogWindowAnim = 2131099650;
        public static final int spinner_style = 2131099685;
        public static final int title_text_style = 2131099687;
        public static final int translucent = 2131099684;
        public static final int umeng_socialize_action_bar_item_im = 2131099655;
        public static final int umeng_socialize_action_bar_item_tv = 2131099656;
        public static final int umeng_socialize_action_bar_itemlayout = 2131099654;
        public static final int umeng_socialize_dialog_anim_fade = 2131099660;
        public static final int umeng_socialize_dialog_animations = 2131099659;
        public static final int umeng_socialize_divider = 2131099664;
        public static final int umeng_socialize_edit_padding = 2131099666;
        public static final int umeng_socialize_list_item = 2131099665;
        public static final int umeng_socialize_popup_dialog = 2131099658;
        public static final int umeng_socialize_popup_dialog_anim = 2131099657;
        public static final int umeng_socialize_shareboard_animation = 2131099661;
        public static final int upomp_bypay_MyDialog = 2131099678;
        public static final int wbq_back_button_style = 2131099688;
        public static final int wbq_send_button_style = 2131099689;
        public static final int wbq_title_layout_style = 2131099691;
        public static final int wbq_title_text_style = 2131099690;
        public static final int wbq_web_view_style = 2131099692;
        public static final int weather_index = 2131099727;
    }
    
    /** Attribute declare-styleable IDs.
     */
    public static final class styleable {
               
        public static final int ViewFlow_sidebuffer = 0;
        public static final int[] ViewFlow = {
            0x7f010014
        };
        
        public static final int CircleFlowIndicator_activeColor = 0x00000000;
        public static final int CircleFlowIndicator_inactiveColor = 0x00000001;
        public static final int CircleFlowIndicator_fadeOut = 0x00000002;
        public static final int CircleFlowIndicator_radius1 = 0x00000003;
        public static final int CircleFlowIndicator_centered1 = 0x00000004;
        public static final int CircleFlowIndicator_inactiveType = 0x00000005;
        public static final int CircleFlowIndicator_activeType = 0x00000006;
        public static final int[] CircleFlowIndicator = new int[] {
            0x7f010015,
            0x7f010016,
            0x7f010017,
            0x7f010018,
            0x7f010019,
            0x7f01001a,
            0x7f01001b
        };
        
        public static final int FlowIndicator_count = 0x00000000;
        public static final int FlowIndicator_space = 0x00000001;
        public static final int FlowIndicator_point_size = 0x00000002;
        public static final int FlowIndicator_point_seleted_color = 0x00000003;
        public static final int FlowIndicator_point_normal_color = 0x00000004;
        public static final int FlowIndicator_point_radius = 0x00000005;
        public static final int[] FlowIndicator = new int[] {
            0x7f01001c,
            0x7f01001d,
            0x7f01001e,
            0x7f01001f,
            0x7f010020,
            0x7f010021
        };
        
        public static final int DragSortListView_collapsed_height = 0x00000000;
        public static final int DragSortListView_drag_scroll_start = 0x00000001;
        public static final int DragSortListView_max_drag_scroll_speed = 0x00000002;
        public static final int DragSortListView_float_background_color = 0x00000003;
        public static final int DragSortListView_remove_mode = 0x00000004;
        public static final int DragSortListView_track_drag_sort = 0x00000005;
        public static final int DragSortListView_float_alpha = 0x00000006;
        public static final int DragSortListView_slide_shuffle_speed = 0x00000007;
        public static final int DragSortListView_remove_animation_duration = 0x00000008;
        public static final int DragSortListView_drop_animation_duration = 0x00000009;
        public static final int DragSortListView_drag_enabled = 0x0000000a;
        public static final int DragSortListView_sort_enabled = 0x0000000b;
        public static final int DragSortListView_remove_enabled = 0x0000000c;
        public static final int DragSortListView_drag_start_mode = 0x0000000d;
        public static final int DragSortListView_drag_handle_id = 0x0000000e;
        public static final int DragSortListView_fling_handle_id = 0x0000000f;
        public static final int DragSortListView_click_remove_id = 0x00000010;
        public static final int DragSortListView_use_default_controller = 0x00000011;
        public static final int[] DragSortListView = {
            0x7f010022,
            0x7f010023,
            0x7f010024,
            0x7f010025,
            0x7f010026,
            0x7f010027,
            0x7f010028,
            0x7f010029,
            0x7f01002a,
            0x7f01002b,
            0x7f01002c,
            0x7f01002d,
            0x7f01002e,
            0x7f01002f,
            0x7f010030,
            0x7f010031,
            0x7f010032,
            0x7f010033
        };
        
        public static final int MultiDirectionSlidingDrawer_direction = 0x00000000;
        public static final int MultiDirectionSlidingDrawer_handle = 0x00000001;
        public static final int MultiDirectionSlidingDrawer_content = 0x00000002;
        public static final int MultiDirectionSlidingDrawer_bottomOffset = 0x00000003;
        public static final int MultiDirectionSlidingDrawer_topOffset = 0x00000004;
        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 0x00000005;
        public static final int MultiDirectionSlidingDrawer_animateOnClick = 0x00000006;
        
        public static final int Theme_circularProgressBarStyle = 0x00000000;
        
        public static final int PullToRefresh_adapterViewBackground = 0x00000000;
        public static final int PullToRefresh_headerBackground = 0x00000001;
        public static final int PullToRefresh_headerTextColor = 0x00000002;
        public static final int PullToRefresh_mode = 0x00000003;
        
        public static final int auto3d_textSize = 0;
        public static final int[] auto3d = new int[] {
            0x7f01000f
        };
        public static final int DragableViewGroup_default_screen = 0;
        public static final int[] DragableViewGroup = {
            0x7f01000e
        };
        public static final int[] PullToRefresh = {
            0x7f010010, 
        	0x7f010011, 
        	0x7f010012, 
        	0x7f010013
        };
        public static final int[] MultiDirectionSlidingDrawer = {
            0x7f01003e, 0x7f01003f,
            0x7f010040, 0x7f010041,
            0x7f010042, 0x7f010043,
            0x7f010044
        };
        public static final int[] Theme = {
            0x7f01003d
        };
        
        public static final int HoloCircularProgressBar_android_gravity = 0;
        public static final int HoloCircularProgressBar_stroke_width = 1;
        public static final int HoloCircularProgressBar_progress = 2;
        public static final int HoloCircularProgressBar_marker_progress = 3;
        public static final int HoloCircularProgressBar_progress_color = 4;
        public static final int HoloCircularProgressBar_progress_background_color = 5;
        public static final int HoloCircularProgressBar_thumb_visible = 6;
        public static final int HoloCircularProgressBar_marker_visible = 7;
        public static final int[] HoloCircularProgressBar = {
            android.R.attr.gravity, 0x7f010036,
            0x7f010037, 0x7f010038,
            0x7f010039, 0x7f01003a,
            0x7f01003b, 0x7f01003c
        };
        public static final int RoundAngleImageView_roundWidth = 0;
        public static final int RoundAngleImageView_roundHeight = 1;
        public static final int[] RoundAngleImageView = {
            0x7f010034, 0x7f010035
        };

        public static final int GameCenterViewPager_style = 0x00000000;
        public static final int GameCenterViewPager_fadeEnabled = 0x00000001;
        public static final int GameCenterViewPager_outlineEnabled = 0x00000002;
        public static final int GameCenterViewPager_outlineColor = 0x00000003;
        public static final int[] GameCenterViewPager = {
            0x7f010000,
            0x7f010001,
            0x7f010002,
            0x7f010003
        };
        
        public static final int GameCenterCirclePageIndicator_android_orientation = 0;
        public static final int GameCenterCirclePageIndicator_android_background = 1;
        public static final int GameCenterCirclePageIndicator_centered = 2;
        public static final int GameCenterCirclePageIndicator_strokeWidth = 3;
        public static final int GameCenterCirclePageIndicator_fillColor = 4;
        public static final int GameCenterCirclePageIndicator_pageColor = 5;
        public static final int GameCenterCirclePageIndicator_radius = 6;
        public static final int GameCenterCirclePageIndicator_snap = 7;
        public static final int GameCenterCirclePageIndicator_strokeColor = 8;
        public static final int[] GameCenterCirclePageIndicator = new int[] {
        	android.R.attr.orientation,
            android.R.attr.background,
            0x7f010005, 
            0x7f010007, 
            0x7f010009, 
            0x7f01000a,
            0x7f01000b,
            0x7f01000c,
            0x7f01000d
        };

        public static final int GameCenterViewPagerIndicator_GameCentervpiCirclePageIndicatorStyle = 0;
        public static final int[] GameCenterViewPagerIndicator = {
        	0x7f010004
        };
    }
}
