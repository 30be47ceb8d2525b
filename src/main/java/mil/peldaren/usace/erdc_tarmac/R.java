package mil.peldaren.usace.erdc_tarmac;

public final class R {
    private R() {}
    public static final class color {
        public static int android_purple = 2131034139;
        public static int bg_blue = 2131034146;
        public static int bg_color = 2131034147;
        public static int black = 2131034148;
        public static int cmap_blue = 2131034161;
        public static int cmap_grey = 2131034162;
        public static int cmap_red = 2131034163;
        public static int defect_color_blue = 2131034175;
        public static int defect_color_orange = 2131034176;
        public static int defect_color_red = 2131034177;
        public static int defect_color_yellow = 2131034178;
        public static int frictiongreen = 2131034225;
        public static int frictiongreen2 = 2131034226;
        public static int green_off = 2131034227;
        public static int green_on = 2131034228;
        public static int grey05 = 2131034229;
        public static int red1 = 2131034866;
        public static int red2 = 2131034867;
        public static int red_off = 2131034868;
        public static int red_on = 2131034869;
        public static int white = 2131034884;
        private color() {}
    }
    public static final class drawable {
        public static int android_notepad_icon_black = 2131165304;
        public static int android_notepad_icon_white = 2131165305;
        public static int capture_button_selector = 2131165316;
        public static int capture_button_selector2 = 2131165317;
        public static int capture_shape = 2131165318;
        public static int capture_shape_focused = 2131165319;
        public static int colorbar_arctic = 2131165320;
        public static int colorbar_arctic_short = 2131165321;
        public static int colorbar_arctic_short_dark2 = 2131165322;
        public static int colorbar_bw = 2131165323;
        public static int colorbar_bw_short = 2131165324;
        public static int colorbar_bw_short_dark2 = 2131165325;
        public static int colorbar_iron = 2131165326;
        public static int colorbar_iron_short = 2131165327;
        public static int colorbar_iron_short_dark2 = 2131165328;
        public static int colorbar_lava = 2131165329;
        public static int colorbar_lava_short = 2131165330;
        public static int colorbar_lava_short_dark2 = 2131165331;
        public static int colorbar_rainbow = 2131165332;
        public static int colorbar_rainbow_short = 2131165333;
        public static int colorbar_rainbow_short_dark2 = 2131165334;
        public static int colorbar_rainhc = 2131165335;
        public static int colorbar_rainhc_short = 2131165336;
        public static int colorbar_rainhc_short_dark2 = 2131165337;
        public static int custom_edittext = 2131165357;
        public static int custom_spinner = 2131165358;
        public static int defect_ht = 2131165359;
        public static int defect_ls = 2131165360;
        public static int defect_lt = 2131165361;
        public static int defect_ms = 2131165362;
        public static int eval_notepad_selector = 2131165368;
        public static int gps_green = 2131165371;
        public static int gps_red = 2131165372;
        public static int ht_text_background = 2131165373;
        public static int ic_launcher_background = 2131165378;
        public static int ic_launcher_foreground = 2131165379;
        public static int ic_launcher_steap2_background = 2131165380;
        public static int ic_launcher_tarmac_background = 2131165381;
        public static int ic_settings_vector_black = 2131165390;
        public static int ic_settings_vector_white = 2131165391;
        public static int ls_text_background = 2131165392;
        public static int lt_text_background = 2131165393;
        public static int ms_text_background = 2131165416;
        public static int outline_camera_24_purple = 2131165467;
        public static int recycler_row_selector = 2131165468;
        public static int settings_button_selector = 2131165469;
        public static int steap_logo_512_v3 = 2131165470;
        public static int tarmac_logo_512 = 2131165471;
        public static int tutorial_background = 2131165475;
        public static int twotone_circle_24_purple = 2131165476;
        private drawable() {}
    }
    public static final class id {
        public static int blocking_view = 2131230819;
        public static int capture_button = 2131230830;
        public static int cel_button = 2131230832;
        public static int checkboxes_tut_area = 2131230842;
        public static int cmap1 = 2131230851;
        public static int cmap2 = 2131230852;
        public static int cmap3 = 2131230853;
        public static int cmap4 = 2131230854;
        public static int cmap5 = 2131230855;
        public static int cmap6 = 2131230856;
        public static int cmap_button_group = 2131230857;
        public static int colorbar_image = 2131230859;
        public static int connect_button = 2131230862;
        public static int data_button = 2131230879;
        public static int data_return_button = 2131230880;
        public static int data_thumbnail = 2131230881;
        public static int date_list_item = 2131230882;
        public static int defect_ht_rect = 2131230888;
        public static int defect_ht_text = 2131230889;
        public static int defect_ht_text_expanded = 2131230890;
        public static int defect_ls_rect = 2131230891;
        public static int defect_ls_text = 2131230892;
        public static int defect_ls_text_expanded = 2131230893;
        public static int defect_lt_rect = 2131230894;
        public static int defect_lt_text = 2131230895;
        public static int defect_lt_text_expanded = 2131230896;
        public static int defect_ms_rect = 2131230897;
        public static int defect_ms_text = 2131230898;
        public static int defect_ms_text_expanded = 2131230899;
        public static int defect_touch_area = 2131230900;
        public static int eo_image_viewpager = 2131230937;
        public static int eval_date_header = 2131230938;
        public static int eval_date_text = 2131230939;
        public static int eval_id_text = 2131230940;
        public static int eval_list_text = 2131230941;
        public static int eval_name_input = 2131230942;
        public static int eval_notepad_button = 2131230943;
        public static int eval_select_recycler = 2131230944;
        public static int eval_spinner = 2131230945;
        public static int export_db_button = 2131230949;
        public static int far_button = 2131230951;
        public static int gps_indicator = 2131230974;
        public static int gps_list_item = 2131230975;
        public static int gps_text = 2131230976;
        public static int hold_text = 2131230984;
        public static int imageView = 2131230996;
        public static int low_seg_input = 2131231019;
        public static int low_seg_text = 2131231020;
        public static int main = 2131231022;
        public static int max_temp_input = 2131231048;
        public static int max_temp_text = 2131231049;
        public static int max_temp_units_text = 2131231050;
        public static int min_temp_input = 2131231053;
        public static int min_temp_text = 2131231054;
        public static int min_temp_units_text = 2131231055;
        public static int mod_seg_input = 2131231057;
        public static int mod_seg_text = 2131231058;
        public static int msx_image = 2131231066;
        public static int percdef_list_item = 2131231139;
        public static int photo_button = 2131231141;
        public static int reset_tut_button = 2131231152;
        public static int seg_tut_area = 2131231180;
        public static int settings_button = 2131231184;
        public static int settings_heading_text = 2131231185;
        public static int settings_line1 = 2131231186;
        public static int settings_line2 = 2131231187;
        public static int settings_line3 = 2131231188;
        public static int settings_line4 = 2131231189;
        public static int settings_optimum_checkbox = 2131231190;
        public static int settings_optimum_text = 2131231191;
        public static int settings_return_button = 2131231192;
        public static int settings_seg_checkbox = 2131231193;
        public static int settings_seg_text = 2131231194;
        public static int temp_tut_area = 2131231247;
        public static int temp_units_text = 2131231248;
        public static int tutorial_next_button = 2131231281;
        public static int tutorial_text = 2131231282;
        public static int unit_toggle_button = 2131231285;
        private id() {}
    }
    public static final class layout {
        public static int activity_app_settings = 2131427356;
        public static int activity_data_page = 2131427357;
        public static int activity_main = 2131427358;
        public static int item_image_page = 2131427375;
        public static int recycler_row_layout = 2131427433;
        public static int tutorial_layout = 2131427438;
        private layout() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        public static int ic_launcher_steap2 = 2131558402;
        public static int ic_launcher_steap2_foreground = 2131558403;
        public static int ic_launcher_steap2_round = 2131558404;
        public static int ic_launcher_tarmac = 2131558405;
        public static int ic_launcher_tarmac_foreground = 2131558406;
        public static int ic_launcher_tarmac_round = 2131558407;
        private mipmap() {}
    }
    public static final class string {
        public static int app_name = 2131689500;
        private string() {}
    }
    public static final class style {
        public static int Base_Theme_FLIR_Asphalt_App = 2131755097;
        public static int Theme_FLIR_Asphalt_App = 2131755560;
        private style() {}
    }
    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
        private xml() {}
    }
}
