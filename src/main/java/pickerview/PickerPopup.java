/*
 * Base for popups that show `contentContainer` either inside a `Dialog` or as a full-screen
 * overlay added to the activity's decor view. `initView` builds the views for the mode chosen by
 * `isDialogMode`, `loadAnimations` prepares slide animations from `gravity`, and `show` then
 * `dismiss` add and remove the overlay. The flags `shown` and `animating` coordinate these calls,
 * while the back key and outside touches route to `dismiss`. Subclasses must set `config` before
 * `initView`, and call `loadAnimations` before an animated show or dismiss.
 */
package pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import app.picker.PickerAnimations;

import pickeroptions.PickerConfig;

import pickerlistener.PickerDismissListener;

import com.syrovia.myshop.R;

public class PickerPopup {
    public ViewGroup rootView;
    public ViewGroup dialogContent;    // 仅用于Dialog mode
    public ViewGroup contentContainer;
    public Dialog dialog;
    public PickerConfig config;
    /**
     * Chooses the slide animation resources. It is read only when `loadAnimations` runs, so a
     * later change does not affect animations already loaded.
     */
    public int gravity = Gravity.BOTTOM;
    /**
     * `shown` is set as soon as a show starts and cleared in the posted removal. `animating`
     * blocks repeated dismiss calls until that removal runs.
     */
    public boolean shown = false;
    public boolean animating = false;
    public Animation inAnim;
    public Animation outAnim;
    public Context context;
    public View anchorView;
    /**
     * Applies to both showing and dismissing in overlay mode. `show(View)` keeps whatever value
     * was set before.
     */
    public boolean animated = true;
    public PickerDismissListener dismissListener;

    public PickerPopup(Context context) {
        this.context = context;
    }

    public void show(View anchor) {

        this.anchorView = anchor;
        showView();
    }

    public void show(View anchor, boolean animated) {
        this.animated = animated;

        this.anchorView = anchor;
        showView();
    }

    /**
     * Passes a null anchor, so `onSubmit`-style callbacks receive null.
     */
    public void show(boolean animated) {
        show(null, animated);
    }

