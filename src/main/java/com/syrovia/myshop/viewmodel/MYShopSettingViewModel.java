/*
 * Builds the settings screen list: about-us, permission, user and privacy agreement, and version
 * rows, separated by section dividers and margin items and shown through the settings adapter.
 * Each row is built from a string resource plus empty strings for its other text arguments.
 * createDataItems refills the inherited dataItems list in place on each call instead of replacing
 * it.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;

import app.support.list.helper.ListHelper;
import app.core.ui.model.ListItem;
import app.core.shop.data.view.item.GroupMarginItem;
import app.core.shop.settings.AboutUsItem;
import app.core.shop.settings.AboutUsTitleItem;
import app.core.shop.settings.PermissionSettingItem;
import app.core.shop.settings.PrivacyAgreementItem;
import app.core.shop.settings.UserAgreementItem;
import app.core.shop.settings.VersionUpdateItem;
import app.core.text.DimenUtils;

import com.syrovia.common.DzApplication;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopSettingRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopRecyclerViewViewModel;

import java.util.LinkedList;
import java.util.List;

/**
 * 设置
 */
public class MYShopSettingViewModel extends MYShopRecyclerViewViewModel<MYShopSettingRecyclerViewAdapter> {
    public <T extends Application> MYShopSettingViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public List<ListItem> createDataItems(Object extra) {
        // The list is created on first use and cleared on every later call, so a rebuild yields
        // the same rows without duplicating them; the extra argument is ignored.
        if (dataItems == null) {
            dataItems = new LinkedList<>();
        }
        dataItems.clear();
        dataItems.add(new AboutUsItem(this, this, "", R.string.myshop_about_us, ""));
        ListHelper.addSection(this, dataItems);
        dataItems.add(new AboutUsTitleItem(this, this, "", R.string.about_us_title, ""));
        dataItems.add(new GroupMarginItem(this, R.dimen.group_vertical_margin));
        dataItems.add(new PermissionSettingItem(this, this, "", R.string.permission_setting, ""));
        dataItems.add(new GroupMarginItem(this, R.dimen.group_vertical_margin));
        dataItems.add(new UserAgreementItem(this, this, "", R.string.agreement_user, ""));
        ListHelper.addSection(this, dataItems);
        dataItems.add(new PrivacyAgreementItem(this, this, "", R.string.agreement_privacy, ""));
        dataItems.add(new GroupMarginItem(this, R.dimen.group_vertical_margin));

        // The version row gets the app's version name formatted into the current-version string
        // resource, and View.GONE for both of its visibility arguments.
        String versionName = DzApplication.getVersionName(false);
        dataItems.add(new VersionUpdateItem(this, this, "", View.GONE, R.string.version_update, DimenUtils.getFormattedString(R.string.current_version_prefix_two_space_suffix, new Object[]{versionName}), View.GONE));
        dataItems.add(new GroupMarginItem(this, R.dimen.group_vertical_margin));
        return dataItems;
    }

    @Override
    public MYShopSettingRecyclerViewAdapter createAdapter() {
        return new MYShopSettingRecyclerViewAdapter();
    }

    @Override
    public int getDefaultLayoutId() {
        return 5026;
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        return null;
    }
}
