package com.dortazo.wxhf;

public final class R {
    public static final class id {
        public static final int live_week = 2131428386;
        /** 点击确定投票 */
        public static final int live_vote_submit = 2131428454;
        /** 投票问题布局 */
        public static final int live_vote_questio_layout = 2131428455;
        /** 投票问题 */
        public static final int live_vote_question = 2131428456;
        /** 投票选择项布局 */
        public static final int live_vote_choise_layout = 2131428457;
        /** 选择项序号 */
        public static final int live_vote_item_num = 2131428458;
        /** 是否选中此选项 */
        public static final int live_vote_item_check = 2131428459;
        /** 选项内容 */
        public static final int live_vote_item_content = 2131428460;
        /** 投票结果布局 */
        public static final int live_vote_result_layout = 2131428461;
        public static final int live_vote_result_color = 2131428462;
        /** 百分比 */
        public static final int live_vote_result_percent = 2131428463;
        /** 选项内容 */
        public static final int live_vote_result_content = 2131428464;
        public static final int ll01 = 2131428285;
        public static final int ll01_1 = 2131428286;
        public static final int ll01_drilic = 2131429415;
        public static final int ll01_motveh = 2131429423;
        public static final int ll_01 = 2131428307;
        public static final int ll_02 = 2131428314;
        public static final int ll_03 = 2131428320;
        public static final int ll_add01 = 2131428293;
        public static final int ll_card_support_card = 2131430351;
        public static final int ll_deal01 = 2131428276;
        public static final int ll_down = 2131428348;
        public static final int ll_fa = 2131428354;
        public static final int ll_img = 2131428315;
        public static final int ll_keyboard = 2131429950;
        public static final int ll_tab = 2131428894;
        public static final int load_more_footer = 2131428465;
        /** 加载进度条 */
        public static final int load_more_progressBar = 2131428467;
        public static final int loading_layout = 2131428495;
        public static final int loading_message = 2131428497;
        public static final int lock_screen = 2131429273;
        public static final int login = 2131427507;
        public static final int login_login = 2131428471;
        public static final int login_password = 2131428469;
        public static final int login_qq = 2131428475;
        public static final int login_register = 2131428470;
        public static final int login_renren = 2131428474;
        public static final int login_sina = 2131428473;
        public static final int login_username = 2131428468;
        public static final int logo_choose_pay = 2131427700;
        public static final int logo_image = 2131427394;
        public static final int logo_jianshe = 2131427694;
        public static final int logo_wx = 2131427691;
        public static final int logo_yinlian = 2131427688;
        public static final int logo_zhongxin = 2131427697;
        public static final int logout = 2131427508;
        public static final int mediacontroller_progress = 2131429280;
        /** 主内容 */
        public static final int main_page = 2131427421;
        /** 放置主要View */
        public static final int mainView = 2131427414;
        public static final int matrix_image = 2131428492;
        public static final int main_iv_left = 2131428899;
        /** 标题 */
        public static final int main_title = 2131428483;
        /** 右边按钮 */
        public static final int main_iv_right = 2131428900;
        public static final int main_page_big_pic = 2131428478;
        /** 大分组标题 */
        public static final int main_page_group = 2131428479;
        public static final int main_page_location = 2131428480;
        /** 显示加载进度 */
        public static final int main_page_progress_bar = 2131428481;
        /** 左边菜单界面布局 */
        public static final int main_left_layout = 2131428486;
        public static final int main_personal_btn = 2131428485;
        public static final int main_dialog_auth_bind_card = 2131429772;
        public static final int main_dialog_bindcard_credit = 2131429803;
        public static final int main_dialog_bindcard_debit = 2131429828;
        public static final int main_dialog_bindcard_pan = 2131429844;
        public static final int main_dialog_change_psw = 2131430056;
        public static final int main_dialog_change_tel = 2131430087;
        public static final int main_dialog_credit = 2131430394;
        public static final int main_dialog_debit = 2131430427;
        public static final int main_dialog_get_pass = 2131429944;
        public static final int main_dialog_onuser_cardmanage = 2131430028;
        public static final int main_dialog_onuser_tel = 2131430120;
        public static final int main_dialog_pay_main = 2131430202;
        public static final int main_dialog_pay_result = 2131430231;
        public static final int main_dialog_register = 2131430287;
        public static final int main_dialog_support_card = 2131430352;
        public static final int main_logo = 2131428062;
        public static final int main_paixun_iv = 2131429553;
        public static final int main_right_image = 2131428487;
        public static final int main_scollview = 2131428476;
        public static final int main_text = 2131428061;
        public static final int map_add = 2131428488;
        public static final int map_add2 = 2131428489;
        public static final int map_add3 = 2131428490;
        public static final int map_button = 2131427963;
        public static final int main_layout = 2131427427;
        public static final int main_mapLineView = 2131428131;
        public static final int main_mapView = 2131428136;
        public static final int mhsv = 2131428895;
        public static final int middle_linearlayout = 2131427947;
        public static final int middle_text = 2131427426;
        public static final int middle_transparent_text = 2131427434;
        public static final int motads = 2131428523;
        public static final int motveh_adv = 2131429410;
        public static final int motveh_adv2 = 2131429407;
        public static final int motveh_adv_xx = 2131428525;