    public final void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setupDialog() {
        if (dialogContent != null) {
            // The dialog uses the standalone `dialogContent` as its content view and is centred,
            // unlike the overlay which sits at the bottom. Dismissing it notifies the same
            // listener as the overlay path.
            dialog = new Dialog(context, R.style.custom_dialog2);
            dialog.setCancelable(config.cancelable);
            dialog.setContentView(dialogContent);
            Window w = dialog.getWindow();
            if (w != null) {
                w.setWindowAnimations(R.style.picker_view_scale_anim);
                w.setGravity(Gravity.CENTER);
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(PickerPopup.this);
                    }
                }
            });
        }
    }

    /**
     * In overlay mode, the `animating` guard ignores repeated calls until the removal runs. With
     * animation, removal waits for the end of `outAnim`. The flag is set after starting either
     * path; the removal runs later on the UI thread and clears it.
     */
    public void dismiss() {
        if (isDialogMode()) {
            dismissDialog();
        } else {
            if (animating) return;
            if (animated) {
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismissPopup();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                contentContainer.startAnimation(outAnim);
            } else dismissPopup();
            animating = true;
        }
    }

    /**
     * Searches only inside `contentContainer`, so it returns nothing useful before `initView` has
     * run.
     */
    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    /**
     * dimiss dialog
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissPopup() {
        // Removal is posted to the decor view rather than done directly, so it runs on a later
        // pass of the UI thread, not inside the animation callback.
        config.decorView.post(new Runnable() {
            @Override
            public void run() {
                config.decorView.removeView(rootView);
                shown = false;
                animating = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss(PickerPopup.this);
                }
            }
        });
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    /**
     * The gravity and direction flag pick the resource id; true selects the entering animation.
     */
    public final Animation createInAnim() {
        int res = PickerAnimations.getSlideAnimation(gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    public final Animation createOutAnim() {
        int res = PickerAnimations.getSlideAnimation(gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    public void loadAnimations() {
        inAnim = createInAnim();
        outAnim = createOutAnim();
    }

    public void onViewCreated() {
    }

    /**
     * The container is full width, wrap height and bottom-aligned in both modes. In dialog mode it
     * also gets 30 pixel side margins.
     */
    public void initView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        LayoutInflater inflater = LayoutInflater.from(context);

        if (isDialogMode()) {
            dialogContent = (ViewGroup) inflater.inflate(R.layout.layout_basepickerview, null, false);
            dialogContent.setBackgroundColor(Color.TRANSPARENT);
            contentContainer = dialogContent.findViewById(R.id.content_container);
            params.leftMargin = 30;
            params.rightMargin = 30;
            contentContainer.setLayoutParams(params);
            setupDialog();
            // A tap on the transparent area around the content in the dialog dismisses it.
            dialogContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // Without a preset decor view, the context must be an `Activity`, since the cast here
            // needs one.
            if (config.decorView == null) {
                config.decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            }
            // Inflating against the decor view supplies layout params without attaching;
            // `addToWindow` attaches it later.
            rootView = (ViewGroup) inflater.inflate(R.layout.layout_basepickerview, config.decorView, false);
            rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // -1 leaves the background from the layout unchanged.
            if (config.outSideColor != -1) {
                rootView.setBackgroundColor(config.outSideColor);
            }

            contentContainer = rootView.findViewById(R.id.content_container);
            contentContainer.setLayoutParams(params);
        }
        // The root must be focusable so the back key reaches `keyListener`. `showView` also
        // requests focus for it.
        setFocusable(true);
    }

    public boolean isDialogMode() {
        return false;
    }

    /**
     * Always false in dialog mode, so the back-key handler never consumes events there. In overlay
     * mode, `shown` counts a show already begun before the view is attached.
     */
    public boolean isShowing() {
        if (isDialogMode()) return false;
        else return rootView.getParent() != null || shown;
    }

    /**
     * Requires `config.decorView` from `initView`, and `inAnim` from `loadAnimations` when
     * animated.
     */
    public final void addToWindow(View contentView) {
        config.decorView.addView(contentView);
        if (animated) contentContainer.startAnimation(inAnim);
    }

    public void updateCancelable() {
        if (dialog != null) {
            dialog.setCancelable(config.cancelable);
        }
    }

    public void setFocusable(boolean focusable) {
        View v;
        if (isDialogMode()) v = dialogContent;
        else v = rootView;
        v.setFocusable(focusable);
        v.setFocusableInTouchMode(focusable);
        if (focusable) {
            v.setOnKeyListener(keyListener);
        } else v.setOnKeyListener(null);
    }

    /**
     * Consumes only the back key's down event while the overlay is showing; all other keys pass
     * through.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isShowing()) {
                    dismiss();
                    return true;
                }
            }
            return false;
        }
    };

    public PickerPopup setDismissListener(PickerDismissListener lis) {
        this.dismissListener = lis;
        return this;
    }

    /**
     * Works only in overlay mode and needs an outmost_container view in the root layout.
     */
    public PickerPopup setTouchOutside(boolean cancelable) {
        if (rootView != null) {
            View v = rootView.findViewById(R.id.outmost_container);
            if (cancelable) {
                v.setOnTouchListener(touchListener);
            } else v.setOnTouchListener(null);
        }
        return this;
    }

    public void showView() {
        if (isDialogMode()) showDialog();
        else {
            // A second call while showing is ignored. Otherwise the view is attached, animated in
            // and given focus for back-key handling.
            if (isShowing()) return;
            shown = true;
            addToWindow(rootView);
            rootView.requestFocus();
        }
    }

    /**
     * Returns false so the touch still propagates after dismiss is triggered on ACTION_DOWN.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        }
    };

}
