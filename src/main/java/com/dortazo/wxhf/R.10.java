package com.dortazo.wxhf;

public final class R {
    public static final class id {
        public static final int weather_search=0x7f0b0cd6;

        public static final int weather_settings_color=0x7f0b0cd3;

        public static final int weather_settings_pic=0x7f0b0cd5;

        public static final int weather_settings_title=0x7f0b0ccf;

        public static final int weather_so2=0x7f0b0cbc;

        public static final int weather_tip=0x7f0b0cbf;

        public static final int weather_titler=0x7f0b0cb0;

        public static final int weather_top_degree=0x7f0b0cc8;

        public static final int weather_top_down_arrow=0x7f0b0cc6;

        public static final int weather_top_down_degree=0x7f0b0cc7;

        public static final int weather_top_left_layout=0x7f0b0cc3;

        public static final int weather_top_pic=0x7f0b0cc4;

        public static final int weather_top_point_layout=0x7f0b0cb2;

        public static final int weather_top_statue=0x7f0b0ccc;

        public static final int weather_top_text=0x7f0b0cc1;

        public static final int weather_top_up_arrow=0x7f0b0cc9;

        public static final int weather_top_up_degree=0x7f0b0cca;

        public static final int weather_top_update=0x7f0b0cc5;

        public static final int weather_top_week=0x7f0b0ccb;

        public static final int weather_transparent_title=0x7f0b0cad;

        public static final int weather_tx1=0x7f0b0cd4;

        public static final int webView=0x7f0b0057;

        public static final int webView1=0x7f0b002c;

        public static final int web_view=0x7f0b0036;

        public static final int webview=0x7f0b0c83;

        public static final int weibo_oauth=0x7f0b07ad;

        public static final int widget36=0x7f0b06f8;

        public static final int widget39=0x7f0b06ac;

        public static final int widget40=0x7f0b06b2;

        public static final int widget41=0x7f0b06ad;

        public static final int wxsz_vote_result_all=0x7f0b0cf2;

        public static final int xiaolaba=0x7f0b0718;

        public static final int z=0x7f0b0845;

        public static final int zoomin=0x7f0b0007;

        public static final int zoomout=0x7f0b0008;

        public static final int zz=0x7f0b0848;

        public static final int zzz=0x7f0b084f;
    }
    public static final class integer {

        public static final int bus_tickets_ticket_days=0x7f0c0001;

        public static final int bus_tickets_ticket_timeout=0x7f0c0000;

        public static final int num_cols=0x7f0c0002;
    }
    public static final class layout {

        public static final int about_page=0x7f030000;

        public static final int activity_bus_route_detail=0x7f030001;

        public static final int activity_detail=0x7f030002;

        public static final int activity_emcee_list=0x7f030003;

        public static final int activity_news_content=0x7f030004;

        public static final int activity_offline=0x7f030005;

        public static final int activity_weibo_repost=0x7f030006;

        public static final int activity_weiboquan=0x7f030007;

        public static final int alipay=0x7f030008;

        public static final int alipay_title=0x7f030009;

        public static final int barcodescan=0x7f03000a;

        public static final int base_layout=0x7f03000b;

        public static final int bpush_identity_black_layout=0x7f03000c;

        public static final int bpush_identity_blue_layout=0x7f03000d;

        public static final int bpush_identity_red_layout=0x7f03000e;

        public static final int bpush_identity_white_layout=0x7f03000f;

        public static final int bus=0x7f030010;

        public static final int bus_detail=0x7f030011;

        public static final int bus_detail_report_activity=0x7f030012;

        public static final int bus_line_detail=0x7f030013;

        public static final int bus_line_detail_activity=0x7f030014;

        public static final int bus_line_detail_list_item=0x7f030015;

        public static final int bus_line_detail_popwin=0x7f030016;

        public static final int bus_line_detail_toggle_content=0x7f030017;

        public static final int bus_line_fav_list_item=0x7f030018;

        public static final int bus_line_layout=0x7f030019;

        public static final int bus_line_nearby_list_item=0x7f03001a;

        public static final int bus_login=0x7f03001b;

        public static final int bus_nearby_station_layout=0x7f03001c;

        public static final int bus_pay_action_layout=0x7f03001d;

        public static final int bus_route_detail_layout=0x7f03001e;

