/*
 * Hosts the main screen: a ViewPager of four fragments driven by a RecyclerView bottom navigation
 * bar. initView builds the four navigation items and initData adds the four pages in the same
 * order, so positions 0 to 3 mean the same page in both. initData then selects the page named by
 * the launch intent, runs the startup tasks and schedules an update check. The current page
 * survives recreation through the instance-state bundle. A double back press sends the task to the
 * background and clears the session, and onDestroy shuts down the global managers and detaches
 * both adapters.
 */
package com.syrovia.myshop.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.NavigationAdapter;
import com.syrovia.myshop.R;
import base.AppFragmentPagerAdapter;
import startup.StartupTasks;
import com.syrovia.cloud.operational.OperationalControl;
import com.syrovia.cloud.update.DzCheckUpdate;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.app.AppFragment;
import com.syrovia.myshop.manager.PrintTemplateManager;
import com.syrovia.myshop.manager.ShopGlobalManager;
import com.syrovia.myshop.manager.UserCenterManager;
import com.syrovia.myshop.ui.fragment.CollectionFragment;
import com.syrovia.myshop.ui.fragment.HistoryFragment;
import com.syrovia.myshop.ui.fragment.HomeFragment;
import com.syrovia.myshop.ui.fragment.SettingFragment;
import com.syrovia.view.CourseUtil;
import com.gyf.immersionbar.ImmersionBar;
import session.AppSessionManager;
import helper.BackPressHelper;

import java.util.ArrayList;
import java.util.List;

