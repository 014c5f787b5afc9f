package com.syrovia.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class ViewResources {

    private ViewResources() {
    }

    public static final class Attributes {
        private Attributes() {
        }

        public static final int dzview_translucent_navigationbar = R.string.dzview_translucent_navigationbar;
        public static final int dzview_translucent_statusbar = R.string.dzview_translucent_statusbar;
    }

    public static final class Color2 {
        private Color2() {
        }

        public static final int DZ_BASE_COLOR = R.color.DZ_BASE_COLOR;
        public static final int background_titlebar = R.color.background_titlebar;
        public static final int foreground_titlebar_back = R.color.foreground_titlebar_back;
        public static final int foreground_titlebar_title = R.color.foreground_titlebar_title;
    }

    public static final class Id {
        private Id() {
        }

        public static final int title_backicon = R.id.title_backicon;
        public static final int title_backicon_only = R.id.title_backicon_only;
        public static final int title_backtext = R.id.title_backtext;
        public static final int title_main = R.id.title_main;
        public static final int title_main_ios = R.id.title_main_ios;
        public static final int title_main_left = R.id.title_main_left;
        public static final int title_mainicon = R.id.title_mainicon;
        public static final int title_mainname = R.id.title_mainname;
        public static final int title_opticon = R.id.title_opticon;
        public static final int title_opticon_2 = R.id.title_opticon_2;
        public static final int title_opticon_3 = R.id.title_opticon_3;
        public static final int title_option = R.id.title_option;
        public static final int title_option_2 = R.id.title_option_2;
        public static final int title_option_3 = R.id.title_option_3;
        public static final int title_opttext = R.id.title_opttext;
        public static final int title_opttext_2 = R.id.title_opttext_2;
        public static final int title_opttext_3 = R.id.title_opttext_3;
    }
}
