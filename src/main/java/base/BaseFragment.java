/*
 * Fragment base that inflates getLayoutId() without attaching it, then runs initView and initData
 * from onViewCreated. The typed host activity is kept from onAttach to onDetach, and the root view
 * from onCreateView to onDestroyView. findViewById and the click helper read that root view, so
 * they find nothing outside that window. Runnables posted through BaseActivity.HANDLER carry the
 * fragment as token and are removed when its view is destroyed.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import action.ClickAction;
import action.ToastAction;

/**
 * Fragment base: inflates getLayoutId(), runs initView() and initData() once the view exists,
 * and keeps the attached activity typed.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements ClickAction, ToastAction {

    private A mActivity;
    private View mRootView;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast is unchecked: A is erased, so the host is only checked where it is used as A.
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of zero or less gives no view. The fragment manager then skips
        // onViewCreated, so initView and initData don't run.
        if (getLayoutId() <= 0) {
            return null;
        }
        // The fragment manager adds the view to the container, so it is inflated unattached.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can rely on views that initView set up.
        initFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes only the callbacks posted with this fragment as token, so work queued by
        // postDelayed can't touch a destroyed view.
        BaseActivity.HANDLER.removeCallbacksAndMessages(this);
        mRootView = null;
    }

    public void initFragment() {
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * The typed host activity, or null while detached.
     */
    public A getAttachActivity() {
        return mActivity;
    }

    @Override
    public View getView() {
        // Falls back to the framework's view when no root was inflated here.
        return mRootView != null ? mRootView : super.getView();
    }

    public <V extends View> V findViewById(@IdRes int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    public void setOnClickListener(View.OnClickListener listener, @IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    /**
     * Runs on the main thread unless the fragment's view is destroyed first.
     */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return BaseActivity.HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    public void startActivity(Class<? extends Activity> clazz) {
        // Uses getContext(), so it must be called while the fragment is attached.
        startActivity(new Intent(getContext(), clazz));
    }

    /**
     * The string argument under this key, or null.
     */
    @Nullable
    public String getString(String key) {
        Bundle arguments = getArguments();
        return arguments == null ? null : arguments.getString(key);
    }

    public void finish() {
        // Does nothing while detached or when the host is already finishing or destroyed.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        mActivity.finish();
    }
}