        public static final int bus_search_activity=0x7f03001f;

        public static final int bus_search_line_result=0x7f030020;

        public static final int bus_search_list_item=0x7f030021;

        public static final int bus_search_station_result=0x7f030022;

        public static final int bus_station_detail=0x7f030023;

        public static final int bus_station_detail_activity=0x7f030024;

        public static final int bus_station_detail_list_item=0x7f030025;

        public static final int bus_station_fav_list_item=0x7f030026;

        public static final int bus_station_layout=0x7f030027;

        public static final int bus_station_nearby_list_item=0x7f030028;

        public static final int bus_store=0x7f030029;

        public static final int bus_store_list=0x7f03002a;

        public static final int bus_store_list_line=0x7f03002b;

        public static final int bus_switch_detail_viewpaper_layout=0x7f03002c;

        public static final int bus_switch_fav_list_item=0x7f03002d;

        public static final int bus_switch_history_list_item=0x7f03002e;

        public static final int bus_switch_layout=0x7f03002f;

        public static final int bus_switch_route_list_item=0x7f030030;

        public static final int bus_tickets_alert_fragment=0x7f030031;

        public static final int bus_tickets_baoxian_list_fragment_layout=0x7f030032;

        public static final int bus_tickets_barcode_layout=0x7f030033;

        public static final int bus_tickets_contact_layout=0x7f030034;

        public static final int bus_tickets_contact_modify_layout=0x7f030035;

        public static final int bus_tickets_dummy_navbar=0x7f030036;

        public static final int bus_tickets_dummy_tabbar=0x7f030037;

        public static final int bus_tickets_help_content_fragment_layout=0x7f030038;

        public static final int bus_tickets_help_dashboard_fragment_layout=0x7f030039;

        public static final int bus_tickets_home_fragment_layout=0x7f03003a;

        public static final int bus_tickets_myorder_contact_fragment=0x7f03003b;

        public static final int bus_tickets_myorder_contact_list_head=0x7f03003c;

        public static final int bus_tickets_myorder_contact_list_item=0x7f03003d;

        public static final int bus_tickets_myorder_dashbroad_fragment=0x7f03003e;

        public static final int bus_tickets_myorder_list_footer=0x7f03003f;

        public static final int bus_tickets_myorder_list_fragment_layout=0x7f030040;

        public static final int bus_tickets_myorder_list_head=0x7f030041;

        public static final int bus_tickets_myorder_list_item=0x7f030042;

        public static final int bus_tickets_navbar_fragment_layout=0x7f030043;

        public static final int bus_tickets_newpay=0x7f030044;

        public static final int bus_tickets_order_busdata_fragment_layout=0x7f030045;

        public static final int bus_tickets_order_busdata_list_footer=0x7f030046;

        public static final int bus_tickets_order_busdata_list_fragment_layout=0x7f030047;

        public static final int bus_tickets_order_busdata_list_item=0x7f030048;

        public static final int bus_tickets_order_busdata_pay_fragment_layout=0x7f030049;

        public static final int bus_tickets_order_bx_list_item=0x7f03004a;

        public static final int bus_tickets_order_city_fragment_layout=0x7f03004b;

        public static final int bus_tickets_order_city_fragment_layout2=0x7f03004c;

        public static final int bus_tickets_order_city_list_group=0x7f03004d;

        public static final int bus_tickets_order_city_list_head=0x7f03004e;

        public static final int bus_tickets_order_city_list_item=0x7f03004f;

        public static final int bus_tickets_order_contact_fragment_layout=0x7f030050;

        public static final int bus_tickets_order_contact_list_item=0x7f030051;

        public static final int bus_tickets_order_dashboard_fragment_layout=0x7f030052;

        public static final int bus_tickets_order_day_fragment_layout=0x7f030053;

        public static final int bus_tickets_order_history_list_footer=0x7f030054;

        public static final int bus_tickets_order_history_list_item=0x7f030055;

        public static final int bus_tickets_order_paylast=0x7f030056;

        public static final int bus_tickets_order_send_email_fragment_layout=0x7f030057;

        public static final int bus_tickets_order_show_barcode_fragment_layout=0x7f030058;

        public static final int bus_tickets_order_ticketdetail_fragment_layout=0x7f030059;

