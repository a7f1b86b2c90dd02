package com.ralretor.app.comment;

public final class R {
    public static final class drawable {
        public static final int auth_follow_cb_chd=0x7f020050;
        public static final int auth_follow_cb_unc=0x7f020051;
        public static final int auth_title_back=0x7f020053;
        public static final int btn_back_nor=0x7f0200e5;
        public static final int btn_cancel_back=0x7f0200e6;
        public static final int edittext_back=0x7f020100;
        public static final int gray_point=0x7f02010f;
        public static final int ic_launcher=0x7f020116;
        public static final int img_cancel=0x7f020293;
        public static final int logo_bluetooth=0x7f0202ee;
        public static final int logo_douban=0x7f0202ef;
        public static final int logo_dropbox=0x7f0202f0;
        public static final int logo_email=0x7f0202f1;
        public static final int logo_evernote=0x7f0202f2;
        public static final int logo_facebook=0x7f0202f3;
        public static final int logo_flickr=0x7f0202f4;
        public static final int logo_foursquare=0x7f0202f5;
        public static final int logo_googleplus=0x7f0202f6;
        public static final int logo_instagram=0x7f0202f7;
        public static final int logo_kaixin=0x7f0202f8;
        public static final int logo_kakaostory=0x7f0202f9;
        public static final int logo_kakaotalk=0x7f0202fa;
        public static final int logo_line=0x7f0202fb;
        public static final int logo_linkedin=0x7f0202fc;
        public static final int logo_mingdao=0x7f0202fd;
        public static final int logo_neteasemicroblog=0x7f0202fe;
        public static final int logo_pinterest=0x7f0202ff;
        public static final int logo_pocket=0x7f020300;
        public static final int logo_qq=0x7f020301;
        public static final int logo_qzone=0x7f020302;
        public static final int logo_renren=0x7f020303;
        public static final int logo_shortmessage=0x7f020304;
        public static final int logo_sinaweibo=0x7f020305;
        public static final int logo_sohumicroblog=0x7f020306;
        public static final int logo_sohusuishenkan=0x7f020307;
        public static final int logo_tencentweibo=0x7f020308;
        public static final int logo_tumblr=0x7f020309;
        public static final int logo_twitter=0x7f02030a;
        public static final int logo_vkontakte=0x7f02030b;
        public static final int logo_wechat=0x7f02030c;
        public static final int logo_wechatfavorite=0x7f02030d;
        public static final int logo_wechatmoments=0x7f02030e;
        public static final int logo_whatsapp=0x7f02030f;
        public static final int logo_yixin=0x7f020310;
        public static final int logo_yixinmoments=0x7f020311;
        public static final int logo_youdao=0x7f020312;
        public static final int pin=0x7f020334;
        public static final int share_vp_back=0x7f020396;
        public static final int ssdk_auth_title_back=0x7f0203a0;
        public static final int ssdk_back_arr=0x7f0203a1;
        public static final int ssdk_logo=0x7f0203a2;
        public static final int ssdk_oks_ptr_ptr=0x7f0203a3;
        public static final int ssdk_oks_shake_to_share_back=0x7f0203a4;
        public static final int ssdk_oks_yaoyiyao=0x7f0203a5;
        public static final int ssdk_title_div=0x7f0203a6;
        public static final int title_back=0x7f0203c5;
        public static final int title_shadow=0x7f0203c9;
        public static final int white_point=0x7f0203ce;
    }

    public static final class id {
        public static final int action_settings=0x7f0c062c;
    }

    public static final class layout {
        public static final int activity_main=0x7f030043;
    }

