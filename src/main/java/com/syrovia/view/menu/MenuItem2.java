/*
 * Base of list rows that bind themselves: subclasses build or rebind a view in initView, and
 * getView wraps that call, tags the view with the item and tracks attachment so mView refers to
 * the view only while it is attached to a window. getChild, and through it the subclasses'
 * setters, reads mView, so it finds nothing while detached. refreshView gathers rebinds of many
 * items into one posted pass, using a static map shared by all items.
 */
package com.syrovia.view.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;

import com.syrovia.myshop.R;
import com.syrovia.view.OpeProgressListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对ListItem进行封装
 */
public abstract class MenuItem2 implements View.OnClickListener {

	/**
	 * Returns the item that getView last bound to this view, or null.
	 */
	public static MenuItem2 getData(View view) {
		if (view == null) return null;
		return (MenuItem2) view.getTag(R.id.dzview_setTagKey_itemBase);
	}

	public interface ItemProvider {
		MenuItem2 getItem();
	}

	public interface ViewProvider {
		View createView(ViewGroup parent);
	}

	public int itemType = 0;

	public final Object beginIcon;
	public final Object itemName;

	protected Object itemTag;

	protected ViewGroup.LayoutParams viewContentLayoutParams = null;

	protected ItemStyle itemMode;
	protected int rootBackgroundColor;

	public MenuItem2(Object beginIcon, Object itemName) {
		this.beginIcon = beginIcon;
		this.itemName = itemName;
		this.itemTag = null;
	}

	public MenuItem2(Object beginIcon, Object itemName, Object itemTag) {
		this.beginIcon = beginIcon;
		this.itemName = itemName;
		this.itemTag = itemTag;
	}

	public ItemStyle getItemMode() {
		return itemMode;
	}

	public void setItemMode(ItemStyle itemMode) {
		if (this.itemMode == itemMode) return;
		this.itemMode = itemMode;
	}

	public int getRootBackgroundColor() {
		return rootBackgroundColor;
	}

	public void setRootBackgroundColor(int color) {
		if (this.rootBackgroundColor == color) return;
		this.rootBackgroundColor = color;
	}

	public boolean isEnabled() {
		return true;
	}

	public Object getShownName() {
		return itemName;
	}

	public int getLayoutId() {
		return -1;
	}

	/**
	 * Compares by identity; setting the same object again returns false and skips onTagChanged.
	 */
	public boolean setTag(Object tag) {
		if (itemTag == tag) return false;

		Object tagOld = itemTag;
		itemTag = tag;

		onTagChanged(tagOld, tag);
		return true;
	}

	public Object getTag() {
		return itemTag;
	}

	public void onTagChanged(Object oldTag, Object newTag) {
	}

	/**
	 * Always builds a fresh view, since no view is offered for reuse; a null parent gives null.
	 */
	public View getView(ViewGroup parent) {
		if (parent == null) {
			return null;
		} else {
			return getView(0, null, parent);
		}
	}

	public View getViewAndAdd(ViewGroup parent) {
		View v = getView(parent);
		if (v != null) {
			parent.addView(v);
		}
		return v;
	}

	protected View mView = null;

	public View getView() {
		return mView;
	}

	protected OpeProgressListener opeProgressListener;

	public void setOpeProgressListener(OpeProgressListener ol) {
		opeProgressListener = ol;
	}