        public static final int bus_tickets_tabbar_fragment_layout=0x7f03005a;

        public static final int bus_tickets_test=0x7f03005b;

        public static final int busticket_citychoose_list_item=0x7f03005c;

        public static final int car_add_list_foot=0x7f03005d;

        public static final int car_add_list_foot2=0x7f03005e;

        public static final int car_type_list_child_detail=0x7f03005f;

        public static final int car_type_list_foot=0x7f030060;

        public static final int car_type_list_item=0x7f030061;

        public static final int controllerplaying=0x7f030062;

        public static final int dialog_alert=0x7f030063;

        public static final int dialog_poi_search=0x7f030064;

        public static final int disclose_mydisclose=0x7f030065;

        public static final int disclose_mydisclose_detail=0x7f030066;

        public static final int disclose_mydisclose_list_item=0x7f030067;

        public static final int disclosure_detail=0x7f030068;

        public static final int disclosure_list_comment=0x7f030069;

        public static final int disclosure_list_comment_header=0x7f03006a;

        public static final int disclosure_list_comment_item=0x7f03006b;

        public static final int disclosure_list_detail=0x7f03006c;

        public static final int disclosure_list_detail_header=0x7f03006d;

        public static final int disclosure_list_detail_item=0x7f03006e;

        public static final int disclosure_list_item=0x7f03006f;

        public static final int disclosure_main=0x7f030070;

        public static final int disclosure_mainlist_item=0x7f030071;

        public static final int disclosure_picture=0x7f030072;

        public static final int disclosure_radiogroupitem=0x7f030073;

        public static final int disclosure_rl_scroll=0x7f030074;

        public static final int disclosure_send_pop=0x7f030075;

        public static final int disclosure_settings=0x7f030076;

        public static final int disclosure_topbar=0x7f030077;

        public static final int disclosure_uploaddisclosure=0x7f030078;

        public static final int disclosure_uploaddisclosure_pop=0x7f030079;

        public static final int disclosure_uploadfastinputtext=0x7f03007a;

        public static final int disclosure_videoonline=0x7f03007b;

        public static final int dri_nec_adv_pager=0x7f03007c;

        public static final int edit_track_list_item=0x7f03007d;

        public static final int ele_tel=0x7f03007e;

        public static final int elec_powercut_list_item=0x7f03007f;

        public static final int elec_powercutcontent=0x7f030080;

        public static final int elec_powercutcontent_detail=0x7f030081;

        public static final int elec_powercutnewlist=0x7f030082;

        public static final int elec_site_listitem=0x7f030083;

        public static final int elec_sitelist=0x7f030084;

        public static final int electricity_account_item=0x7f030085;

        public static final int electricity_arrear_activity=0x7f030086;

        public static final int electricity_arrear_detail_activity=0x7f030087;

        public static final int electricity_bill_detail_activity=0x7f030088;

        public static final int electricity_comment_activity=0x7f030089;

        public static final int electricity_current_detail_activity=0x7f03008a;

        public static final int electricity_letter=0x7f03008b;

        public static final int electricity_login_activity=0x7f03008c;

        public static final int electricity_month_report_activity=0x7f03008d;

        public static final int electricity_more_activity=0x7f03008e;

        public static final int electricity_news_content=0x7f03008f;

        public static final int electricity_news_list_activity=0x7f030090;

        public static final int electricity_notice_map_pop=0x7f030091;

        public static final int electricity_pay_record_detail_activity=0x7f030092;

        public static final int electricity_powermain=0x7f030093;

        public static final int electricity_report_detail_activity=0x7f030094;

        public static final int electricity_search_activity=0x7f030095;

        public static final int electricity_search_detail_activity=0x7f030096;

        public static final int electricity_search_list_item=0x7f030097;

        public static final int electricity_search_list_item_footer=0x7f030098;

        public static final int electricity_search_list_item_header=0x7f030099;

        public static final int electricity_season_report_activity=0x7f03009a;

        public static final int electricity_site_map_pop=0x7f03009b;

        public static final int electricity_sitelinemap=0x7f03009c;

        public static final int electricity_sitemap=0x7f03009d;

        public static final int electricity_tab_activity=0x7f03009e;

        public static final int electricty_account=0x7f03009f;

        public static final int exam_notice_list_item=0x7f0300a0;

