package com.brinoto.jyou;

/**
 * Resource identifier constants for strings and layouts.
 */
public final class R {
	
	public static final class string {
		
		public static final int sport_view_text4=0x7f080179;
		
		public static final int step_close=0x7f08017a;

		public static final int step_date=0x7f08017b;

		public static final int step_every_day=0x7f08017c;

		public static final int step_sync_isok=0x7f08017d;

		public static final int step_sync_list=0x7f08017e;

		public static final int step_sync_ongoing=0x7f08017f;

		public static final int step_sync_title=0x7f080180;

		public static final int step_targe_setting=0x7f080181;

		public static final int step_text=0x7f080182;

		public static final int step_time_record=0x7f080183;

		public static final int step_time_record_hour=0x7f080184;

		public static final int step_time_record_kcal=0x7f080185;

		public static final int step_time_record_kg=0x7f080186;

		public static final int step_time_record_km=0x7f080187;

		public static final int step_time_record_step=0x7f080188;

		public static final int step_value=0x7f080189;

		public static final int sunday=0x7f08018a;

		public static final int sync_record=0x7f08018b;

		public static final int sync_time=0x7f08018c;

		public static final int sync_time_fail=0x7f08018d;

		public static final int sync_time_success=0x7f08018e;

		public static final int sync_updating=0x7f08018f;

		public static final int tack_pic=0x7f080190;

		public static final int take_photo_text=0x7f080191;

		public static final int take_picture_warning=0x7f080192;

		public static final int targ_distance=0x7f080193;

		public static final int target_step=0x7f080194;

		public static final int thursday=0x7f080195;

		public static final int time_setting_error=0x7f080196;

		public static final int title_activity_main=0x7f080197;

		public static final int to_accessibility=0x7f080198;

		public static final int to_notification_center=0x7f080199;

		public static final int tuesday=0x7f08019a;

		public static final int twitter_title=0x7f08019b;

		public static final int two_before_yesterday=0x7f08019c;

		public static final int umeng_example_home_btn_plus=0x7f08019d;

		public static final int umeng_socialize_cancel_btn_str=0x7f08019e;

		public static final int umeng_socialize_content_hint=0x7f08019f;

		public static final int umeng_socialize_female=0x7f0801a0;

		public static final int umeng_socialize_mail=0x7f0801a1;

		public static final int umeng_socialize_male=0x7f0801a2;

		public static final int umeng_socialize_send_btn_str=0x7f0801a3;

		public static final int umeng_socialize_share=0x7f0801a4;

		public static final int umeng_socialize_sina=0x7f0801a5;

		public static final int umeng_socialize_sms=0x7f0801a6;

		public static final int umeng_socialize_text_add_custom_platform=0x7f0801a7;

		public static final int umeng_socialize_text_alipay_key=0x7f0801a8;

		public static final int umeng_socialize_text_dingding_key=0x7f0801a9;

		public static final int umeng_socialize_text_douban_key=0x7f0801aa;

		public static final int umeng_socialize_text_dropbox_key=0x7f0801ab;

		public static final int umeng_socialize_text_evernote_key=0x7f0801ac;

		public static final int umeng_socialize_text_facebook_key=0x7f0801ad;

		public static final int umeng_socialize_text_facebookmessager_key=0x7f0801ae;

		public static final int umeng_socialize_text_flickr_key=0x7f0801af;

		public static final int umeng_socialize_text_foursquare_key=0x7f0801b0;

		public static final int umeng_socialize_text_googleplus_key=0x7f0801b1;

		public static final int umeng_socialize_text_instagram_key=0x7f0801b2;

		public static final int umeng_socialize_text_kakao_key=0x7f0801b3;

		public static final int umeng_socialize_text_laiwangdynamic_key=0x7f0801b4;

		public static final int umeng_socialize_text_line_key=0x7f0801b5;

		public static final int umeng_socialize_text_linkedin_key=0x7f0801b6;

		public static final int umeng_socialize_text_more_key=0x7f0801b7;

		public static final int umeng_socialize_text_pinterest_key=0x7f0801b8;

		public static final int umeng_socialize_text_pocket_key=0x7f0801b9;

		public static final int umeng_socialize_text_qq_key=0x7f0801ba;

		public static final int umeng_socialize_text_qq_zone_key=0x7f0801bb;

		public static final int umeng_socialize_text_renren_key=0x7f0801bc;

		public static final int umeng_socialize_text_sina_key=0x7f0801bd;