        public static final int movie_account_collection_item = 2131428542;
        public static final int movie_account_collection_item2 = 2131428543;
        public static final int movie_account_collection_item_activityname = 2131428513;
        public static final int movie_account_collection_item_info = 2131428515;
        public static final int movie_account_collection_item_pic = 2131428512;
        public static final int movie_account_integralactivity_item_activityname = 2131428519;
        public static final int movie_account_integralactivity_item_info = 2131428520;
        public static final int movie_account_integralactivity_item_morelayout = 2131428521;
        public static final int movie_account_integralactivity_item_pic = 2131428518;
        public static final int movie_account_manage_cinema = 2131428535;
        public static final int movie_account_manage_cinemanum = 2131428536;
        public static final int movie_account_manage_line = 2131428530;
        public static final int movie_account_manage_moive = 2131428537;
        public static final int movie_account_manage_movienum = 2131428538;
        public static final int movie_account_manage_name = 2131428531;
        public static final int movie_account_manage_orderlist = 2131428539;
        public static final int movie_account_manage_score = 2131428533;
        public static final int movie_account_manage_username = 2131428532;
        public static final int movie_account_manage_userpicselect = 2131428529;
        public static final int movie_account_manage_userscore = 2131428534;
        public static final int movie_account_orderdetail_deadline = 2131428549;
        public static final int movie_account_orderdetail_disused = 2131428547;
        public static final int movie_account_orderdetail_info = 2131428550;
        public static final int movie_account_orderdetail_orderkey = 2131428548;
        public static final int movie_account_orderdetail_ordername = 2131428545;
        public static final int movie_account_orderdetail_used = 2131428546;
        public static final int movie_account_orderlist_item_orderciname = 2131428552;
        public static final int movie_account_orderlist_item_ordername = 2131428541;
        public static final int movie_account_orderlist_item_ordernum = 2131428544;
        public static final int movie_account_orderlist_item_orderpaystaus = 2131428553;
        public static final int movie_account_orderlist_item_ordertime = 2131428551;
        public static final int movie_account_orderlist_item_pic = 2131428540;
        public static final int movie_account_pushmessage_info = 2131428557;
        public static final int movie_account_pushmessage_item_check = 2131428556;
        public static final int movie_account_user_accountmanagement_rl = 2131428562;
        public static final int movie_account_user_collectionmanagement_rl = 2131428565;
        public static final int movie_account_user_jifeng = 2131428561;
        public static final int movie_account_user_jifengmanagement_rl = 2131428564;
        public static final int movie_account_user_nickname = 2131428559;
        public static final int movie_account_user_ordermanagement_rl = 2131428563;
        public static final int movie_account_user_phone = 2131428560;
        public static final int movie_account_user_pic = 2131428558;
        public static final int movie_account_user_pushmessage_rl = 2131428566;
        public static final int movie_activity_chooseactivityicon = 2131428733;
        public static final int movie_activity_choose = 2131428734;
        public static final int movie_activity_detail_arrow = 2131428607;
        public static final int movie_activity_detail_img = 2131428568;
        public static final int movie_activity_detail_name = 2131428606;
        public static final int movie_activity_detail_title = 2131428567;
        public static final int movie_activity_detaill_date = 2131428569;
        public static final int movie_activity_detailinfo = 2131428570;
        public static final int movie_activity_detailrl1 = 2131428601;
        public static final int movie_activity_detailrules = 2131428571;
        public static final int movie_activity_itemimg = 2131428573;
        public static final int movie_activity_iteminfo = 2131428574;
        public static final int movie_activity_itemone = 2131428732;
        public static final int movie_activity_name = 2131428735;
        public static final int movie_activity_timeline = 2131428575;
        public static final int movie_activity_title = 2131428572;
        public static final int movie_anncoucement_sendcomment_edit = 2131428736;
        public static final int movie_anncoucement_sendcomment_overwritebut = 2131428738;
        public static final int movie_anncoucement_sendcomment_sendbut = 2131428737;

