/*
 * Same binding and lifecycle scheme as DzBindingActivity, built on DzMainActivity instead.
 * onCreate obtains the view model, picks a layout, inflates the binding, sets the variables,
 * registers the subclass's live data and a MainActivityModelCallback, and onDestroy reverses those
 * steps before telling the view model. Subclasses must supply getLayoutId here, and title-bar left
 * and option clicks do nothing by default. This class does not forward activity or permission
 * results to the view model.
 */
package com.syrovia.lib.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelStoreOwner;

import base.view.util.ObjectUtils;
import com.syrovia.lib.state.ActivityHelper;
import com.syrovia.lib.state.TitleBarModel;
import com.syrovia.lib.view.callback.MainActivityModelCallback;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.DzViewModel;
import com.syrovia.lib.model.DzModel;
import com.syrovia.myshop.R;
import com.syrovia.view.CmActivity;
import com.syrovia.view.DzMainActivity;

import java.util.LinkedList;
import java.util.List;

public abstract class DzBindingMainActivity<T extends DzViewModel> extends DzMainActivity {
    // +VV: data
    public T viewModel;
    public ViewDataBinding binding;
    public TitleBarModel viewState;
    public ActivityHelper activityHelper;
    /**
     * Entries are added with addLiveData in onCreate and unregistered with unregisterLiveData in
     * releaseLiveData.
     */
    public List<DzLiveData<?,?>> startLiveData;
    /**
     * Entries are added with addBoundLiveData in onCreate and removed with removeLiveData in
     * releaseLiveData.
     */
    public List<DzLiveData<?,?>> resumeLiveData;
    /**
     * When null, registerModelCallback and unregisterModelCallback do nothing.
     */
    public DzModel.ModelListener modelCallback;

    // +VV: Activity life cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: createViewState, createActivityHelper, getHandlers and the lifecycle
        // forwards all read viewModel.
        viewModel = createViewModel();
        viewModel.onActivityCreated(this, savedInstanceState);
        // 子类指定的布局优先于ViewModel提供的布局
        int layoutId = viewModel.getLayoutId();
        // A positive subclass id wins; otherwise a positive view-model id stays; with both
        // non-positive the larger is used, e.g. 0 and -1 give 0, while -1 and -1 give -1 and skip
        // inflation.
        int id = getLayoutId();
        if (id > 0) {
            layoutId = id;
        } else if (layoutId <= 0) {
            layoutId = Math.max(id, layoutId);
        }
        if (layoutId < 0) {
            binding = null;
        } else {
            // Any failure while inflating is printed and leaves binding null, which later code
            // checks for.
            try {
                binding = DataBindingUtil.setContentView(this, layoutId);
            } catch (Throwable e) {
                e.printStackTrace();
                binding = null;
            }
        }
        if (binding != null) {
            binding.setLifecycleOwner(this);
        }
        // Needs the binding and viewModel already set so the variables reach the layout.
        bindVariables();

        // The lists are built before observeLiveData walks them and kept for releaseLiveData.
        startLiveData = createStartLiveData();

        resumeLiveData = createResumeLiveData();

        modelCallback = createModelCallback();

        observeLiveData();