		public static final int umeng_socialize_text_tencent_key=0x7f0801be;

		public static final int umeng_socialize_text_tumblr_key=0x7f0801bf;

		public static final int umeng_socialize_text_twitter_key=0x7f0801c0;

		public static final int umeng_socialize_text_vkontakte_key=0x7f0801c1;

		public static final int umeng_socialize_text_waitting_share=0x7f0801c2;

		public static final int umeng_socialize_text_weixin_circle_key=0x7f0801c3;

		public static final int umeng_socialize_text_weixin_fav_key=0x7f0801c4;

		public static final int umeng_socialize_text_weixin_key=0x7f0801c5;

		public static final int umeng_socialize_text_wenxin_fav=0x7f0801c6;

		public static final int umeng_socialize_text_whatsapp_key=0x7f0801c7;

		public static final int umeng_socialize_text_ydnote_key=0x7f0801c8;

		public static final int umeng_socialize_text_yixin_key=0x7f0801c9;

		public static final int umeng_socialize_text_yixincircle_key=0x7f0801ca;

		public static final int unfinish_targ_step=0x7f0801cb;

		public static final int unit_age=0x7f0801cc;

		public static final int unit_height=0x7f0801cd;

		public static final int unit_settting_header=0x7f0801ce;

		public static final int unit_switch_text=0x7f0801cf;

		public static final int unit_weight=0x7f0801d0;

		public static final int unknow_msg_message=0x7f0801d1;

		public static final int unknow_msg_title=0x7f0801d2;

		public static final int unknown_rank=0x7f0801d3;

		public static final int update_download=0x7f0801d4;

		public static final int update_download_apk=0x7f0801d5;

		public static final int update_download_content=0x7f0801d6;

		public static final int update_download_finish=0x7f0801d7;

		public static final int update_download_progress=0x7f0801d8;

		public static final int update_download_title=0x7f0801d9;

		public static final int update_heart_empty=0x7f0801da;

		public static final int update_password_fail=0x7f0801db;

		public static final int update_password_success=0x7f0801dc;

		public static final int update_userInfo_fail=0x7f0801dd;

		public static final int update_userInfo_success=0x7f0801de;

		public static final int update_user_info=0x7f0801df;

		public static final int update_user_info_email=0x7f0801e0;

		public static final int update_user_info_empty=0x7f0801e1;

		public static final int upgrade_device_notfund=0x7f0801e2;

		public static final int upgrade_finish=0x7f0801e3;

		public static final int upgrade_status_text=0x7f0801e4;

		public static final int upgrade_step1=0x7f0801e5;

		public static final int upgrade_step2=0x7f0801e6;

		public static final int upgrade_step3=0x7f0801e7;

		public static final int upgrade_step4=0x7f0801e8;

		public static final int upgrade_step5=0x7f0801e9;

		public static final int upgrade_step6=0x7f0801ea;

		public static final int upload_data_success=0x7f0801eb;

		public static final int upload_data_to_net=0x7f0801ec;

		public static final int user_age=0x7f0801ed;

		public static final int user_email=0x7f0801ee;

		public static final int user_height=0x7f0801ef;

		public static final int user_info=0x7f0801f0;

		public static final int user_loding=0x7f0801f1;

		public static final int user_login_close=0x7f0801f2;

		public static final int user_name=0x7f0801f3;

		public static final int user_nick_name=0x7f0801f4;

		public static final int user_phone=0x7f0801f5;

		public static final int user_photo=0x7f0801f6;

		public static final int user_sex=0x7f0801f7;

		public static final int user_unexit=0x7f0801f8;

		public static final int user_weight=0x7f0801f9;

		public static final int username_hit=0x7f0801fa;

		public static final int username_regist_hit=0x7f0801fb;

		public static final int verification=0x7f0801fc;

		public static final int verify_email_fail=0x7f0801fd;

		public static final int verify_username_fail=0x7f0801fe;

		public static final int version=0x7f0801ff;

		public static final int void_take_pic=0x7f080200;

		public static final int warning_distance=0x7f080201;

		public static final int watch=0x7f080202;

		public static final int watch_alarm=0x7f080203;

		public static final int watch_bar=0x7f080204;

		public static final int watch_find=0x7f080205;

		public static final int watch_remind_way=0x7f080206;

		public static final int weather_search_condition=0x7f080207;

		public static final int weather_select_city=0x7f080208;

		public static final int weather_settting_header=0x7f080209;

		public static final int website=0x7f08020a;

		public static final int wechat_authorize_copy=0x7f08020b;