        public static final int movie_annoucement_cinema_actor = 2131428581;
        public static final int movie_annoucement_cinema_address = 2131428582;
        public static final int movie_annoucement_cinema_degree = 2131428583;
        public static final int movie_annoucement_cinema_name = 2131428580;

        public static final int movie_annoucement_cinemaitem_checkcinemaitem = 2131428589;

        public static final int movie_annoucement_cinemaitem_cinemaaddress = 2131428586;

        public static final int movie_annoucement_cinemaitem_cinemaname = 2131428585;

        public static final int movie_annoucement_cinemaitem_cinemaphone = 2131428587;

        public static final int movie_annoucement_cinemaitem_degree = 2131428588;

        public static final int movie_annoucement_cinemaitem_pic = 2131428584;
        public static final int movie_annoucement_comment_item_info = 2131428594;
        public static final int movie_annoucement_comment_sendtime = 2131428595;
        public static final int movie_annoucement_comment_user_name = 2131428593;
        public static final int movie_annoucement_comment_user_pic = 2131428592;
        public static final int movie_annoucement_commentnum = 2131428590;
        public static final int movie_annoucement_gocomment = 2131428591;
        public static final int movie_annoucement_info = 2131428599;
        public static final int movie_annoucement_introduce_detailinfo = 2131428603;
        public static final int movie_annoucement_introduce_linerlayout = 2131428598;
        public static final int movie_annoucement_introduce_pic = 2131428602;

        public static final int movie_annoucement_introduce_time = 2131428604;

        public static final int movie_annoucement_introduce_toplayout = 2131428605;
        public static final int movie_annoucement_listview = 2131428578;
        public static final int movie_annoucement_movieitem_checkmovieitem = 2131428614;
        public static final int movie_annoucement_movieitem_degree = 2131428613;
        public static final int movie_annoucement_movieitem_longtime = 2131428612;
        public static final int movie_annoucement_movieitem_mainactor = 2131428610;
        public static final int movie_annoucement_movieitem_moviename = 2131428609;
        public static final int movie_annoucement_movieitem_pic = 2131428608;

        public static final int movie_annoucement_movieitem_type = 2131428611;
        public static final int movie_annoucement_subprime_gridviewname = 2131428615;
        /** 原价 */
        public static final int movie_annoucement_subprimeitem_org_price = 2131428619;
        /** 优惠价 */
        public static final int movie_annoucement_subprimeitem_price = 2131428618;
        public static final int movie_annoucement_subprimeitem_time = 2131428616;
        public static final int movie_annoucement_subprimeitem_type = 2131428617;
        public static final int movie_annoucement_title = 2131428600;
        public static final int movie_annoucement_title_webview_commentnum = 2131428596;
        public static final int movie_annoucement_title_webview_gocomment = 2131428597;
        public static final int movie_annoucement_webview = 2131428620;