        public static final int focus_detail=0x7f0300a1;

        public static final int focus_list_item=0x7f0300a2;

        public static final int game_center_ad_gridview_item=0x7f0300a3;

        public static final int game_center_ad_layout=0x7f0300a4;

        public static final int game_center_annoucement_layout=0x7f0300a5;

        public static final int game_center_custom_toast_layout=0x7f0300a6;

        public static final int game_center_detail_gallery_item=0x7f0300a7;

        public static final int game_center_detail_layout=0x7f0300a8;

        public static final int game_center_detail_pj_list_header=0x7f0300a9;

        public static final int game_center_detail_pj_list_item=0x7f0300aa;

        public static final int game_center_down_list_item=0x7f0300ab;

        public static final int game_center_game_layout=0x7f0300ac;

        public static final int game_center_home_layout=0x7f0300ad;

        public static final int game_center_home_list_head_layout=0x7f0300ae;

        public static final int game_center_home_listview_item_layout=0x7f0300af;

        public static final int game_center_loading_dialog_layout=0x7f0300b0;

        public static final int game_center_loading_layout=0x7f0300b1;

        public static final int game_center_main_layout=0x7f0300b2;

        public static final int game_center_show_bg_layout=0x7f0300b3;

        public static final int game_center_test_layout=0x7f0300b4;

        public static final int game_center_top_nav_layout=0x7f0300b5;

        public static final int gas_station_list_add_btn=0x7f0300b6;

        public static final int gas_stations=0x7f0300b7;

        public static final int gas_stations_add=0x7f0300b8;

        public static final int gas_stations_list=0x7f0300b9;

        public static final int gas_stations_list_info=0x7f0300ba;

        public static final int gas_stations_update=0x7f0300bb;

        public static final int homepage_tabgroup_item=0x7f0300bc;

        public static final int homepager_bottom_adv=0x7f0300bd;

        public static final int homepager_bottom_carinsurance=0x7f0300be;

        public static final int homepager_bottom_oilprice=0x7f0300bf;

        public static final int homepager_bottom_weather=0x7f0300c0;

        public static final int homepager_top_carinfocheck=0x7f0300c1;

        public static final int homepager_top_infocheck=0x7f0300c2;

        public static final int homepager_top_persionalinfo=0x7f0300c3;

        public static final int listview_bus_store=0x7f0300c4;

        public static final int listview_movie_area=0x7f0300c5;

        public static final int listview_poi_result=0x7f0300c6;

        public static final int listview_route=0x7f0300c7;

        public static final int listview_route_step=0x7f0300c8;

        public static final int listview_weibo_type2=0x7f0300c9;

        public static final int live=0x7f0300ca;

        public static final int live_channel=0x7f0300cb;

        public static final int live_comment=0x7f0300cc;

        public static final int live_detail=0x7f0300cd;

        public static final int live_introduction=0x7f0300ce;

        public static final int live_reply=0x7f0300cf;

        public static final int live_search_pop=0x7f0300d0;

        public static final int live_video=0x7f0300d1;

        public static final int live_vote=0x7f0300d2;

        public static final int live_vote_item=0x7f0300d3;

        public static final int live_vote_result=0x7f0300d4;

        public static final int live_vote_result_item=0x7f0300d5;

        public static final int load_more_footer=0x7f0300d6;

        public static final int login=0x7f0300d7;

        public static final int main_page=0x7f0300d8;

        public static final int map_pop=0x7f0300d9;

        public static final int matrix_gallery_image_item=0x7f0300da;

        public static final int media_controller=0x7f0300db;

        public static final int movie_account_collection=0x7f0300dc;

        public static final int movie_account_collection_list_item=0x7f0300dd;

        public static final int movie_account_integralactivity=0x7f0300de;

        public static final int movie_account_integralactivity_list_item=0x7f0300df;

        public static final int movie_account_main=0x7f0300e0;

        public static final int movie_account_main_head=0x7f0300e1;

        public static final int movie_account_manage=0x7f0300e2;

        public static final int movie_account_manage_list_item=0x7f0300e3;

        public static final int movie_account_orderdetail=0x7f0300e4;

        public static final int movie_account_orderlist_item=0x7f0300e5;

        public static final int movie_account_ordermanagement=0x7f0300e6;

