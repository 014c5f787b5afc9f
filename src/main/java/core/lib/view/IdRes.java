package core.lib.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class IdRes {

    private IdRes() {
    }

    public static final int address = R.id.address;
    public static final int address_title = R.id.address_title;
    public static final int agreement = R.id.agreement;
    public static final int appIcon = R.id.appIcon;
    public static final int appName = R.id.appName;
    public static final int company = R.id.company;
    public static final int copyright = R.id.copyright;
    public static final int email = R.id.email;
    public static final int email_title = R.id.email_title;
    public static final int lv_group = R.id.lv_group;
    public static final int lv_listview = R.id.lv_listview;
    public static final int privacy = R.id.privacy;
    public static final int tel = R.id.tel;
    public static final int tel_title = R.id.tel_title;
    public static final int title_backicon = R.id.title_backicon;
    public static final int title_backtext = R.id.title_backtext;
    public static final int title_main = R.id.title_main;
    public static final int title_main_left = R.id.title_main_left;
    public static final int title_mainname = R.id.title_mainname;
    public static final int version = R.id.version;
}