        public static final int movie_bottom_layout = 2131428746;
        public static final int movie_buy_gridview = 2131428640;
        public static final int movie_buy_hallinfo = 2131428625;
        public static final int movie_buy_remark = 2131428635;
        public static final int movie_buy_seat_layout = 2131428629;
        public static final int movie_buy_seat_noseat = 2131428628;
        public static final int movie_buy_totalprice = 2131428634;
        public static final int movie_buy_nextbut = 2131428633;
        public static final int movie_buy_pop_hall = 2131428638;
        public static final int movie_buy_pop_item = 2131428636;
        public static final int movie_buy_pop_price = 2131428639;
        public static final int movie_buy_pop_time = 2131428637;
        public static final int movie_buyticket = 2131428793;
        public static final int movie_cancle_input_pwd = 2131428872;
        public static final int movie_ciname_area_loading = 2131428704;
        public static final int movie_ciname_qi = 2131428719;
        public static final int movie_cinema_area_rl = 2131428701;
        public static final int movie_cinema_area_tv = 2131428702;
        public static final int movie_cinemadetail_rlpics = 2131428665;
        public static final int movie_cinema_cinemadetail_address = 2131428662;
        public static final int movie_cinema_cinemadetail_gobaidumap_ll = 2131428661;
        public static final int movie_cinema_cinemadetail_gocallphone_ll = 2131428663;
        public static final int movie_cinema_cinemadetail_grade = 2131428670;
        public static final int movie_cinema_cinemadetail_layout = 2131428669;
        public static final int movie_cinema_cinemadetail_name = 2131428655;
        public static final int movie_cinema_cinemadetail_phone = 2131428664;
        public static final int movie_cinema_cinemadetail_star1 = 2131428685;

        public static final int movie_cinema_cinemadetail_star2 = 2131428686;

        public static final int movie_cinema_cinemadetail_star3 = 2131428687;

        public static final int movie_cinema_cinemadetail_star4 = 2131428688;

        public static final int movie_cinema_cinemadetail_star5 = 2131428689;

        public static final int movie_cinema_comment_userhead = 2131428643;

        public static final int movie_cinema_detaillist_item_3d = 2131428693;
        public static final int movie_cinema_detaillist_item_cinemanum = 2131428690;
        public static final int movie_cinema_detaillist_item_imax = 2131428692;
        public static final int movie_cinema_detaillist_item_morelayout = 2131428697;
        public static final int movie_cinema_detaillist_item_name = 2131428684;
        public static final int movie_cinema_detaillist_item_new = 2131428694;
        public static final int movie_cinema_detaillist_item_pic = 2131428683;
        public static final int movie_cinema_detaillist_item_price = 2131428695;
        public static final int movie_cinema_detaillist_item_remaining = 2131428696;
        public static final int movie_cinema_detaillist_item_shownum = 2131428691;

        public static final int movie_cinema_detailelist = 2131428642;
        public static final int movie_cinema_layout = 2131428700;

        public static final int movie_cinema_lv_main = 2131428705;

        public static final int movie_cinema_main_expandablelist_child_arrow = 2131428708;

        public static final int movie_cinema_main_expandablelist_child_tv = 2131428709;

        public static final int movie_cinema_main_expandablelist_group_num = 2131428712;

        public static final int movie_cinema_main_expandablelist_group_rl = 2131428710;

        public static final int movie_cinema_main_expandablelist_group_tv = 2131428711;

        public static final int movie_cinema_main_list_group_arrow = 2131428714;

        public static final int movie_cinema_main_list_group_tv = 2131428713;

        public static final int movie_cinema_mainlist_item_address = 2131428716;

        public static final int movie_cinema_mainlist_item_distance = 2131428720;

        public static final int movie_cinema_mainlist_item_name = 2131428715;

        public static final int movie_cinema_mainlist_item_phone = 2131428717;

        public static final int movie_cinema_mainlist_item_price = 2131428718;
        public static final int movie_cinema_moviedetail_detail_but = 2131428678;

