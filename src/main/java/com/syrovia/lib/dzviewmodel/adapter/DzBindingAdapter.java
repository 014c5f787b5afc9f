/*
 * Data binding adapters for common view attributes that take an Object and choose their action
 * from its runtime type. An Integer is taken as a resource ID, and some adapters fall back to a
 * color or a raw value when that fails. A Color, Drawable, Bitmap or CharSequence is applied
 * directly, and other values mostly reset the attribute. The image and imgUrl adapters load String
 * sources through a Glide RequestManager into an ImageLoadListener. They report to a GoodsInfo
 * callback through onResult codes and link it with any GoodsInfo found in the view's tag under
 * tag_binding_target_image_result.
 */
package com.syrovia.lib.dzviewmodel.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingComponent;

import c.a.a.a.StringHelper;
import c.b.a.c.b.DiskCacheStrategy;
import c.b.a.g.RequestOptions;
import c.b.a.RequestManager;
import c.c.d.BufferPosition;
import c.c.d.StringUtils;
import c.c.j.a.GoodsInfo;
import c.c.j.b.ImageLoadListener;
import c.c.j.b.ImageRequestBuilder;
import c.c.t.DimenUtils;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.model.DzModel;
import com.syrovia.myshop.R;
import b.a.a.ObjectUtils;

public class DzBindingAdapter implements DataBindingComponent {