public final class HomeActivity extends AppActivity implements
        NavigationAdapter.OnNavigationListener {

    /**
     * Bundle key for the current pager position, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";
    /**
     * Intent extra key holding the Class of the fragment to show; start writes it and onNewIntent
     * reads it.
     */
    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    private static final String TAG = "HomeActivity";
    private ViewPager mViewPager;
    private RecyclerView mNavigationView;

    private NavigationAdapter mNavigationAdapter;
    private AppFragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private CourseUtil mCourseUtil;

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().navigationBarColor(R.color.common_theme_color);
    }

    @Nullable
    @Override
    public View getImmersionBottomView() {
        return mNavigationView;
    }

    /**
     * Creates a fresh DzCheckUpdate on every call and keeps no reference to it; initData schedules
     * this call.
     */
    public static void startUpdateCheck() {
        DzCheckUpdate mCheckUpdate = new DzCheckUpdate();
        mCheckUpdate.check();
    }

    /**
     * Clears the pager adapter, the navigation adapter and the navigation listener, so the views
     * and the adapter stop holding each other and this activity once it is destroyed.
     */
    private void releaseFragment() {
        mViewPager.setAdapter(null);
        mNavigationView.setAdapter(null);
        mNavigationAdapter.setListener(null);
    }


    /**
     * Called from onDestroy before super.onDestroy. It assumes initView has run, since
     * releaseFragment dereferences mNavigationAdapter and both views without null checks.
     */
    private void releaseInternalMemory() {
        ShopGlobalManager.INSTANCE.fini();
        UserCenterManager.getInstance().clearBossData();
        StartupTasks.release();
        this.releaseFragment();
    }


    public static void start(@NonNull Context context) {
        // Defaults to HomeFragment, which initData adds first, so it opens at position 0.
        start(context, HomeFragment.class);
    }

    public static void start(@NonNull Context context, @NonNull Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        // A Class object is Serializable, which is what lets it travel as an intent extra.
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        if (!(context instanceof Activity)) {
            // 如果当前 Context 对象不是 Activity，就需要在 Intent 中设置 FLAG_ACTIVITY_NEW_TASK 标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        mViewPager = findViewById(R.id.vp_home_pager);
        mNavigationView = findViewById(R.id.rv_home_navigation);

        // The order of the items added below must match the order of addFragment calls in
        // initData, because a navigation position is passed straight to the pager as a page index.
        mNavigationAdapter = new NavigationAdapter(this);
        mNavigationAdapter.addItem(new NavigationAdapter.NavItem(
                getString(R.string.home_nav_index),
                ContextCompat.getDrawable(this, R.drawable.home_index_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.NavItem(
                getString(R.string.home_nav_collection),
                ContextCompat.getDrawable(this, R.drawable.home_collection_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.NavItem(
                getString(R.string.home_nav_history),
                ContextCompat.getDrawable(this, R.drawable.home_history_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.NavItem(
                getString(R.string.DzCommon_setting),
                ContextCompat.getDrawable(this, R.drawable.home_setting_selector)));

        mNavigationAdapter.setListener(this);
        mNavigationView.setAdapter(mNavigationAdapter);
    }

    @Override
    public void initData() {
        mPagerAdapter = new AppFragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        mPagerAdapter.addFragment(CollectionFragment.newInstance());
        mPagerAdapter.addFragment(HistoryFragment.newInstance());
        mPagerAdapter.addFragment(SettingFragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        // Reuses onNewIntent to select the page requested by the launch intent. It must follow
        // setAdapter, because onNewIntent looks the class up through mPagerAdapter.
        onNewIntent(getIntent());

        startInitTask();

        // Waits 2000 ms after data setup before checking for an app update.
        postDelayed(() -> startUpdateCheck(), 2000);
    }

    private void startInitTask() {
        ShopGlobalManager.INSTANCE.init(this);

        PrintTemplateManager.getInstance().fetchFactoryGroup(this, null);
        // When OperationalControl calls back onUpdate for this key and value, the update notes
        // dialog is shown.
        OperationalControl.sOpControl.checkVersion("shownNewVersionFeatures",
                12, new OperationalControl.OnOperationalNeedUpdateCallback() {
                    @Override
                    public void onUpdate() {
                        shownUpdateContentTip();
                    }
                });
    }

    /**
     * A position of -1 marks that no matching page was found and leaves the current page
     * unchanged; any other value outside 0 to 3 is ignored as well. Unlike
     * onNavigationItemSelected, this also sets the adapter's selected item, because the change did
     * not start from a tap on the bar.
     */
    private void switchFragment(int position) {
        if (position == -1) {
            return;
        }
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3: {
                mViewPager.setCurrentItem(position);
                mNavigationAdapter.setSelectedPosition(position);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Maps the requested fragment class to its pager index. For example, start(context) passes
        // HomeFragment.class, which initData added first, so page 0 is selected.
        switchFragment(mPagerAdapter.indexOf((Class) getSerializableExtra(INTENT_KEY_IN_FRAGMENT_CLASS)));
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which selects the first page.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    /**
     * super is skipped so the activity is not finished. Back only moves the task to the background
     * after a confirmed double press.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {

        // Until BackPressHelper reports a double press, the press only shows the exit hint.
        if (!BackPressHelper.isDoubleBackPress()) {
            ToastUtils.showTextRes(R.string.common_exit_hint);
            return;
        }

        // With false, moveTaskToBack only takes effect when this activity is the root of its task.
        // The activity stays alive, and the session is cleared 300 ms later.
        moveTaskToBack(false);
        postDelayed(() -> runBackPressedAction(), 300);
    }

    /**
     * {@link NavigationAdapter.OnNavigationListener}
     */
    @Override
    public boolean onNavigationItemSelected(int position) {
        // Returns true for positions 0 to 3 to accept the selection and false for any other
        // position. Only the pager is moved here.
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3: {
                mViewPager.setCurrentItem(position);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        releaseInternalMemory();
        super.onDestroy();
    }

    public static void runBackPressedAction(){
        // Static, so it touches no activity state and only clears the AppSessionManager session.
        AppSessionManager.getInstance().clearSession();
    }

    public void shownUpdateContentTip() {
        // Builds a single "new" course item with one line of content.
        List<CourseUtil.CourseItem> mCourseItems = new ArrayList<>();
        ArrayList<String> contents = new ArrayList<>();
        contents.add("批量导入增加一些常用的字段。");
        mCourseItems.add(new CourseUtil.CourseItem(CourseUtil.CourseItemType.DzUpdateCourseItemTypeNew, contents));
        // The dismiss lambda reads the mCourseUtil field when it runs, not a local copy. The field
        // is assigned before show, and the null check guards a later call made after the field is
        // cleared.
        mCourseUtil = new CourseUtil(HomeActivity.this, mCourseItems, () -> {
            if (mCourseUtil != null) {
                mCourseUtil.dismiss();
            }
        });
        mCourseUtil.show();
    }
}