    public static final class string {
        public static final int action_settings=0x7f06005e;
        public static final int app_name=0x7f060082;
        public static final int bluetooth=0x7f06000f;
        public static final int cancel=0x7f060010;
        public static final int douban=0x7f060011;
        public static final int dropbox=0x7f060012;
        public static final int email=0x7f060013;
        public static final int evernote=0x7f060014;
        public static final int facebook=0x7f060015;
        public static final int finish=0x7f060016;
        public static final int flickr=0x7f060017;
        public static final int foursquare=0x7f060018;
        public static final int google_plus_client_inavailable=0x7f060019;
        public static final int googleplus=0x7f06001a;
        public static final int hello_world=0x7f06028a;
        public static final int instagram=0x7f06001b;
        public static final int instagram_client_inavailable=0x7f06001c;
        public static final int kaixin=0x7f06001d;
        public static final int kakaostory=0x7f06001e;
        public static final int kakaostory_client_inavailable=0x7f06001f;
        public static final int kakaotalk=0x7f060020;
        public static final int kakaotalk_client_inavailable=0x7f060021;
        public static final int line=0x7f060022;
        public static final int line_client_inavailable=0x7f060023;
        public static final int linkedin=0x7f060024;
        public static final int list_friends=0x7f060025;
        public static final int mingdao=0x7f060026;
        public static final int mingdao_share_content=0x7f060027;
        public static final int multi_share=0x7f060028;
        public static final int neteasemicroblog=0x7f060029;
        public static final int pinterest=0x7f06002a;
        public static final int pinterest_client_inavailable=0x7f06002b;
        public static final int pocket=0x7f06002c;
        public static final int pull_to_refresh=0x7f06002d;
        public static final int qq=0x7f06002e;
        public static final int qq_client_inavailable=0x7f06002f;
        public static final int qzone=0x7f060030;
        public static final int refreshing=0x7f060031;
        public static final int release_to_refresh=0x7f060032;
        public static final int renren=0x7f060033;
        public static final int select_one_plat_at_least=0x7f060034;
        public static final int shake2share=0x7f060035;
        public static final int share=0x7f060036;
        public static final int share0013_bookseat_baraddress_content=0x7f06047d;
        public static final int share0013_bookseat_barname_content=0x7f06047e;
        public static final int share0013_bookseat_bartel_content=0x7f06047f;
        public static final int share0013_bookseat_hint_content=0x7f060480;
        public static final int share0013_bookseat_order_content=0x7f060481;
        public static final int share0013_bookseat_weibo_content=0x7f060482;
        public static final int share0013_content=0x7f060483;
        public static final int share0013_in_netbar=0x7f060484;
        public static final int share0013_log=0x7f060485;
        public static final int share0013_logo_imageurl=0x7f060486;
        public static final int share0013_netbar_0013=0x7f060487;
        public static final int share0013_new_title=0x7f060488;
        public static final int share0013_out_netbar=0x7f060489;
        public static final int share0013_recharge_content=0x7f06048a;
        public static final int share0013_recharge_describe1=0x7f06048b;
        public static final int share0013_recharge_describe2=0x7f06048c;
        public static final int share0013_recharge_describe3=0x7f06048d;
        public static final int share0013_recharge_describe4=0x7f06048e;
        public static final int share0013_recharge_new_content=0x7f06048f;
        public static final int share0013_recharge_noprize_content=0x7f060490;
        public static final int share0013_recharge_prize=0x7f060491;
        public static final int share0013_title=0x7f060492;
        public static final int share0013_url_0013=0x7f060493;
        public static final int share_canceled=0x7f060037;
        public static final int share_completed=0x7f060038;
        public static final int share_failed=0x7f060039;
        public static final int share_to=0x7f06003a;
        public static final int share_to_mingdao=0x7f06003b;
        public static final int share_to_qq=0x7f06003c;
        public static final int share_to_qzone=0x7f06003d;
        public static final int share_to_qzone_default=0x7f06003e;
        public static final int sharing=0x7f06003f;
        public static final int shortmessage=0x7f060040;
        public static final int sinaweibo=0x7f060041;
        public static final int sinaweibo_client_inavailable=0x7f0604d8;
        public static final int sohumicroblog=0x7f060042;
        public static final int sohusuishenkan=0x7f060043;
        public static final int tencentweibo=0x7f060044;
        public static final int tumblr=0x7f060045;
        public static final int twitter=0x7f060046;
        public static final int use_login_button=0x7f060047;
        public static final int vkontakte=0x7f060048;
        public static final int website=0x7f060049;
        public static final int wechat=0x7f06004a;
        public static final int wechat_client_inavailable=0x7f06004b;
        public static final int wechatfavorite=0x7f06004c;
        public static final int wechatmoments=0x7f06004d;
        public static final int weibo_oauth_regiseter=0x7f06004e;
        public static final int weibo_upload_content=0x7f06004f;
        public static final int whatsapp=0x7f060050;
        public static final int yixin=0x7f060051;
        public static final int yixin_client_inavailable=0x7f060052;
        public static final int yixinmoments=0x7f060053;
        public static final int youdao=0x7f060054;
        public static final int prize_share_content=0x7f0603a3;
        public static final int qqzone_client_inavailable=0x7f0603ac;
        public static final int qqweibo_client_inavailable=0x7f0603ab;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f0a0002;
        public static final int AppTheme=0x7f0a0065;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070023;
        public static final int activity_vertical_margin=0x7f070045;
    }

    public static final class menu {
        public static final int main=0x7f0d0000;
    }
}