        public static final int movie_account_pushmessage=0x7f0300e7;

        public static final int movie_account_pushmessage_list_item=0x7f0300e8;

        public static final int movie_account_user=0x7f0300e9;

        public static final int movie_activity_detail=0x7f0300ea;

        public static final int movie_activity_four_head_layout=0x7f0300eb;

        public static final int movie_activity_listitem=0x7f0300ec;

        public static final int movie_activity_main=0x7f0300ed;

        public static final int movie_activity_one_head_layout=0x7f0300ee;

        public static final int movie_activity_three_head_layout=0x7f0300ef;

        public static final int movie_activity_two_head_layout=0x7f0300f0;

        public static final int movie_annoucement=0x7f0300f1;

        public static final int movie_annoucement_activityfive_item=0x7f0300f2;

        public static final int movie_annoucement_cinemaitem=0x7f0300f3;

        public static final int movie_annoucement_comment_head=0x7f0300f4;

        public static final int movie_annoucement_commentitem=0x7f0300f5;

        public static final int movie_annoucement_commenttitle=0x7f0300f6;

        public static final int movie_annoucement_detail_linerlayout=0x7f0300f7;

        public static final int movie_annoucement_headtextview=0x7f0300f8;

        public static final int movie_annoucement_headview=0x7f0300f9;

        public static final int movie_annoucement_introduce=0x7f0300fa;

        public static final int movie_annoucement_introduce_linerlayout=0x7f0300fb;

        public static final int movie_annoucement_introduce_titlebar=0x7f0300fc;

        public static final int movie_annoucement_movieitem=0x7f0300fd;

        public static final int movie_annoucement_subprime_gridview=0x7f0300fe;

        public static final int movie_annoucement_subprimeitem=0x7f0300ff;

        public static final int movie_annoucement_webview_headview=0x7f030100;

        public static final int movie_base_layout=0x7f030101;

        public static final int movie_bottom_loading=0x7f030102;

        public static final int movie_buy_main=0x7f030103;

        public static final int movie_buy_popitem=0x7f030104;

        public static final int movie_buy_popmain=0x7f030105;

        public static final int movie_cineam_list_layout=0x7f030106;

        public static final int movie_cinema_cinemacinemadetail=0x7f030107;

        public static final int movie_cinema_cinemacinemadetail_item=0x7f030108;

        public static final int movie_cinema_cinemacinemadetail_itemheader=0x7f030109;

        public static final int movie_cinema_cinemadetail=0x7f03010a;

        public static final int movie_cinema_cinemadetail_item=0x7f03010b;

        public static final int movie_cinema_cinemadetail_main=0x7f03010c;

        public static final int movie_cinema_main=0x7f03010d;

        public static final int movie_cinema_main_expandlist_childitem=0x7f03010e;

        public static final int movie_cinema_main_expandlist_groupitem_area=0x7f03010f;

        public static final int movie_cinema_main_expandlist_groupitem_service=0x7f030110;

        public static final int movie_cinema_mainlist_item=0x7f030111;

        public static final int movie_cinema_movie_galleryitem=0x7f030112;

        public static final int movie_cinema_moviedetail=0x7f030113;

        public static final int movie_cinema_moviedetail_item=0x7f030114;

        public static final int movie_crop_selector=0x7f030115;

        public static final int movie_map_main=0x7f030116;

        public static final int movie_movie_activity_list_itemchoose=0x7f030117;

        public static final int movie_movie_annoucement_comment=0x7f030118;

        public static final int movie_movie_main=0x7f030119;

        public static final int movie_movie_main_image=0x7f03011a;

        public static final int movie_movie_main_item=0x7f03011b;

        public static final int movie_movie_moviedetail=0x7f03011c;

        public static final int movie_movie_moviedetail_comment=0x7f03011d;

        public static final int movie_movie_moviedetail_item=0x7f03011e;

        public static final int movie_movie_moviedetail_itemheader=0x7f03011f;

        public static final int movie_movie_switchlist=0x7f030120;

        public static final int movie_movie_switchlist_item=0x7f030121;

        public static final int movie_movie_willshow_item=0x7f030122;

        public static final int movie_nodata_paiqi_layout=0x7f030123;

        public static final int movie_order_info=0x7f030124;

