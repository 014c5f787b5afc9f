/*
 * Keeps the popups shown over one activity as an ordered list whose last entry is the top. A
 * PopupView joins the list inside show() when it has an owner. It leaves the list when its
 * dismissal finishes, either immediately or at the end of its close animation, so an animating
 * view still counts until then. Back presses and single pops act on the top entry, and the
 * pop-until methods close everything above a target. Each PopupView attaches its root to the
 * activity content, runs optional open and close animations, and reports onShowStart, onShowEnd,
 * onDismissStart and onDismissEnd to subclasses.
 */
package com.syrovia.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

/**
 * 用于在Activity中显示类似于Popup Dialog的View的堆栈
 */
public class PopupViewStack extends ArrayList<PopupViewStack.PopupView> {
    /**
     * Activity whose content receives every popup pushed here.
     */
    public final Activity mActivity;

    /**
     * 构造方法
     *
     * @param activity			拥有堆栈的Activity
     */
    public PopupViewStack(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 堆栈中是否包含PopupView
     *
     * @return	如果堆栈中存在PopupView，返回true，否则返回false
     */
    public boolean hasPopupView() {
        return !isEmpty();
    }

    /**
     * 通知堆栈收到后退事件
     *
     * @return	如果当前有PopupView，关闭PopupView，返回true，否则返回false
     */
    public boolean onBackPressed() {
        // The top popup handles back through onBackPressed2, which by default closes it with
        // animation; true is returned whatever the popup does.
        if (!hasPopupView()) return false;
        get(size() - 1).onBackPressed2();
        return true;
    }

    /**
     * 尝试弹出所有PopupView
     *
     * @return	如果堆栈中存在PopupView，弹出PopupView并返回true，否则返回false
     */
    public boolean popAllViews() {
        // A null literal cannot match the boolean overload, so this calls popAllViews(Runnable),
        // which closes with animations and no callback.
        return popAllViews(null);
    }

    /**
     * 尝试弹出PopupView
     *
     * @return	如果堆栈中存在PopupView，关闭PopupView并返回true，否则返回false
     */
    public boolean popPopupView() {
        // Resolves to popPopupView(Runnable) for the same reason, closing the top popup with its
        // animation.
        return popPopupView(null);
    }

    /**
     * 尝试回退到指定的PopupView
     *
     * @param dialogView	指定的View
     * @return	没有找到指定的PopupView关联的PopupView，返回false， 找到View后，尝试回退到PopupView后返回true
     */
    public boolean popUntilView(View dialogView) {
        // Maps the root view to its popup by identity, then resolves to popUntilView(PopupView).
        return popUntilView(getPopupView(dialogView));
    }

    /**
     * 将新的弹出窗口压入堆栈
     *
     * @param view	新的弹出窗口
     * @return	如果操作成功返回true，否则返回false
     */
    public boolean pushPopupView(PopupView view) {
        // Null or already stacked popups are refused; showInStack sets this stack as owner, and
        // show() then appends the popup.
        if ((view != null) && (indexOf(view) < 0)) return view.showInStack(this);
        return false;
    }

    /**
     * 尝试弹出所有PopupView
     *
     * @param animate	是否需要开启动画效果
     * @return	如果堆栈中存在PopupView，关闭PopupView并返回true，否则返回false
     */
    public boolean popAllViews(boolean animate) {
        if (!hasPopupView()) return false;
        // With animate false every popup is removed at once. With animate true, dismissNow(false)
        // animates only popups whose animateClose is set and removes the others at once. Immediate
        // removals shrink the list from its end, which the descending index tolerates.
        for (int ix = size() - 1; ix >= 0; ix--) get(ix).dismissNow(!animate);
        // Each view is dismissed once, from the top down, and one whose root is already detached
        // is skipped. clear() then drops any remaining entries without calling their dismiss
        // hooks.
        clear();
        return true;
    }

    /**
     * 尝试弹出PopupView
     *
     * @param animate	是否需要开启动画效果
     * @return	如果堆栈中存在PopupView，关闭PopupView并返回true，否则返回false
     */
    public boolean popPopupView(boolean animate) {
        if (!hasPopupView()) return false;
        // Returns false when the top popup is no longer attached.
        return get(size() - 1).dismissNow(!animate);
    }

    /**
     * 尝试回退到指定的PopupView
     *
     * @param dialogView	指定的PopupView
     * @return	如果没有找到指定的PopupView，返回false, 回退到找到的PopupView后返回true
     */
    public boolean popUntilView(PopupView dialogView) {
        // A null literal selects the Runnable overload, so the popups close with animation.
        return popUntilView(dialogView, null);
    }

    /**
     * 尝试回退到指定的PopupView
     *
     * @param dialogView	指定的View
     * @param animate		是否需要开启动画效果
     * @return	没有找到指定的PopupView关联的PopupView，返回false， 找到View后，尝试回退到PopupView后返回true
     */
    public boolean popUntilView(View dialogView, boolean animate) {
        return popUntilView(getPopupView(dialogView), animate);
    }

    /**
     * 尝试弹出PopupView
     *
     * @param dismiss 窗口消失后执行的Runnable回调
     * @return 如果堆栈中存在PopupView，关闭PopupView并返回true，否则返回false
     */
    public boolean popPopupView(Runnable dismiss) {
        if (!hasPopupView()) return false;
        // dismissWithAnimation removes the popup at once and then runs the callback when no close
        // animation loads; otherwise the callback runs when the animation ends.
        return get(size() - 1).dismissWithAnimation(dismiss);
    }

    /**
     * 尝试回退到指定的PopupView
     *
     * @param dialogView 指定的PopupView
     * @param animate    是否需要开启动画效果
     * @return 如果没有找到指定的PopupView，返回false, 回退到找到的PopupView后返回true
     */
    @SuppressWarnings("SameParameterValue")
    public boolean popUntilView(PopupView dialogView, boolean animate) {
        // 如果没找到指定的PopupView，返回false
        int ix = indexOf(dialogView);
        // The views above the target pop from the top down. Example: with the target at index 1
        // in a stack of 4, index 3 pops, then index 2, and popping stops once the target is
        // on top.
        if (ix < 0) return false;

        // 如果已经是最后的PopupView，直接返回true
        if ((ix + 1) >= size()) return true;

        // 弹出堆栈直到找到指定的PopupView
        int top = size() - 1;
        // Pops the current top first; if that popup is already detached, nothing else is popped
        // and false is returned. Math.min(top, size()) then gives the same starting index, top -
        // 1, whether this pop removed the top at once, shrinking the list to top entries, or left
        // the top in the list while it animates.
        if (!popPopupView(animate)) return false;
        // Later results are ignored, so true is returned after the first successful pop even
        // if a later one fails.
        for (int i = Math.min(top, size()) - 1; i > ix; i--) get(i).dismissNow(!animate);
        return true;
    }

    /**
     * 尝试弹出所有PopupView
     *
     * @param dismiss Runnable标志，当触发PopupView关闭事件时，执行该Runnable的run方法
     * @return 如果堆栈中存在PopupView，关闭PopupView并返回true，否则返回false
     */
    public boolean popAllViews(Runnable dismiss) {
        // The callback goes only with the bottom view, popped last, so it runs once, for the
        // last view.
        if (!hasPopupView()) return false;
        // With animation, popups stay in the list until their animation ends, so clear() is what
        // empties it now. If the bottom popup is already detached, dismissWithAnimation returns
        // false at once and the callback is not run.
        for (int ix = size() - 1; ix >= 0; ix--) get(ix).dismissWithAnimation(ix == 0 ? dismiss : null);
        clear();
        return true;
    }

    /**
     * 尝试回退到指定的PopupView
     *
     * @param dialogView 指定的View
     * @param dismiss    Runnable标志，当触发PopupView关闭事件时，执行该Runnable的run方法
     * @return 没有找到指定的PopupView关联的PopupView，返回false， 找到View后，尝试回退到PopupView后返回true
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean popUntilView(View dialogView, Runnable dismiss) {
        return popUntilView(getPopupView(dialogView), dismiss);
    }

    /**
     * 尝试回退到指定的PopupView
     *
     * @param dialogView 指定的PopupView
     * @param dismiss    Runnable标志，当触发PopupView关闭事件时，执行该Runnable的run方法
     * @return 如果没有找到指定的PopupView，返回false, 回退到找到的PopupView后返回true
     */
    @SuppressWarnings("SameParameterValue")
    public boolean popUntilView(PopupView dialogView, Runnable dismiss) {
        // Same walk as popUntilView(PopupView, boolean), but the callback goes only to the popup
        // directly above the target, which is the last one closed.
        int ix = indexOf(dialogView);
        if (ix < 0) return false;
        if ((ix + 1) >= size()) return true;
        int top = size() - 1;
        // The top popup gets the callback only when it sits directly above the target. Example:
        // for a target at 0 in a stack of 2, index 1 gets it here; in a stack of 3, this pop
        // passes null and the loop below hands the callback to index 1.
        if (!popPopupView(ix + 2 >= size() ? dismiss : null)) return false;
        for (int i = Math.min(top, size()) - 1; i > ix; i--)
            get(i).dismissWithAnimation(i == ix + 1 ? dismiss : null);
        return true;
    }

    public PopupView getPopupView(View dialogView) {
        // Matches by identity of the root view, searching from the top, and returns null when no
        // entry has that root.
        for (int ix = size() - 1; ix >= 0; ix--) if (get(ix).rootView == dialogView) return get(ix);
        return null;
    }

    /**
     * 弹出Dialog类似的View封装类
     */
    @SuppressWarnings("WeakerAccess")
    public static class PopupView {
        /**
         * rootView is what gets added to the activity. backView takes background taps and the back
         * animation, and contentView takes the content animation; either of these two may be null,
         * which turns off its animation.
         */
        public final View rootView;
        public final View backView;
        public final View contentView;
        public final boolean animateOpen;
        public final boolean animateClose;

        /**
         * Both are set by showIn or showInStack and cleared when dismissal finishes; owner stays
         * null for a popup shown outside any stack.
         */
        public Activity activity;
        public PopupViewStack owner;

        /**
         * 构造函数
         *
         * @param rootView    弹出View的根View
         * @param backView    弹出View的背景View
         * @param contentView 弹出View的内容View
         */
        public PopupView(View rootView, View backView, View contentView) {
            this(rootView, backView, contentView, true, true);
        }

        /**
         * 构造函数
         *
         * @param rootView    弹出View的根View
         */
        public PopupView(View rootView) {
            this(rootView, true, true);
        }

        /**
         * 构造函数
         *
         * @param rootView     弹出View的根View
         * @param animateOpen  是否启用Dialog出现时的动画效果
         * @param animateClose 是否启用Dialog关闭的动画效果
         */
        public PopupView(View rootView, boolean animateOpen, boolean animateClose) {
            // Looks up the back and content views inside the root by id; a missing id yields null.
            this(rootView,
                 rootView.findViewById(R.id.popup_view_back),
                 rootView.findViewById(R.id.popup_view_view),
                 animateOpen,
                 animateClose);
        }

        /**
         * 构造函数
         *
         * @param rootView     弹出View的根View
         * @param backView     弹出View的背景View
         * @param contentView  弹出View的内容View
         * @param animateOpen  是否启用Dialog出现时的动画效果
         * @param animateClose 是否启用Dialog关闭时的动画效果
         */
        public PopupView(View rootView, View backView, View contentView, boolean animateOpen, boolean animateClose) {
            this.rootView = rootView;
            this.backView = backView;
            this.contentView = contentView;
            this.animateOpen = animateOpen;
            this.animateClose = animateClose;
        }

        /**
         * 获取当前对话框所在的Activity
         * @return 	如果已经显示，返回所在的Activity，否则返回null
         */
        public Activity getActivity() {
            return activity;
        }

        /**
         * 获取View消失时执行的动画
         *
         * @param isBackView 获取背景的动画还是内容View的动画
         * @return 如果没有配置动画效果，返回null，否则返回获取到的动画
         */
        public Animation getCloseAnimation(boolean isBackView) {
            // Loads with activity as context, so it is only meaningful while the popup is shown.
            Animation result = null;
            if (isBackView) {
                if ((backView != null) && animateClose)
                    result = AnimationUtils.loadAnimation(activity, R.anim.popup_view_close_back);
            } else {
                if ((contentView != null) && animateClose)
                    result = AnimationUtils.loadAnimation(activity, R.anim.popup_view_close_view);
            }
            return result;
        }

        /**
         * 获取View弹出时执行的动画
         *
         * @param isBackView 获取背景的动画还是内容View的动画
         * @return 如果没有配置动画效果，返回null，否则返回获取到的动画
         */
        public Animation getOpenAnimation(boolean isBackView) {
            Animation result = null;
            if (isBackView) {
                if ((backView != null) && animateOpen)
                    result = AnimationUtils.loadAnimation(activity, R.anim.popup_view_open_back);
            } else {
                if ((contentView != null) && animateOpen)
                    result = AnimationUtils.loadAnimation(activity, R.anim.popup_view_open_view);
            }
            return result;
        }

        /**
         * 是否已经显示出来
         *
         * @return 如果显示返回true，否则返回false
         */
        @SuppressWarnings("WeakerAccess")
        public boolean isAttached() {
            // Having a parent is taken as being shown, and every show and dismiss guard relies on
            // this.
            return rootView.getParent() != null;
        }

        /**
         * 是否支持在点击对话框背景后关闭显示
         *
         * @return 默认返回true
         */
        public boolean isClickDismissable() {
            return true;
        }

        /**
         * 是否已经设置了Activity
         *
         * @return 如果Activity已经赋值，返回true，否则返回false。
         */
        public boolean hasActivity() {
            return activity != null;
        }

        /**
         * 由PopupViewStack中调用的后退事件通知
         */
        @SuppressWarnings("WeakerAccess")
        public void onBackPressed2() {
            // Default back handling is the same as dismiss.
            dismiss();
        }

        /**
         * 关闭View
         */
        @SuppressWarnings("WeakerAccess")
        public void dismiss() {
            // Background taps and back presses come through here, so subclasses can override it to
            // change how the popup closes.
            dismissWithAnimation();
        }

        /**
         * 当dismiss被调用，返回前触发
         */
        @SuppressWarnings("WeakerAccess")
        public void onDismissStart() {

        }

        /**
         * 当PopupView关闭时触发
         */
        public void onDismissEnd() {

        }

        /**
         * 当show被调用，返回前触发
         */
        @SuppressWarnings("WeakerAccess")
        public void onShowStart() {

        }

        /**
         * 当View显示后触发
         */
        public void onShowEnd() {

        }

        /**
         * 动画关闭View
         */
        public boolean dismissWithAnimation() {
            return dismissWithAnimation(null);
        }

        /**
         * @param dismiss 窗口消失后执行的Runnable回调
         */
        public boolean dismissWithAnimation(final Runnable dismiss) {
            // 如果View未显示，忽略
            if (!isAttached()) return false;

            // 如果没有动画，立即关闭View
            Animation closeBack = getCloseAnimation(true);
            Animation closeView = getCloseAnimation(false);
            // Without any close animation, it falls back to immediate removal and runs the
            // callback right after.
            if ((closeBack == null) && (closeView == null)) {
                if (!dismissNow(true)) return false;
                HandlerUtils.runQuietly(dismiss);
                return true;
            }

            // 设置动画监听，在动画结束后移除View
            Animation animation = (closeView != null) ? closeView : closeBack;
            // Only one listener is set, on the content animation when there is one and otherwise
            // on the back animation; its end alone triggers removal.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // onDismissStart fires when the animation starts, not when dismissal is
                    // requested.
                    onDismissStart();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //这里的功能就是移除View
                    ViewUtils.removeView(rootView);
                    // The popup leaves its stack only now, so stack operations during the
                    // animation still see it.
                    if (owner != null) owner.remove(PopupView.this);
                    onDismissEnd();
                    HandlerUtils.runQuietly(dismiss);
                    // Clearing these lets the popup be shown again, since showIn and showInStack
                    // set them anew.
                    activity = null;
                    owner = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // 启动动画
            if (closeBack != null) backView.startAnimation(closeBack);
            if (closeView != null) contentView.startAnimation(closeView);
            return true;
        }

        /**
         * 立即或动画关闭View
         *
         * @param immediately 是否立即关闭，如果是false，使用动画关闭
         */
        public boolean dismissNow(boolean immediately) {
            // A detached view gives false, and the popAllViews loops then skip it.
            if (!isAttached()) return false;

            // 如果不要求立即关闭，并且当前View需要启用关闭动画，启用关闭动画，并等待动画完成后关闭当前View
            if (!immediately && animateClose) return dismissWithAnimation(null);

            // 立即关闭View
            onDismissStart();
            ViewUtils.removeView(rootView);
            if (owner != null) owner.remove(this);
            onDismissEnd();
            activity = null;
            owner = null;
            return true;
        }

        /**
         * 将View添加至Activity并立即或动画弹出View
         */
        public boolean show() {
            // 点击View不做任何处理，以屏蔽下层View的点击事件
            rootView.setOnClickListener(ViewUtils.NO_OP_CLICK_LISTENER);

            // 创建View Attach时执行的Animation
            Animation openBack = getOpenAnimation(true);
            // Animations load from activity, so show() must run after showIn or showInStack has
            // set it.
            Animation openView = getOpenAnimation(false);

            // 设置点击事件
            if (backView != null) {
                // 点击背景关闭View
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickDismissable()) dismiss();
                    }
                });
            }

            // 获取当前的LayoutParams，用于设置相对于父容器的位置
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // A root inflated without a parent has no layout params, so by default it fills the
            // content area.
            if (layoutParams == null)
                layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

            // 将当前View添加到父容器中
            if (owner != null) owner.add(this);
            // owner.add comes before attaching, so the popup is already the stack top when its
            // show hooks run; addContentView needs activity to be non-null.
            activity.addContentView(rootView, layoutParams);

            // 设置padding
            View root = ViewUtils.getContentRoot(activity);
            // Copies the padding of the activity's content root so the overlay keeps the same
            // insets.
            if (root != null)
                rootView.setPadding(
                        root.getPaddingLeft(),
                        root.getPaddingTop(),
                        root.getPaddingRight(),
                        root.getPaddingBottom());

            // 绑定Title视图
            View titleView = rootView.findViewById(R.id.title_main);
            // A title bar inside the popup gets its clicks bound to the activity.
            if (titleView != null) ViewClickBinder.bind(titleView, activity);

            // 没有动画启用，立即调用onShowStart/onShowEnd事件
            if ((openBack == null) && (openView == null)) {
                // Without open animations, both show hooks run synchronously inside show().
                onShowStart();
                onShowEnd();
            } else {
                // 设置动画监听，在动画结束后调用onShowEnd事件
                Animation animation = openView != null ? openView : openBack;
                // As with closing, a single listener drives the hooks: on the content animation,
                // or else on the back one.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        onShowStart();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onShowEnd();
                    }
                });
            }

            // 启动动画
            if (openBack != null) backView.startAnimation(openBack);
            if (openView != null) contentView.startAnimation(openView);

            // Reports whether the root ended up attached.
            return isAttached();
        }

        /**
         * 在指定的Activity显示
         *
         * @param activity 当前View显示的Activity
         * @return 如果成功显示，返回true，否则返回false
         */
        @SuppressWarnings({"UnusedReturnValue", "BooleanMethodIsAlwaysInverted"})
        public boolean showIn(Activity activity) {
            if (activity == null) return false;
            if ((rootView == null) || isAttached()) return false;
            // A BaseTitleActivity routes the popup through its own pushPopupView; other activities
            // get it shown without an owner, so no stack tracks it.
            if (activity instanceof BaseTitleActivity)
                return ((BaseTitleActivity) activity).pushPopupView(this);
            this.activity = activity;
            this.owner = null;
            return show();
        }

        /**
         * 在指定的Activity显示PopupView
         *
         * @param stack 当前View显示的Activity管理器
         * @return 如果成功显示，返回true，否则返回false
         */
        public boolean showInStack(PopupViewStack stack) {
            // Refuses a missing stack or activity, a popup without a root, and one already shown.
            if (stack == null || stack.mActivity == null) return false;
            if ((rootView == null) || isAttached()) return false;
            activity = stack.mActivity;
            owner = stack;
            return show();
        }

        /**
         * 设置背景透明度
         *
         * @param value 透明度，可以是0~255
         */
        public boolean setBackgroundAlpha(int value) {
            if (backView == null) return false;

            // 如果背景没有设置过，使用默认的颜色
            Drawable backDrawable = backView.getBackground();
            // With no background yet, the value goes into the top byte of black; for example, 128
            // << 24 is 0x80000000, half-transparent black. Otherwise the existing drawable keeps
            // its colors and only its alpha changes.
            if (backDrawable == null) setBackgroundColor(value << 24);
            else backDrawable.setAlpha(value);

            return true;
        }

        /**
         * 设置背景颜色
         *
         * @param color 背景颜色
         */
        public void setBackgroundColor(int color) {
            if (backView != null) backView.setBackgroundColor(color);
        }

        /**
         * 清除背景颜色
         */
        public void clearBackground() {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
