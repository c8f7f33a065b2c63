package com.nortetia.roav.cache;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130969041;
        public static final int fontProviderAuthority = 2130969043;
        public static final int fontProviderCerts = 2130969044;
        public static final int fontProviderFetchStrategy = 2130969045;
        public static final int fontProviderFetchTimeout = 2130969046;
        public static final int fontProviderPackage = 2130969047;
        public static final int fontProviderQuery = 2130969048;
        public static final int fontStyle = 2130969050;
        public static final int fontWeight = 2130969052;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100345;
        public static final int notification_icon_bg_color = 2131100346;
        public static final int notification_material_background_media_default_color = 2131100347;
        public static final int primary_text_default_material_dark = 2131100366;
        public static final int ripple_material_light = 2131100377;
        public static final int secondary_text_default_material_dark = 2131100379;
        public static final int secondary_text_default_material_light = 2131100380;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165312;
        public static final int compat_button_inset_vertical_material = 2131165313;
        public static final int compat_button_padding_horizontal_material = 2131165314;
        public static final int compat_button_padding_vertical_material = 2131165315;
        public static final int compat_control_corner_material = 2131165316;
        public static final int notification_action_icon_size = 2131165824;
        public static final int notification_action_text_size = 2131165825;
        public static final int notification_big_circle_margin = 2131165826;
        public static final int notification_content_margin_start = 2131165827;
        public static final int notification_large_icon_height = 2131165828;
        public static final int notification_large_icon_width = 2131165829;
        public static final int notification_main_column_padding_top = 2131165830;
        public static final int notification_media_narrow_margin = 2131165831;
        public static final int notification_right_icon_size = 2131165832;
        public static final int notification_right_side_padding_top = 2131165833;
        public static final int notification_small_icon_background_padding = 2131165834;
        public static final int notification_small_icon_size_as_large = 2131165835;
        public static final int notification_subtext_size = 2131165836;
        public static final int notification_top_pad = 2131165837;
        public static final int notification_top_pad_large_text = 2131165838;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231328;
        public static final int notification_bg = 2131231329;
        public static final int notification_bg_low = 2131231330;
        public static final int notification_bg_low_normal = 2131231331;
        public static final int notification_bg_low_pressed = 2131231332;
        public static final int notification_bg_normal = 2131231333;
        public static final int notification_bg_normal_pressed = 2131231334;
        public static final int notification_icon_background = 2131231335;
        public static final int notification_template_icon_bg = 2131231336;
        public static final int notification_template_icon_low_bg = 2131231337;
        public static final int notification_tile_bg = 2131231338;
        public static final int notify_panel_notification_icon_bg = 2131231339;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296304;
        public static final int action_container = 2131296315;
        public static final int action_divider = 2131296317;
        public static final int action_image = 2131296318;
        public static final int action_text = 2131296324;
        public static final int actions = 2131296325;
        public static final int async = 2131296349;
        public static final int blocking = 2131296363;
        public static final int cancel_action = 2131296425;
        public static final int chronometer = 2131296456;
        public static final int end_padder = 2131296554;
        public static final int forever = 2131296581;
        public static final int icon = 2131296611;
        public static final int icon_group = 2131296612;
        public static final int info = 2131296621;
        public static final int italic = 2131296626;
        public static final int line1 = 2131296679;
        public static final int line3 = 2131296680;
        public static final int media_actions = 2131296756;
        public static final int normal = 2131296812;
        public static final int notification_background = 2131296814;
        public static final int notification_main_column = 2131296815;
        public static final int notification_main_column_container = 2131296816;
        public static final int right_icon = 2131296863;
        public static final int right_side = 2131296864;
        public static final int status_bar_latest_event_content = 2131297001;
        public static final int tag_transition_group = 2131297017;
        public static final int text = 2131297027;
        public static final int text2 = 2131297028;
        public static final int time = 2131297048;
        public static final int title = 2131297049;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361845;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493079;
        public static final int notification_action_tombstone = 2131493080;
        public static final int notification_media_action = 2131493081;
        public static final int notification_media_cancel_action = 2131493082;
        public static final int notification_template_big_media = 2131493083;
        public static final int notification_template_big_media_custom = 2131493084;
        public static final int notification_template_big_media_narrow = 2131493085;
        public static final int notification_template_big_media_narrow_custom = 2131493086;
        public static final int notification_template_custom_big = 2131493087;
        public static final int notification_template_icon_group = 2131493088;
        public static final int notification_template_lines_media = 2131493089;
        public static final int notification_template_media = 2131493090;
        public static final int notification_template_media_custom = 2131493091;
        public static final int notification_template_part_chronometer = 2131493092;
        public static final int notification_template_part_time = 2131493093;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820620;
        public static final int status_bar_notification_info_overflow = 2131821128;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886553;
        public static final int TextAppearance_Compat_Notification_Info = 2131886554;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886555;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886556;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886557;
        public static final int TextAppearance_Compat_Notification_Media = 2131886558;
        public static final int TextAppearance_Compat_Notification_Time = 2131886559;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886560;
        public static final int TextAppearance_Compat_Notification_Title = 2131886561;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886562;
        public static final int Widget_Compat_NotificationActionContainer = 2131886904;
        public static final int Widget_Compat_NotificationActionText = 2131886905;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = {2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969041, 2130969050, 2130969051, 2130969052, 2130969738};

        private styleable() {
        }
    }
}
