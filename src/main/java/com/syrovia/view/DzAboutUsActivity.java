/*
 * Fills a fixed about screen from resources. onCreate inflates the layout, binds each view, then
 * applies values and visibilities taken from small overridable getters. A subclass can therefore
 * change the icon, the top margin or which contact rows appear by overriding a getter instead of
 * onCreate. An optional AlertView kept in a field is dismissed with its animation when the
 * activity is destroyed.
 */
package com.syrovia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.lib.view.AddressClickListener;
import core.lib.view.AgreementClickListener;
import core.lib.view.DimenUtils;
import core.lib.view.EmailClickListener;
import core.lib.view.PrivacyClickListener;
import core.lib.view.TelClickListener;

import com.syrovia.common.DzApplication;
import com.syrovia.common.DzTime;
import com.syrovia.view.alertView.view.AlertView;

/**
 * 应用基础信息（关于我们）Activity<br>
 */
public class DzAboutUsActivity extends DzActivity {

    public ImageView appIcon;
    public TextView appName, version;
    public TextView telTitle, tel;
    public TextView emailTitle, email;
    public TextView addressTitle, address;
    public TextView agreement;
    public TextView privacy;
    public TextView company;
    public TextView copyright;

    /**
     * Set through the static accessors; onDestroy checks it for null before use.
     */
    public AlertView alertView;

    public static AlertView getAlertView(DzAboutUsActivity activity) {
        return activity.alertView;
    }

    /**
     * Returns the value just stored, so a caller can assign it and use it in one expression.
     */
    public static AlertView setAlertView(DzAboutUsActivity activity, AlertView alertView) {
        activity.alertView = alertView;
        return alertView;
    }

    /**
     * 与返回标题一同传给标题栏的显示参数
     *
     * @return 是否显示
     */
    public boolean showBackButton() { return false; }

    public boolean hasCustomInfo() { return false; }

    /**
     * 获取应用图标的RES
     *
     * @return ICON的RES
     */
    public int getAppIconRes() { return R.drawable.app_icon; }

    /**
     * 获取应用名称顶部边距的RES
     *
     * @return 边距RES
     */
    public int getPaddingRes() { return R.dimen.view_horizontal_padding3; }

    /**
     * 电话控件的可见性
     *
     * @return 可见性
     */
    public int getTelVisibility() { return View.VISIBLE; }

    /**
     * 邮箱控件的可见性
     *
     * @return 可见性
     */
    public int getEmailVisibility() { return View.VISIBLE; }

    /**
     * 地址控件的可见性
     *
     * @return 可见性
     */
    public int getAddressVisibility() { return View.VISIBLE; }

    /**
     * 公司标识的可见性
     *
     * @return 可见性
     */
    public int getCompanyVisibility() { return View.VISIBLE; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which return null until a layout is set.
        setContentView(R.layout.activity_about_us);

        appIcon = (ImageView)findViewById(R.id.appIcon);
        appName = (TextView)findViewById(R.id.appName);
        version = (TextView)findViewById(R.id.version);
        telTitle = (TextView)findViewById(R.id.tel_title);
        tel = (TextView)findViewById(R.id.tel);
        emailTitle = (TextView)findViewById(R.id.email_title);
        email = (TextView)findViewById(R.id.email);
        addressTitle = (TextView)findViewById(R.id.address_title);
        address = (TextView)findViewById(R.id.address);
        agreement = (TextView)findViewById(R.id.agreement);
        privacy = (TextView)findViewById(R.id.privacy);
        company = (TextView)findViewById(R.id.company);
        copyright = (TextView)findViewById(R.id.copyright);

        setTitle(DimenUtils.getString(R.string.about_us_title));
        // Passes showBackButton() along with the back label; the base value is false.
        setBackTitle(R.string.str_back, showBackButton());

        appIcon.setImageResource(getAppIconRes());

        // The cast requires appName's parent to be a RelativeLayout. setMargins also sets left,
        // right and bottom to 0, so only the top margin comes from getPaddingRes().
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)appName.getLayoutParams();
        int padding = (int)DimenUtils.getDimen(getPaddingRes());
        layoutParams.setMargins(0, padding, 0, 0);
        appName.setLayoutParams(layoutParams);

        version.setText(DimenUtils.getFormattedString(R.string.about_us_version, DzApplication.getVersionName(false)));

        // Title and value get the same visibility, so a contact row hides as one unit. The click
        // listener is still attached, but a hidden view receives no clicks.
        telTitle.setVisibility(getTelVisibility());
        tel.setVisibility(getTelVisibility());
        tel.setOnClickListener(new TelClickListener(this));

        emailTitle.setVisibility(getEmailVisibility());
        email.setVisibility(getEmailVisibility());
        email.setOnClickListener(new EmailClickListener(this));

        addressTitle.setVisibility(getAddressVisibility());
        address.setVisibility(getAddressVisibility());
        address.setOnClickListener(new AddressClickListener(this));

        agreement.setOnClickListener(new AgreementClickListener(this));
        privacy.setOnClickListener(new PrivacyClickListener(this));

        company.setVisibility(getCompanyVisibility());

        // The year comes from the clock at creation time, not from a resource.
        copyright.setText(DimenUtils.getFormattedString(R.string.about_us_copyright,
                DzTime.now(DzTime.TimeFormat.Year)));
    }

    @Override
    public void onDestroy() {
        // Starts the dismiss animation only while the dialog is still showing, and before the base
        // class tears the activity down.
        if (alertView != null && alertView.isShowing()) {
            alertView.startDismissAnimation();
        }
        super.onDestroy();
    }

}
