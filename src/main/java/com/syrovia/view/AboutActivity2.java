/*
 * Builds the "about us" screen. onCreate inflates the layout, initView binds the list and version
 * text, initContent sets the title and fills the version text, and refreshListView fills the list
 * with a menu. The public non-final getters (icon, name, colour, typeface, menu mode and style,
 * per-row flags, website URL) are what a subclass can override to change what is shown. The dialog
 * field holds whichever phone AlertView is current, so onDestroy can dismiss it.
 */
package com.syrovia.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrovia.common.AppContext;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.ExternalAppLauncher;
import com.syrovia.common.StringUtils;
import com.syrovia.view.menu.ItemStyle;
import com.syrovia.view.menu.Menu2;
import com.syrovia.view.menu.MenuItem2;
import com.syrovia.view.menu.NameValueMenuItem;

import com.syrovia.view.alertView.view.AlertView;
import app.apps.AppInfoItem;

public class AboutActivity2 extends BaseTitleActivity {

    /**
     * Bound in initView; refreshListView sets its adapter, so initView must run first.
     */
    public DzListView listView;

    public TextView versionText;

    /**
     * Replaced each time a phone dialog opens; only the latest one is kept for dismissal in
     * onDestroy.
     */
    public AlertView dialog;

    public AboutActivity2() {
    }

    public AboutActivity2(int ignored) {
    }

    public int getAppIcon() {
        return R.mipmap.app_icon;
    }

    public String getAppName() {
        return ResourceUtils.getString(R.string.app_name);
    }

    public int getListBackgroundColor() {
        return ResourceUtils.getColor(R.color.iOS_list_back);
    }

    public Typeface getAboutTypeface() {
        return Typeface.DEFAULT;
    }

    // 8 时按样式添加菜单项
    public int getMenuMode() {
        return 8;
    }

    public ItemStyle getMenuStyle() {
        return ItemStyle.RoundedRectangle;
    }

    /**
     * Each flag getter returns 0, the value refreshListView tests before adding the website, email
     * and phone rows, so all three rows appear unless a subclass overrides them.
     */
    public int getWebsiteFlag() {
        return 0;
    }

    public int getPhoneFlag() {
        return 0;
    }

    public int getEmailFlag() {
        return 0;
    }

    public String getWebsiteUrl() {
        return String.format("https://%s", ResourceUtils.getString(R.string.dzview_about_us_site));
    }

    private void initView() {
        listView = findViewById(R.id.list_about_us);
        versionText = findViewById(R.id.app_version);

        // The container behind the list takes getListBackgroundColor.
        FrameLayout fl_layout = findViewById(R.id.fl_layout);
        fl_layout.setBackgroundColor(getListBackgroundColor());
    }

    private void initContent() {
        setTitle(ResourceUtils.getString(R.string.DzCommon_about_us));
        setTitleMainTypeface(getAboutTypeface());

        // Writes into versionText, so initView must already have run.
        refreshVersionInfo();
    }

    /**
     * Any mode other than 8 falls back to the plain addItem, and getMenuStyle is then not applied
     * to that item.
     */
    public final void addMenuItem(Menu2 menu, MenuItem2 item) {
        if (getMenuMode() == 8) {
            menu.addStyledItem(item, getMenuStyle());
        } else {
            menu.addItem(item);
        }
    }

