package com.syrovia.common;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int foreground_on_light = R.color.foreground_on_light;
    }

    public static final class Dimens {
        private Dimens() {
        }

        public static final int sw_dp_48 = R.dimen.sw_dp_48;
    }

    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int shape_dialog_agreement = R.drawable.shape_dialog_agreement;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int custom_toast_layout = R.layout.custom_toast_layout;
        public static final int layout_dialog_agreement = R.layout.layout_dialog_agreement;
        public static final int layout_dialog_permission = R.layout.layout_dialog_permission;
        public static final int layout_dialog_web = R.layout.layout_dialog_web;
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int DzCommon_image_save_success = R.string.DzCommon_image_save_success;
        public static final int DzCommon_image_save_wrong = R.string.DzCommon_image_save_wrong;
        public static final int DzCommon_message_no_permission_internet = R.string.DzCommon_message_no_permission_internet;
        public static final int DzCommon_permission_tip_bluetooth_scan = R.string.DzCommon_permission_tip_bluetooth_scan;
        public static final int DzCommon_permission_tip_blutooth = R.string.DzCommon_permission_tip_blutooth;
        public static final int DzCommon_permission_tip_call_phone = R.string.DzCommon_permission_tip_call_phone;
        public static final int DzCommon_permission_tip_camera = R.string.DzCommon_permission_tip_camera;
        public static final int DzCommon_permission_tip_location = R.string.DzCommon_permission_tip_location;
        public static final int DzCommon_permission_tip_read_external_storage = R.string.DzCommon_permission_tip_read_external_storage;
        public static final int DzCommon_permission_tip_record_audio = R.string.DzCommon_permission_tip_record_audio;
        public static final int DzCommon_splash_agreement_content1 = R.string.DzCommon_splash_agreement_content1;
        public static final int DzCommon_splash_agreement_content2 = R.string.DzCommon_splash_agreement_content2;
        public static final int DzCommon_splash_agreement_content3 = R.string.DzCommon_splash_agreement_content3;
        public static final int app_name = R.string.app_name;
        public static final int noMapApplication = R.string.noMapApplication;
        public static final int no_qq_app = R.string.no_qq_app;
        public static final int no_wechat_app = R.string.no_wechat_app;
        public static final int open_qq_failed = R.string.open_qq_failed;
        public static final int open_wechat_failed = R.string.open_wechat_failed;
    }

    public static final class StyleableIds {
        private StyleableIds() {
        }

        public static final int[] AutoScaleTextView = R.styleable.AutoScaleTextView;
        public static final int AutoScaleTextView_autoReturn_autoScale = R.styleable.AutoScaleTextView_autoReturn_autoScale;
        public static final int AutoScaleTextView_horAlignment_autoScale = R.styleable.AutoScaleTextView_horAlignment_autoScale;
        public static final int AutoScaleTextView_minTextSize_autoScale = R.styleable.AutoScaleTextView_minTextSize_autoScale;
        public static final int AutoScaleTextView_textColor_autoScale = R.styleable.AutoScaleTextView_textColor_autoScale;
        public static final int AutoScaleTextView_verAlignment_autoScale = R.styleable.AutoScaleTextView_verAlignment_autoScale;
    }

    public static final class ViewIds {
        private ViewIds() {
        }

        public static final int toast_text = R.id.toast_text;
        public static final int tv_agree = R.id.tv_agree;
        public static final int tv_agreement = R.id.tv_agreement;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_privacy = R.id.tv_privacy;
        public static final int webview = R.id.webview;
    }
}
