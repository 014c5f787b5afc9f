/*
 * Base activity that ties a data-binding layout and a view model of type T to the Android
 * lifecycle. onCreate obtains the view model, picks a layout, inflates the binding, sets the
 * binding variables, gathers the subclass's live data lists, registers them with the view model
 * and attaches a model listener. onDestroy undoes those steps in reverse before the view model is
 * told. Each lifecycle callback shown here, plus activity and permission results, is forwarded to
 * the view model, so viewModel must be set before any of them runs, which onCreate does first.
 */
package com.syrovia.lib.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelStoreOwner;

import base.view.util.ObjectUtils;
import com.syrovia.lib.state.ActivityHelper;
import com.syrovia.lib.state.TitleBarModel;
import com.syrovia.lib.view.callback.ActivityModelCallback;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.DzViewModel;
import com.syrovia.lib.model.DzModel;
import com.syrovia.myshop.R;
import com.syrovia.view.CmActivity;
import com.syrovia.view.DzActivity;

import java.util.LinkedList;
import java.util.List;

public abstract class DzBindingActivity<T extends DzViewModel> extends DzActivity {
    // +VV: data
    public T viewModel;
    public ViewDataBinding binding;
    public TitleBarModel viewState;
    public ActivityHelper activityHelper;
    /**
     * Filled through collectStartLiveData in onCreate; each entry is added with addLiveData and
     * later unregistered with unregisterLiveData.
     */
    public List<DzLiveData<?,?>> startLiveData;
    /**
     * Filled through collectResumeLiveData; each entry is added with addBoundLiveData and later
     * removed with removeLiveData.
     */
    public List<DzLiveData<?,?>> resumeLiveData;
    /**
     * Built by createModelCallback; when it is null, both registering and unregistering are
     * skipped.
     */
    public DzModel.ModelListener modelCallback;

    // +VV: Activity life cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else because createViewState, createActivityHelper, getHandlers
        // and every forwarded callback read viewModel.
        viewModel = createViewModel();
        viewModel.onActivityCreated(this, savedInstanceState);
        // 子类指定的布局优先于ViewModel提供的布局
        int layoutId = viewModel.getLayoutId();
        // A positive subclass layout wins; otherwise a positive view-model layout is kept; when
        // both are non-positive the larger one is taken, e.g. subclass -1 and view model -1 give
        // -1, so no content view is set and binding stays null.
        int id = getLayoutId();
        if (id > 0) {
            layoutId = id;
        } else if (layoutId <= 0) {
            layoutId = Math.max(id, layoutId);
        }
        if (layoutId < 0) {
            binding = null;
        } else {
            // Inflation errors are printed and swallowed, leaving binding null; every later use of
            // binding checks for null.
            try {
                binding = DataBindingUtil.setContentView(this, layoutId);
            } catch (Throwable e) {
                e.printStackTrace();
                binding = null;
            }
        }
        if (binding != null) {
            // Lets LiveData held by the bound variables refresh the views under this activity's
            // lifecycle.
            binding.setLifecycleOwner(this);
        }
        // Runs after the binding exists so the variables land on it, and after viewModel so the
        // view state and helper can come from it.
        bindVariables();

        // Both lists must exist before observeLiveData registers them and before releaseLiveData
        // clears them.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewModel.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        viewModel.dispatchRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        viewModel.onActivityStarted(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.onActivityResumed(this);
    }

    @Override
    public void onPause() {
        // The view model hears of pause and stop before the framework call, and of start and
        // resume after it.
        viewModel.onActivityPaused(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        viewModel.onActivityStopped(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewModel.onActivitySaveInstanceState(this, outState);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in reverse of onCreate: listener off, live data released, binding unbound,
        // then the view model is notified.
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
     * Returns a fresh LinkedList that subclasses fill through collectStartLiveData; overriding
     * this method instead can supply any list.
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
        // Falls back to a blank TitleBarModel when no view model is set yet.
        return viewModel == null ? new TitleBarModel() : viewModel.createState();
    }

    public ActivityHelper createActivityHelper() {
        return viewModel == null ? null : viewModel.getConfig();
    }

    public T createViewModel() {
        // Unchecked cast, so getViewModelClass must name T; the model is looked up with
        // getLifecycleOwner(), which is this activity unless overridden.
        T viewModel = (T) DzViewModel.obtainModel(getLifecycleOwner(), getViewModelClass());
        viewModel.setActivity(this);
        return viewModel;
    }

    public DzModel.ModelListener createModelCallback() {
        return new ActivityModelCallback(this);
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
        if (binding != null) {
            binding.unbind();
        }
    }

    public void collectResumeLiveData(List<DzLiveData<?,?>> liveData) {
    }

    public int getLayoutId() {
        // Returning -1 leaves the layout choice to the view model.
        return -1;
    }

    @Override
    public Handler[] getHandlers(final CmActivity activity) {
        // The result is cached in handlers: the view model's handlers are used when it offers any,
        // otherwise the superclass's, and a non-null result is not recomputed.
        if (handlers == null) {
            handlers = (viewModel == null ? null : viewModel.getHandlers(activity));
            if (handlers == null) {
                handlers = super.getHandlers(activity);
            }
        }
        return handlers;
    }

    /**
     * Start entries are unregistered and resume entries removed, matching addLiveData and
     * addBoundLiveData in observeLiveData; null entries are skipped and both lists are emptied
     * afterwards.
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
     * viewState and activityHelper are always assigned to fields, but each value is set on the
     * binding only when both the binding and that value are non-null.
     */
    public void bindVariables() {
        viewState = createViewState();
        activityHelper = createActivityHelper();
        if (binding != null) {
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
    }

    public abstract Class< T > getViewModelClass();

    public ViewModelStoreOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Variable ids used by bindVariables; override them when the layout's variables use other ids.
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