        public static final int movie_cinema_moviedetail_gallery = 2131428671;

        public static final int movie_cinema_moviedetail_item_buyticket = 2131428727;

        public static final int movie_cinema_moviedetail_item_hall = 2131428724;

        public static final int movie_cinema_moviedetail_item_originalprice = 2131428726;

        public static final int movie_cinema_moviedetail_item_price = 2131428725;

        public static final int movie_cinema_moviedetail_item_specialservice = 2131428723;

        public static final int movie_cinema_moviedetail_item_time = 2131428722;

        public static final int movie_cinema_moviedetail_listview = 2131428698;

        public static final int movie_cinema_moviedetail_listviewnull = 2131428699;

        public static final int movie_cinema_moviedetail_name = 2131428672;

        public static final int movie_cinema_moviedetail_secondday_iv = 2131428680;

        public static final int movie_cinema_moviedetail_secondday_tv = 2131428682;

        public static final int movie_cinema_moviedetail_star1 = 2131428673;

        public static final int movie_cinema_moviedetail_star2 = 2131428674;

        public static final int movie_cinema_moviedetail_star3 = 2131428675;

        public static final int movie_cinema_moviedetail_star4 = 2131428676;

        public static final int movie_cinema_moviedetail_star5 = 2131428677;

        public static final int movie_cinema_moviedetail_today_iv = 2131428679;

        public static final int movie_cinema_moviedetail_today_tv = 2131428681;

        public static final int movie_cinemadetail_gopinglun = 2131428668;

        public static final int movie_cinemadetail_item_getmore_iv = 2131428654;

        public static final int movie_cinemadetail_item_getmore_ll = 2131428652;

        public static final int movie_cinemadetail_item_getmore_tv = 2131428653;

        public static final int movie_cinemadetail_item_info = 2131428650;

        public static final int movie_cinemadetail_item_sendtime = 2131428651;

        public static final int movie_cinemadetail_item_start1 = 2131428645;

        public static final int movie_cinemadetail_item_start2 = 2131428646;

        public static final int movie_cinemadetail_item_start3 = 2131428647;

        public static final int movie_cinemadetail_item_start4 = 2131428648;

        public static final int movie_cinemadetail_item_start5 = 2131428649;

        public static final int movie_cinemadetail_item_user_name = 2131428644;

        public static final int movie_cinemadetail_llpics = 2131428666;

        public static final int movie_cinemadetail_pinglunnum = 2131428667;
        public static final int movie_code_image = 2131428817;
        public static final int movie_collect_cinema_name = 2131428526;
        public static final int movie_collect_movie_name = 2131428527;
        public static final int movie_comment_grade = 2131428755;

        public static final int movie_count_text = 2131428764;
        public static final int movie_detail_flag = 2131428795;
        public static final int movie_detail_item_more = 2131428263;
        public static final int movie_detail_item_morelayout = 2131428261;
        public static final int movie_detail_right_flag = 2131428796;
        public static final int movie_fee_need = 2131428866;
        public static final int movie_fr_gallery = 2131428740;
        public static final int movie_gallery = 2131428871;
        public static final int movie_just_flag = 2131428839;
        public static final int movie_just_flag1 = 2131428846;
        public static final int movie_just_flag2 = 2131428842;
        public static final int movie_just_flag3 = 2131428850;
        public static final int movie_just_flag4 = 2131428854;
        public static final int movie_just_flag5 = 2131428858;

        public static final int movie_lv_main = 2131428576;
        public static final int movie_more_seats_description = 2131428626;
        public static final int movie_movie_accout = 2131428748;
        public static final int movie_movie_arrow = 2131428751;
        public static final int movie_movie_detailelist = 2131428754;
        public static final int movie_movie_hotmovie = 2131428753;
        public static final int movie_movie_main_ll = 2131428739;
        public static final int movie_movie_mainbuybut = 2131428750;
        public static final int movie_movie_mainname = 2131428747;
        public static final int movie_movie_maintime = 2131428749;
        public static final int movie_movie_moviebg = 2131428752;
        public static final int movie_movie_movieimage = 2131428745;
        public static final int movie_movie_switchlist = 2131428744;
        public static final int movie_movie_switchlist_3d = 2131428808;

