/*
 * Settings screen shown inside HomeActivity, where one click handler routes four rows to their
 * actions: clearing the goods cache, checking for an app update, opening the about page and
 * opening permission settings. Clearing the cache takes two steps. First a one-item list dialog
 * asks for confirmation. Choosing its item clears account data in GoodsInfoManager and shows a
 * loading dialog for one second. It then broadcasts true on "key_update_goods_info" and shows a
 * success toast.
 */
package com.syrovia.myshop.ui.fragment;

import android.view.View;

import com.syrovia.cloud.update.DzCheckUpdate;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.TitleBarFragment;
import com.syrovia.myshop.manager.GoodsInfoManager;
import com.syrovia.myshop.ui.activity.AboutActivity;
import com.syrovia.myshop.ui.activity.HomeActivity;
import com.syrovia.view.menu.ItemStyle;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import dialog.ListDialog;
import app.printer.picker.PermissionSettingsActivity;
import res.R;

/**
 * 描述：设置界面
 */
public final class SettingFragment extends TitleBarFragment<HomeActivity> {
    private static final String TAG = "SettingFragment";

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_fragment;
    }

    @Override
    public void initView() {
        // Each id registered here needs a matching branch in onClick; an id with no branch is
        // clickable but does nothing.
        setOnClickListener(this, R.id.st_setting_check_shop_cache, R.id.st_setting_permissions, R.id.st_setting_about, R.id.st_setting_check_update);

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of whatever TitleBarFragment decides, so this screen's status-bar
        // handling is the reverse of its base class default.
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.st_setting_check_shop_cache) {
            alertCheckGoodsCache();
        } else if (id == R.id.st_setting_check_update) {
            new DzCheckUpdate().check(getAttachActivity());
        } else if (id == R.id.st_setting_about) {
            startActivity(AboutActivity.class);
        } else if (id == R.id.st_setting_permissions) {
            PermissionSettingsActivity.startWithStyle(getAttachActivity(), ItemStyle.RoundedRectangle, null);
        }
    }

    /**
     * 提示更新缓存
     */
    private void alertCheckGoodsCache() {
        final List<String> dataList = new ArrayList<>();
        dataList.add(getSafeString(R.string.check_shop_cache));
        ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(getAttachActivity()).setItems(dataList);
        // This is a colour resource id, so the single confirm option is drawn in red.
        builder.adapter.textColor = R.color.common_red_color;
        // The dialog has only one item, so the position and text are ignored and any selection
        // runs the cache clear.
        builder.listener = (ListDialog.OnSelectListener<String>) (dialog, position, text) -> {
            checkGoodsCache();
        };
        builder.show();

    }

    /**
     * 更新商品缓存
     */
    private void checkGoodsCache() {
        showDialog();
        GoodsInfoManager.getInstance().clearAccountData();
        // The loading dialog stays up for 1000 ms before it is hidden and the listeners are told
        // to reload goods data.
        postDelayed(() -> {
            hideDialog();
            LiveEventBus.get("key_update_goods_info").post(true);
            ToastUtils.showTextNoContext(getSafeString(R.string.check_shop_cache_success));
        }, 1000);

    }
}
