/*
 * Provides a reusable dialog shell: subclasses override hook methods to choose the layout style,
 * size, title, divider lines and the two footer buttons, and they supply the body as a child
 * fragment. onCreateView inflates a layout picked from dialogStyle(), caches the title and button
 * views, applies the hooks, and then adds the body fragment into container_content. onStart later
 * sizes the window from the width and height ratios and sets its gravity. The cached views exist
 * only between onCreateView and onDestroyView, so setTitle, setConfirmButtonText and
 * setCancelButtonText do nothing outside that span. show, dismiss and safeShow each check whether
 * fragment manager state has already been saved.
 */
package com.syrovia.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Footer buttons are found by id in the inflated layout; either may be null when the layout
     * lacks that id, and both are cleared in onDestroyView.
     */
    private AutoScaleTextView btnCancel, btnConfirm;
    /**
     * Title view, cached by bindButtons and again by bindTitle; null for layouts without a
     * tv_title id.
     */
    private AutoScaleTextView tvTitle;

    /**
     * 对话框的样式
     */
    public enum DialogStyle {
        /**
         * These integer codes are what dialogStyle() returns and what fromValue maps back to a
         * constant, so each code must stay distinct.
         */
        Center(0),
        Bottom(1),
        Top(2);

        final private int value;

        DialogStyle(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants; an unknown code such as 7 falls back to Center instead
         * of failing.
         */
        public static DialogStyle fromValue(int type) {
            for (DialogStyle c : DialogStyle.values()) {
                if (c.value == type) {
                    return c;
                }
            }
            return Center;
        }
    }

    /**
     * 分别取消确认按钮的颜色，以及它们的点击事件
     */
    public String getCancelButtonText() {
        // The default cancel label comes from a string resource, so the cancel button shows unless
        // a subclass returns empty text or hides it.
        return getString(R.string.DzCommon_cancel);
    }

    /**
     * Returning null makes bindFooterButtons hide the confirm button and the gap view; a subclass
     * must return non-empty text to show it.
     */
    public String getConfirmButtonText() {
        return null;
    }

    public int getCancelButtonColor() {
        return ResourceUtils.getColor(R.color.DZ_SYSTEM_ACTION_COLOR);
    }

    public int getConfirmButtonColor() {
        return ResourceUtils.getColor(R.color.DZ_SYSTEM_ACTION_COLOR2);
    }

    /**
     * The default click handlers only close the dialog; an override that still wants the dialog
     * closed must call dismiss itself.
     */
    public void onCancelClick() {
        this.dismiss();
    }

    public void onConfirmClick() {
        this.dismiss();
    }

    /**
     * 子类负责提供实际的内容视图
     */
    public abstract Fragment getFragment();

    /**
     * A null or empty title makes bindTitle hide the title view.
     */
    public String getTitle() {
        return null;
    }

    // 默认开启触摸外部取消
    public boolean isCancelableOnTouchOutside() {
        // Read in onStart and passed to setCanceledOnTouchOutside each time the dialog starts.
        return true;
    }

    /**
     * 默认的弹框样式
     */
    public int dialogStyle() {
        // Return one of the DialogStyle codes; it drives both the layout chosen in inflateContent
        // and the window gravity from getGravity.
        return DialogStyle.Center.getValue();
    }

    // 弹框的宽度比例，默认为 80%
    public float getWidthRatio() {
        // Fraction of the screen width in pixels; on a screen 1080 px wide, 0.8 gives a window 864
        // px wide.
        return 0.8f;
    }

    // 弹框的高度比例，默认高度自适应
    public float getHeightRatio() {
        // Zero means wrap content; any other value is multiplied by the screen height, so 0.5 on a
        // screen 2400 px tall gives 1200 px.
        return 0f;
    }

    /**
     * The divider flags only take effect when the layout contains line_top or line_bottom.
     */
    public boolean shownTopLine() {
        return false;
    }

    public boolean shownBottomLine() {
        return false;
    }

    /**
     * A button shows only when its flag is true and its text is non-empty.
     */
    public boolean isCancelButtonVisible() {
        return true;
    }

    public boolean isConfirmButtonVisible() {
        return true;
    }

    /**
     * Swaps the body fragment and records the transaction on the child back stack so it can be
     * popped later; a null fragment is ignored.
     */
    public void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            this.getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_content, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindButtons must run before bindFooterButtons, which reads the cached buttons. The body
        // fragment is committed last; the transaction runs asynchronously, after this view has
        // been returned as the fragment's view.
        View contentView = inflateContent(inflater, container);
        bindButtons(contentView);
        bindTitle(contentView);
        updateDividerLines(contentView);
        bindFooterButtons(contentView);
        this.attachContentFragment();
        return contentView;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The no-title feature is requested here, before the dialog receives any content,
            // because requestFeature is only allowed before that. The transparent background
            // removes the default window frame, so only the inflated layout is visible.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Dropping the cached views releases the destroyed hierarchy; setters called afterwards
        // see null and return early.
        this.tvTitle = null;
        this.btnCancel = null;
        this.btnConfirm = null;
        super.onDestroyView();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // After state is saved, a normal commit would throw IllegalStateException, so the call is
        // skipped without showing anything.
        if (manager.isStateSaved()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // 是否在触摸外部时取消
            dialog.setCanceledOnTouchOutside(this.isCancelableOnTouchOutside());
            Window window = dialog.getWindow();
            if (window != null) {
                int width = (int) (getResources().getDisplayMetrics().widthPixels * getWidthRatio());
                // Only a ratio of exactly 0 selects wrap content; any other value is converted to
                // a pixel height.
                int height = this.getHeightRatio() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (getResources().getDisplayMetrics().heightPixels * getHeightRatio());
                window.setLayout(width, height);
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // Gravity follows the dialog style, so a Bottom dialog sits at the bottom edge of
                // the screen at the width computed above.
                windowParams.gravity = this.getGravity();
                window.setAttributes(windowParams);
            }
        }
    }

    /**
     * 根据弹框样式选择布局
     */
    public final View inflateContent(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Center and Bottom each inflate their own layout. fromValue maps unknown codes to Center,
        // so only Top reaches the else branch; it inflates the bottom layout, while getGravity
        // still places it at the top.
        int style = this.dialogStyle();
        if (DialogStyle.fromValue(style) == DialogStyle.Center) {
            return inflater.inflate(R.layout.dialog_base_with_center, container, false);
        } else if (DialogStyle.fromValue(style) == DialogStyle.Bottom) {
            return inflater.inflate(R.layout.dialog_base_with_bottom, container, false);
        } else {
            return inflater.inflate(R.layout.dialog_base_with_bottom, container, false);
        }
    }

    public final int getGravity() {
        int style = this.dialogStyle();
        // Unknown codes resolve to Center through fromValue, so they are centred.
        if (DialogStyle.fromValue(style) == DialogStyle.Center) {
            return Gravity.CENTER;
        } else if (DialogStyle.fromValue(style) == DialogStyle.Bottom) {
            return Gravity.BOTTOM;
        } else {
            return Gravity.TOP;
        }
    }

    /**
     * Does nothing when the activity is finishing or destroyed. The simple class name is used as
     * the tag, so two dialogs of the same class share a tag. If show throws, the fragment is added
     * with commitAllowingStateLoss instead and the exception message is logged at info level.
     */
    public static void safeShow(@NonNull AppCompatActivity activity, @NonNull BaseDialogFragment fragment) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String fragmentTag = fragment.getClass().getSimpleName();
            try {
                fragment.show(fragmentManager, fragmentTag);
            } catch (Exception e) {
                fragmentManager.beginTransaction()
                        .add(fragment, fragmentTag)
                        .commitAllowingStateLoss();
                Logger logger = Logger.getLogger(fragmentTag);
                logger.info(e.getMessage());
            }
        }
    }

    public final void bindButtons(View contentView) {
        // The layouts share these ids; a missing id leaves its field null, which setupButton
        // tolerates.
        this.btnCancel = contentView.findViewById(R.id.tip_dialog_left_btn);
        this.btnConfirm = contentView.findViewById(R.id.tip_dialog_right_btn);
        this.tvTitle = contentView.findViewById(R.id.tv_title);
    }

    public final void attachContentFragment() {
        // Skips adding when the container already holds a fragment, such as one the child fragment
        // manager restored after recreation, so the body is not duplicated.
        if (this.getChildFragmentManager().findFragmentById(R.id.container_content) != null) {
            return;
        }
        Fragment fragment = this.getFragment();
        if (fragment != null) {
            this.getChildFragmentManager().beginTransaction()
                    .add(R.id.container_content, fragment)
                    .commit();
        }
    }

    /**
     * The Click and Tap handlers both forward to the same hook; the Tap variants are the listeners
     * installed by the public text setters.
     */
    public final void handleCancelClick(View view) {
        this.onCancelClick();
    }

    public final void handleCancelTap(View view) {
        this.onCancelClick();
    }

    public final void handleConfirmClick(View view) {
        this.onConfirmClick();
    }

    public final void handleConfirmTap(View view) {
        this.onConfirmClick();
    }

    /**
     * Non-empty text shows the button and sets its text, colour and listener; empty text hides it
     * with GONE; a null button is ignored.
     */
    public final void setupButton(AutoScaleTextView button, String text, int textColor, View.OnClickListener action) {
        if (button == null) {
            return;
        }
        if (!StringUtils.isEmpty(text)) {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setTextColor(textColor);
            button.setOnClickListener(action);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    public final void bindFooterButtons(View contentView) {
        View viewGap = contentView.findViewById(R.id.view_gap);
        String confirmTitle = this.getConfirmButtonText();
        // Both the text and the visibility flag must allow the confirm button; the gap view
        // between the buttons is shown or hidden together with it.
        if (!StringUtils.isEmpty(confirmTitle) && this.isConfirmButtonVisible()) {
            // text confirm title is not empty, then setup confirm button
            this.setupButton(this.btnConfirm, confirmTitle, this.getConfirmButtonColor(), v -> this.handleConfirmClick(v));
            viewGap.setVisibility(View.VISIBLE);
        } else {
            if (this.btnConfirm != null) {
                this.btnConfirm.setVisibility(View.GONE);
            }
            viewGap.setVisibility(View.GONE);
        }

        String cancelTitle = this.getCancelButtonText();
        // The cancel button follows the same rule as the confirm button, but no gap view depends
        // on it.
        if (!StringUtils.isEmpty(cancelTitle) && this.isCancelButtonVisible()) {
            // text cancel title is not empty, then setup cancel button
            this.setupButton(this.btnCancel, cancelTitle, this.getCancelButtonColor(), v -> this.handleCancelClick(v));
        } else {
            if (this.btnCancel != null) {
                this.btnCancel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works only after onCreateView has cached the button, and empty text hides it. Unlike
     * bindFooterButtons, it does not consult isConfirmButtonVisible.
     */
    public void setConfirmButtonText(String title) {
        this.setupButton(this.btnConfirm, title, this.getConfirmButtonColor(), v -> this.handleConfirmTap(v));
    }

    public void setCancelButtonText(String title) {
        this.setupButton(this.btnCancel, title, this.getCancelButtonColor(), v -> this.handleCancelTap(v));
    }

    /**
     * Lets callers change the title while the view exists; empty text hides the title view.
     */
    public void setTitle(String title) {
        if (this.tvTitle == null) {
            // 没有标题的弹框，对应的 View 都为 null
            return;
        }
        if (!StringUtils.isEmpty(title)) {
            this.tvTitle.setText(title);
            this.tvTitle.setVisibility(View.VISIBLE);
        } else {
            this.tvTitle.setVisibility(View.GONE);
        }
    }

    public final void bindTitle(@NonNull View view) {
        // Uses the same show or hide rule as setTitle, with getTitle() as the source of the text.
        this.tvTitle = view.findViewById(R.id.tv_title);
        String title = this.getTitle();
        if (this.tvTitle == null) {
            // 没有标题的弹框，对应的 View 都为 null
            return;
        }
        if (!StringUtils.isEmpty(title)) {
            this.tvTitle.setText(title);
            this.tvTitle.setVisibility(View.VISIBLE);
        } else {
            this.tvTitle.setVisibility(View.GONE);
        }

    }

    public final void updateDividerLines(final View contentView) {
        // Each line is optional in the layout; when present, it is shown or removed with GONE
        // according to its hook.
        View viewTop = contentView.findViewById(R.id.line_top);
        if (viewTop != null) {
            viewTop.setVisibility(this.shownTopLine() ? View.VISIBLE : View.GONE);
        }
        View viewBottom = contentView.findViewById(R.id.line_bottom);
        if (viewBottom != null) {
            viewBottom.setVisibility(this.shownBottomLine() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Once state is saved, a normal dismiss would throw, so the state-loss variant is used
        // instead.
        if (this.isStateSaved()) {
            this.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }
}