        public static final int movie_movie_switchlist_cinemafilmnum = 2131428806;

        public static final int movie_movie_switchlist_grade = 2131428805;

        public static final int movie_movie_switchlist_imax = 2131428807;

        public static final int movie_movie_switchlist_info = 2131428810;

        public static final int movie_movie_switchlist_morelayout = 2131428811;

        public static final int movie_movie_switchlist_name = 2131428804;

        public static final int movie_movie_switchlist_new = 2131428809;

        public static final int movie_movie_switchlist_pic = 2131428803;

        public static final int movie_movie_willshow = 2131428812;

        public static final int movie_moviecomment_start1 = 2131428756;

        public static final int movie_moviecomment_start2 = 2131428757;

        public static final int movie_moviecomment_start3 = 2131428758;

        public static final int movie_moviecomment_start4 = 2131428759;

        public static final int movie_moviecomment_start5 = 2131428760;
        public static final int movie_moviedetail_actor = 2131428786;

        public static final int movie_moviedetail_area = 2131428788;

        public static final int movie_moviedetail_director = 2131428785;

        public static final int movie_moviedetail_duration = 2131428789;
        public static final int movie_moviedetail_gopingfen = 2131428792;
        public static final int movie_moviedetail_gopinglun = 2131428802;
        public static final int movie_moviedetail_gosee = 2131428791;
        public static final int movie_moviedetail_grade = 2131428784;
        public static final int movie_moviedetail_item_getmore_iv = 2131428776;
        public static final int movie_moviedetail_item_getmore_ll = 2131428774;
        public static final int movie_moviedetail_item_getmore_tv = 2131428775;
        public static final int movie_moviedetail_item_info = 2131428772;
        public static final int movie_moviedetail_item_sendtime = 2131428773;
        public static final int movie_moviedetail_item_start1 = 2131428767;
        public static final int movie_moviedetail_item_start2 = 2131428768;
        public static final int movie_moviedetail_item_start3 = 2131428769;
        public static final int movie_moviedetail_item_start4 = 2131428770;
        public static final int movie_moviedetail_item_start5 = 2131428771;
        public static final int movie_moviedetail_item_user_name = 2131428766;
        public static final int movie_moviedetail_item_user_pic = 2131428765;
        public static final int movie_moviedetail_llpics = 2131428797;
        public static final int movie_moviedetail_movieinfo = 2131428799;
        public static final int movie_moviedetail_moviepic = 2131428777;
        public static final int movie_moviedetail_movieplay = 2131428778;
        public static final int movie_moviedetail_open = 2131428800;
        public static final int movie_moviedetail_picnum = 2131428798;
        public static final int movie_moviedetail_pinglunnum = 2131428801;
        public static final int movie_moviedetail_rlpics = 2131428794;
        public static final int movie_moviedetail_showtime = 2131428790;
        public static final int movie_moviedetail_start1 = 2131428779;
        public static final int movie_moviedetail_start2 = 2131428780;
        public static final int movie_moviedetail_start3 = 2131428781;
        public static final int movie_moviedetail_start4 = 2131428782;
        public static final int movie_moviedetail_start5 = 2131428783;
        public static final int movie_moviedetail_type = 2131428787;

        public static final int movie_moviemain_loding = 2131428742;

        public static final int movie_no_activity = 2131428577;
        public static final int movie_no_collection = 2131428511;
        public static final int movie_no_order = 2131428528;

        public static final int movie_ok_input_pwd = 2131428873;
        public static final int movie_onshow = 2131428622;

        public static final int movie_order_get_code_tip = 2131428816;

        public static final int movie_page_position = 2131428743;

        public static final int movie_pay_activitylists = 2131428834;

        public static final int movie_pay_ccbpay = 2131428856;

        public static final int movie_pay_choosepayway_layout = 2131428832;
    }
}
