/*
 * Shows a blocking busy overlay whose spinner appears only after a delay. The view serves as both
 * root and back view with no content view. onShowStart posts a delayed task that reveals the
 * animated icon, the cancel button and a dark tint. onDismissStart clears pendingShow, so a task
 * that fires after dismissal returns without touching the view.
 */
package com.syrovia.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.syrovia.common.AppContext;
import com.syrovia.common.PreferenceUtils;

public class BusyPopupView extends PopupViewStack.PopupView {
    /**
     * Delay in milliseconds before the spinner is revealed, read once when the class loads.
     */
    public static final int SHOW_DELAY = PreferenceUtils.getInt(R.string.dzview_show_busy_delay, 2000);	// 显示等待指示器的延迟时间

    /**
     * Task posted by onShowStart; it becomes null once it has run or once dismissal has begun, and
     * the task checks exactly this.
     */
    public Runnable pendingShow;

    public BusyPopupView(Context context, Object message) {
        this(createBusyView(context), message);
    }

    public BusyPopupView(View view, Object message) {
        // Root and back are the same view and content is null, so open and close animations apply
        // only to this view as a whole.
        super(view, view, null);

        TextView busyMsg = view.findViewById(R.id.tv_busy_hint);
        busyMsg.setVisibility(ViewUtils.setTextIfPresent(busyMsg, message) ? View.VISIBLE : View.GONE);

        // Both stay hidden until the delayed task reveals them.
        rootView.findViewById(R.id.iv_busy_animation).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_busy_cancel).setVisibility(View.INVISIBLE);
    }

    public static View createBusyView(Context context) {
        if (context == null) context = AppContext.getInstance();
        return LayoutInflater.from(context).inflate(R.layout.popup_view_busy_animation, null);
    }

    @Override
    public boolean isClickDismissable() {
        // Background taps never close this popup; only the cancel button revealed after SHOW_DELAY
        // does.
        return false;
    }

    @Override
    public void onDismissStart() {
        pendingShow = null;
    }

    @Override
    public void onShowStart() {
        rootView.postDelayed(pendingShow = new Runnable() {
            @Override
            public void run() {
                // 已经取消了，忽略操作
                if (pendingShow == null) return;
                pendingShow = null;

                // Dialog已经关闭，忽略操作
                if (activity == null) return;

                // 显示动画
                rootView.findViewById(R.id.iv_busy_animation).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_busy_cancel).setVisibility(View.VISIBLE);

                // 设置并开启动画
                AnimationDrawable ad = (AnimationDrawable) rootView.findViewById(R.id.iv_busy_animation).getBackground();
                ad.start();
                setBackgroundColor(activity.getResources().getColor(R.color.DZ_DISMISS_BLACK_COLOR));
                backView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popup_view_open_busy));

                rootView.findViewById(R.id.iv_busy_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }, SHOW_DELAY);
    }

    /**
     * True whenever no reveal is pending, which includes before onShowStart and after dismissal
     * starts, not only after the spinner appeared.
     */
    public boolean isShown() {
        return pendingShow == null;
    }
}
