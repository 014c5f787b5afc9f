package com.syrovia.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class AppResourceIds {

    private AppResourceIds() {
    }

    public static final class Attributes {
        private Attributes() {
        }

        public static final int DzCommon_cancel = R.string.DzCommon_cancel;
        public static final int DzCommon_confirm = R.string.DzCommon_confirm;
        public static final int DzCommon_next = R.string.DzCommon_next;
        public static final int DzCommon_previous = R.string.DzCommon_previous;
        public static final int DzCommon_start = R.string.DzCommon_start;
        public static final int DzCommon_tutorial = R.string.DzCommon_tutorial;
    }

    public static final class Color2 {
        private Color2() {
        }

        public static final int DZ_DARK_GRAY_COLOR = R.color.DZ_DARK_GRAY_COLOR;
        public static final int DZ_SYSTEM_ACTION_COLOR = R.color.DZ_SYSTEM_ACTION_COLOR;
        public static final int DZ_SYSTEM_ACTION_COLOR2 = R.color.DZ_SYSTEM_ACTION_COLOR2;
    }

    public static final class Id {
        private Id() {
        }

        public static final int appIcon = R.id.appIcon;
        public static final int appName = R.id.appName;
        public static final int btnCancel = R.id.btnCancel;
        public static final int btnSubmit = R.id.btnSubmit;
        public static final int content_container = R.id.content_container;
        public static final int imageLayout = R.id.imageLayout;
        public static final int image_bottom = R.id.image_bottom;
        public static final int image_top = R.id.image_top;
        public static final int imgView = R.id.imgView;
        public static final int optionspicker = R.id.optionspicker;
        public static final int outmost_container = R.id.outmost_container;
        public static final int rv_topbar = R.id.rv_topbar;
        public static final int signature_paint_width_1 = R.id.signature_paint_width_1;
        public static final int signature_paint_width_2 = R.id.signature_paint_width_2;
        public static final int signature_paint_width_3 = R.id.signature_paint_width_3;
        public static final int signature_paint_width_4 = R.id.signature_paint_width_4;
        public static final int signature_paint_width_5 = R.id.signature_paint_width_5;
        public static final int signature_paint_width_6 = R.id.signature_paint_width_6;
        public static final int signature_redo = R.id.signature_redo;
        public static final int signature_undo = R.id.signature_undo;
        public static final int textView = R.id.textView;
        public static final int text_bottom = R.id.text_bottom;
        public static final int tvTitle = R.id.tvTitle;
        public static final int version = R.id.version;
        public static final int view_image = R.id.view_image;
        public static final int view_signature = R.id.view_signature;
        public static final int view_text = R.id.view_text;
        public static final int view_wheelview = R.id.view_wheelview;
    }

    public static final class Layout2 {
        private Layout2() {
        }

        public static final int fragment_wheelview = R.layout.fragment_wheelview;
        public static final int image_text_button = R.layout.image_text_button;
        public static final int layout_basepickerview = R.layout.layout_basepickerview;
        public static final int layout_image_text = R.layout.layout_image_text;
        public static final int layout_item_app_info = R.layout.layout_item_app_info;
        public static final int layout_signature_dialog = R.layout.layout_signature_dialog;
    }

    public static final class Styleable {
        private Styleable() {
        }

        public static final int[] ImageTextButton = R.styleable.ImageTextButton;
        public static final int ImageTextButton_imageBackgroundDrawable = R.styleable.ImageTextButton_imageBackgroundDrawable;
        public static final int ImageTextButton_imageBottom = R.styleable.ImageTextButton_imageBottom;
        public static final int ImageTextButton_imageDrawable = R.styleable.ImageTextButton_imageDrawable;
        public static final int ImageTextButton_imageForegroundDrawable = R.styleable.ImageTextButton_imageForegroundDrawable;
        public static final int ImageTextButton_imageHeight = R.styleable.ImageTextButton_imageHeight;
        public static final int ImageTextButton_imagePadding = R.styleable.ImageTextButton_imagePadding;
        public static final int ImageTextButton_imageTintColor = R.styleable.ImageTextButton_imageTintColor;
        public static final int ImageTextButton_imageTop = R.styleable.ImageTextButton_imageTop;
        public static final int ImageTextButton_text = R.styleable.ImageTextButton_text;
        public static final int ImageTextButton_textBottom = R.styleable.ImageTextButton_textBottom;
        public static final int ImageTextButton_textColor = R.styleable.ImageTextButton_textColor;
        public static final int ImageTextButton_textHeight = R.styleable.ImageTextButton_textHeight;
        public static final int[] ImageTextView = R.styleable.ImageTextView;
        public static final int ImageTextView_itv_src = R.styleable.ImageTextView_itv_src;
        public static final int ImageTextView_itv_text = R.styleable.ImageTextView_itv_text;
    }

    public static final class Styles {
        private Styles() {
        }

        public static final int custom_dialog2 = R.style.custom_dialog2;
        public static final int picker_view_scale_anim = R.style.picker_view_scale_anim;
    }

    public static final class anim {
        private anim() {
        }

        public static final int pickerview_slide_in_bottom = R.anim.pickerview_slide_in_bottom;
        public static final int pickerview_slide_out_bottom = R.anim.pickerview_slide_out_bottom;
    }
}
