/*
 * Builds a compound button from an inflated layout that holds an image inside a FrameLayout, a
 * text label and three spacer views, and exposes those children as public fields. Each constructor
 * inflates the layout and then calls findViews, so the fields are set before any setter runs. The
 * attribute-reading constructor also refreshes the shared screenUnit and uses it to turn
 * percentage attributes into pixel heights for the spacers, the image and the text. The setters
 * change the same children later and mostly pass their values straight through.
 */
package com.syrovia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovia.common.DensityUtils;
import com.syrovia.common.ObjectUtils;

import app.dialog2.ImageTinter;

public class ImageTextButton extends LinearLayout {
    /**
     * Static and overwritten by every constructor that reads attributes, so all instances share the
     * value from the last such one built.
     */
    public static int screenUnit;

    public FrameLayout imageLayout;
    public ImageView imageView;
    public TextView textView;

    public View contentView;
    public View imageTopView;
    public View imageBottomView;
    public View textBottomView;

    /**
     * Binds the fields to children of the inflated layout, so it must run after inflation; any id
     * missing from that layout leaves its field null.
     */
    public final void findViews() {
        imageLayout = findViewById(R.id.imageLayout);
        imageView = findViewById(R.id.imgView);
        textView = findViewById(R.id.textView);
        imageTopView = findViewById(R.id.image_top);
        imageBottomView = findViewById(R.id.image_bottom);
        textBottomView = findViewById(R.id.text_bottom);
    }

    /**
     * A null drawable is ignored and the current background stays, so this method cannot clear it;
     * setImageForeground behaves the same way.
     */
    public void setImageBackground(Drawable background) {
        if (background != null) {
            imageLayout.setBackground(background);
        }
    }

    public void setImageForeground(Drawable foreground) {
        if (foreground != null) {
            imageLayout.setForeground(foreground);
        }
    }

    /**
     * The padding goes on the ImageView inside the imageLayout frame, in pixels and equal on all
     * four sides.
     */
    public void setImagePadding(int padding) {
        imageView.setPadding(padding, padding, padding, padding);
    }

    /**
     * A Drawable is set directly unless ObjectUtils.isSameOrBothNull reports that it matches the
     * current one, which skips a redundant set. Any other object, including null, is handed to
     * ViewUtils.setImageSource.
     */
    public void setImgResource(Object resObj) {
        if (resObj instanceof Drawable) {
            if (!ObjectUtils.isSameOrBothNull(resObj, imageView.getDrawable())) {
                imageView.setImageDrawable((Drawable) resObj);
            }
        } else {
            ViewUtils.setImageSource(imageView, resObj);
        }
    }

    /**
     * A color of -1 is ignored; as an ARGB int it equals 0xFFFFFFFF, opaque white, so that color
     * never reaches ImageTinter through this method.
     */
    public void setImgTintColor(int color) {
        if (color != -1) {
            ImageTinter.tintImage(color, imageView);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    /**
     * Unlike the attribute constructor, this one leaves screenUnit unchanged and applies no
     * styling, so the layout's defaults stay in place.
     */
    public ImageTextButton(Context context) {
        super(context, null);
        contentView = LayoutInflater.from(context).inflate(R.layout.image_text_button, this, true);
        findViews();
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout's views under this button and returns
        // this button itself, so contentView is this view.
        contentView = LayoutInflater.from(context).inflate(R.layout.image_text_button, this, true);
        findViews();
        // This must run before the loop, because the height attributes below scale by it.
        screenUnit = DensityUtils.getScreenUnit(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton, defStyleAttr, 0);
        // getIndexCount covers only the attributes actually present, so attributes that are not
        // set leave the inflated layout's values unchanged.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.ImageTextButton_imageDrawable) {
                int imageSrcId = a.getResourceId(attr, 0);
                if (imageSrcId != 0) {
                    imageView.setImageResource(imageSrcId);
                }
            } else if (attr == R.styleable.ImageTextButton_imageForegroundDrawable) {
                Drawable fgImageDrawable = a.getDrawable(attr);
                if (fgImageDrawable != null) {
                    imageLayout.setForeground(fgImageDrawable);
                }
            } else if (attr == R.styleable.ImageTextButton_imageBackgroundDrawable) {
                Drawable bgImageDrawable = a.getDrawable(attr);
                if (bgImageDrawable != null) {
                    imageLayout.setBackground(bgImageDrawable);
                }
            } else if (attr == R.styleable.ImageTextButton_imagePadding) {
                // This is read with getInt, so the value is a plain pixel count rather than a
                // dimension with units.
                int padding = a.getInt(attr, 0);
                imageView.setPadding(padding, padding, padding, padding);
            } else if (attr == R.styleable.ImageTextButton_text) {
                String text = a.getString(attr);
                textView.setText(text);
            } else if (attr == R.styleable.ImageTextButton_textColor) {
                int color = a.getColor(attr, Color.BLACK);
                textView.setTextColor(color);
            } else if (attr == R.styleable.ImageTextButton_imageTintColor) {
                int tintColor = a.getColor(attr, Color.BLACK);
                // Unlike setImgTintColor, this applies the color directly as a color filter and
                // does not go through ImageTinter.
                imageView.setColorFilter(tintColor);
            } else if (attr == R.styleable.ImageTextButton_imageTop) {
                // The value is a percentage of screenUnit. With a value of 25 and a screenUnit of
                // 800, the height becomes (int)(25 / 100.0 * 800) = 200 px, and the cast truncates
                // any fraction.
                int scaleHeight = a.getInt(attr, 0);
                // The cast needs the spacer's parent to be a LinearLayout; otherwise it throws a
                // ClassCastException.
                LinearLayout.LayoutParams imageTopParams = (LinearLayout.LayoutParams) (imageTopView.getLayoutParams());
                imageTopParams.height = (int) (scaleHeight / 100.0 * screenUnit);
                imageTopView.setLayoutParams(imageTopParams);
            } else if (attr == R.styleable.ImageTextButton_imageBottom) {
                int scaleHeight = a.getInt(attr, 0);
                LinearLayout.LayoutParams imageBottomParams = (LinearLayout.LayoutParams) (imageBottomView.getLayoutParams());
                imageBottomParams.height = (int) (scaleHeight / 100.0 * screenUnit);
                imageBottomView.setLayoutParams(imageBottomParams);
            } else if (attr == R.styleable.ImageTextButton_textBottom) {
                int scaleHeight = a.getInt(attr, 0);
                LinearLayout.LayoutParams textBottomParams = (LinearLayout.LayoutParams) (textBottomView.getLayoutParams());
                textBottomParams.height = (int) (scaleHeight / 100.0 * screenUnit);
                textBottomView.setLayoutParams(textBottomParams);
            } else if (attr == R.styleable.ImageTextButton_imageHeight) {
                int scaleHeight = a.getInt(attr, 0);
                // The image sits in a FrameLayout, hence the FrameLayout params; the width is
                // copied from the height, so the image is square.
                FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) (imageView.getLayoutParams());
                imageParams.height = (int) (scaleHeight / 100.0 * screenUnit);
                imageParams.width = imageParams.height;
                imageView.setLayoutParams(imageParams);
            } else if (attr == R.styleable.ImageTextButton_textHeight) {
                int scaleHeight = a.getInt(attr, 0);
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) (textView.getLayoutParams());
                textParams.height = (int) (scaleHeight / 100.0 * screenUnit);
                textView.setLayoutParams(textParams);
            }
        }
        // This returns the TypedArray to its pool, so it must not be read afterwards.
        a.recycle();
    }
}