        registerModelCallback();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        View titleView = findViewById(R.id.title_main);
        if (titleView != null) {
            ObjectUtils.bind(titleView, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.onActivityResumed(this);
    }

    @Override
    public void onPause() {
        // Pause and stop reach the view model before the framework call; start and resume reach it
        // after.
        viewModel.onActivityPaused(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        viewModel.onActivityStopped(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        viewModel.onActivityStarted(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewModel.onActivitySaveInstanceState(this, outState);
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate in reverse before the view model's own destroy hook and the framework
        // call.
        unregisterModelCallback();
        releaseLiveData();
        unbindBinding();
        viewModel.onActivityDestroyed(this);
        super.onDestroy();
    }

    // +VV: LiveData callback
    public void onDataChanged(int what, Object obj) {
    }

    // +VV: create or initialize
    public void collectStartLiveData(List<DzLiveData<?,?>> liveData) {
    }

    /**
     * The LinkedList is filled by collectStartLiveData; subclasses may override either method.
     */
    public List<DzLiveData<?,?>> createStartLiveData() {
        List<DzLiveData<?,?>> liveData = new LinkedList<>();
        collectStartLiveData(liveData);
        return liveData;
    }

    public List<DzLiveData<?,?>> createResumeLiveData() {
        List<DzLiveData<?,?>> liveData = new LinkedList<>();
        collectResumeLiveData(liveData);
        return liveData;
    }

    public TitleBarModel createViewState() {
        // With no view model a blank TitleBarModel is returned.
        return viewModel == null ? new TitleBarModel() : viewModel.createState();
    }

    public ActivityHelper createActivityHelper() {
        return viewModel == null ? null : viewModel.getConfig();
    }

    public T createViewModel() {
        // Unchecked cast, so getViewModelClass must match T; the owner passed is this activity
        // unless getLifecycleOwner is overridden.
        T viewModel = (T) DzViewModel.obtainModel(getLifecycleOwner(), getViewModelClass());
        viewModel.setActivity(this);
        return viewModel;
    }

    public DzModel.ModelListener createModelCallback() {
        return new MainActivityModelCallback(this);
    }

    // +VV: register model callback
    public void registerModelCallback() {
        if (modelCallback != null) {
            viewModel.addListenerToModel(modelCallback);
        }
    }

    public void unregisterModelCallback() {
        if (modelCallback != null) {
            viewModel.removeListenerFromModel(modelCallback);
        }
    }

    public void unbindBinding() {
        if (binding == null) {
            return;
        }
        binding.unbind();
    }

    public void collectResumeLiveData(List<DzLiveData<?,?>> liveData) {
    }

    public abstract int getLayoutId();

    @Override
    public Handler[] getHandlers(final CmActivity activity) {
        // Cached in handlers after the first non-null result, preferring the view model's handlers
        // and falling back to the superclass's.
        if (handlers == null) {
            handlers = (viewModel == null ? null : viewModel.getHandlers(activity));
            if (handlers == null) {
                handlers = super.getHandlers(activity);
            }
        }
        return handlers;
    }

    @Override
    public void onTitleLeftClick(View v) {

    }

    @Override
    public void onTitleOptionClick(View v) {

    }

    /**
     * Null entries are skipped; start entries are unregistered, resume entries removed, and both
     * lists are then cleared.
     */
    public void releaseLiveData() {
        if (!DzArrays.isCollectionEmpty(startLiveData)) {
            for (DzLiveData<?,?> liveData : startLiveData) {
                if (liveData != null) {
                    viewModel.unregisterLiveData(liveData);
                }
            }
        }
        if (!DzArrays.isCollectionEmpty(resumeLiveData)) {
            for (DzLiveData<?,?> liveData : resumeLiveData) {
                if (liveData != null) {
                    viewModel.removeLiveData(liveData);
                }
            }
        }
        startLiveData.clear();
        resumeLiveData.clear();
    }

    public void observeLiveData() {
        if (!DzArrays.isCollectionEmpty(startLiveData)) {
            for (DzLiveData<?,?> liveData : startLiveData) {
                if (liveData != null) {
                    viewModel.addLiveData(liveData);
                }
            }
        }
        if (!DzArrays.isCollectionEmpty(resumeLiveData)) {
            for (DzLiveData<?,?> liveData : resumeLiveData) {
                if (liveData != null) {
                    viewModel.addBoundLiveData(liveData);
                }
            }
        }
    }

    /**
     * The fields are assigned even without a binding; each binding variable is set only for a
     * non-null value.
     */
    public void bindVariables() {
        viewState = createViewState();
        activityHelper = createActivityHelper();
        if (binding == null) {
            return;
        }
        if (viewState != null) {
            binding.setVariable(getViewStateVariableId(), viewState);
        }
        if (activityHelper != null) {
            binding.setVariable(getActivityHelperVariableId(), activityHelper);
        }
        if (viewModel != null) {
            binding.setVariable(getViewModelVariableId(), viewModel);
        }
    }

    public abstract Class< T > getViewModelClass();

    public ViewModelStoreOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Ids passed to setVariable for the view state, helper and view model; override them to match
     * other layout variables.
     */
    public int getViewStateVariableId() {
        return 7;
    }

    public int getActivityHelperVariableId() {
        return 5;
    }

    public int getViewModelVariableId() {
        return 14;
    }
}
