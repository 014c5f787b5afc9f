/*
 * Helpers that turn a loosely typed value into text, a drawable or an image and set it on a view,
 * plus view look-ups that tolerate null. toText and getDrawable decide how each value type is
 * read, with null and zero resource ids meaning nothing. The set and bind methods build on them
 * and return whether anything is now shown, so callers can hide empty rows. Several methods are
 * aliases that only delegate.
 */
package com.syrovia.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovia.common.IntValue;

import java.io.File;

/**
 * Binds values to views. A value may be a resource id (Integer / IntValue), text, a drawable or a
 * bitmap; the bind calls say whether something is shown.
 */
public class ViewUtils {
    /** Takes clicks so that they do not reach the views below. */
    public static final View.OnClickListener NO_OP_CLICK_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /** The text of a value: a string resource for a non-zero id, the text of anything else, null for none. */
    public static CharSequence toText(Object value) {
        if (value == null) return null;
        if (value instanceof CharSequence) return (CharSequence) value;
        // CharSequence is checked first, so a String comes back as is; an Integer 0 means no text
        // rather than being looked up as a resource.
        if (value instanceof Integer) return ((Integer) value) == 0 ? null : ResourceUtils.getText((Integer) value);
        if (value instanceof IntValue) return ((IntValue) value).value == 0 ? null : ResourceUtils.getText(((IntValue) value).value);
        // Any other object falls back to toString, so a Long 5 shows as "5".
        return value.toString();
    }

    // ---- text ----

    /** Sets the value's text ("" for none); true when there is text to show. */
    public static boolean setText(TextView view, Object value) {
        CharSequence text = toText(value);
        // An empty string rather than null clears the view, while the result is still false for
        // null or empty text so the caller can hide the view.
        if (view != null) view.setText(text == null ? "" : text);
        return text != null && text.length() > 0;
    }

    public static boolean bindText(TextView view, Object value) {
        return setText(view, value);
    }

    /** Sets the text only when the value has some; true when it did. */
    public static boolean setTextIfPresent(TextView view, Object value) {
        CharSequence text = toText(value);
        // Unlike setText, an empty value leaves the view's current text untouched.
        if (text == null || text.length() == 0) return false;
        if (view != null) view.setText(text);
        return true;
    }

    /** An icon as the text view's start drawable; true when there is one. */
    public static boolean setTextIcon(TextView view, Object icon) {
        // With no view nothing is resolved and the result is false.
        Drawable d = view == null ? null : getDrawable(view, icon);
        // Passing null for the other three sides also clears any top, end or bottom drawable set
        // before.
        if (view != null) view.setCompoundDrawables(d, null, null, null);
        return d != null;
    }

    public static void setPlainStyle(TextView view) {
        if (view != null) view.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    // ---- images ----

    /** A drawable with its bounds set, for compound drawables; null for no icon. */
    public static Drawable getDrawable(View view, Object icon) {
        Drawable d = null;
        // Checked in order: a Drawable as is, then a non-zero resource id (Integer or IntValue),
        // then a Bitmap wrapped with the view's resources. A Bitmap with a null view, a zero id or
        // any other value gives null.
        if (icon instanceof Drawable) d = (Drawable) icon;
        else if (icon instanceof Integer && (Integer) icon != 0) d = ResourceUtils.getDrawable((Integer) icon);
        else if (icon instanceof IntValue && ((IntValue) icon).value != 0) d = ResourceUtils.getDrawable(((IntValue) icon).value);
        else if (icon instanceof Bitmap && view != null) d = new android.graphics.drawable.BitmapDrawable(view.getResources(), (Bitmap) icon);
        // setCompoundDrawables draws a drawable only with bounds, so the bounds are set to its
        // intrinsic size here.
        if (d != null) d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    /** Shows the image (resource id, drawable, bitmap, file path or uri); true when there is one. */
    public static boolean setImage(ImageView view, Object image) {
        if (view == null) return false;
        if (image instanceof Drawable) view.setImageDrawable((Drawable) image);
        else if (image instanceof Bitmap) view.setImageBitmap((Bitmap) image);
        else if (image instanceof Integer && (Integer) image != 0) view.setImageResource((Integer) image);
        else if (image instanceof IntValue && ((IntValue) image).value != 0) view.setImageResource(((IntValue) image).value);
        else if (image instanceof Uri) view.setImageURI((Uri) image);
        else if (image instanceof File) view.setImageURI(Uri.fromFile((File) image));
        else if (image instanceof CharSequence && image.toString().length() > 0) view.setImageURI(Uri.fromFile(new File(image.toString())));
        else {
            // Null, zero ids, empty text and unknown types clear the image, so no earlier image
            // stays shown.
            view.setImageDrawable(null);
            return false;
        }
        return true;
    }

    public static boolean bindImage(ImageView view, Object image) { return setImage(view, image); }
    public static boolean setImageSource(ImageView view, Object image) { return setImage(view, image); }

    public static boolean setImageResource(ImageView view, Integer resId) {
        return setImage(view, resId);
    }

    // ---- finding and removing ----

    public static View findView(Activity activity, int id) {
        return findActivityView(activity, id);
    }

    public static View findActivityView(Activity activity, int id) {
        return activity == null ? null : activity.findViewById(id);
    }

    public static View findChildView(View view, int id) {
        return view == null ? null : view.findViewById(id);
    }

    public static View getTitleBar(BaseTitleActivity activity) {
        return activity == null ? null : activity.findTitleView(0);
    }

    public static ViewGroup getContentRoot(Activity activity) {
        // android.R.id.content is the frame that holds the layout set by setContentView.
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** The view itself or its first descendant (depth first) of the given type. */
    public static <T> T findViewByType(View view, Class<T> type) {
        if (view == null) return null;
        // The view itself is tested first, so a view of the type is returned without its children
        // being searched.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth first: the first child's whole subtree is searched before the second
                // child.
                T found = findViewByType(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Takes the view out of its parent; true when it had one. */
    public static boolean removeView(View view) {
        if (view == null) return false;
        ViewParent parent = view.getParent();
        // A parent that is not a ViewGroup, such as the root of a window, leaves the view in place
        // and gives false.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
            return true;
        }
        return false;
    }
}
