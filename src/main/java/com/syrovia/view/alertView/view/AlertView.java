/*
 * Builds an in-activity dialog, either a centred alert or a bottom action sheet, by inflating a
 * full-screen container that show() adds to the activity's content view and dismiss() removes. The
 * constructor does all layout work up front: it merges destructive and other labels into items,
 * chooses side-by-side buttons or a list, and loads show and dismiss animations from the chosen
 * gravity. Taps go through ButtonClickListener, which reports an index to the item click listener
 * and then starts the dismiss animation. The container must be focusable and focused for the
 * back-key listener to get events.
 */
package com.syrovia.view.alertView.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovia.common.ReflectUtils;
import com.syrovia.view.R;
import com.syrovia.view.alertView.listener.OnDismissListener;
import com.syrovia.view.alertView.listener.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

	public enum Style {
		ActionSheet, Alert,
	}

	public ViewGroup contentContainer;
	public ViewGroup headerContainer;
	/**
	 * Shared layout params for the content box; the bottom gravity set here is overwritten by each
	 * style branch, and addHeaderView can later change its margins.
	 */
	public final FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	/**
	 * Button labels in display order: destructive ones first, then other ones, with the cancel
	 * label put in front only for an alert with fewer than two labels.
	 */
	public ArrayList<String> items = new ArrayList<>();
	public Style style = Style.Alert;
	public ViewGroup parentView;
	public ViewGroup alertContainer;
	/**
	 * Used only to pick animations: BOTTOM slides, any other value zooms.
	 */
	public int gravity = Gravity.CENTER;
	public Animation showAnimation, dismissAnimation;

	public OnDismissListener dismissListener;
	public OnItemClickListener itemClickListener;
	public String title;
	public String message;
	public String cancelTitle;
	public List<String> destructiveButtons;
	public List<String> otherButtons;
	/**
	 * Set by show() and cleared by dismiss(); isShowing also requires the container to have a
	 * parent.
	 */
	public boolean showing;

	/**
	 * Held weakly so the alert does not keep the activity alive; several uses skip their work when
	 * it has been cleared.
	 */
	public WeakReference<Context> contextRef;

	public Animation.AnimationListener animationListener = new DismissAnimationListener(this);

	public View.OnKeyListener keyListener = new HeaderViewKeyListener(this);

	public View.OnKeyListener backKeyListener = new ContainerKeyListener(this);

	public final View.OnTouchListener touchListener = new OutmostContainerTouchListener(this);

	public AlertView(String title, String message, String cancel, String[] destructiveButtons, String[] otherButtons, Context context, Style style, OnItemClickListener itemClickListener) {
		contextRef = new WeakReference<>(context);
		if (style != null)
			this.style = style;
		this.itemClickListener = itemClickListener;
		this.title = title;
		this.message = message;
		if (destructiveButtons != null) {
			this.destructiveButtons = Arrays.asList(destructiveButtons);
			this.items.addAll(this.destructiveButtons);
		}
		if (otherButtons != null) {
			this.otherButtons = Arrays.asList(otherButtons);
			this.items.addAll(this.otherButtons);
		}
		if (cancel != null) {
			cancelTitle = cancel;
			// Example: destructive "Delete" and cancel "Cancel" give items [Cancel, Delete], two
			// entries, laid out side by side; with three labels cancel stays out of items and
			// setupListView adds it as a list footer.
			if (this.style == Style.Alert && items.size() < 2) {
				items.add(0, cancel);
			}
		}
		Context context1 = contextRef.get();
		if (context1 != null) {
			LayoutInflater inflater = LayoutInflater.from(context1);
			// The context must be an Activity, or this cast throws.
			Activity activity = (Activity) context1;
			parentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
			alertContainer = (ViewGroup) inflater.inflate(R.layout.layout_alertview, parentView, false);
			alertContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			contentContainer = alertContainer.findViewById(R.id.content_container);
			// Pans instead of resizing and keeps the keyboard hidden while the alert is up;
			// hideKeyboard later switches to ADJUST_NOTHING.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			setKeyAndTouchListeners(true);

			switch (this.style) {
			case Alert:
				contentParams.gravity = Gravity.CENTER;
				int marginHorizontal = context1.getResources().getDimensionPixelSize(R.dimen.margin_alert_left_right);
				contentParams.setMargins(marginHorizontal, 0, marginHorizontal, 0);
				contentContainer.setLayoutParams(contentParams);
				this.gravity = Gravity.CENTER;

				Context context2 = contextRef.get();
				// Returning here ends the constructor early, so neither animation is loaded.
				if (context2 == null)
					return;

				ViewGroup vgAlert = (ViewGroup) inflater.inflate(R.layout.layout_alertview_alert, contentContainer);

				setupTitleAndMessage(vgAlert);

				// Two or fewer entries become side-by-side buttons; more go into the vertical
				// list.
				if (items.size() <= 2) {
					((ViewStub) contentContainer.findViewById(R.id.viewStubHorizontal)).inflate();
					LinearLayout loAlertButtons = contentContainer.findViewById(R.id.loAlertButtons);
					// i walks items while j is the index reported on click; the cancel entry
					// decrements j so later buttons count from zero. For [Cancel, Delete], Cancel
					// ends with -1 because its listener is rebuilt below with the decremented j,
					// and Delete gets 0.
					for(int i = 0, j = 0; i < this.items.size(); ++i, ++j) {
						if (i != 0) {
							View vDivier = new View(context2);
							vDivier.setBackgroundColor(context2.getResources().getColor(R.color.bgColor_divier));
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)context2.getResources().getDimension(R.dimen.size_divier), LinearLayout.LayoutParams.MATCH_PARENT);
							loAlertButtons.addView(vDivier, lp);
						}
						View item = LayoutInflater.from(context2).inflate(R.layout.item_alertbutton, null);
						TextView tvAlert = item.findViewById(R.id.tvAlert);
						tvAlert.setClickable(true);
						// alert的button只有一个
						if (items.size() == 1) {
							tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
						}
						// alert的button第1个
						else if (i == 0) {
							tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_left);
						}
						// alert的button第2个
						else if (i == items.size() - 1) {
							tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_right);
						}
						String text = items.get(i);
						tvAlert.setText(text);
						// Any label equal to the cancel text is styled and reported as cancel.
						if (text.equals(cancel)) {
							tvAlert.setTypeface(Typeface.DEFAULT_BOLD);
							getCancelButtonColor();
							tvAlert.setTextColor(context2.getResources().getColor(R.color.textColor_alert_button_cancel));
							tvAlert.setOnClickListener(new ButtonClickListener(-1));
							--j;
						}
						else if (this.destructiveButtons != null && this.destructiveButtons.contains(text)) {
							Integer color = getDestructiveButtonColor();
							tvAlert.setTextColor(color == null ? context2.getResources().getColor(R.color.textColor_alert_button_destructive) : color);
						} else if (this.otherButtons != null && this.otherButtons.contains(text)) {
							Integer color = getOtherButtonColor();
							if (color != null)
								tvAlert.setTextColor(color);
						}
						tvAlert.setOnClickListener(new ButtonClickListener(j));
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
						loAlertButtons.addView(item, lp);
					}
				} else {
					((ViewStub) contentContainer.findViewById(R.id.viewStubVertical)).inflate();
					setupListView();
				}
				break;
			case ActionSheet:
				// An action sheet never puts cancel in items; it uses the separate tvAlertCancel
				// view, made visible only when a cancel title exists but always wired to index -1.
				contentParams.gravity = Gravity.BOTTOM;
				int margin = context1.getResources().getDimensionPixelSize(R.dimen.margin_actionsheet_left_right);
				contentParams.setMargins(margin, 0, margin, margin);
				contentContainer.setLayoutParams(contentParams);
				this.gravity = Gravity.BOTTOM;

				ViewGroup vgActionSheet = (ViewGroup)inflater.inflate(R.layout.layout_alertview_actionsheet, contentContainer);

				setupTitleAndMessage(vgActionSheet);
				setupListView();

				// set cancel button
				TextView tvAlertCancel = contentContainer.findViewById(R.id.tvAlertCancel);
				if (cancelTitle != null) {
					tvAlertCancel.setVisibility(View.VISIBLE);
					tvAlertCancel.setText(cancelTitle);
				}
				tvAlertCancel.setOnClickListener(new ButtonClickListener(-1));
				break;
			default:
				break;
			}
		}
		Context context3 = contextRef.get();
		// The gravity set by the style branch picks these animations; a cleared context leaves
		// them null.
		showAnimation = context3 == null ? null : AnimationUtils.loadAnimation(context3, getAnimationResource(gravity, true));
		Context context4 = contextRef.get();
		dismissAnimation = context4 == null ? null : AnimationUtils.loadAnimation(context4, getAnimationResource(gravity, false));
	}

	/** Slides from the bottom for an action sheet, zooms in the centre for an alert. */
	public static int getAnimationResource(int gravity, boolean isIn) {
		if (gravity == Gravity.BOTTOM) {
			return isIn ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
		}
		return isIn ? R.anim.popup_view_open_view : R.anim.popup_view_close_view;
	}

	/**
	 * Hides whichever of title and message is null; with no title, the message's top margin is set
	 * to its bottom margin.
	 */
	public void setupTitleAndMessage(ViewGroup vg) {
		headerContainer = vg.findViewById(R.id.loAlertHeader);
		TextView tvAlertTitle = vg.findViewById(R.id.tvAlertTitle);
		TextView tvAlertMsg = vg.findViewById(R.id.tvAlertMsg);

		if (title != null) {
			tvAlertTitle.setText(title);
		} else {
			tvAlertTitle.setVisibility(View.GONE);
		}

		if (message != null) {
			if(title == null){
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tvAlertMsg.getLayoutParams();
				layoutParams.setMargins(layoutParams.leftMargin, layoutParams.bottomMargin
					, layoutParams.rightMargin, layoutParams.bottomMargin);
				tvAlertMsg.setLayoutParams(layoutParams);
			}
			tvAlertMsg.setText(message);
		} else {
			tvAlertMsg.setVisibility(View.GONE);
		}

		// With neither text an alert keeps the empty title view visible at half its layout height,
		// for example 40 px becomes 20.
		if(title == null && message == null && style == AlertView.Style.Alert){
			tvAlertTitle.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)tvAlertTitle.getLayoutParams();
			linearParams.height /= 2;
			tvAlertTitle.setLayoutParams(linearParams);
		}
	}

	/**
	 * Index -1 means cancel; other buttons carry their position among the non-cancel labels. The
	 * listener is told before the dismiss animation starts.
	 */
	class ButtonClickListener implements View.OnClickListener {
		public int index;

		public ButtonClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// index 等于 -1 为取消
			if (itemClickListener != null)
				itemClickListener.onItemClick(AlertView.this, index);
			AlertView.this.startDismissAnimation();
		}
	}

	/**
	 * Removes the container from whichever parent show() used, clears showing, then notifies the
	 * dismiss listener.
	 */
	public void dismiss() {
		parentView.removeView(alertContainer);
		hideKeyboard();
		this.showing = false;
		if (this.dismissListener != null)
			this.dismissListener.onDismiss(this);
	}

	public final void hideKeyboard() {
		((Activity) contextRef.get()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		if (this.headerContainer != null) {
			try {
				InputMethodManager imm = (InputMethodManager) headerContainer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// Reads the input method manager's served view by reflection, falling back to
					// the header container when that yields null, and hides the keyboard for that
					// view's window; any exception is only printed.
					View servedView = (View) ReflectUtils.getObjectFieldFromOr(imm, "mServedView", null);
					if (servedView == null)
						servedView = headerContainer;
					imm.hideSoftInputFromWindow(servedView.getWindowToken(), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setupListView() {
		Context context = contextRef.get();
		if (context == null)
			return;
		ListView alertButtonListView = contentContainer.findViewById(R.id.alertButtonListView);
		// Only an alert with more than two labels gets here, and then cancel is not in items, so
		// it is added as a bold footer reporting -1.
		if(cancelTitle != null && style == Style.Alert){
			View item = LayoutInflater.from(context).inflate(R.layout.item_alertbutton, null);
			TextView tvAlert = item.findViewById(R.id.tvAlert);
			tvAlert.setText(cancelTitle);
			tvAlert.setClickable(true);
			tvAlert.setTypeface(Typeface.DEFAULT_BOLD);
			tvAlert.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_cancel));
			tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
			tvAlert.setOnClickListener(new ButtonClickListener(-1));
			alertButtonListView.addFooterView(item);
		}
		// gone is true when a title or a message is present, and is handed to AlertData with the
		// labels and the destructive list.
		boolean gone = !(title == null && message == null);
		AlertData dataAdapter = new AlertData(this, items, destructiveButtons, gone);
		alertButtonListView.setAdapter(dataAdapter);
		alertButtonListView.setOnItemClickListener(new AlertItemClickListener(this));
	}

	/**
	 * Color hooks that return null; a subclass can override the destructive and other hooks, where
	 * null keeps the resource color for destructive labels and the layout's color for other
	 * labels.
	 */
	public Integer getCancelButtonColor() {
		return null;
	}

	public Integer getDestructiveButtonColor() {
		return null;
	}

	public Integer getOtherButtonColor() {
		return null;
	}

	public boolean isShowing() {
		return alertContainer.getParent() != null && showing;
	}

	/**
	 * Adding the container to parentView before requestFocus lets the back-key listener on the
	 * container receive key events.
	 */
	public void show() {
		if (isShowing())
			return;

		ViewGroup vg = this.alertContainer;
		this.showing = true;
		this.parentView.addView(vg);
		this.contentContainer.startAnimation(this.showAnimation);
		this.alertContainer.requestFocus();
	}

	/** Shows the alert inside the given parent (a dialog's root view, say) instead of the activity's content. */
	public void showIn(ViewGroup parent) {
		// Moving to a new parent first detaches the container from its current one, since addView
		// in show() fails on a view that still has a parent.
		if (parent != null && parent != this.parentView) {
			if (alertContainer.getParent() instanceof ViewGroup) ((ViewGroup) alertContainer.getParent()).removeView(alertContainer);
			this.parentView = parent;
		}
		show();
	}

	public AlertView addHeaderView(View v) {
		if (v != null) {
			headerContainer.addView(v);

			// When the header reaches three children, the view gets HeaderViewRunnable after 20 ms
			// and the bottom margin becomes twice the end margin, for example end 16 px gives
			// bottom 32.
			if (headerContainer.getChildCount() == 3) {
				v.postDelayed(new HeaderViewRunnable(v), 20);
				contentParams.setMargins(contentParams.getMarginStart(), 0, contentParams.getMarginEnd(), contentParams.getMarginEnd() * 2);
				contentContainer.setLayoutParams(contentParams);
			}

			// Every added header view shares keyListener for its key events.
			v.setOnKeyListener(keyListener);
		}

		return this;
	}

	public void startDismissAnimation() {
		// The listener is set on the dismiss animation before it starts, so it receives that
		// animation's callbacks.
		this.dismissAnimation.setAnimationListener(animationListener);
		this.contentContainer.startAnimation(this.dismissAnimation);
		hideKeyboard();
	}

	/**
	 * Passing false drops both the outside-touch and back-key handlers but leaves the container's
	 * focusability as it was.
	 */
	public AlertView setKeyAndTouchListeners(boolean set) {
		View outmostContainer = alertContainer.findViewById(R.id.outmost_container);
		if (set) {
			outmostContainer.setOnTouchListener(touchListener);
			alertContainer.setFocusable(true);
			alertContainer.setFocusableInTouchMode(true);
			alertContainer.setOnKeyListener(backKeyListener);
		} else {
			outmostContainer.setOnTouchListener(null);
			alertContainer.setOnKeyListener(null);
		}
		return this;
	}
}
