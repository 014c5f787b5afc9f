package com.syrovia.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class AppResources {

    private AppResources() {
    }

    public static final class Attributes {
        private Attributes() {
        }

        public static final int dzview_setTagKey_itemBase = R.id.dzview_setTagKey_itemBase;
    }

    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int DZ_BASE_COLOR = R.color.DZ_BASE_COLOR;
        public static final int DZ_GRAY_COLOR = R.color.DZ_GRAY_COLOR;
        public static final int DZ_SYSTEM_ACTION_COLOR = R.color.DZ_SYSTEM_ACTION_COLOR;
        public static final int DZ_SYSTEM_LINE_COLOR = R.color.DZ_SYSTEM_LINE_COLOR;
        public static final int MY_HIG_BACKGROUND_COLOR = R.color.MY_HIG_BACKGROUND_COLOR;
        public static final int foreground_on_light = R.color.foreground_on_light;
        public static final int iOS_darkGary_color = R.color.iOS_darkGary_color;
        public static final int iOS_dark_color = R.color.iOS_dark_color;
        public static final int iOS_foregroundColor = R.color.iOS_foregroundColor;
        public static final int iOS_hintTextColor = R.color.iOS_hintTextColor;
        public static final int iOS_image_red = R.color.iOS_image_red;
        public static final int iOS_lightingColorDisabled = R.color.iOS_lightingColorDisabled;
        public static final int iOS_lightingColorFocused = R.color.iOS_lightingColorFocused;
        public static final int iOS_lightingColorNormal = R.color.iOS_lightingColorNormal;
        public static final int iOS_lightingColorPressed = R.color.iOS_lightingColorPressed;
        public static final int iOS_lightingColorSelected = R.color.iOS_lightingColorSelected;
        public static final int iOS_listValueColor = R.color.iOS_listValueColor;
        public static final int iOS_list_back = R.color.iOS_list_back;
        public static final int iOS_segmentBackgroundNormal = R.color.iOS_segmentBackgroundNormal;
        public static final int iOS_segmentBackgroundPressed = R.color.iOS_segmentBackgroundPressed;
        public static final int iOS_segmentBackgroundSelected = R.color.iOS_segmentBackgroundSelected;
        public static final int iOS_segmentForegroundDisabled = R.color.iOS_segmentForegroundDisabled;
        public static final int iOS_segmentForegroundNormal = R.color.iOS_segmentForegroundNormal;
        public static final int iOS_segmentForegroundSelected = R.color.iOS_segmentForegroundSelected;
        public static final int iOS_separateBackgroundNormal = R.color.iOS_separateBackgroundNormal;
        public static final int iOS_separateBackgroundSelected = R.color.iOS_separateBackgroundSelected;
        public static final int iOS_separateForegroundNormal = R.color.iOS_separateForegroundNormal;
        public static final int iOS_separateForegroundSelected = R.color.iOS_separateForegroundSelected;
    }

    public static final class DimenIds {
        private DimenIds() {
        }

        public static final int textsize_smaller = R.dimen.textsize_smaller;
    }

    public static final class DimenRes {
        private DimenRes() {
        }

        public static final int iOS_segment_border_width = R.dimen.iOS_segment_border_width;
        public static final int iOS_segment_corner_radius = R.dimen.iOS_segment_corner_radius;
        public static final int iOS_segment_seperator_width = R.dimen.iOS_segment_seperator_width;
        public static final int iOS_segment_text_size = R.dimen.iOS_segment_text_size;
        public static final int view_horizontal_padding2 = R.dimen.view_horizontal_padding2;
    }

    public static final class Id {
        private Id() {
        }

        public static final int list_item_checkbox = R.id.list_item_checkbox;
        public static final int list_item_name = R.id.list_item_name;
        public static final int listitem_button_1 = R.id.listitem_button_1;
        public static final int listitem_button_2 = R.id.listitem_button_2;
        public static final int listitem_button_3 = R.id.listitem_button_3;
        public static final int listitem_button_4 = R.id.listitem_button_4;
        public static final int listitem_icon_begin = R.id.listitem_icon_begin;
        public static final int listitem_name = R.id.listitem_name;
        public static final int listitem_seekbar = R.id.listitem_seekbar;
        public static final int listitem_segment = R.id.listitem_segment;
        public static final int listitem_sep_2 = R.id.listitem_sep_2;
        public static final int listitem_sep_3 = R.id.listitem_sep_3;
        public static final int listitem_sep_4 = R.id.listitem_sep_4;
        public static final int listitem_value = R.id.listitem_value;
        public static final int listview_item_line1 = R.id.listview_item_line1;
    }

    public static final class IdRes {
        private IdRes() {
        }

        public static final int img_add = R.id.img_add;
        public static final int img_minus = R.id.img_minus;
        public static final int list_item = R.id.list_item;
        public static final int listitem_icon_begin = R.id.listitem_icon_begin;
        public static final int listitem_icon_end = R.id.listitem_icon_end;
        public static final int listitem_name = R.id.listitem_name;
        public static final int listitem_separate = R.id.listitem_separate;
        public static final int listitem_stepper = R.id.listitem_stepper;
        public static final int listitem_switcher = R.id.listitem_switcher;
        public static final int listitem_value = R.id.listitem_value;
    }

    public static final class IdRes2 {
        private IdRes2() {
        }

        public static final int app_version = R.id.app_version;
        public static final int enhance_tab_view = R.id.enhance_tab_view;
        public static final int fl_layout = R.id.fl_layout;
        public static final int ioslv_footer_hint = R.id.ioslv_footer_hint;
        public static final int ioslv_footer_sep = R.id.ioslv_footer_sep;
        public static final int ioslv_header_hint = R.id.ioslv_header_hint;
        public static final int ioslv_header_sep = R.id.ioslv_header_sep;
        public static final int iv_checkable = R.id.iv_checkable;
        public static final int linear_item_border = R.id.linear_item_border;
        public static final int list_about_us = R.id.list_about_us;
        public static final int listitem_icon_begin = R.id.listitem_icon_begin;
        public static final int listitem_icon_check = R.id.listitem_icon_check;
        public static final int listitem_icon_end = R.id.listitem_icon_end;
        public static final int listitem_icon_value = R.id.listitem_icon_value;
        public static final int listitem_name = R.id.listitem_name;
        public static final int listitem_name1 = R.id.listitem_name1;
        public static final int listitem_name2 = R.id.listitem_name2;
        public static final int listitem_name3 = R.id.listitem_name3;
        public static final int listitem_name4 = R.id.listitem_name4;
        public static final int listitem_required = R.id.listitem_required;
        public static final int listitem_value = R.id.listitem_value;
        public static final int lv_listview = R.id.lv_listview;
        public static final int recycler_alert = R.id.recycler_alert;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int tab_item_indicator = R.id.tab_item_indicator;
        public static final int tab_item_text = R.id.tab_item_text;
        public static final int tip_dialog_desc = R.id.tip_dialog_desc;
        public static final int tip_dialog_icon = R.id.tip_dialog_icon;
        public static final int title_main = R.id.title_main;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_title = R.id.tv_title;
        public static final int view_edit_clear = R.id.view_edit_clear;
        public static final int view_edittext = R.id.view_edittext;
        public static final int wv_agreement = R.id.wv_agreement;
    }

    public static final class Layout2 {
        private Layout2() {
        }

        public static final int layout_item_buttons_2_ios = R.layout.layout_item_buttons_2_ios;
        public static final int layout_item_buttons_4_ios = R.layout.layout_item_buttons_4_ios;
        public static final int layout_item_checkbox = R.layout.layout_item_checkbox;
        public static final int layout_item_seekbar = R.layout.layout_item_seekbar;
        public static final int layout_item_segmentvalue = R.layout.layout_item_segmentvalue;
        public static final int layout_item_segmentvalue_2 = R.layout.layout_item_segmentvalue_2;
        public static final int layout_item_segmentvalue_3 = R.layout.layout_item_segmentvalue_3;
        public static final int view_checkable_text_ios = R.layout.view_checkable_text_ios;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int activity_about_us = R.layout.activity_about_us;
        public static final int activity_agreement = R.layout.activity_agreement;
        public static final int activity_listview_ios = R.layout.activity_listview_ios;
        public static final int enhance_tab_layout = R.layout.enhance_tab_layout;
        public static final int fragment_input = R.layout.fragment_input;
        public static final int layout_alert_list_dialog = R.layout.layout_alert_list_dialog;
        public static final int layout_guide_dialog = R.layout.layout_guide_dialog;
        public static final int layout_item_common_value = R.layout.layout_item_common_value;
        public static final int layout_item_list_footer_ios = R.layout.layout_item_list_footer_ios;
        public static final int layout_item_list_header_ios = R.layout.layout_item_list_header_ios;
        public static final int layout_item_list_hinter_ios = R.layout.layout_item_list_hinter_ios;
        public static final int layout_item_list_margin_ios = R.layout.layout_item_list_margin_ios;
        public static final int layout_item_namesvalue_ios = R.layout.layout_item_namesvalue_ios;
        public static final int layout_item_namevalue_ios = R.layout.layout_item_namevalue_ios;
        public static final int layout_item_separatevalue = R.layout.layout_item_separatevalue;
        public static final int layout_item_steppervalue = R.layout.layout_item_steppervalue;
        public static final int layout_item_steppervalue_ios = R.layout.layout_item_steppervalue_ios;
        public static final int layout_item_switchervalue = R.layout.layout_item_switchervalue;
        public static final int layout_message_dialog = R.layout.layout_message_dialog;
        public static final int layout_select_image_button_dialog = R.layout.layout_select_image_button_dialog;
        public static final int layout_separate_image_value = R.layout.layout_separate_image_value;
        public static final int tab_item_layout = R.layout.tab_item_layout;
    }

    public static final class Mipmap {
        private Mipmap() {
        }

        public static final int app_icon = R.mipmap.app_icon;
        public static final int button_data_select = R.mipmap.button_data_select;
        public static final int button_data_unselect = R.mipmap.button_data_unselect;
        public static final int edit_add_max = R.mipmap.edit_add_max;
        public static final int edit_minus_min = R.mipmap.edit_minus_min;
        public static final int icon_next = R.mipmap.icon_next;
        public static final int icon_prev = R.mipmap.icon_prev;
        public static final int icon_switcher_off = R.mipmap.icon_switcher_off;
        public static final int icon_switcher_on = R.mipmap.icon_switcher_on;
    }

    public static final class StringRes2 {
        private StringRes2() {
        }

        public static final int DzCommon_about_us = R.string.DzCommon_about_us;
        public static final int DzCommon_app_path = R.string.DzCommon_app_path;
        public static final int DzCommon_cancel = R.string.DzCommon_cancel;
        public static final int DzCommon_email = R.string.DzCommon_email;
        public static final int DzCommon_help = R.string.DzCommon_help;
        public static final int DzCommon_offical_website = R.string.DzCommon_offical_website;
        public static final int DzCommon_phone = R.string.DzCommon_phone;
        public static final int DzCommon_privacy_policy = R.string.DzCommon_privacy_policy;
        public static final int DzCommon_refresh = R.string.DzCommon_refresh;
        public static final int DzCommon_str_continue = R.string.DzCommon_str_continue;
        public static final int DzCommon_str_index = R.string.DzCommon_str_index;
        public static final int DzCommon_tutorial = R.string.DzCommon_tutorial;
        public static final int app_name = R.string.app_name;
        public static final int dz_help_url = R.string.dz_help_url;
        public static final int dzview_about_us_copyright = R.string.dzview_about_us_copyright;
        public static final int dzview_about_us_email = R.string.dzview_about_us_email;
        public static final int dzview_about_us_phone = R.string.dzview_about_us_phone;
        public static final int dzview_about_us_site = R.string.dzview_about_us_site;
        public static final int dzview_about_us_version = R.string.dzview_about_us_version;
        public static final int dzview_agreement_user = R.string.dzview_agreement_user;
        public static final int dzview_beian = R.string.dzview_beian;
        public static final int dzview_check_update_url = R.string.dzview_check_update_url;
        public static final int dzview_msg_check_update = R.string.dzview_msg_check_update;
        public static final int dzview_msg_downloading = R.string.dzview_msg_downloading;
        public static final int dzview_msg_error_requesthttp = R.string.dzview_msg_error_requesthttp;
        public static final int dzview_msg_no_update = R.string.dzview_msg_no_update;
        public static final int dzview_msg_no_wifi_info = R.string.dzview_msg_no_wifi_info;
        public static final int dzview_msg_not_open_network = R.string.dzview_msg_not_open_network;
        public static final int dzview_msg_update_info = R.string.dzview_msg_update_info;
        public static final int dzview_str_cancel_check = R.string.dzview_str_cancel_check;
        public static final int dzview_str_cancel_download = R.string.dzview_str_cancel_download;
        public static final int dzview_str_download_new = R.string.dzview_str_download_new;
        public static final int dzview_title_check_update = R.string.dzview_title_check_update;
        public static final int dzview_update_apk_name = R.string.dzview_update_apk_name;
        public static final int str_close = R.string.str_close;
    }

    public static final class Styleable {
        private Styleable() {
        }

        public static final int[] IOSImageView = R.styleable.IOSImageView;
        public static final int IOSImageView_lightingColorDisabled = R.styleable.IOSImageView_lightingColorDisabled;
        public static final int IOSImageView_lightingColorFocused = R.styleable.IOSImageView_lightingColorFocused;
        public static final int IOSImageView_lightingColorNormal = R.styleable.IOSImageView_lightingColorNormal;
        public static final int IOSImageView_lightingColorPressed = R.styleable.IOSImageView_lightingColorPressed;
        public static final int IOSImageView_lightingColorSelected = R.styleable.IOSImageView_lightingColorSelected;
        public static final int[] IOSSeparateView = R.styleable.IOSSeparateView;
        public static final int IOSSeparateView_separateBackgroundNormal = R.styleable.IOSSeparateView_separateBackgroundNormal;
        public static final int IOSSeparateView_separateBackgroundSelected = R.styleable.IOSSeparateView_separateBackgroundSelected;
        public static final int IOSSeparateView_separateContentList = R.styleable.IOSSeparateView_separateContentList;
        public static final int IOSSeparateView_separateForegroundNormal = R.styleable.IOSSeparateView_separateForegroundNormal;
        public static final int IOSSeparateView_separateForegroundSelected = R.styleable.IOSSeparateView_separateForegroundSelected;
        public static final int IOSSeparateView_separateNotSupport = R.styleable.IOSSeparateView_separateNotSupport;
        public static final int IOSSeparateView_separateTextSize = R.styleable.IOSSeparateView_separateTextSize;
        public static final int IOSSeparateView_separatorWidth = R.styleable.IOSSeparateView_separatorWidth;
        public static final int[] IOSStepperView = R.styleable.IOSStepperView;
        public static final int IOSStepperView_stepperMaxValue = R.styleable.IOSStepperView_stepperMaxValue;
        public static final int IOSStepperView_stepperMinValue = R.styleable.IOSStepperView_stepperMinValue;
        public static final int IOSStepperView_stepperValue = R.styleable.IOSStepperView_stepperValue;
    }

    public static final class StyleableIds {
        private StyleableIds() {
        }

        public static final int[] DataItemView = R.styleable.DataItemView;
        public static final int DataItemView_shownRowIndex = R.styleable.DataItemView_shownRowIndex;
        public static final int DataItemView_shownSelectImg = R.styleable.DataItemView_shownSelectImg;
        public static final int[] DzCustomLayout = R.styleable.DzCustomLayout;
        public static final int DzCustomLayout_customView = R.styleable.DzCustomLayout_customView;
        public static final int[] DzMarqueeView = R.styleable.DzMarqueeView;
        public static final int DzMarqueeView_adjustDrawablePadding = R.styleable.DzMarqueeView_adjustDrawablePadding;
        public static final int DzMarqueeView_marqueeEnabled = R.styleable.DzMarqueeView_marqueeEnabled;
        public static final int[] EnhanceTabLayout = R.styleable.EnhanceTabLayout;
        public static final int EnhanceTabLayout_tabIndicatorColor = R.styleable.EnhanceTabLayout_tabIndicatorColor;
        public static final int EnhanceTabLayout_tabIndicatorHeight = R.styleable.EnhanceTabLayout_tabIndicatorHeight;
        public static final int EnhanceTabLayout_tabIndicatorWidth = R.styleable.EnhanceTabLayout_tabIndicatorWidth;
        public static final int EnhanceTabLayout_tabSelectTextColor = R.styleable.EnhanceTabLayout_tabSelectTextColor;
        public static final int EnhanceTabLayout_tabTextColor = R.styleable.EnhanceTabLayout_tabTextColor;
        public static final int EnhanceTabLayout_tabTextSize = R.styleable.EnhanceTabLayout_tabTextSize;
        public static final int EnhanceTabLayout_tab_Mode = R.styleable.EnhanceTabLayout_tab_Mode;
        public static final int[] IOSImageView = R.styleable.IOSImageView;
        public static final int IOSImageView_foregroundColor = R.styleable.IOSImageView_foregroundColor;
        public static final int IOSImageView_lightingColorDisabled = R.styleable.IOSImageView_lightingColorDisabled;
        public static final int IOSImageView_lightingColorFocused = R.styleable.IOSImageView_lightingColorFocused;
        public static final int IOSImageView_lightingColorNormal = R.styleable.IOSImageView_lightingColorNormal;
        public static final int IOSImageView_lightingColorPressed = R.styleable.IOSImageView_lightingColorPressed;
        public static final int IOSImageView_lightingColorSelected = R.styleable.IOSImageView_lightingColorSelected;
        public static final int[] IOSSegmentView = R.styleable.IOSSegmentView;
        public static final int IOSSegmentView_segmentBackgroundNormal = R.styleable.IOSSegmentView_segmentBackgroundNormal;
        public static final int IOSSegmentView_segmentBackgroundPressed = R.styleable.IOSSegmentView_segmentBackgroundPressed;
        public static final int IOSSegmentView_segmentBackgroundSelected = R.styleable.IOSSegmentView_segmentBackgroundSelected;
        public static final int IOSSegmentView_segmentContentList = R.styleable.IOSSegmentView_segmentContentList;
        public static final int IOSSegmentView_segmentForegroundDisabled = R.styleable.IOSSegmentView_segmentForegroundDisabled;
        public static final int IOSSegmentView_segmentForegroundNormal = R.styleable.IOSSegmentView_segmentForegroundNormal;
        public static final int IOSSegmentView_segmentForegroundSelected = R.styleable.IOSSegmentView_segmentForegroundSelected;
        public static final int IOSSegmentView_segmentSeperatorWidth = R.styleable.IOSSegmentView_segmentSeperatorWidth;
        public static final int IOSSegmentView_segmentTextSize = R.styleable.IOSSegmentView_segmentTextSize;
        public static final int[] IOSSeparateImageView = R.styleable.IOSSeparateImageView;
        public static final int IOSSeparateImageView_siv_backgroundNormal = R.styleable.IOSSeparateImageView_siv_backgroundNormal;
        public static final int IOSSeparateImageView_siv_backgroundNotSupport = R.styleable.IOSSeparateImageView_siv_backgroundNotSupport;
        public static final int IOSSeparateImageView_siv_backgroundSelected = R.styleable.IOSSeparateImageView_siv_backgroundSelected;
        public static final int IOSSeparateImageView_siv_foregroundNormal = R.styleable.IOSSeparateImageView_siv_foregroundNormal;
        public static final int IOSSeparateImageView_siv_foregroundNotSupport = R.styleable.IOSSeparateImageView_siv_foregroundNotSupport;
        public static final int IOSSeparateImageView_siv_foregroundSelected = R.styleable.IOSSeparateImageView_siv_foregroundSelected;
        public static final int[] TimeLineMarker = R.styleable.TimeLineMarker;
        public static final int TimeLineMarker_beginLine = R.styleable.TimeLineMarker_beginLine;
        public static final int TimeLineMarker_endLine = R.styleable.TimeLineMarker_endLine;
        public static final int TimeLineMarker_lineSize = R.styleable.TimeLineMarker_lineSize;
        public static final int TimeLineMarker_marker = R.styleable.TimeLineMarker_marker;
        public static final int TimeLineMarker_markerSize = R.styleable.TimeLineMarker_markerSize;
        public static final int TimeLineMarker_oritation = R.styleable.TimeLineMarker_oritation;
    }

    public static final class Texts {
        private Texts() {
        }

        public static final int dzview_dialog_call = R.string.dzview_dialog_call;
    }

    public static final class color {
        private color() {
        }

        public static final int DZ_SYSTEM_ACTION_COLOR = R.color.DZ_SYSTEM_ACTION_COLOR;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int sw_dp_76 = R.dimen.sw_dp_76;
    }

    public static final class id {
        private id() {
        }

        public static final int ast_alert_item = R.id.ast_alert_item;
        public static final int itemLayout = R.id.itemLayout;
        public static final int item_button = R.id.item_button;
        public static final int text = R.id.text;
    }

    public static final class key {
        private key() {
        }

        public static final int DzCommon_setTagKey_content = R.id.DzCommon_setTagKey_content;
    }

    public static final class layout {
        private layout() {
        }

        public static final int grid_item = R.layout.grid_item;
        public static final int layout_alert_list_dialog_item_view = R.layout.layout_alert_list_dialog_item_view;
        public static final int stream_layout = R.layout.stream_layout;
    }
}