        public static final int movie_pay_alipay=0x7f030125;

        public static final int movie_pay_choosepayway=0x7f030126;

        public static final int movie_pay_paylast=0x7f030127;

        public static final int movie_pay_setphone=0x7f030128;

        public static final int movie_pics_griditem=0x7f030129;

        public static final int movie_pics_gridmain=0x7f03012a;

        public static final int movie_picture=0x7f03012b;

        public static final int movie_secret_pwd_input=0x7f03012c;

        public static final int movie_tab_activity=0x7f03012d;

        public static final int new_car_type_list=0x7f03012e;

        public static final int new_car_type_list_child_item=0x7f03012f;

        public static final int new_car_type_list_item=0x7f030130;

        public static final int new_deal_with_address=0x7f030131;

        public static final int new_deal_with_address_list=0x7f030132;

        public static final int new_driver_necessary_main=0x7f030133;

        public static final int new_fontchange_layout=0x7f030134;

        public static final int new_news_content_adapter=0x7f030135;

        public static final int new_news_content_imageview=0x7f030136;

        public static final int new_news_content_textview=0x7f030137;

        public static final int new_news_content_title_adapter=0x7f030138;

        public static final int new_violation_picture_browse=0x7f030139;

        public static final int news_ad_header=0x7f03013a;

        public static final int news_ad_headershuidian=0x7f03013b;

        public static final int news_change_channel_layout=0x7f03013c;

        public static final int news_channel_list_item=0x7f03013d;

        public static final int news_comment_activity=0x7f03013e;

        public static final int news_comment_first_item=0x7f03013f;

        public static final int news_comment_more_layout=0x7f030140;

        public static final int news_comment_second_item=0x7f030141;

        public static final int news_comment_second_three_item=0x7f030142;

        public static final int news_comment_second_two_item=0x7f030143;

        public static final int news_content=0x7f030144;

        public static final int news_content_adapter=0x7f030145;

        public static final int news_draglist_item=0x7f030146;

        public static final int news_image_news_detail_activity=0x7f030147;

        public static final int news_image_news_detail_all_image_activity=0x7f030148;

        public static final int news_image_news_detail_all_image_item=0x7f030149;

        public static final int news_image_news_detail_dragable_view_group=0x7f03014a;

        public static final int news_image_news_list_activity=0x7f03014b;

        public static final int news_image_news_list_item=0x7f03014c;

        public static final int news_list_activity=0x7f03014d;

        public static final int news_more=0x7f03014e;

        public static final int news_news_list_item=0x7f03014f;

        public static final int news_news_list_item_ad=0x7f030150;

        public static final int news_news_list_item_more=0x7f030151;

        public static final int news_notification=0x7f030152;

        public static final int news_rich_push_detail_activity=0x7f030153;

        public static final int news_subject_detail=0x7f030154;

        public static final int news_subject_list_item=0x7f030155;

        public static final int news_tab_activity=0x7f030156;

        public static final int noti_layout=0x7f030157;

        public static final int pay_online_order=0x7f030158;

        public static final int pay_online_order_item=0x7f030159;

        public static final int pay_online_order_list_activity=0x7f03015a;

        public static final int person_info_disclosure=0x7f03015b;

        public static final int person_info_email=0x7f03015c;

        public static final int person_info_email_detail=0x7f03015d;

        public static final int person_info_email_list_comment=0x7f03015e;

        public static final int person_info_email_more=0x7f03015f;

        public static final int person_info_email_no_read_adapter=0x7f030160;

        public static final int person_info_favourite_adapter=0x7f030161;

        public static final int personal_balance=0x7f030162;

        public static final int personal_bill_headview_item=0x7f030163;

        public static final int personal_bill_item=0x7f030164;

        public static final int personal_billdetail_headview_item=0x7f030165;

        public static final int personal_data=0x7f030166;

        public static final int personal_data_show_pop=0x7f030167;

        public static final int personal_dialog_success_layout=0x7f030168;

        public static final int personal_kline=0x7f030169;

        public static final int personal_login_password=0x7f03016a;

        public static final int personal_main_home=0x7f03016b;

        public static final int personal_mobile_bund=0x7f03016c;

        public static final int personal_mobile_bund_dialog=0x7f03016d;

        public static final int personal_more=0x7f03016e;
    }
}