	/**
	 * Attach listeners go only on views that initView newly created, since a reused view still has
	 * the one added when it was made. They read the tag at event time, so they follow whichever
	 * item owns the view then.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean zIsAttached = true;
		View rv = initView(convertView, parent);
		if (rv == null) {
			return null;
		} else {
			if (rv != convertView) {
				rv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					@Override
					public void onViewAttachedToWindow(View view) {
						Object tag = view.getTag(R.id.dzview_setTagKey_itemBase);
						if (tag instanceof MenuItem2)
							((MenuItem2) tag).onAttachedToWindow(view);
					}

					@Override
					public void onViewDetachedFromWindow(View view) {
						Object tag = view.getTag(R.id.dzview_setTagKey_itemBase);
						if (tag instanceof MenuItem2)
							((MenuItem2) tag).onDetachedFromWindow(view);
					}
				});
			}

			MenuItem2 data = getData(rv);

			// When the view changes owner while attached, the old owner is detached first so its
			// mView is cleared, then this item takes over; when not attached, the listener does
			// this once the view is attached.
			if (this != data) {
				zIsAttached = rv.getWindowToken() != null;
				if (data != null && zIsAttached) {
					data.onDetachedFromWindow(rv);
				}
				rv.setTag(R.id.dzview_setTagKey_itemBase, this);
				if (zIsAttached) {
					onAttachedToWindow(rv);
				}
			}

			// Subclasses that return false from isClickable get no row listener here.
			if (isClickable()) {
				rv.setOnClickListener(this);
			}
			return rv;
		}
	}

	public ViewGroup.LayoutParams getViewContentLayoutParams() {
		return viewContentLayoutParams;
	}

	public void setViewContentLayoutParams(ViewGroup.LayoutParams params) {
		viewContentLayoutParams = params;
	}

	public View getChild(int id) {
		View rootView = getView();
		if(null == rootView) return null;

		return rootView.findViewById(id);
	}

	public void onAttachedToWindow(View view) {
		mView = view;
	}

	public void onDetachedFromWindow(View view) {
		mView = null;
	}

	public abstract View initView(View convertView, ViewGroup parent);

	public boolean isClickable() {
		return true;
	}

	/**
	 * A click from a view other than the row itself is forwarded to an enclosing AbsListView as an
	 * item click at the row's position. Clicks on the row, or on a row whose parent is not an
	 * AbsListView, do nothing here.
	 */
	@Override
	public void onClick(View v) {
		if (v != mView && mView != null && mView.getParent() instanceof AbsListView) {
			AbsListView absListView =
					(AbsListView) mView.getParent();
			final int pos = absListView.getPositionForView(mView);
			absListView.performItemClick(v, pos, absListView.getItemIdAtPosition(pos));
		}
	}

    /**
     * Items waiting for a rebind, shared by all items and guarded by its own lock; being empty
     * means no pass is posted yet.
     */
    protected static final HashMap<MenuItem2, Boolean> sNeedRefreshViews = new HashMap<>();

    /**
     * Returns false when no view is attached. The first call of a batch posts one pass 1 ms later
     * on the view; later calls before it runs only add their item, and repeats collapse in the
     * map. E.g. three setter calls on two items give one pass that rebinds two items.
     */
    public boolean refreshView() {
        View view = getView();
		if(null == view) return false;
        synchronized (sNeedRefreshViews) {
			if(sNeedRefreshViews.isEmpty()) {
				sNeedRefreshViews.put(this, true);
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						ArrayList<MenuItem2> needRefreshViews = null;
						synchronized (sNeedRefreshViews) {
							// The set is copied and cleared under the lock, so items added while
							// the pass runs start a new batch.
							needRefreshViews = new ArrayList<>(sNeedRefreshViews.keySet());
							sNeedRefreshViews.clear();
						}

						for(MenuItem2 item : needRefreshViews) {
							// Each item uses its view at run time, so one detached in the meantime
							// makes refreshView(View) return false.
							item.refreshView(item.getView());
						}
					}
				}, 1);
			} else {
				sNeedRefreshViews.put(this, true);
			}
		}
		return true;
    }
	
	/**
	 * Rebinds in place by calling initView with the view's own parent. Returns false when there is
	 * no view, the parent is not a ViewGroup, or initView returns null.
	 */
	public boolean refreshView(View view) {
		if(null == view) return false;
		ViewParent parent = view.getParent();
		if(! (parent instanceof ViewGroup)) return false;
		return initView(view, (ViewGroup)parent) != null;		
	}
}
