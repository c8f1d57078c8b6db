package com.belrofen.ziniao;

public final class R {

    private R(){}

    public static final class id {
        private id() {}

        public static int accelerate_btn = 0x7f080015;
        public static int center_icon = 0x7f080074;
        public static int delay_value = 0x7f08009a;
        public static int help_icon = 0x7f0800df;
        public static int inner_progress = 0x7f0800f0;
        public static int item_image_view = 0x7f0800f5;
        public static int item_line_name = 0x7f0800f6;
        public static int item_line_ping = 0x7f0800f7;
        public static int line_list = 0x7f080102;
        public static int line_select_status = 0x7f080103;
        public static int line_wifi = 0x7f080104;
        public static int location_info = 0x7f08010f;
        public static int location_ip = 0x7f080110;
        public static int location_name = 0x7f080111;
        public static int loss_value = 0x7f080112;
        public static int main_time = 0x7f080115;
        public static int my_about = 0x7f080153;
        public static int my_help = 0x7f080154;
        public static int my_item_image = 0x7f080155;
        public static int my_item_title_text = 0x7f080156;
        public static int my_network = 0x7f080157;
        public static int my_privacy = 0x7f080158;
        public static int my_service = 0x7f080159;
        public static int my_share = 0x7f08015a;
        public static int nav_home = 0x7f08015c;
        public static int nav_host_fragment_container = 0x7f08015d;
        public static int nav_my = 0x7f08015e;
        public static int nav_view = 0x7f08015f;
        public static int outer_progress = 0x7f080183;
        public static int progress_container = 0x7f080198;
        public static int reportTextView = 0x7f08019d;
        public static int search_edit = 0x7f0801b5;
        public static int settings_icon = 0x7f0801bf;
        public static int splash_icon = 0x7f0801d3;
        public static int status_time = 0x7f0801e5;
        public static int stats_container = 0x7f0801e4;
        public static int toolbar = 0x7f08020e;
        public static int webview_container = 0x7f080230;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int circeloutimage = 0x7f0e0000;
        public static int home_selected = 0x7f0e0001;
        public static int home_selector_normal = 0x7f0e0002;
        public static int hometopbg = 0x7f0e0003;
        public static int homevpnbg = 0x7f0e0004;
        public static int ic_launcher = 0x7f0e0005;
        public static int leftnav = 0x7f0e0006;
        public static int leftping = 0x7f0e0007;
        public static int linenormal = 0x7f0e0008;
        public static int linesearch = 0x7f0e0009;
        public static int lineselected = 0x7f0e000a;
        public static int middleping = 0x7f0e000b;
        public static int my_back = 0x7f0e000c;
        public static int my_selected = 0x7f0e000d;
        public static int my_selector_normal = 0x7f0e000e;
        public static int rightping = 0x7f0e000f;
        public static int shareline = 0x7f0e0010;
        public static int vpnoffimage = 0x7f0e0011;
        public static int vpnout = 0x7f0e0012;
        public static int wifi1 = 0x7f0e0013;
        public static int wifi2 = 0x7f0e0014;
        public static int wifi3 = 0x7f0e0015;
        public static int wifi4 = 0x7f0e0016;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f100037;
        public static int privacypolicy = 0x7f1000c2;
        public static int termsofservice = 0x7f1000ca;
    }

    public static final class attr {
        private attr() {}

        public static int myIcon = 0x7f03035b;
        public static int myTitle = 0x7f03035c;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] MyItemView = {0x7f03035b, 0x7f03035c};
        public static int MyItemView_myIcon = 0;
        public static int MyItemView_myTitle = 1;
    }

    public static final class drawable {
        private drawable() {}

        public static int accelerate_button_bg = 0x7f070078;
        public static int card_background = 0x7f070083;
        public static int card_shadow_background = 0x7f070084;
        public static int center_icon_bg = 0x7f070085;
        public static int circular_progress_bg = 0x7f070086;
        public static int circular_progress_bg_inner = 0x7f070087;
        public static int circular_progress_inner = 0x7f070088;
        public static int circular_progress_outer = 0x7f070089;
        public static int drawable_line_item_shape = 0x7f07008f;
        public static int drawable_line_search_shape = 0x7f070090;
        public static int drawable_line_select = 0x7f070091;
        public static int drawable_my_itemview = 0x7f070092;
        public static int ic_arrow_right = 0x7f070094;
        public static int ic_download = 0x7f07009d;
        public static int ic_help = 0x7f07009e;
        public static int ic_launcher_background = 0x7f0700a0;
        public static int ic_launcher_foreground = 0x7f0700a1;
        public static int ic_lightning = 0x7f0700a2;
        public static int ic_location = 0x7f0700a3;
        public static int ic_network = 0x7f0700ab;
        public static int ic_settings = 0x7f0700ad;
        public static int ic_share = 0x7f0700ae;
        public static int ic_upload = 0x7f0700af;
        public static int location_icon_bg = 0x7f0700b1;
        public static int location_info_bg = 0x7f0700b2;
        public static int selector_menu_text_color = 0x7f0700fb;
        public static int seletor_menu_home_icon = 0x7f0700fc;
        public static int seletor_menu_my_icon = 0x7f0700fd;
        public static int speed_test_gradient_bg = 0x7f0700fe;
    }

    public static final class color {
        private color() {}

        public static int FFE0E0E0 = 0x7f050000;
        public static int black = 0x7f050022;
        public static int buy_price = 0x7f05002b;
        public static int colorAccent = 0x7f050032;
        public static int colorPrimary = 0x7f050033;
        public static int colorPrimaryDark = 0x7f050034;
        public static int color_04A0EE = 0x7f050035;
        public static int color_121528 = 0x7f050036;
        public static int color_text_01 = 0x7f050037;
        public static int color_text_02 = 0x7f050038;
        public static int color_text_03 = 0x7f050039;
        public static int f9f7f7 = 0x7f050066;
        public static int ffe53839 = 0x7f050067;
        public static int input_stock = 0x7f05006c;
        public static int navTopColor = 0x7f0502fb;
        public static int navnoselect = 0x7f0502fc;
        public static int navselect = 0x7f0502fd;
        public static int purple_200 = 0x7f050308;
        public static int purple_500 = 0x7f050309;
        public static int purple_700 = 0x7f05030a;
        public static int shuxianColor = 0x7f050312;
        public static int splashbg = 0x7f050313;
        public static int split_line_color = 0x7f050314;
        public static int teal_200 = 0x7f05031b;
        public static int teal_700 = 0x7f05031c;
        public static int text_color_02 = 0x7f05031d;
        public static int titleColor = 0x7f05031e;
        public static int touming = 0x7f050321;
        public static int white = 0x7f050322;
        public static int xiahuaxianColor = 0x7f050323;
    }

    public static final class layout {
        private layout() {}

        public static int activity_about = 0x7f0b001c;
        public static int activity_check_net = 0x7f0b001d;
        public static int activity_line = 0x7f0b001e;
        public static int activity_main = 0x7f0b001f;
        public static int activity_speed_test = 0x7f0b0020;
        public static int activity_splash = 0x7f0b0021;
        public static int activity_webview = 0x7f0b0022;
        public static int fragment_home = 0x7f0b0036;
        public static int fragment_my = 0x7f0b0037;
        public static int item_line = 0x7f0b003a;
        public static int view_my_item = 0x7f0b0079;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav_menu = 0x7f0d0000;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f11000c;
        public static int AppTheme_Splash = 0x7f11000d;
        public static int Base_Theme_Bestproxy = 0x7f11005c;
        public static int SplashTheme = 0x7f110197;
    }
}