    public final void refreshListView() {
        // Two sections result: one header/footer pair around the app icon and name row, then a
        // second pair around the agreement, privacy and optional contact rows.
        Menu2 menu = new Menu2(getMenuStyle());
        menu.addHeader(null);
        addMenuItem(menu, new AppInfoItem(getAppIcon(), getAppName()));
        menu.addFooter(null);
        menu.addHeader(null);
        addMenuItem(menu, new NameValueMenuItem(null, R.string.dzview_agreement_user, null, 0) {
            @Override
            public void onClick(View clickedView) {
                // A configured URL is opened through ExternalAppLauncher.openUrl. When it is empty, the
                // built-in page is shown instead.
                String url = StringUtils.userAgreementUrl;
                if (StringUtils.isNotEmpty(url)) {
                    ExternalAppLauncher.openUrl(AboutActivity2.this, url);
                } else {
                    DzWebViewActivity.startUserAgreement(AboutActivity2.this, null);
                }
            }
        });
        // Same rule as the user agreement row: a non-empty privacy policy URL opens externally,
        // otherwise the built-in privacy page is shown.
        addMenuItem(menu, new NameValueMenuItem(null, R.string.DzCommon_privacy_policy, null, 0) {
            @Override
            public void onClick(View clickedView) {
                String url = StringUtils.privacyPolicyUrl;
                if (StringUtils.isNotEmpty(url)) {
                    ExternalAppLauncher.openUrl(AboutActivity2.this, url);
                } else {
                    DzWebViewActivity.startPrivacyPolicy(AboutActivity2.this, null);
                }
            }
        });
        if (getWebsiteFlag() == 0) {
            addMenuItem(menu, new NameValueMenuItem(null, R.string.DzCommon_offical_website, getWebsiteUrl(), 0) {
                @Override
                public void onClick(View clickedView) {
                    super.onClick(clickedView);

                    ExternalAppLauncher.openUrl(AboutActivity2.this, AboutActivity2.this.getWebsiteUrl());
                }
            });
        }
        if (getEmailFlag() == 0) {
            // Shows the email string resource as the value; clicking composes a mail to that same
            // address.
            addMenuItem(menu, new NameValueMenuItem(null, R.string.DzCommon_email, R.string.dzview_about_us_email, 0) {
                @Override
                public void onClick(View clickedView) {
                    super.onClick(clickedView);

                    ExternalAppLauncher.composeEmail(AboutActivity2.this, ResourceUtils.getString(R.string.dzview_about_us_email));
                }
            });
        }
        if (getPhoneFlag() == 0) {
            addMenuItem(menu, new NameValueMenuItem(null, R.string.DzCommon_phone, R.string.dzview_about_us_phone, 0) {
                @Override
                public void onClick(View clickedView) {
                    super.onClick(clickedView);

                    // First step: an action sheet listing the phone number with a cancel button;
                    // the chosen index is passed on to showCallDialog.
                    dialog = new AlertView(null, null, ResourceUtils.getString(R.string.DzCommon_cancel), new String[]{ResourceUtils.getString(R.string.dzview_about_us_phone)}, null, AboutActivity2.this, AlertView.Style.ActionSheet, (sender, which) -> {
                        showCallDialog(sender, which);
                    });
                    dialog.show();
                }

                // Second step: any index other than -1 closes the sheet and shows an alert with a
                // call button, and a choice other than -1 there dials the same number. Reassigning
                // dialog keeps onDestroy pointed at the window that is open.
                private void showCallDialog(Object sender, int which) {
                    if (which != -1) {
                        dialog.dismiss();
                        dialog = new AlertView(ResourceUtils.getString(R.string.dzview_about_us_phone), null, ResourceUtils.getString(R.string.DzCommon_cancel), new String[]{ResourceUtils.getText(R.string.dzview_dialog_call).toString()}, null, AboutActivity2.this, AlertView.Style.Alert, (sender1, which1) -> {
                            if (which1 != -1) {
                                ExternalAppLauncher.dialPhone(AboutActivity2.this, ResourceUtils.getString(R.string.dzview_about_us_phone));
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }
        menu.addFooter(null);

        // Replaces any previous adapter, so calling this again rebuilds the list from the current
        // getters.
        listView.setAdapter(menu.getAdapter());
    }

    public final void appendText(StringBuilder appBuilder, String newString) {
        appendSeparated(appBuilder, newString, null);
    }

    /**
     * Skips newString when StringUtils.isEmpty reports it empty. The separator goes only between
     * parts: never before the first part, and never when separated is null.
     */
    public final void appendSeparated(StringBuilder appBuilder, String newString, String separated) {
        if (StringUtils.isEmpty(newString)) return;
        if (appBuilder.length() > 0 && separated != null) {
            appBuilder.append(separated);
        }
        appBuilder.append(newString);
    }

    public final void refreshVersionInfo() {
        StringBuilder builder = new StringBuilder();
        appendText(builder, ResourceUtils.getString(R.string.app_name));
        // Example: app name "A" and version text "V 1.0" give "A V 1.0"; if the app name were
        // empty, the version would open the text with no leading space.
        appendSeparated(builder, ResourceUtils.getFormattedString(R.string.dzview_about_us_version, AppContext.getVersionName(false)), " ");
        appendSeparated(builder, ResourceUtils.getString(R.string.dzview_beian), "\n");
        appendSeparated(builder, ResourceUtils.getFormattedString(R.string.dzview_about_us_copyright, DateTimeUtils.getCurrentTimeIn(DateTimeUtils.DatePattern.Year)), "\n");

        versionText.setText(builder.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views.
        setContentView(R.layout.activity_about_us);

        initView();
        initContent();
        refreshListView();
    }

    @Override
    public void onDestroy() {
        // Dismisses a phone dialog that is still showing before the window goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onDestroy();
    }
}