		public static final int wechat_authorize_copy_tip=0x7f08020c;

		public static final int wechat_authorize_fail=0x7f08020d;

		public static final int wechat_authorize_intent=0x7f08020e;

		public static final int wechat_authorize_list=0x7f08020f;

		public static final int wechat_authorize_no=0x7f080210;

		public static final int wechat_authorize_text=0x7f080211;

		public static final int wechat_authorize_title=0x7f080212;

		public static final int wechat_authorize_yes=0x7f080213;

		public static final int wechat_message_title=0x7f080214;

		public static final int wechat_title=0x7f080215;

		public static final int wednesday=0x7f080216;

		public static final int weight_number_error=0x7f080217;

		public static final int whatsapp_title=0x7f080218;

		public static final int wish_text=0x7f080219;

		public static final int wr_time_end_text=0x7f08021a;

		public static final int wr_time_start_text=0x7f08021b;

		public static final int wr_tips=0x7f08021c;

		public static final int yesterday=0x7f08021d;

		public static final int zd_tips=0x7f08021e;
		
	}


	public static final class layout {

        public static final int about_janyou=0x7f070000;
		
		public static final int activity_gpsmain=0x7f070001;

		public static final int activity_hbdescribe=0x7f070002;

		public static final int activity_main=0x7f070003;

		public static final int activity_main_grid_item=0x7f070004;

		public static final int activity_main_rank=0x7f070005;

		public static final int activity_step_time=0x7f070006;

		public static final int audio_camera_activity=0x7f070007;

		public static final int auth_device=0x7f070008;

		public static final int battery_view=0x7f070009;

		public static final int camera_show=0x7f07000a;

		public static final int change_info=0x7f07000b;

		public static final int datacount_fragment=0x7f07000c;

		public static final int detail_info=0x7f07000d;

		public static final int disconnect_value=0x7f07000e;

		public static final int drive_notice=0x7f07000f;

		public static final int exit_dialog=0x7f070010;

		public static final int first_fragment=0x7f070011;

		public static final int forget_activity=0x7f070012;

		public static final int fourth_fragment=0x7f070013;

		public static final int heart_reat_value=0x7f070014;

		public static final int jpush_popwin_layout=0x7f070015;

		public static final int jpush_webview_layout=0x7f070016;

		public static final int listitem_device=0x7f070017;

		public static final int loading_progress=0x7f070018;

		public static final int login_activity=0x7f070019;

		public static final int mystate_fragment=0x7f07001a;

		public static final int native_layout=0x7f07001b;

		public static final int native_listitem=0x7f07001c;

		public static final int navigation=0x7f07001d;

		public static final int photo_find_value=0x7f07001e;

		public static final int power_manager=0x7f07001f;

		public static final int progress=0x7f070020;

		public static final int rank_item=0x7f070021;

		public static final int record_item=0x7f070022;

		public static final int remind_way=0x7f070023;

		public static final int scan_device=0x7f070024;

		public static final int second_fragment=0x7f070025;

		public static final int sedentary=0x7f070026;

		public static final int set_alarm_value=0x7f070027;

		public static final int set_feedback_activity=0x7f070028;

		public static final int set_heart_value=0x7f070029;

		public static final int set_remind_value=0x7f07002a;

		public static final int set_sleep_value=0x7f07002b;

		public static final int set_target_value=0x7f07002c;

		public static final int set_user_info_value=0x7f07002d;

		public static final int set_value=0x7f07002e;

		public static final int setting_fragment=0x7f07002f;

		public static final int setting_message=0x7f070030;

		public static final int setting_unit_activity=0x7f070031;

		public static final int setting_weather_activity=0x7f070032;

		public static final int sex_dialog=0x7f070033;

		public static final int sleep_fragment=0x7f070034;

		public static final int socialize_share_menu_item=0x7f070035;

		public static final int sport_fragment=0x7f070036;

		public static final int sport_heart_activity=0x7f070037;

		public static final int sport_heart_list_item=0x7f070038;
		
		public static final int step_time_item=0x7f070039;
		
		public static final int take_photo=0x7f07003a;
		
		public static final int thrid_fragment=0x7f07003b;
		
		public static final int time_setting=0x7f07003c;
		
		public static final int title_bar=0x7f07003d;
		
		public static final int umeng_socialize_oauth_dialog=0x7f07003e;
		
		public static final int upgrade=0x7f07003f;
		
		public static final int welcome_activity=0x7f070040;


	}


}