    /**
     * 设置Image的src
     *
     * @param imageView imageView
     * @param src       src
     */
    @BindingAdapter("android:src")
    public static void setSrc(ImageView imageView, Object src) {
        if (imageView == null) {
            return;
        } else if (src instanceof Integer) {
            try {
                int resId = (int) src;
                Log.d("DzBindingAdapter", "setSrc, int src to id = " + resId + ", " + BufferPosition.toHexString(resId, false, DzArrays.HexSeperator.WithOx));
                // A non-negative int that names a resource is used as a drawable resource ID, a
                // negative one as an ARGB color. An opaque color such as 0xFFFF0000 is -16711680
                // as an int and takes the color branch. If the resource call throws, the value is
                // retried as a color.
                if (resId >= 0) {
                    // The returned name is unused; the lookup makes an ID that names no resource
                    // throw before setImageResource, and 0 skips the lookup.
                    if (resId != 0) imageView.getResources().getResourceName(resId);
                    imageView.setImageResource(resId);
                } else {
                    imageView.setImageDrawable(new ColorDrawable(resId));
                }
            } catch (Throwable e) {
                // Example: 0x40FF0000, a red with alpha 0x40, is 1090453504 and so is positive and
                // reaches the resource lookup; unless it names a resource, that lookup throws and
                // this line shows it as a color.
                Log.d("DzBindingAdapter", StringHelper.concat("setSrc, int value is not drawable res id, try color int, int src = ", src, ", ").append(BufferPosition.toHexString((Integer) src, false, DzArrays.HexSeperator.WithOx)).toString());
                imageView.setImageDrawable(new ColorDrawable((Integer) src));
            }
        } else if (src instanceof Color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Color.toArgb exists from API 26 (O); below that a Color object is shown as
                // transparent.
                imageView.setImageDrawable(new ColorDrawable(((Color) src).toArgb()));
            } else {
                imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else if (src instanceof Drawable) {
            imageView.setImageDrawable((Drawable) src);
        } else if (src instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) src);
        } else {
            // null and any other type clear the image.
            imageView.setImageDrawable(null);
        }
    }

    /**
     * 设置Text
     *
     * @param textView textView
     * @param text     text
     */
    @BindingAdapter("android:text")
    public static void setText(TextView textView, Object text) {
        if (textView == null) {
            return;
        } else if (text instanceof Integer) {
            // An Integer is a string resource ID; unlike setSrc there is no fallback, so an ID
            // that names no string makes setText throw Resources.NotFoundException.
            textView.setText((int) text);
        } else if (text instanceof CharSequence) {
            textView.setText((CharSequence) text);
        } else {
            // null and other types, such as a Long, show an empty string rather than their
            // toString.
            textView.setText("");
        }
    }

    /**
     * 设置layout_width="xxdp", dp 的资源ID
     *
     * @param view        view
     * @param layoutWidth layoutWidth
     */
    @BindingAdapter("android:layout_width")
    public static void setLayoutWidth(View view, Object layoutWidth) {
        if (view == null) {
            return;
        } else {
            // The default 0 is kept for null and for any type other than Integer or Float, so such
            // a value sets the width to 0 instead of leaving it unchanged.
            float value = 0;
            if (layoutWidth instanceof Integer) {
                try {
                    // An Integer is first tried as a dimension resource through
                    // DimenUtils.getDimension; if that throws, the integer itself is used as
                    // pixels.
                    value = DimenUtils.getDimension((int) layoutWidth);
                } catch (Throwable e) {
                    StringHelper.logDebug("setLayoutWidth, int value is not dimmen res id, try int width, int layoutWidth = ", layoutWidth, "DzBindingAdapter");
                    value = (int) layoutWidth;
                }
            } else if (layoutWidth instanceof Float) {
                value = (float) layoutWidth;
            }
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // The cast truncates, so 12.7f gives 12 px; a view without layout params is left
                // untouched.
                params.width = (int) value;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置layout_height="xxdp", dp 的资源ID
     *
     * @param view         view
     * @param layoutHeight layoutHeight
     */
    @BindingAdapter("android:layout_height")
    public static void setLayoutHeight(View view, Object layoutHeight) {
        if (view == null) {
            return;
        } else {
            // Same rules as setLayoutWidth, applied to params.height.
            float value = 0;
            if (layoutHeight instanceof Integer) {
                try {
                    value = DimenUtils.getDimension((int) layoutHeight);
                } catch (Throwable e) {
                    StringHelper.logDebug("setLayoutHeight, int value is not dimmen res id, try int height, int layoutHeight = ", layoutHeight, "DzBindingAdapter");
                    value = (int) layoutHeight;
                }
            } else if (layoutHeight instanceof Float) {
                value = (float) layoutHeight;
            }
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = (int) value;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置控件背景
     *
     * @param view       view
     * @param background background
     */
    @BindingAdapter("android:background")
    public static void setBackground(View view, Object background) {
        if (view == null) {
            return;
        } else if (background instanceof Integer) {
            try {
                // setBackgroundResource loads the ID as a drawable; for a value that names no
                // drawable, such as Color.RED (-65536), it throws and the catch applies the int as
                // a color.
                view.setBackgroundResource((int) background);
            } catch (Throwable e) {
                e.printStackTrace();
                view.setBackgroundColor((int) background);
            }
        } else if (background instanceof Color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                view.setBackgroundColor(((Color) background).toArgb());
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (background instanceof Drawable) {
            view.setBackground((Drawable) background);
        } else if (background instanceof Bitmap) {
            // Wrapping with the view's Resources gives the BitmapDrawable the display's density.
            view.setBackground(new BitmapDrawable(view.getResources(), (Bitmap) background));
        } else {
            // null and other types remove the background.
            view.setBackground(null);
        }
    }

    /**
     * 设置TextView的hint
     *
     * @param textView textView
     * @param hint     hint
     */
    @BindingAdapter("android:hint")
    public static void setHint(TextView textView, Object hint) {
        if (textView == null) {
            return;
        } else if (hint instanceof Integer) {
            // Same rule as setText: an Integer is a string resource ID with no fallback.
            textView.setHint((int) hint);
        } else if (hint instanceof CharSequence) {
            textView.setHint((CharSequence) hint);
        } else {
            textView.setHint("");
        }
    }

    /**
     * 设置Image的src
     *
     * @param imageView   imageView
     * @param src         src
     * @param imageResult image加载结果回调结果
     */
    @BindingAdapter(value = {"image", "imageResult"})
    public static void setImage(ImageView imageView, Object src, GoodsInfo imageResult) {
        if (imageView == null) {
            if (imageResult != null) {
                // Without a view the callback is still answered, with onResult(3, null).
                imageResult.onResult(3, null);
            }
            return;
        }

        // 默认用透明代替占位图
        final ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);
        // The transparent placeholder replaces whatever the view showed before, so a reused view
        // does not keep an earlier image while the new one loads or when src is unhandled.
        imageView.setImageDrawable(placeholder);
        // Every non-String source gets onResult(1, placeholder) here and a second call below. For
        // example, a Drawable src yields onResult(1, placeholder) then onResult(2, src), and null
        // yields onResult(1, placeholder) then onResult(3, placeholder).
        if (!(src instanceof String)) {
            // 非网络图片，先以占位图回调
            if (imageResult != null) {
                imageResult.onResult(1, placeholder);
            }
        }

        // CENTER_CROP is set for every source, overriding any scaleType from the layout.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (src instanceof String) {
            // When a GoodsInfo from an earlier binding is in the tag and a new callback was given,
            // the two are linked both ways with setPrevious and setNext; with a null new callback
            // nothing is linked.
            Object oldObj = imageView.getTag(R.string.tag_binding_target_image_result);
            if (oldObj instanceof GoodsInfo) {
                GoodsInfo oldResult = (GoodsInfo) oldObj;
                if(imageResult != null){
                    imageResult.setPrevious(oldResult);
                    oldResult.setNext(imageResult);
                }
            }

            // The same transparent drawable serves as both placeholder and error image, so a
            // failed load leaves the view transparent.
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.a);
            // String sources pass through DzModel.stripLocalPrefix before loading, and their
            // result reaches the callback through ImageLoadListener rather than from this method.
            String imgUrl = DzModel.stripLocalPrefix((String) src);
            ObjectUtils.with(imageView)
                    .load(imgUrl)
                    .apply(options)
                    .f()
                    .into(new ImageLoadListener(imageView, imageResult));

        } else if (src instanceof Integer) {
            Object obj;
            try {
                int resId = (int) src;
                Log.d("DzBindingAdapter", "setImage, int image to id = " + resId + ", " + BufferPosition.toHexString(resId, false, DzArrays.HexSeperator.WithOx));
                // Follows setSrc's int rules, and also records in obj what was shown, either the
                // resource ID or the ColorDrawable, for onResult(2, obj).
                if (resId >= 0) {
                    if (resId != 0) imageView.getResources().getResourceName(resId);
                    imageView.setImageResource(resId);
                    obj = resId;
                } else {
                    ColorDrawable color = new ColorDrawable(resId);
                    imageView.setImageDrawable(color);
                    obj = color;
                }
            } catch (Throwable e) {
                Log.d("DzBindingAdapter", StringHelper.concat("setImage, int value is not drawable res id, try color int, int image = ", src, ", ").append(BufferPosition.toHexString((Integer) src, false, DzArrays.HexSeperator.WithOx)).toString());
                ColorDrawable color = new ColorDrawable((Integer) src);
                imageView.setImageDrawable(color);
                obj = color;
            }
            if (imageResult != null) {
                imageResult.onResult(2, obj);
            }
        } else if (src instanceof Color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ColorDrawable color = new ColorDrawable(((Color) src).toArgb());
                imageView.setImageDrawable(color);
                if (imageResult != null) {
                    imageResult.onResult(2, color);
                }
            } else {
                // Below API 26 the transparent drawable is reported with code 3 instead of 2.
                ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
                imageView.setImageDrawable(color);
                if (imageResult != null) {
                    imageResult.onResult(3, color);
                }
            }
        } else if (src instanceof Drawable) {
            imageView.setImageDrawable((Drawable) src);
            if (imageResult != null) {
                imageResult.onResult(2, src);
            }
        } else if (src instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) src);
            if (imageResult != null) {
                imageResult.onResult(2, src);
            }
        } else if (imageResult != null) {
            // Sources of other types, null included, keep the transparent placeholder.
            imageResult.onResult(3, placeholder);
        }
    }

    /**
     * 设置图片的Url
     *
     * @param imageView   imageView
     * @param imgUrl      imgUrl
     * @param placeholder placeholder
     * @param error       error
     * @param imageResult imageResult
     */
    @BindingAdapter(value = {"imgUrl", "placeholder", "error", "imgResult"})
    public static void setImageUrl(ImageView imageView, String imgUrl, int placeholder, int error, GoodsInfo imageResult) {
        if (imageView == null) {
            if (imageResult != null) {
                // With no view, the error resource ID itself, boxed as an Integer, is the result
                // value.
                imageResult.onResult(3, error);
            }
            return;
        }

        Object oldObj = imageView.getTag(R.string.tag_binding_target_image_result);
        if (oldObj instanceof GoodsInfo) {
            GoodsInfo oldResult = (GoodsInfo) oldObj;
            if(imageResult != null){
                imageResult.setPrevious(oldResult);
                oldResult.setNext(imageResult);
            }
        }

        // Here placeholder and error are int resource IDs from the binding, unlike the transparent
        // drawable that setImage uses.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.a);
        String url = DzModel.stripLocalPrefix(imgUrl);

        RequestManager requestManager = ObjectUtils.with(imageView);
        // The URL goes through DzModel.stripLocalPrefix and then StringUtils.processUrl, and the
        // builder is cast to ImageRequestBuilder before the options are applied.
        String loadUrl = StringUtils.processUrl(url);
        ((ImageRequestBuilder) requestManager.c().load(loadUrl))
                .apply(options)
                .f()
                .into(new ImageLoadListener(imageView, imageResult));
    }
}
